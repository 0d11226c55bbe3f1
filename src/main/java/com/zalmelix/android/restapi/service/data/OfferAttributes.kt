/*
 * Holds an offer's type string as read from JSON, and passes it between Android components as a
 * Parcelable with a single string field.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson drops a "stability" key and any other unknown key instead of failing.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class OfferAttributes(
    @JsonProperty("offerType")
    val offerType: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null type is written as a null string and read back as null.
        parcel.writeString(offerType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OfferAttributes> {
        override fun createFromParcel(parcel: Parcel): OfferAttributes {
            return OfferAttributes(
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OfferAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
