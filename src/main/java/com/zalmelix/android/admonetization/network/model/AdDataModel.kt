/*
 * Maps a JSON ad response into nested Kotlin data classes through Jackson annotations, and lets
 * the whole tree be passed between Android components as a Parcelable. Jackson fills each class
 * through its primary constructor, reading the keys named in @JsonProperty, while each secondary
 * Parcel constructor rebuilds the same object from bytes. Writing flows top down: AdDataModel
 * writes its products and a list of PlatformResponses, each response writes an optional Sp and Cd,
 * and Cd descends through Creatives into Placements, Sc, Values and Product. Nullable nested
 * objects are written behind an int flag of 0 or 1, and lists behind an int count. For that reason
 * each writeToParcel and its matching Parcel constructor must touch the same fields in the same
 * order. Vr and Sc2 share the layout of Sc but carry ValuesVr and ValuesSc2 blocks.
 */
package com.zalmelix.android.admonetization.network.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class AdDataModel(
    @JsonProperty("products")
    val products: List<String>?,
    @JsonProperty("platformResponses")
    val platformResponses: List<PlatformResponses>?
) : Parcelable {
    /**
     * Reads back what writeToParcel wrote, in the same order. Kotlin evaluates the arguments left
     * to right, so the string list is consumed first and the presence flag second. A second int is
     * read as the element count only when the flag is non-zero. Example: a model with two
     * responses was written as list, 1, 2, entry, entry, while a null list was written as list, 0,
     * and no count is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { PlatformResponses.CREATOR.createFromParcel(parcel) }
    )

    /**
     * Layout is the string list, then the presence flag, then the count and entries.
     * writeStringList writes a count of -1 for a null list, which createStringArrayList turns back
     * into null, so products needs no separate flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(products)
        // Null and empty stay distinct: null writes 0 only, while an empty list writes 1 and then
        // a count of 0, which reads back as an empty list rather than null.
        if (platformResponses == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(platformResponses.size)
            for (responses in platformResponses) {
                responses.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returns 0 because nothing written holds a file descriptor; every nested class returns 0 for
     * the same reason.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must be named CREATOR so the Android framework finds it when unparcelling. It delegates to
     * the Parcel constructor, and newArray only allocates an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<AdDataModel> {
        override fun createFromParcel(parcel: Parcel): AdDataModel {
            return AdDataModel(parcel)
        }

        override fun newArray(size: Int): Array<AdDataModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One entry of platformResponses. Either nested object may be absent from the JSON, and each
     * is parcelled behind its own presence flag.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class PlatformResponses(
        @JsonProperty("sp")
        val sp: Sp?,
        @JsonProperty("cd")
        val cd: Cd?
    ) : Parcelable {
        /**
         * The two flag checks use opposite comparisons (== 0 and != 0) but mean the same thing: 0
         * gives null, and any other value reads the nested object. Each flag is read right before
         * its own object, matching the interleaved order in writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Sp.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) Cd.CREATOR.createFromParcel(parcel) else null
        ) {
        }

        /**
         * Writes the flag and then the object for sp, then the flag and then the object for cd.
         * Writing both flags first would put the reader out of step, because the constructor
         * expects sp's data right after sp's flag.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (sp == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                sp.writeToParcel(parcel, flags)
            }
            if (cd == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                cd.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PlatformResponses> {
            override fun createFromParcel(parcel: Parcel): PlatformResponses {
                return PlatformResponses(parcel)
            }

            override fun newArray(size: Int): Array<PlatformResponses?> {
                return arrayOfNulls(size)
            }
        }

    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Sp(
        @JsonProperty("onLoadBeacon")
        val onLoadBeacon: String?,
        @JsonProperty("optOut")
        val optOut: String?,
        @JsonProperty("Status Type")
        val statusType: String?,
        @JsonProperty("Status Message")
        val statusMessage: String?,
        @JsonProperty("page-uid")
        val pageUid: String?,
        @JsonProperty("Products")
        val products: List<String>?
    ) : Parcelable {
        /**
         * Reads five nullable strings and then the string list, in the declaration order that
         * writeToParcel also uses. readString returns null wherever writeString was given null, so
         * these fields need no presence flags.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(onLoadBeacon)
            parcel.writeString(optOut)
            parcel.writeString(statusType)
            parcel.writeString(statusMessage)
            parcel.writeString(pageUid)
            parcel.writeStringList(products)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Sp> {
            override fun createFromParcel(parcel: Parcel): Sp {
                return Sp(parcel)
            }

            override fun newArray(size: Int): Array<Sp?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Unlike the other classes, Cd declares var properties, so its fields can be reassigned after
     * parsing. Because it is a data class, equals and hashCode follow the current values.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Cd(
        @JsonProperty("status")
        var status: String?,
        @JsonProperty("vuid")
        var vuid: String?,
        @JsonProperty("creatives")
        var creatives: Creatives?
    ) : Parcelable {
        /**
         * Reads two strings and then the creatives presence flag. The flag is read only after both
         * strings, mirroring the write order.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Creatives.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(status)
            parcel.writeString(vuid)
            // Copies the mutable property into a local so Kotlin can smart-cast it to non-null. A
            // var property cannot be smart-cast, since it could change between the null check and
            // the call.
            val creatives = this.creatives
            if (creatives == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                creatives.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Cd> {
            override fun createFromParcel(parcel: Parcel): Cd {
                return Cd(parcel)
            }

            override fun newArray(size: Int): Array<Cd?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * placements and data are optional, but unexposed is non-nullable, so it is always written and
     * read without a flag.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Creatives(
        @JsonProperty("placements")
        val placements: Placements?,
        @JsonProperty("data")
        val data: Data?,
        @JsonProperty("unexposed")
        val unexposed: Unexposed
    ) : Parcelable {
        /**
         * Reads the placements flag and object, then the data flag and object, then the Unexposed
         * fields directly. The mixed == 0 and != 0 tests both treat 0 as absent.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Placements.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) Data.CREATOR.createFromParcel(parcel) else null,
            Unexposed.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (placements == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                placements.writeToParcel(parcel, flags)
            }
            if (data == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                data.writeToParcel(parcel, flags)
            }
            // No flag precedes unexposed, so the reader calls Unexposed.CREATOR unconditionally.
            // Making this property nullable would need a flag added on both the write side and the
            // read side.
            unexposed.writeToParcel(parcel, flags)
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
     * Holds the list under the JSON key "SC". The list itself is non-nullable, so it is parcelled
     * as a bare count with no presence flag.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Placements(
        @JsonProperty("SC")
        val sc: List<Sc>
    ) : Parcelable {
        /**
         * List(n) runs the lambda n times in index order, and each call consumes one Sc from the
         * Parcel, so elements come back in their original order. A count of 0 yields an empty
         * list.
         */
        constructor(parcel: Parcel) : this(
            List(parcel.readInt()) { Sc.CREATOR.createFromParcel(parcel) }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(sc.size)
            for (item in sc) {
                item.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Placements> {
            override fun createFromParcel(parcel: Parcel): Placements {
                return Placements(parcel)
            }

            override fun newArray(size: Int): Array<Placements?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A placement entry made of four nullable strings and a non-null Values block, which is
     * parcelled inline without a flag.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Sc(
        @JsonProperty("tb")
        val tb: String?,
        @JsonProperty("to")
        val to: String?,
        @JsonProperty("tc")
        val tc: String?,
        @JsonProperty("ti")
        val ti: String?,
        @JsonProperty("values")
        val values: Values
    ) : Parcelable {
        /**
         * Reads the strings in the order tb, to, tc, ti before Values, matching writeToParcel.
         * Values then reads its own 17 strings and a Product from the same Parcel position.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            Values.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tb)
            parcel.writeString(to)
            parcel.writeString(tc)
            parcel.writeString(ti)
            values.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Sc> {
            override fun createFromParcel(parcel: Parcel): Sc {
                return Sc(parcel)
            }

            override fun newArray(size: Int): Array<Sc?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same field layout and parcel order as Sc, but its values block is a ValuesVr.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Vr(
        @JsonProperty("tb")
        val tb: String?,
        @JsonProperty("to")
        val to: String?,
        @JsonProperty("tc")
        val tc: String?,
        @JsonProperty("ti")
        val ti: String?,
        @JsonProperty("values")
        val values: ValuesVr
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            ValuesVr.CREATOR.createFromParcel(parcel)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tb)
            parcel.writeString(to)
            parcel.writeString(tc)
            parcel.writeString(ti)
            values.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Vr> {
            override fun createFromParcel(parcel: Parcel): Vr {
                return Vr(parcel)
            }

            override fun newArray(size: Int): Array<Vr?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same field layout and parcel order as Sc and Vr, with a ValuesSc2 values block.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Sc2(
        @JsonProperty("tb")
        val tb: String?,
        @JsonProperty("to")
        val to: String?,
        @JsonProperty("tc")
        val tc: String?,
        @JsonProperty("ti")
        val ti: String?,
        @JsonProperty("values")
        val values: ValuesSc2
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            ValuesSc2.CREATOR.createFromParcel(parcel)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(tb)
            parcel.writeString(to)
            parcel.writeString(tc)
            parcel.writeString(ti)
            values.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Sc2> {
            override fun createFromParcel(parcel: Parcel): Sc2 {
                return Sc2(parcel)
            }

            override fun newArray(size: Int): Array<Sc2?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * productsBtns is typed List<Any>, so Jackson builds untyped elements, such as maps for JSON
     * objects, lists for arrays, and strings or numbers for scalars. ACCEPT_SINGLE_VALUE_AS_ARRAY
     * lets the key hold either an array or one bare value. For example, "productsbtns": "x"
     * becomes the one-element list [x].
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class ValuesSc2(
        @JsonProperty("host")
        val host: String?,
        @JsonProperty("trackurl")
        val trackUrl: String?,
        @JsonProperty("tpl_type")
        val tplType: String?,
        @JsonProperty("color-bg_sto-image-container")
        val colorBgStoImageContainer: String?,
        @JsonProperty("ctaoption")
        val ctaOption: String?,
        @JsonProperty("ctaoption2")
        val ctaOption2: String?,
        @JsonProperty("redirection_url2")
        val redirectionUrl2: String?,
        @JsonProperty("img_sto-option")
        val imgStoOption: String?,
        @JsonProperty("img_sto-image-container")
        val imgStoImageContainer: String?,
        @JsonProperty("cid")
        val cid: String?,
        @JsonProperty("oid")
        val oid: String?,
        @JsonProperty("bid")
        val bid: String?,
        @JsonProperty("iid")
        val iid: String?,
        @JsonProperty("color-txt_sto-option-text")
        val colorTxtStoOptionText: String?,
        @JsonProperty("path")
        val path: String?,
        @JsonProperty("retailer")
        val retailer: String?,
        @JsonProperty("color-bg_sto-option")
        val colorBgStoOption: String?,
        @JsonProperty("color-border_sto-format")
        val colorBorderStoFormat: String?,
        @JsonProperty("productsbtns")
        @JsonFormat(
            with = [JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY]
        )
        val productsBtns: List<Any>
    ) : Parcelable {
        /**
         * Reads 18 strings in declaration order, then the productsBtns count and that many values.
         * readValue uses this class's class loader to resolve element types. The result is cast to
         * List<Any>, which is unchecked at runtime because of type erasure.
         */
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
            parcel.readString(),
            List(parcel.readInt()) { parcel.readValue(ValuesSc2::class.java.classLoader) } as List<Any>
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(host)
            parcel.writeString(trackUrl)
            parcel.writeString(tplType)
            parcel.writeString(colorBgStoImageContainer)
            parcel.writeString(ctaOption)
            parcel.writeString(ctaOption2)
            parcel.writeString(redirectionUrl2)
            parcel.writeString(imgStoOption)
            parcel.writeString(imgStoImageContainer)
            parcel.writeString(cid)
            parcel.writeString(oid)
            parcel.writeString(bid)
            parcel.writeString(iid)
            parcel.writeString(colorTxtStoOptionText)
            parcel.writeString(path)
            parcel.writeString(retailer)
            parcel.writeString(colorBgStoOption)
            parcel.writeString(colorBorderStoFormat)
            // The count goes first so the reader knows how many readValue calls to make.
            // writeValue tags each element with its runtime type so that readValue can rebuild it,
            // and it writes maps and lists recursively the same way.
            parcel.writeInt(productsBtns.size)
            for (item in productsBtns) {
                parcel.writeValue(item)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ValuesSc2> {
            override fun createFromParcel(parcel: Parcel): ValuesSc2 {
                return ValuesSc2(parcel)
            }

            override fun newArray(size: Int): Array<ValuesSc2?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Works like ValuesSc2 but has 24 string fields and a products list.
     * ACCEPT_SINGLE_VALUE_AS_ARRAY again wraps a lone JSON value into a one-element list.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class ValuesVr(
        @JsonProperty("host")
        val host: String?,
        @JsonProperty("trackurl")
        val trackUrl: String?,
        @JsonProperty("tpl_type")
        val tplType: String?,
        @JsonProperty("ctaoption")
        val ctaOption: String?,
        @JsonProperty("cta_text_color")
        val ctaTextColor: String?,
        @JsonProperty("cta_text_label")
        val ctaTextLabel: String?,
        @JsonProperty("url_redirection")
        val urlRedirection: String?,
        @JsonProperty("bg_img_text_alt_packshot_b")
        val bgImgTextAltPackshotB: String?,
        @JsonProperty("bg_img_packshot_b")
        val bgImgPackshotB: String?,
        @JsonProperty("bg_img_branded")
        val bgImgBranded: String?,
        @JsonProperty("bg_img")
        val bgImg: String?,
        @JsonProperty("cid")
        val cid: String?,
        @JsonProperty("oid")
        val oid: String?,
        @JsonProperty("bg_img_text_alt_branded")
        val bgImgTextAltBranded: String?,
        @JsonProperty("bg_img_text_alt")
        val bgImgTextAlt: String?,
        @JsonProperty("cta_bg_color")
        val ctaBgColor: String?,
        @JsonProperty("bg_img_text_alt_packshot_ab")
        val bgImgTextAltPackshotAb: String?,
        @JsonProperty("bg_img_text_alt_packshot_a")
        val bgImgTextAltPackshotA: String?,
        @JsonProperty("bid")
        val bid: String?,
        @JsonProperty("path")
        val path: String?,
        @JsonProperty("bg_img_packshot_a")
        val bgImgPackshotA: String?,
        @JsonProperty("retailer")
        val retailer: String?,
        @JsonProperty("bg_img_packshot_ab")
        val bgImgPackshotAb: String?,
        @JsonProperty("iid")
        val iid: String?,
        @JsonProperty("products")
        @JsonFormat(
            with = [JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY]
        )
        val products: List<Any>
    ) : Parcelable {
        // Reads 24 strings, in exactly the order of the property declarations, then the products
        // count and values. Example: products ["a", "b"] was written as 2, "a", "b", so List(2)
        // makes two readValue calls and yields [a, b].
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
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            List(parcel.readInt()) { parcel.readValue(ValuesVr::class.java.classLoader) } as List<Any>
        ) {
        }

        // The write order follows the constructor parameter order, not the JSON order. A new field
        // must go into the same position in the Parcel constructor, or every later string shifts
        // by one and the count is read from the wrong place.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(host)
            parcel.writeString(trackUrl)
            parcel.writeString(tplType)
            parcel.writeString(ctaOption)
            parcel.writeString(ctaTextColor)
            parcel.writeString(ctaTextLabel)
            parcel.writeString(urlRedirection)
            parcel.writeString(bgImgTextAltPackshotB)
            parcel.writeString(bgImgPackshotB)
            parcel.writeString(bgImgBranded)
            parcel.writeString(bgImg)
            parcel.writeString(cid)
            parcel.writeString(oid)
            parcel.writeString(bgImgTextAltBranded)
            parcel.writeString(bgImgTextAlt)
            parcel.writeString(ctaBgColor)
            parcel.writeString(bgImgTextAltPackshotAb)
            parcel.writeString(bgImgTextAltPackshotA)
            parcel.writeString(bid)
            parcel.writeString(path)
            parcel.writeString(bgImgPackshotA)
            parcel.writeString(retailer)
            parcel.writeString(bgImgPackshotAb)
            parcel.writeString(iid)
            parcel.writeInt(products.size)
            for (item in products) {
                parcel.writeValue(item)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ValuesVr> {
            override fun createFromParcel(parcel: Parcel): ValuesVr {
                return ValuesVr(parcel)
            }

            override fun newArray(size: Int): Array<ValuesVr?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Values block of an Sc placement, made of 17 nullable strings and a required Product. Unlike
     * ValuesVr and ValuesSc2, its "products" key maps to a single object, not a list.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Values(
        @JsonProperty("host")
        val host: String?,
        @JsonProperty("trackurl")
        val trackUrl: String?,
        @JsonProperty("tpl_type")
        val tplType: String?,
        @JsonProperty("ctaoption")
        val ctaOption: String?,
        @JsonProperty("cta_text_color")
        val ctaTextColor: String?,
        @JsonProperty("cta_text_label")
        val ctaTextLabel: String?,
        @JsonProperty("bg_img")
        val bgImg: String?,
        @JsonProperty("retailer")
        val retailer: String?,
        @JsonProperty("cta_bg_color")
        val ctaBgColor: String?,
        @JsonProperty("bg_img_2")
        val bgImg2: String?,
        @JsonProperty("cid")
        val cid: String?,
        @JsonProperty("bid")
        val bid: String?,
        @JsonProperty("path")
        val path: String?,
        @JsonProperty("bg_img_text_alt")
        val bgImgTextAlt: String?,
        @JsonProperty("oid")
        val oid: String?,
        @JsonProperty("url_redirection")
        val urlRedirection: String?,
        @JsonProperty("iid")
        val iid: String?,
        @JsonProperty("products")
        val products: Product
    ) : Parcelable {
        /**
         * Reads 17 strings, then delegates to Product.CREATOR for the trailing object, which
         * consumes exactly one more string.
         */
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
            Product.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(host)
            parcel.writeString(trackUrl)
            parcel.writeString(tplType)
            parcel.writeString(ctaOption)
            parcel.writeString(ctaTextColor)
            parcel.writeString(ctaTextLabel)
            parcel.writeString(bgImg)
            parcel.writeString(retailer)
            parcel.writeString(ctaBgColor)
            parcel.writeString(bgImg2)
            parcel.writeString(cid)
            parcel.writeString(bid)
            parcel.writeString(path)
            parcel.writeString(bgImgTextAlt)
            parcel.writeString(oid)
            parcel.writeString(urlRedirection)
            parcel.writeString(iid)
            // Product is written inline without a presence flag because the property is non-null,
            // matching the unconditional read in the Parcel constructor.
            products.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Values> {
            override fun createFromParcel(parcel: Parcel): Values {
                return Values(parcel)
            }

            override fun newArray(size: Int): Array<Values?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wraps the "field" key of the JSON products object. Only that one nullable string is kept and
     * parcelled.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Product(
        @JsonProperty("field")
        val prodValue: String?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(prodValue)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Product> {
            override fun createFromParcel(parcel: Parcel): Product {
                return Product(parcel)
            }

            override fun newArray(size: Int): Array<Product?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Same shape as Product: reads the JSON key "field" into noVale and parcels it as one nullable
     * string, always present in the stream because Creatives writes it without a flag.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Unexposed(
        @JsonProperty("field")
        val noVale: String?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(noVale)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Unexposed> {
            override fun createFromParcel(parcel: Parcel): Unexposed {
                return Unexposed(parcel)
            }

            override fun newArray(size: Int): Array<Unexposed?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * loaded is a non-null Boolean, while the other three fields are nullable strings.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Data(
        @JsonProperty("loaded")
        val loaded: Boolean,
        @JsonProperty("cid")
        val cid: String?,
        @JsonProperty("uid")
        val uid: String?,
        @JsonProperty("sid")
        val sid: String?
    ) : Parcelable {
        /**
         * loaded travels as an int: writeToParcel writes 1 for true and 0 for false, and any
         * non-zero int reads back as true. The three strings follow in the order cid, uid, sid.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (loaded) 1 else 0)
            parcel.writeString(cid)
            parcel.writeString(uid)
            parcel.writeString(sid)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }
}
