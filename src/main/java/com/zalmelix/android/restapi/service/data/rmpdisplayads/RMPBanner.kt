/*
 * RMPBanner holds a display-ad banner payload that Jackson fills from JSON, with each Kotlin
 * property bound to the snake_case key in its @JsonProperty. It also implements Parcelable so it
 * can be passed between Android components. writeToParcel and the private parcel constructor must
 * handle the fields in exactly the same order. Strings are written directly, while nullable lists,
 * Ints and nested objects are each preceded by a 0/1 presence flag. Android rebuilds instances
 * through CREATOR, which calls the private constructor.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON keys with no matching property are skipped instead of failing deserialization, and a
 * "stability" property is ignored in both directions.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RMPBanner(
    @JsonProperty("brand_amplifier_products") val brandAmplifierProducts: List<FavouritesBffModel.BrandAmplifierProducts?>? = null,
    @JsonProperty("cta_text_label") val ctaTextLabel: String? = null,
    @JsonProperty("full_template_type") val fullTemplateType: String? = null,
    @JsonProperty("img_text_alt") val imgTextAlt: String? = null,
    @JsonProperty("img_text_alt_2") val imgTextAlt2: String? = null,
    @JsonProperty("img_url") val imgUrl: String? = null,
    @JsonProperty("img_url_2") val imgUrl2: String? = null,
    @JsonProperty("line_item_id") val lineItemId: String? = null,
    @JsonProperty("mobile_img_url") val mobileImgUrl: String? = null,
    @JsonProperty("mobile_img_url_2") val mobileImgUrl2: String? = null,
    @JsonProperty("module_type") val moduleType: String? = null,
    @JsonProperty("placement") val placement: String? = null,
    @JsonProperty("products") val rmpBannerProducts: List<RMPBannerProducts?>? = null,
    @JsonProperty("template_type") val templateType: String? = null,
    @JsonProperty("url_redirection") val urlRedirection: String? = null,
    @JsonProperty("on_view_placement_beacon") val onViewPlacementBeacon: String? = null,
    @JsonProperty("on_load_placement_beacon") val onLoadPlacementBeacon: String? = null,
    @JsonProperty("on_click_placement_beacon") val onClickPlacementBeacon: String? = null,
    @JsonProperty("on_file_click_placement_beacon") val onFileClickPlacementBeacon: String? = null,
    @JsonProperty("on_bundle_basket_change_placement_beacon") val onBundleBasketChangePlacementBeacon: String? = null,

    @JsonProperty("height") val height: Int? = null,
    @JsonProperty("width") val width: Int? = null,
    @JsonProperty("type") val type: String? = null,
    @JsonProperty("tablet") val tabletConfig: DeviceTypeConfig? = null,
    @JsonProperty("mobile") val mobileConfig: DeviceTypeConfig? = null

) : Parcelable {
    // Constructor arguments are positional, so the sequence of reads must match the parameter
    // order and the write order in writeToParcel; if one side changes, every later field decodes
    // from the wrong bytes.
    private constructor(parcel: Parcel) : this(
        parcel.readInt().let { hasBrandAmplifierProducts ->
            if (hasBrandAmplifierProducts == 0) null
            else {
                // The element count follows the list's presence flag, and each element carries its
                // own flag, so a list [A, null] is read back from 1, 2, 1, A's fields, 0.
                val size = parcel.readInt()
                // The capacity is presized from the count that writeToParcel wrote earlier.
                val list = ArrayList<FavouritesBffModel.BrandAmplifierProducts?>(size)
                repeat(size) {
                    list.add(
                        if (parcel.readInt() == 0) null
                        else FavouritesBffModel.BrandAmplifierProducts.CREATOR.createFromParcel(parcel)
                    )
                }
                list
            }
        },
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
        parcel.readInt().let { hasProducts ->
            if (hasProducts == 0) null
            else {
                // The products list uses the same layout as brandAmplifierProducts: presence flag,
                // count, then a flag and its fields for each element.
                val size = parcel.readInt()
                val list = ArrayList<RMPBannerProducts?>(size)
                repeat(size) {
                    list.add(
                        if (parcel.readInt() == 0) null
                        else RMPBannerProducts.CREATOR.createFromParcel(parcel)
                    )
                }
                list
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { hasHeight ->
            if (hasHeight == 0) null
            else parcel.readInt()
        },
        parcel.readInt().let { hasWidth ->
            if (hasWidth == 0) null
            else parcel.readInt()
        },
        parcel.readString(),
        parcel.readInt().let { hasTablet ->
            if (hasTablet == 0) null
            else DeviceTypeConfig.CREATOR.createFromParcel(parcel)
        },
        parcel.readInt().let { hasMobile ->
            if (hasMobile == 0) null
            else DeviceTypeConfig.CREATOR.createFromParcel(parcel)
        }
    )

    // Output order: brand products block, 11 strings (ctaTextLabel to placement), products block,
    // 7 strings (templateType to the bundle beacon), height, width, type, tablet config, mobile
    // config.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 then 0, so null and empty stay
        // distinct after reading.
        if (brandAmplifierProducts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(brandAmplifierProducts.size)
            brandAmplifierProducts.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    // The nested element writes its fields inline with no length marker, so its
                    // CREATOR must consume exactly what this writes.
                    it.writeToParcel(parcel, flags)
                }
            }
        }
        // Parcel.writeString accepts null and readString returns it back, so string fields need no
        // separate presence flag.
        parcel.writeString(ctaTextLabel)
        parcel.writeString(fullTemplateType)
        parcel.writeString(imgTextAlt)
        parcel.writeString(imgTextAlt2)
        parcel.writeString(imgUrl)
        parcel.writeString(imgUrl2)
        parcel.writeString(lineItemId)
        parcel.writeString(mobileImgUrl)
        parcel.writeString(mobileImgUrl2)
        parcel.writeString(moduleType)
        parcel.writeString(placement)

        if (rmpBannerProducts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rmpBannerProducts.size)
            rmpBannerProducts.forEach {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }

        parcel.writeString(templateType)
        parcel.writeString(urlRedirection)
        parcel.writeString(onViewPlacementBeacon)
        parcel.writeString(onLoadPlacementBeacon)
        parcel.writeString(onClickPlacementBeacon)
        parcel.writeString(onFileClickPlacementBeacon)
        parcel.writeString(onBundleBasketChangePlacementBeacon)

        // writeInt cannot encode null, so a flag comes first: height 320 is written as 1, 320, and
        // a null height as a single 0.
        if (height == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(height)
        }

        if (width == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(width)
        }

        parcel.writeString(type)

        // The tablet config is written before the mobile config, matching the order of the
        // constructor's reads and parameters.
        if (tabletConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tabletConfig.writeToParcel(parcel, flags)
        }

        if (mobileConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mobileConfig.writeToParcel(parcel, flags)
        }
    }

    // Returning 0 declares that the parcel contains no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RMPBanner> = object : Parcelable.Creator<RMPBanner> {
            override fun createFromParcel(parcel: Parcel): RMPBanner {
                return RMPBanner(parcel)
            }

            // This supplies typed, null-filled arrays for callers that unparcel arrays of banners.
            override fun newArray(size: Int): Array<RMPBanner?> {
                return arrayOfNulls(size)
            }
        }
    }
}
