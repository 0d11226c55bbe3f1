/*
 * Holds a product's description, pricing text, counts and offer details from JSON and makes them
 * parcelable. Nullable Ints and the two nested offer objects are each written as a presence int
 * followed by their payload. The nested objects delegate to their own writeToParcel and CREATOR
 * inside this same parcel. Their formats therefore have to match what createFromParcel here
 * expects to read.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffOrderProduct(
    @JsonProperty("description") val description: String?,
    @JsonProperty("pricePerUOM") val pricePerUOM: String?,
    @JsonProperty("bundleItemCount") val bundleItemCount: Int?,
    @JsonProperty("maxQty") val maxQty: Int?,
    @JsonProperty("offerAttribute") val offerAttribute: BffOfferAttribute?,
    @JsonProperty("offerLogistics") val offerLogistics: BffOfferLogistics?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(description)
        parcel.writeString(pricePerUOM)
        // A null count is written as only 0, while a value such as 6 is written as 1 then 6. The
        // reader relies on this flag to decide whether a second int follows.
        if (bundleItemCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bundleItemCount!!)
        }
        if (maxQty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxQty!!)
        }

        // The nested object writes its fields straight into this parcel. If its CREATOR does not
        // consume exactly what it wrote, every later field here will be read out of alignment.
        if (offerAttribute == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            offerAttribute!!.writeToParcel(parcel, flags)
        }

        if (offerLogistics== null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            offerLogistics!!.writeToParcel(parcel, flags)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffOrderProduct> {
        override fun createFromParcel(parcel: Parcel): BffOrderProduct {
            // The arguments are evaluated left to right, matching the write order. Each presence
            // flag is read before its payload, and each nested CREATOR continues reading from the
            // same parcel position.
            return BffOrderProduct(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else BffOfferAttribute.CREATOR.createFromParcel(parcel)  ,
                if (parcel.readInt() == 0) null else BffOfferLogistics.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<BffOrderProduct?> {
            return arrayOfNulls(size)
        }
    }
}
