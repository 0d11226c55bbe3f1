/*
 * Wraps one optional SubscriptionEligibilityData, parsed from the JSON "data" field, and makes it
 * Parcelable. The nested object writes itself into the same Parcel after a presence marker.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionEligibilityResponse(
    @JsonProperty("data")
    var data: SubscriptionEligibilityData? = null
) : Parcelable {
    /**
     * A leading 0 means there is no data. Otherwise the nested CREATOR reads the bytes that
     * follow, which must be the ones data.writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else SubscriptionEligibilityData.CREATOR.createFromParcel(parcel) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the null check smart-cast, and flags are passed unchanged to the
        // nested write.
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
        val CREATOR = object : Parcelable.Creator<SubscriptionEligibilityResponse> {
            override fun createFromParcel(parcel: Parcel): SubscriptionEligibilityResponse {
                return SubscriptionEligibilityResponse(parcel)
            }

            override fun newArray(size: Int): Array<SubscriptionEligibilityResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
