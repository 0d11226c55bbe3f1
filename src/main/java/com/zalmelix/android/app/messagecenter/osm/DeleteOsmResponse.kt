/*
 * Models a JSON body with an optional DeleteData payload under "data" and an optional Error list
 * under "errors". writeToParcel emits the data block first and the error block second, and the
 * parcel constructor reads them in that same order, so a change to one side needs the matching
 * change on the other.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class DeleteOsmResponse(
    @JsonProperty("data")
    var data: DeleteData? = null,
    @JsonProperty("errors")
    var errors: List<Error>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else DeleteData.CREATOR.createFromParcel(parcel),
        // presence flag, then the size, then each error without its own flag
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Error.CREATOR.createFromParcel(parcel) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data?.writeToParcel(parcel, flags)
        }
        // For two errors the block is 1, 2, then each Error's code and message strings; an empty
        // list writes 1 and 0 and reads back as an empty list, not null.
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(errors!!.size)
            errors?.forEach { data -> data.writeToParcel(parcel, flags) }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeleteOsmResponse> {
        override fun createFromParcel(parcel: Parcel): DeleteOsmResponse {
            return DeleteOsmResponse(parcel)
        }

        override fun newArray(size: Int): Array<DeleteOsmResponse?> {
            return arrayOfNulls(size)
        }
    }
}
