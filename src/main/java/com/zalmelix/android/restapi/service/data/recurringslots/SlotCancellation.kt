/*
 * Wraps the error list from a slot-cancellation JSON response and makes it Parcelable. The element
 * type is the Error imported from the bookslotv3 package, not this package's Error, so each
 * element goes through that class's writeToParcel and CREATOR. The parcel holds a presence flag,
 * then a count, then the elements in list order.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bookslotv3.Error
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SlotCancellation(
        @JsonProperty("errors")
        var errors: List<Error>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        // A null list writes only the flag 0, while a list of two errors writes 1, then 2, then
        // each error's own fields.
        val hasValue = if (errors == null) 0 else 1
        parcel.writeInt(hasValue)
        if (hasValue == 0)
            return
        parcel.writeInt(errors?.size!!)
        errors?.forEach {
            it.writeToParcel(parcel, flag)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SlotCancellation> = object : Parcelable.Creator<SlotCancellation> {
            override fun createFromParcel(parcel: Parcel): SlotCancellation {
                val errorList: MutableList<Error>? = if (parcel.readInt() == 0) null
                else {
                    val size = parcel.readInt()
                    val bookSlotDayList = mutableListOf<Error>()

                    // A count of 0 gives the empty range 0..-1, so an empty list comes back as an
                    // empty list, not null.
                    for (i in 0..size - 1) {
                        bookSlotDayList.add(Error.CREATOR.createFromParcel(parcel))
                    }
                    bookSlotDayList
                }
                return SlotCancellation(
                        errorList
                )
            }

            override fun newArray(size: Int): Array<SlotCancellation?> {
                return arrayOfNulls(size)
            }

        }
    }

}
