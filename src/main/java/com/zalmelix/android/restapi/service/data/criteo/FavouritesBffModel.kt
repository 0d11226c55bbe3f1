/*
 * Defines the JSON-mapped response for favourites banners and the Criteo banner payloads nested in
 * it, with every type also implementing Parcelable by hand. Jackson fills the classes from the
 * keys named in @JsonProperty: the outer FavouritesBffModel holds Data, Data holds a list of
 * FavouritesBanners, and each of those holds a Banner whose Criteo part carries Creatives and
 * Products. For parcelling, each writeToParcel writes its fields in a fixed order, and the
 * matching Parcel constructor, reached through the companion CREATOR, reads them back in that same
 * order, so the two must always change together. Nullable objects, lists and Ints go through the
 * private Parcel extensions at the bottom, which write a presence flag before the value.
 * CriteoBanner also gathers products from two JSON keys into one set through annotated setters.
 */
package com.zalmelix.android.restapi.service.data.criteo

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.cms.model.LinkDestination
import com.zalmelix.android.restapi.cms.model.MediaUrl
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.rmpdisplayads.DeviceTypeConfig
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The outer model and every nested type below skip unknown JSON keys and ignore a key named
 * stability, so extra fields in the response do not fail mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class FavouritesBffModel(
    @JsonProperty("data") val data: Data?
) : Parcelable {
    /**
     * A JSON object without tempo_favourites_banners leaves favouritesBanners at its null default,
     * while an empty array gives an empty list; the presence flag keeps that difference through a
     * parcel round trip.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Data(
        @JsonProperty("tempo_favourites_banners")
        val favouritesBanners: List<FavouritesBanners>? = null
    ) : Parcelable {
        /**
         * Reads what writeToParcel writes: a flag, then, when the flag is 1, a size and that many
         * FavouritesBanners built by their CREATOR. For example, two banners are read as 1, 2,
         * banner, banner.
         */
        constructor(parcel: Parcel) : this(parcel.readNullableList(FavouritesBanners.CREATOR))

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeNullableList(favouritesBanners, flags)
        }

        /**
         * Returning 0 marks no special contents such as file descriptors; every type here returns
         * the same value.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds this companion through the CREATOR name; newArray only allocates an array
         * of nulls of the given size.
         */
        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class FavouritesBanners(
        @JsonProperty("dept_name") val deptName: String?,
        @JsonProperty("banner") val banner: Banner?
    ) : Parcelable {
        /**
         * The field order here must match writeToParcel: deptName as a string, then a flag and, if
         * that flag is 1, the Banner. A null deptName written with writeString reads back as null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readNullableParcelable(Banner.CREATOR)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(deptName)
            parcel.writeNullableParcelable(banner, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FavouritesBanners> {
            override fun createFromParcel(parcel: Parcel): FavouritesBanners {
                return FavouritesBanners(parcel)
            }

            override fun newArray(size: Int): Array<FavouritesBanners?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Holds a banner's display fields together with the optional criteo payload. The link property
     * is mapped from link_destination as a LinkDestination, not as the Link type declared below.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Banner(
        @JsonProperty("is_criteo_banner") val isCriteoBanner: Boolean,
        @JsonProperty("placement_key") val placementKey: String?,
        @JsonProperty("media_url") val mediaUrl: MediaUrl?,
        @JsonProperty("alt_text") val altText: String?,
        @JsonProperty("tracking_code") val trackingCode: String?,
        @JsonProperty("redirect_url") val redirectUrl: String?,
        @JsonProperty("page_resource_path") val pageResourcePath: String?,
        @JsonProperty("banner_resource_path") val bannerResourcePath: String?,
        @JsonProperty("criteo") val criteo: Criteo?,
        @JsonProperty("link_destination") val link: LinkDestination?
    ) : Parcelable {
        /**
         * Makes ten reads in writeToParcel order: the Boolean comes from an Int, where any
         * non-zero value counts as true, followed by strings and flagged objects.
         * parcelableCreator obtains the Creator for MediaUrl and LinkDestination from their type
         * rather than from a named CREATOR field.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readNullableParcelable(parcelableCreator<MediaUrl>()),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readNullableParcelable(Criteo.CREATOR),
            parcel.readNullableParcelable(parcelableCreator<LinkDestination>())
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // true is written as 1 and false as 0, and the constructor above turns these back with
            // != 0.
            parcel.writeInt(if (isCriteoBanner) 1 else 0)
            parcel.writeString(placementKey)
            parcel.writeNullableParcelable(mediaUrl, flags)
            parcel.writeString(altText)
            parcel.writeString(trackingCode)
            parcel.writeString(redirectUrl)
            parcel.writeString(pageResourcePath)
            parcel.writeString(bannerResourcePath)
            parcel.writeNullableParcelable(criteo, flags)
            parcel.writeNullableParcelable(link, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Banner> {
            override fun createFromParcel(parcel: Parcel): Banner {
                return Banner(parcel)
            }

            override fun newArray(size: Int): Array<Banner?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Four nullable strings are parcelled in field order. Because writeString and readString carry
     * null, all four values survive a round trip unchanged.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Link(
        @JsonProperty("xm_class") val xmClass: String?,
        @JsonProperty("path") val path: String?,
        @JsonProperty("link_type") val linkType: String?,
        @JsonProperty("query_string") val queryString: String?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(xmClass)
            parcel.writeString(path)
            parcel.writeString(linkType)
            parcel.writeString(queryString)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Link> {
            override fun createFromParcel(parcel: Parcel): Link {
                return Link(parcel)
            }

            override fun newArray(size: Int): Array<Link?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Either part may be absent. Each part is parcelled behind its own presence flag, with
     * creatives before products.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Criteo(
        @JsonProperty("creatives") val creatives: Creatives?,
        @JsonProperty("products") val products: Products?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readNullableParcelable(Creatives.CREATOR),
            parcel.readNullableParcelable(Products.CREATOR)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeNullableParcelable(creatives, flags)
            parcel.writeNullableParcelable(products, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Criteo> {
            override fun createFromParcel(parcel: Parcel): Criteo {
                return Criteo(parcel)
            }

            override fun newArray(size: Int): Array<Criteo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike the other holders, extra is non-null, so it is written and read directly, with no
     * presence flag, between the banner list and products.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BannerDecisionEngineResponse(
        @JsonProperty("banners") val banners: List<CriteoBanner>?,
        @JsonProperty("extra") val extra: BannerDecisionEngineExtra,
        @JsonProperty("products") val products: Products?
    ) : Parcelable {
        /**
         * Reads the list flag and items, then the extra with no flag, then the products flag;
         * swapping any two steps would misalign every later read.
         */
        constructor(parcel: Parcel) : this(
            parcel.readNullableList(CriteoBanner.CREATOR),
            BannerDecisionEngineExtra.CREATOR.createFromParcel(parcel),
            parcel.readNullableParcelable(Products.CREATOR)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeNullableList(banners, flags)
            // Delegating straight to extra writes its bytes inline, matching
            // BannerDecisionEngineExtra.CREATOR.createFromParcel in the constructor.
            extra.writeToParcel(parcel, flags)
            parcel.writeNullableParcelable(products, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BannerDecisionEngineResponse> {
            override fun createFromParcel(parcel: Parcel): BannerDecisionEngineResponse {
                return BannerDecisionEngineResponse(parcel)
            }

            override fun newArray(size: Int): Array<BannerDecisionEngineResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * vuid is non-null, so it is written as a plain string and read back with !!, which throws if
     * the parcel holds a null string at that position.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Creatives(
        @JsonProperty("vuid") val vuid: String,
        @JsonProperty("list") val list: List<CriteoBanner>?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readNullableList(CriteoBanner.CREATOR)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(vuid)
            parcel.writeNullableList(list, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Creatives> {
            override fun createFromParcel(parcel: Parcel): Creatives {
                return Creatives(parcel)
            }

            override fun newArray(size: Int): Array<Creatives?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds one banner's display, call-to-action and tracking fields. Only the constructor
     * properties are parcelled. The vars declared in the body are set after construction and are
     * not written, so an unparcelled banner has them at their initial values.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CriteoBanner(
        @JsonProperty("placement")
        val placement: String?,
        @JsonProperty("template_type")
        val templateType: String?,
        @JsonProperty("full_template_type")
        val fullTemplateType: String?,
        @JsonProperty("img_url")
        val imgUrl: String?,
        @JsonProperty("img_text_alt")
        val imgTextAlt: String? = null,
        @JsonProperty("cta_type")
        val ctaType: String?,
        @JsonProperty("cta_bg_color")
        val ctaBgColor: String?,
        @JsonProperty("cta_text_color")
        val ctaTextColor: String?,
        @JsonProperty("cta_text_label")
        val ctaTextLabel: String?,
        @JsonProperty("undertone_id")
        val undertoneId: String? = null,
        @JsonProperty("url_redirection")
        val urlRedirection: String? = null,
        @JsonProperty("trackurl")
        val trackurl: String? = null,
        @JsonProperty("bid")
        val bid: String? = null,
        @JsonProperty("cid")
        val cid: String? = null,
        @JsonProperty("iid")
        val iid: String? = null,
        @JsonProperty("oid")
        val oid: String? = null,
        @JsonProperty("module_type")
        val moduleType: String? = null,
        @JsonProperty("brand_amplifier_products")
        var brandAmplifierProducts: MutableList<BrandAmplifierProducts>? = null,
        @JsonProperty("img_url_1")
        val imgUrl1: String? = null,
        @JsonProperty("img_url_2")
        val imgUrl2: String? = null,
        @JsonProperty("height")
        val height: Int? = null,
        @JsonProperty("width")
        val width: Int? = null,
        @JsonProperty("type")
        val type: String? = null,
        @JsonProperty("ad_sizes")
        val adSizes: List<List<Int?>?>? = null
    ) : Parcelable {
        // These mutable fields sit outside the constructor, so the data-class equals, hashCode,
        // copy and toString do not take them into account.
        var lineItemId: String? = null
        var imgTextAlt2: String? = null
        var onClickPlacementBeacon: String? = null
        var onLoadPlacementBeacon: String? = null
        var onViewPlacementBeacon: String? = null
        var onFileClickPlacementBeacon: String? = null
        var onBundleBasketChangePlacementBeacon: String? = null
        var tabletConfig: DeviceTypeConfig? = null
        var mobileConfig: DeviceTypeConfig? = null
        // Gathers products from both the product and the products JSON keys. In a set of
        // BannerProduct, whose equality uses only id, a product given under both keys is kept
        // once. For example, product "7" together with products [{id "7"}] leaves one entry.
        var bannerProducts: MutableSet<BannerProduct> = mutableSetOf()

        // This is true only for an exact, case-sensitive match, and a null templateType gives
        // false.
        val isBrandAmplifierAd: Boolean get() = templateType == "brand_amplifier"

        // Jackson calls this setter for the product key. Each non-empty value adds one
        // BannerProduct carrying just that id.
        @JsonProperty("product")
        fun setSingleProduct(product: String?) {
            // A null or empty string adds nothing, so this setter never creates a BannerProduct
            // with an empty id.
            if (product.isNullOrEmpty()) {
                return
            }
            bannerProducts.add(BannerProduct(product))
        }

        // Jackson calls this setter for the products key, and the incoming items are merged into
        // the same set that setSingleProduct fills.
        @JsonProperty("products")
        fun setProducts(products: List<BannerProduct>?) {
            // A null list is ignored. Otherwise every item is added, and the set drops any item
            // whose id equals that of an entry already present.
            products?.let{ bannerProducts.addAll(products) }
        }
        // Reads 24 values in writeToParcel order: 17 strings, the brand-amplifier list, two more
        // strings, height and width as flagged Ints, type, and finally adSizes.
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readNullableList(BrandAmplifierProducts.CREATOR),
            parcel.readString(),
            parcel.readString(),
            parcel.readNullableInt(),
            parcel.readNullableInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                // Each inner entry is read as a flag and, if that flag is 1, a size followed by
                // that many flagged Ints. The outer flag and size are read just before, giving the
                // same nested shape that writeToParcel produces.
                if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcel.readNullableInt() }
            })

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(placement)
            parcel.writeString(templateType)
            parcel.writeString(fullTemplateType)
            parcel.writeString(imgUrl)
            parcel.writeString(imgTextAlt)
            parcel.writeString(ctaType)
            parcel.writeString(ctaBgColor)
            parcel.writeString(ctaTextColor)
            parcel.writeString(ctaTextLabel)
            parcel.writeString(undertoneId)
            parcel.writeString(urlRedirection)
            parcel.writeString(trackurl)
            parcel.writeString(bid)
            parcel.writeString(cid)
            parcel.writeString(iid)
            parcel.writeString(oid)
            parcel.writeString(moduleType)
            // Brand-amplifier products use the shared list encoding of a flag, a size and then the
            // items, which readNullableList reads back into a MutableList.
            parcel.writeNullableList(brandAmplifierProducts, flags)
            parcel.writeString(imgUrl1)
            parcel.writeString(imgUrl2)
            parcel.writeNullableInt(height)
            parcel.writeNullableInt(width)
            parcel.writeString(type)
            // adSizes has its own encoding because it is a list of lists of nullable Ints. For
            // example, [[300, 250], null] is written as 1, 2, then 1, 2, 1, 300, 1, 250 for the
            // first entry and 0 for the null one.
            if (adSizes == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(adSizes.size)
                for (sizes in adSizes) {
                    if (sizes == null) {
                        parcel.writeInt(0)
                        continue
                    }
                    parcel.writeInt(1)
                    parcel.writeInt(sizes.size)
                    for (size in sizes) {
                        parcel.writeNullableInt(size)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CriteoBanner> {
            override fun createFromParcel(parcel: Parcel): CriteoBanner {
                return CriteoBanner(parcel)
            }

            override fun newArray(size: Int): Array<CriteoBanner?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A non-null wrapper around the criteo extra. It adds no bytes of its own, so its parcel form
     * is exactly that of BannerDecisionEngineCriteoExtra.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BannerDecisionEngineExtra(
        @JsonProperty("criteo") val criteo: BannerDecisionEngineCriteoExtra
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            BannerDecisionEngineCriteoExtra.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            criteo.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BannerDecisionEngineExtra> {
            override fun createFromParcel(parcel: Parcel): BannerDecisionEngineExtra {
                return BannerDecisionEngineExtra(parcel)
            }

            override fun newArray(size: Int): Array<BannerDecisionEngineExtra?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BannerDecisionEngineCriteoExtra(
        @JsonProperty("vuid") val vuid: String
    ) : Parcelable {
        /**
         * readString()!! throws if a null string sits at this position; writeToParcel never writes
         * one there, because vuid is non-null.
         */
        constructor(parcel: Parcel) : this(parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(vuid)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BannerDecisionEngineCriteoExtra> {
            override fun createFromParcel(parcel: Parcel): BannerDecisionEngineCriteoExtra {
                return BannerDecisionEngineCriteoExtra(parcel)
            }

            override fun newArray(size: Int): Array<BannerDecisionEngineCriteoExtra?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * items is parcelled with IroProductDetailsPlp.Items.CREATOR, so those items follow the same
     * flag, size and items encoding.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Products(
        @JsonProperty("items") val items: List<IroProductDetailsPlp.Items>?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readNullableList(IroProductDetailsPlp.Items.CREATOR)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeNullableList(items, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Products> {
            override fun createFromParcel(parcel: Parcel): Products {
                return Products(parcel)
            }

            override fun newArray(size: Int): Array<Products?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only id takes part in equals, hashCode and the parcel. The url, the beacon strings and
     * isProductAvailable are body vars, so after unparcelling they are back to null and false. Two
     * products with the same id but different urls also compare as equal.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BannerProduct(
        val id: String? = null
    ) : Parcelable {
        var url: String? = null
        var advertiserId: String? = null
        var clientAdvertiserId: String? = null
        var onLoadProductBeacon: String? = null
        var onClickProductBeacon: String? = null
        var onViewProductBeacon: String? = null
        var onWishlistProductBeacon: String? = null
        var onBasketChangeProductBeacon: String? = null
        var isProductAvailable: Boolean = false

        /**
         * Reads only the id that writeToParcel writes.
         */
        constructor(parcel: Parcel) : this(parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BannerProduct> {
            override fun createFromParcel(parcel: Parcel): BannerProduct {
                return BannerProduct(parcel)
            }

            override fun newArray(size: Int): Array<BannerProduct?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Both position and id are optional. position is parcelled as a flagged Int so that null and 0
     * stay distinct: null is written as 0, while 0 is written as 1, 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BrandAmplifierProducts(
        @JsonProperty("position")
        val position: Int? = null,
        @JsonProperty("id")
        val id: String? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readNullableInt(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeNullableInt(position)
            parcel.writeString(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BrandAmplifierProducts> {
            override fun createFromParcel(parcel: Parcel): BrandAmplifierProducts {
                return BrandAmplifierProducts(parcel)
            }

            override fun newArray(size: Int): Array<BrandAmplifierProducts?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The outer model writes only a flag and, if data is present, Data; createFromParcel below
     * reads those same two steps.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeNullableParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FavouritesBffModel> {
        override fun createFromParcel(parcel: Parcel): FavouritesBffModel {
            // The outer class has no Parcel constructor, so the read happens inline here by
            // passing the flagged Data straight to the primary constructor.
            return FavouritesBffModel(parcel.readNullableParcelable(Data.CREATOR))
        }

        override fun newArray(size: Int): Array<FavouritesBffModel?> {
            return arrayOfNulls(size)
        }
    }
}

// Nullable values are written behind a 0/1 presence flag; lists are followed by their size and items.
private fun Parcel.writeNullableParcelable(value: Parcelable?, flags: Int) {
    // A null value costs one Int and writes nothing more, so the reader must stop after that flag.
    if (value == null) {
        writeInt(0)
    } else {
        writeInt(1)
        value.writeToParcel(this, flags)
    }
}

/**
 * Reads the flag first; when it is 1, the creator reads the object from the bytes that follow, so
 * it must be the Creator of the type that was written.
 */
private fun <T> Parcel.readNullableParcelable(creator: Parcelable.Creator<T>): T? =
    if (readInt() == 0) null else creator.createFromParcel(this)

/**
 * Items are written back to back with no class name and no per-item flag, so the reader must
 * already know the element type.
 */
private fun Parcel.writeNullableList(list: List<Parcelable>?, flags: Int) {
    if (list == null) {
        writeInt(0)
    } else {
        writeInt(1)
        // An empty list is written as 1, 0 and reads back as an empty list, not as null.
        writeInt(list.size)
        list.forEach { it.writeToParcel(this, flags) }
    }
}

/**
 * The condition reads the flag before MutableList reads the size, and the builder then calls the
 * creator once per index in order. Returning a MutableList lets CriteoBanner assign the result to
 * its MutableList property.
 */
private fun <T> Parcel.readNullableList(creator: Parcelable.Creator<T>): MutableList<T>? =
    if (readInt() == 0) null else MutableList(readInt()) { creator.createFromParcel(this) }

/**
 * Keeps null apart from every Int value at the cost of one extra Int per value.
 */
private fun Parcel.writeNullableInt(value: Int?) {
    if (value == null) {
        writeInt(0)
    } else {
        writeInt(1)
        writeInt(value)
    }
}

/**
 * The condition reads the flag before the value, so both reads happen in write order; a flag of 0
 * returns null without consuming a value.
 */
private fun Parcel.readNullableInt(): Int? = if (readInt() == 0) null else readInt()
