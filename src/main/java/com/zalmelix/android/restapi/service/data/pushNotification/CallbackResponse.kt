/*
 * Models a push-notification callback reply with optional data and an optional error list, bound
 * by Jackson through the constructor and the mutable properties, and parcelled with a presence
 * flag per field.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CallbackResponse(@JsonProperty("data") @get:JsonProperty("data") @set:JsonProperty("data") var data: Data? = null,
                       @JsonProperty("errors") @get:JsonProperty("errors") @set:JsonProperty("errors") var errors: MutableList<Error>? = null): Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        data.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
        // The list goes out as flag 1, its size, then each Error in order: two errors give 1, 2,
        // then four strings; an empty list gives 1, 0 and comes back empty, not null.
        errors.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it.size)
                for (i in it.indices) it[i].writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<CallbackResponse> {
        override fun createFromParcel(parcel: Parcel) = CallbackResponse(
            if (parcel.readInt() == 0) null
            else Data.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null
            else {
                var erors = mutableListOf<Error>()
                // The size is read once when the range is built; add(i, ...) appends since i
                // equals the current size.
                for (i in 0 until parcel.readInt()) {
                    erors.add(i, Error.CREATOR.createFromParcel(parcel))
                }
                erors
            }
        )
        override fun newArray(size: Int) = arrayOfNulls<CallbackResponse?>(size)
    }

}
