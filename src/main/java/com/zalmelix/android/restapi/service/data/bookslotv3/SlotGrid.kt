/*
 * Describes the date range and horizon of a slot grid, bound from JSON by Jackson and passed as a
 * Parcelable. Unlike Slot and SlotDay, it has no Parcel constructor: CREATOR reads straight into
 * the primary constructor, in the order writeToParcel writes.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SlotGrid(
    @JsonProperty("start_date")
    var start_date: String? = null,
    @JsonProperty("end_date")
    var end_date: String? = null,
    @JsonProperty("horizon")
    var horizon: String? = null,
    @JsonProperty("is_horizon_extended")
    var is_horizon_extended: Boolean? = null,
    @JsonProperty("end_date_for_subscribers")
    var end_date_for_subscribers: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(start_date)
        parcel.writeString(end_date)
        parcel.writeString(horizon)
        val is_horizon_extended = is_horizon_extended
        // Null is written as a single 0; otherwise a 1 followed by the value
        if (is_horizon_extended == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_horizon_extended) 1 else 0)
        }
        parcel.writeString(end_date_for_subscribers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SlotGrid> {
        override fun createFromParcel(parcel: Parcel): SlotGrid {
            // Arguments are evaluated left to right, so reads follow writes: three strings, the
            // Boolean flag and its optional value, then end_date_for_subscribers.
            return SlotGrid(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SlotGrid?> {
            return arrayOfNulls(size)
        }
    }


}
