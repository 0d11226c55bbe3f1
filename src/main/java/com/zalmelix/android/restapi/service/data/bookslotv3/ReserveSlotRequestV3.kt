/*
 * Wraps ReserveSlotRequestDataV3 so that its JSON sits under a "data" key. In a Parcel it adds
 * nothing of its own: writeToParcel passes straight to the inner object and CREATOR reads one
 * back, so its parcel layout equals the inner one.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ReserveSlotRequestV3(
        @JsonProperty("data")
        var data: ReserveSlotRequestDataV3 = ReserveSlotRequestDataV3()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No presence flag is written because data is non-null, and CREATOR reads none.
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReserveSlotRequestV3> {
            override fun createFromParcel(parcel: Parcel): ReserveSlotRequestV3 {
                return ReserveSlotRequestV3(ReserveSlotRequestDataV3.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ReserveSlotRequestV3?> {
                return arrayOfNulls(size)
            }
        }

    }
}
