/*
 * Holds one discount (its type, value and currency unit, all strings) mapped from JSON by Jackson
 * and passed through Android Parcels. The three strings go in and come out in one fixed order, and
 * writeString and readString carry null strings through intact.
 */
package com.zalmelix.android.restapi.service.data.coupons

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Discount(
    @JsonProperty("type") val type: String? = null,
    @JsonProperty("value") val value: String? = null,
    @JsonProperty("currencyUnit") val currencyUnit: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(value)
        parcel.writeString(currencyUnit)
    }

    companion object CREATOR : Parcelable.Creator<Discount> {
        override fun createFromParcel(parcel: Parcel): Discount {
            // These are positional arguments, so the reads fill type, value and currencyUnit in
            // write order. Reordering either side would silently swap the fields.
            return Discount(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Discount?> {
            return arrayOfNulls(size)
        }
    }
}
