/*
 * Wraps a single nullable currency amount from JSON and parcels it as an int flag followed by the
 * float when one is present.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BffUnitPrice(
    @JsonProperty("currencyAmount")
    val currencyAmount: Float?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Flag 0 alone stands for null; 12.99 is written as 1 then 12.99, and createFromParcel
        // reads the flag before deciding whether a float follows.
        if (currencyAmount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeFloat(currencyAmount)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BffUnitPrice> {
            override fun createFromParcel(parcel: Parcel): BffUnitPrice {
                return BffUnitPrice(
                    if (parcel.readInt() == 0) null else parcel.readFloat()
                )
            }

            // Android uses this for typed arrays; every slot starts null and is filled by
            // createFromParcel.
            override fun newArray(size: Int): Array<BffUnitPrice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
