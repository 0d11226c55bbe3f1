/*
 * Models a JSON body with an optional Data payload under "data" and an optional Error list under
 * "errors", and carries it through a Parcel as two blocks in a fixed order. Each block starts with
 * an int presence flag; the error block also writes the list size, so the reader knows how many
 * Error records follow.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class OSMGetMessagesResponse(
    @JsonProperty("data")
    var data: Data? = null,
    @JsonProperty("errors")
    var errors: List<Error>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
        // presence flag, then the size, then each error without its own flag
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { Error.CREATOR.createFromParcel(parcel) }
    ) {
    }

    /**
     * Writing data first matters: the constructor reads the data flag before the error flag, so
     * reordering here would make it read error bytes as Data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data?.writeToParcel(parcel, flags)
        }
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

    companion object CREATOR : Parcelable.Creator<OSMGetMessagesResponse> {
        override fun createFromParcel(parcel: Parcel): OSMGetMessagesResponse {
            return OSMGetMessagesResponse(parcel)
        }

        override fun newArray(size: Int): Array<OSMGetMessagesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
