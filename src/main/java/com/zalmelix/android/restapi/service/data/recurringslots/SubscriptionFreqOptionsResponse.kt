/*
 * Wraps the optional frequency options from the JSON "data" field as a Parcelable response. In the
 * Parcel, a 0/1 presence marker comes first; when it is 1, the SubscriptionFrequencyData follows,
 * written in place.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionFreqOptionsResponse(
    @JsonProperty("data")
    var data: SubscriptionFrequencyData? = null
) : Parcelable {
    /**
     * Must mirror writeToParcel: after a 1 marker, the rest of this object's Parcel data goes to
     * the CREATOR of SubscriptionFrequencyData.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else SubscriptionFrequencyData.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the null check smart-cast on the mutable var.
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriptionFreqOptionsResponse> {
            override fun createFromParcel(parcel: Parcel): SubscriptionFreqOptionsResponse {
                return SubscriptionFreqOptionsResponse(parcel)
            }

            override fun newArray(size: Int): Array<SubscriptionFreqOptionsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
