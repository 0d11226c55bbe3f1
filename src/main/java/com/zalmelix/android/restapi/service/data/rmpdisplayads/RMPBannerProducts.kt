/*
 * Holds one banner product's ids, URL and beacon URLs read from JSON, and parcels the nine
 * constructor strings between Android components. The position field is outside the constructor,
 * so it is neither in the JSON mapping nor in the parcel. An object made by createFromParcel or by
 * the data class copy() starts with it null, and equals and hashCode ignore it.
 */
package com.zalmelix.android.restapi.service.data.rmpdisplayads

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** A product of a retail media banner, with its tracking beacons. */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RMPBannerProducts(
    @JsonProperty("product_id") val productId: String? = null,
    @JsonProperty("advertiser_id") val advertiserId: String? = null,
    @JsonProperty("client_advertiser_id") val clientAdvertiserId: String? = null,
    @JsonProperty("on_basket_change_beacon") val onBasketChangeBeacon: String? = null,
    @JsonProperty("on_click_beacon") val onClickBeacon: String? = null,
    @JsonProperty("on_load_beacon") val onLoadBeacon: String? = null,
    @JsonProperty("on_view_beacon") val onViewBeacon: String? = null,
    @JsonProperty("on_wishlist_beacon") val onWishlistBeacon: String? = null,
    @JsonProperty("url") val url: String? = null
) : Parcelable {

    /** Where the product stands in the banner's brand amplifier list; set after parsing, not parcelled. */
    @JsonIgnore
    var brandAmplifierProductPosition: Int? = null

    /**
     * Writes the nine strings in constructor order, and createFromParcel reads them back by
     * position, so both lists must change together. Otherwise values shift into the wrong beacon;
     * for example, leaving out onBasketChangeBeacon here would make the on-click URL come back as
     * the on-basket-change one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(advertiserId)
        parcel.writeString(clientAdvertiserId)
        parcel.writeString(onBasketChangeBeacon)
        parcel.writeString(onClickBeacon)
        parcel.writeString(onLoadBeacon)
        parcel.writeString(onViewBeacon)
        parcel.writeString(onWishlistBeacon)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RMPBannerProducts> = object : Parcelable.Creator<RMPBannerProducts> {
            override fun createFromParcel(source: Parcel) = RMPBannerProducts(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<RMPBannerProducts?> = arrayOfNulls(size)
        }
    }
}
