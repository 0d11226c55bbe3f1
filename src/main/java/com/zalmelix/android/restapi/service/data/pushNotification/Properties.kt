/*
 * Describes the channel, profile and message ids attached to a Feedback, mapped to snake_case
 * JSON. Feedback writes and reads these fields inline through writeToParcel and createFromParcel
 * rather than as a separate parcelable. That makes the three-string order here part of Feedback's
 * parcel layout too.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Properties(
    @param:JsonProperty("channel_id") @get:JsonProperty("channel_id") @set:JsonProperty("channel_id")
    var channelId: String? = null,

    @param:JsonProperty("profile_id") @get:JsonProperty("profile_id") @set:JsonProperty("profile_id")
    var profileId: String? = null,

    @param:JsonProperty("message_id") @get:JsonProperty("message_id") @set:JsonProperty("message_id")
    var messageId: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(profileId)
        parcel.writeString(messageId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Properties> {
        /**
         * messageId is non-null, so a null in the third slot fails on !! with a
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): Properties {
            return Properties(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Properties?> {
            return arrayOfNulls(size)
        }
    }
}
