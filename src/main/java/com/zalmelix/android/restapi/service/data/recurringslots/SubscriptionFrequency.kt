/*
 * Describes one subscription frequency option and whether black-out days apply; it is parsed from
 * JSON and is Parcelable. The nullable Boolean is written as up to two ints, so null, false and
 * true all survive the round trip.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionFrequency(
    @JsonProperty("frequency")
    var frequency: String? = null,
    @JsonProperty("black_out_days")
    var black_out_days: Boolean? = null
) : Parcelable {
    /**
     * Reads the frequency string, then a presence int. A second int follows only when the presence
     * int is nonzero: for example, 1,0 gives false, 1,1 gives true, and a single 0 gives null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(frequency)
        if (black_out_days == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (black_out_days == true) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriptionFrequency> {
            override fun createFromParcel(parcel: Parcel): SubscriptionFrequency {
                return SubscriptionFrequency(parcel)
            }

            override fun newArray(size: Int): Array<SubscriptionFrequency?> {
                return arrayOfNulls(size)
            }
        }
    }
}
