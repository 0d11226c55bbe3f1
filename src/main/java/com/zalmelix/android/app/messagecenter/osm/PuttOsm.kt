/*
 * Holds a profile id and a message list, mapped from JSON and parceled as the id string, then a
 * presence flag, a count and each message written by its own writeToParcel.
 */
package com.zalmelix.android.app.messagecenter.osm

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
data class PuttOsm(
    @JsonProperty("profile_id")
    var profileId: String? = null,

    @JsonProperty("messages")
    var messages: List<OSMMessage>? = null
) : Parcelable {
    /**
     * Reads the id, then the flag; only when the flag is nonzero does it read a count and rebuild
     * that many messages, so each nested message reader must consume exactly what its writer
     * produced.
     */
    companion object CREATOR : Parcelable.Creator<PuttOsm> {
        override fun createFromParcel(parcel: Parcel): PuttOsm {
            return PuttOsm(
                parcel.readString(), if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<OSMMessage>(size).apply {
                        repeat(size) {
                            add(OSMMessage.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<PuttOsm?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profileId)
        if (messages != null) {
            parcel.writeInt(1)
            // Example: three messages write 1, 3, then three message records.
            parcel.writeInt(messages!!.size)
            for (cl in messages!!) {
                cl.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }
}
