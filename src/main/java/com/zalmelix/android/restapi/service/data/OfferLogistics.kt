/*
 * Holds the storage type, cin, image URL and sku id of an offer as Jackson decodes them, and moves
 * them through Android parcels. Reading works by position only, so writeToParcel and
 * createFromParcel must list the four strings in the same order. A new field has to be added in
 * the same place in both.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class OfferLogistics(
    @JsonProperty("itemStorageType")
    val itemStorageType: String?,

    @JsonProperty("cin")
    val cin: String?,

    @JsonProperty("itemImageURL")
    val itemImageURL: String?,

    @JsonProperty("skuId")
    val skuId: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemStorageType)
        parcel.writeString(cin)
        parcel.writeString(itemImageURL)
        parcel.writeString(skuId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfferLogistics> {
        override fun createFromParcel(parcel: Parcel): OfferLogistics {
            // The constructor order matches the write order above: storage type, cin, image URL,
            // then sku id.
            return OfferLogistics(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OfferLogistics?> {
            return arrayOfNulls(size)
        }
    }
}
