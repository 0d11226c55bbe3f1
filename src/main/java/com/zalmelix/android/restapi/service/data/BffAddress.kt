/*
 * Represents a postal address with an optional geo point read from JSON, and carries it across a
 * Parcel. The five strings are written with writeString in a fixed order. A 0/1 flag and an inline
 * BffGeoPoint body follow them. CREATOR rebuilds the address from the constructor arguments, which
 * Kotlin evaluates left to right, so that order must match the write order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffAddress(
    @JsonProperty("addressLineOne") val addressLineOne: String?,
    @JsonProperty("addressLineTwo") val addressLineTwo: String?,
    @JsonProperty("city") val city: String?,
    @JsonProperty("country") val country: String?,
    @JsonProperty("postalCode") val postalCode: String?,
    @JsonProperty("geoPoint") val geoPoint: BffGeoPoint?
) : Parcelable {
    companion object CREATOR: Parcelable.Creator<BffAddress> {
        /**
         * The five readString calls fill addressLineOne, addressLineTwo, city, country and
         * postalCode by position, so reordering a write or an argument silently puts values into
         * the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel) = BffAddress(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if ( parcel.readInt() == 0) {
                null
            } else {
                BffGeoPoint.createFromParcel(parcel)
            }
        )

        override fun newArray(size: Int): Array<BffAddress?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressLineOne)
        parcel.writeString(addressLineTwo)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(postalCode)
        // The strings need no flag because writeString records null itself, but the nested object
        // does, so that the reader knows whether a BffGeoPoint body follows.
        if ( geoPoint == null ) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            geoPoint.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
