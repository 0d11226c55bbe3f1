/*
 * Represents a response body with an optional data payload and an optional error list, read from
 * JSON and passed between components as a Parcelable. Parceling follows a fixed sequence: a flag
 * for the payload and its nested records, then a flag, count and items for the errors.
 * createFromParcel decodes that same sequence.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
data class ReadStatusOsmResponse(
    @JsonProperty("data")
    var data: PutData? = null,

    @JsonProperty("errors")
    var errors: List<Error>? = null
):Parcelable{
    companion object CREATOR : Parcelable.Creator<ReadStatusOsmResponse> {
        override fun createFromParcel(parcel: Parcel): ReadStatusOsmResponse {
            // Each argument consumes its slots before the next begins, so the payload's nested
            // reads must finish before the error flag is read.
            return ReadStatusOsmResponse(
                if (parcel.readInt() != 0) {
                    PutData.CREATOR.createFromParcel(parcel)
                } else null,
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<Error>(size).apply {
                        repeat(size) {
                            add(Error.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<ReadStatusOsmResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data != null) {
            parcel.writeInt(1)
            data!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        // A null list writes only 0; an empty list writes 1 then 0 and reads back empty.
        if (errors != null) {
            parcel.writeInt(1)
            parcel.writeInt(errors!!.size)
            for (cllt in errors!!) {
                cllt.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }
}
