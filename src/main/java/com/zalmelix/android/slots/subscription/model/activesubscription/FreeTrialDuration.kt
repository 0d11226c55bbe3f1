/*
 * Holds a free trial's start and end dates as the raw strings from the "start_date" and "end_date"
 * JSON keys, and parcels them as two nullable strings.
 */
package com.zalmelix.android.slots.subscription.model.activesubscription

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class FreeTrialDuration(@JsonProperty("start_date")
                        val startDate: String? = null,
                        @JsonProperty("end_date")
                        val endDate: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(startDate)
        parcel.writeString(endDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FreeTrialDuration> {
        override fun createFromParcel(parcel: Parcel): FreeTrialDuration {
            // Reads back in the order writeToParcel wrote, start date first; swapping either side
            // would silently exchange the two dates.
            return FreeTrialDuration(
                parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<FreeTrialDuration?> {
            return arrayOfNulls(size)
        }
    }
}
