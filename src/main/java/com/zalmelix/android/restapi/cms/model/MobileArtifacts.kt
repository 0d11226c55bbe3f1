/*
 * Carries the colours, main and alternate text, media, link and tracking code for a mobile
 * artifact, mapped from JSON keys like "background_colour" and "alt_text". Because the properties
 * are mutable, each JSON name sits on the constructor parameter, getter and setter so Jackson uses
 * the same key whether it reads or writes. The parcel holds four strings, a flagged MediaUrl, a
 * flagged LinkDestination, then tracking_code, and CREATOR must read in exactly that order.
 */
package com.zalmelix.android.restapi.cms.model

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class MobileArtifacts(
    @JsonProperty("background_colour") @get:JsonProperty("background_colour") @set:JsonProperty("background_colour") var pastelBgColor: String?=null,
    @JsonProperty("angle_colour") @get:JsonProperty("angle_colour") @set:JsonProperty("angle_colour") var pastelAngleColor: String?=null,
    @JsonProperty("text") @get:JsonProperty("text") @set:JsonProperty("text") var pastelTitle: String?=null,
    @JsonProperty("alt_text") @get:JsonProperty("alt_text") @set:JsonProperty("alt_text") var altPastelTitle: String?=null,
    @JsonProperty("media_url") @get:JsonProperty("media_url") @set:JsonProperty("media_url") var mediaUrl: MediaUrl?=null,
    @JsonProperty("link_destination") @get:JsonProperty("link_destination") @set:JsonProperty("link_destination") var linkDestination: LinkDestination?=null,
    @JsonProperty("tracking_code") @get:JsonProperty("tracking_code") @set:JsonProperty("tracking_code") var tracking_code:String?=null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pastelBgColor)
        parcel.writeString(pastelAngleColor)
        parcel.writeString(pastelTitle)
        parcel.writeString(altPastelTitle)
        // A var property cannot be smart-cast after the null check, hence the !! below; a 0 flag
        // tells the reader to skip the MediaUrl creator.
        if (mediaUrl == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mediaUrl!!.writeToParcel(parcel, flags)
        }
        if (linkDestination == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            linkDestination!!.writeToParcel(parcel, flags)
        }
        // tracking_code follows both nested objects, so any change to their flags or encoded data
        // would misalign this final string on read.
        parcel.writeString(tracking_code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MobileArtifacts> {
            // A parcel of four strings, 0, 1 plus link data, then "x" rebuilds an instance with no
            // mediaUrl, a LinkDestination and tracking_code "x".
            override fun createFromParcel(parcel: Parcel): MobileArtifacts {
                return MobileArtifacts(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcelableCreator<MediaUrl>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<LinkDestination>().createFromParcel(parcel),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<MobileArtifacts?> {
                return arrayOfNulls(size)
            }
        }
    }
}
