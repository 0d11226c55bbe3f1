/*
 * Stores one optional string per weekday and parcels the seven values in fixed Monday-to-Sunday
 * order. The private Parcel constructor reads them back by position, so both sides must keep that
 * order.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable

/**
 * Mapper data class for working hours per day of the week.
 */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(
    value = ["stability"],
    ignoreUnknown = true
)
data class WorkHours(
    var monday: String? = null,
    var tuesday: String? = null,
    var wednesday: String? = null,
    var thursday: String? = null,
    var friday: String? = null,
    var saturday: String? = null,
    var sunday: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<WorkHours> {
        override fun createFromParcel(parcel: Parcel): WorkHours {
            return WorkHours(parcel)
        }

        override fun newArray(size: Int): Array<WorkHours?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Arguments map by position to monday through sunday, matching the writeToParcel order;
     * readString returns null where null was written, so missing days survive the round trip.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(monday)
            writeString(tuesday)
            writeString(wednesday)
            writeString(thursday)
            writeString(friday)
            writeString(saturday)
            writeString(sunday)
        }
    }
}
