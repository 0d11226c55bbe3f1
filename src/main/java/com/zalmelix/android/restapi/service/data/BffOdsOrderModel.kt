/*
 * Wraps an optional data payload and an optional list of errors, parsed from JSON and made
 * Parcelable. Each nested object writes itself into the same parcel, so the flags, counts and
 * nested records must appear in the same order in both directions.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffOdsOrderModel constructor(
    @param:JsonProperty("data")
    val data: Data?,
    @param:JsonProperty("errors")
    val errors: List<Error>?) : Parcelable {
    /**
     * Reads a presence flag before data and before errors. For errors, it then reads a count and
     * builds that many Error records in sequence.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Error.CREATOR.createFromParcel(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: two errors write 1, then 2, then each error's fields. An empty list writes
            // 1 then 0 and reads back as an empty list, not null.
            parcel.writeInt(errors.size)
            errors.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffOdsOrderModel> {
        override fun createFromParcel(parcel: Parcel): BffOdsOrderModel {
            return BffOdsOrderModel(parcel)
        }

        override fun newArray(size: Int): Array<BffOdsOrderModel?> {
            return arrayOfNulls(size)
        }
    }
}
