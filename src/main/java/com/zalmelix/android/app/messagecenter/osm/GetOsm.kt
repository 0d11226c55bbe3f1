/*
 * Maps one profile's message list from JSON and lets it travel between Android components in a
 * Parcel. The list is written behind a presence flag, so a null list and an empty list stay
 * distinct after a round trip.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The OSM messages of one profile, as `GET osm/messages` returns them.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class GetOsm(
    @JsonProperty("profile_id")
    var profileId: String? = null,
    @JsonProperty("messages")
    var messages: List<OSMMessage>? = null
) : Parcelable {
    /**
     * Mirrors writeToParcel: profile id, then a presence flag, the size and each message.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { OSMMessage.CREATOR.createFromParcel(parcel) }
    )

    /**
     * Two messages write the id, then 1, then 2, then both messages in list order. The reader sees
     * a nonzero flag, reads 2 and calls OSMMessage.CREATOR twice.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profileId)
        val list = messages
        // Flag 0 marks a null list, and no size follows. The reader then rebuilds null without
        // reading further for this field.
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            // The caller's flags pass through unchanged to each message's own writeToParcel.
            list.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetOsm> {
        override fun createFromParcel(parcel: Parcel): GetOsm {
            return GetOsm(parcel)
        }

        override fun newArray(size: Int): Array<GetOsm?> {
            return arrayOfNulls(size)
        }
    }
}
