/*
 * Wraps a reserve-slot payload and a list of errors as the top-level response that Jackson reads
 * from the "data" and "errors" keys. It is Parcelable, handing the payload's parcel work to
 * ReserveSlotResponseDataV3.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class ReserveSlotResponseV3(@JsonProperty("data") var data: ReserveSlotResponseDataV3? = null,
                                 @JsonProperty("errors") var errors: List<Error>? = null) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReserveSlotResponseV3> {
            override fun createFromParcel(parcel: Parcel): ReserveSlotResponseV3 {
                // Reads in write order: a 0/1 flag and the payload, then a 0/1 flag, an error
                // count and that many Error records. A null errors list stays null rather than
                // coming back empty.
                return ReserveSlotResponseV3(if (parcel.readInt() == 0) null else ReserveSlotResponseDataV3.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else mutableListOf<Error>().also { list ->
                        repeat(parcel.readInt()) { list.add(Error.CREATOR.createFromParcel(parcel)) }
                    })
            }

            override fun newArray(size: Int): Array<ReserveSlotResponseV3?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The payload is written by its own writeToParcel after a presence flag, so it is read
        // back directly through ReserveSlotResponseDataV3.CREATOR.
        if (data == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            data?.writeToParcel(parcel,flags)
        }
        if (errors == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The count lets createFromParcel know how many Error records to read. For example, 1,
            // 2, error, error.
            parcel.writeInt(errors?.size ?: 0)
            errors?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
