/*
 * Pairs a message id with a state string, mapped from the JSON keys "message_id" and "state", and
 * parcels both as plain strings in field order.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class DeleteOsm(
    @JsonProperty("message_id")
    var messageId: String? = null,
    @JsonProperty("state")
    var state: String? = null
) : Parcelable {
    /**
     * readString can return null, which fits the nullable fields; the order must stay messageId
     * then state, as writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageId)
        parcel.writeString(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeleteOsm> {
        override fun createFromParcel(parcel: Parcel): DeleteOsm {
            return DeleteOsm(parcel)
        }

        override fun newArray(size: Int): Array<DeleteOsm?> {
            return arrayOfNulls(size)
        }
    }

}
