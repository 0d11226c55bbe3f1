/*
 * Holds a card's title, subtitle, two media references and a link target, filled by Jackson from
 * keys such as "sub_title" and "image_icon", with "stability" and unknown keys ignored. As a
 * Parcelable, writeToParcel emits fields in a fixed order and CREATOR reads them back in that same
 * order, so the two must change together.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class MessageCard(
    @JsonProperty("title") val title: String?=null,
    @JsonProperty("sub_title") val subTitle: String?=null,
    @JsonProperty("media_url") val mediaUrl: MediaUrl?=null,
    @JsonProperty("image_icon") val imageIcon: MediaUrl?=null,
    @JsonProperty("link_destination") val linkDestination:LinkDestination?=null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        // The 0/1 flag tells the reader whether nested MediaUrl bytes follow; dropping it would
        // shift every later read.
        if (mediaUrl == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mediaUrl.writeToParcel(parcel, flags)
        }
        if (imageIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            imageIcon.writeToParcel(parcel, flags)
        }
        if (linkDestination == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            linkDestination.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageCard> {
            override fun createFromParcel(parcel: Parcel): MessageCard {
                // Reads positionally: a parcel of "A", null, 0, 1 plus icon data, 0 rebuilds a
                // card with only title and imageIcon set.
                return MessageCard(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcelableCreator<MediaUrl>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<MediaUrl>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<LinkDestination>().createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<MessageCard?> {
                return arrayOfNulls(size)
            }
        }
    }
}
