/*
 * Holds the list of frequency options from the JSON "frequencies" array and flattens it into a
 * Parcel. The layout is a presence marker, then the item count, then each SubscriptionFrequency in
 * order. The Parcel constructor reads them back using that same count.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionFrequencyData(
    @JsonProperty("frequencies")
    var frequencies: ArrayList<SubscriptionFrequency>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if (it == 0) {
                null
            } else {
                // Count followed by the items, without per-item null markers
                val size = parcel.readInt()
                // Preallocates the list to the written count. For a size of 2, exactly two items
                // are read, and any later Parcel data is left for whoever reads next.
                val list = ArrayList<SubscriptionFrequency>(size)
                for (i in 0 until size) {
                    list.add(SubscriptionFrequency.CREATOR.createFromParcel(parcel))
                }
                list
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val frequencies = this.frequencies
        if (frequencies == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes first so the reader can size its list and bound its loop. An empty
            // list writes 1 and then 0.
            parcel.writeInt(frequencies.size)
            for (i in frequencies.indices) {
                frequencies[i].writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriptionFrequencyData> {
            override fun createFromParcel(parcel: Parcel): SubscriptionFrequencyData {
                return SubscriptionFrequencyData(parcel)
            }

            override fun newArray(size: Int): Array<SubscriptionFrequencyData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
