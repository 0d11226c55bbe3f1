/*
 * Holds an offer's skuId, cin and item image URL decoded from JSON by Jackson, and lets Android
 * pass it between components as a Parcel, where writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffOfferLogistics(
    @JsonProperty("skuId") val skuId: String?,
    @JsonProperty("cin") val cin: String?,
    @JsonProperty("itemImageURL") val itemImageURL: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.skuId)
        parcel.writeString(this.cin)
        parcel.writeString(this.itemImageURL)
    }

    companion object CREATOR : Parcelable.Creator<BffOfferLogistics> {
        override fun createFromParcel(parcel: Parcel): BffOfferLogistics {
            // Reads the three strings in the order writeToParcel wrote them; because all three are
            // strings, swapping two writes would silently swap the fields instead of failing.
            return BffOfferLogistics(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<BffOfferLogistics?> {
            return arrayOfNulls(size)
        }
    }

}
