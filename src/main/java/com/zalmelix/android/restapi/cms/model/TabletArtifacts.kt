/*
 * Maps a tablet tile's colours, text, media, link and tracking code from JSON and parcels them
 * field by field in a fixed order, with an int flag before each nested object so the creator can
 * rebuild nulls.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class TabletArtifacts(
    @JsonProperty("background_colour") var pastelBgColor: String? = null,
    @JsonProperty("angle_colour") var pastelAngleColor: String? = null,
    @JsonProperty("text") var pastelTitle: String? = null,
    @JsonProperty("alt_text") var altPastelTitle: String? = null,
    @JsonProperty("media_url") var mediaUrl: MediaUrl? = null,
    @JsonProperty("link_destination") var linkDestination: LinkDestination? = null,
    @JsonProperty("tracking_code") var tracking_code: String? = null
) : Parcelable {

    /**
     * The field order here must match createFromParcel exactly; strings can be written as null
     * directly, but the nested parcelables need the 0/1 marker first.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pastelBgColor)
        parcel.writeString(pastelAngleColor)
        parcel.writeString(pastelTitle)
        parcel.writeString(altPastelTitle)
        // Example: with mediaUrl null and linkDestination set, the parcel holds four strings, then
        // 0, then 1, then the link's own fields, then tracking_code.
        if (mediaUrl == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            mediaUrl!!.writeToParcel(parcel, flags)
        }

        if (linkDestination == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            linkDestination!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(tracking_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TabletArtifacts> {
        override fun createFromParcel(parcel: Parcel): TabletArtifacts {
            // Arguments are read in constructor order, which is also the write order; a flag of 0
            // skips the nested read and leaves that field null.
            return TabletArtifacts(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<MediaUrl>().createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<LinkDestination>().createFromParcel(parcel) },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TabletArtifacts?> {
            return arrayOfNulls(size)
        }
    }
}
