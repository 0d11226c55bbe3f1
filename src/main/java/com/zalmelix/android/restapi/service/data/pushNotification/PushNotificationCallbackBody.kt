/*
 * Wraps a Sanchaar under the JSON key "sanchaar" as the middle layer of a
 * PushNotificationCallbackRequest. It adds no bytes of its own to a parcel, so its parcel content
 * is exactly that of the nested Feedback.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class PushNotificationCallbackBody(
    @param:JsonProperty("sanchaar") @get:JsonProperty("sanchaar") @set:JsonProperty("sanchaar")
    var sanchaar: Sanchaar
) : Parcelable {

    /**
     * Because this delegates straight to the child, createFromParcel must delegate the same way to
     * read it back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        sanchaar.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushNotificationCallbackBody> {
        override fun createFromParcel(parcel: Parcel): PushNotificationCallbackBody {
            return PushNotificationCallbackBody(Sanchaar.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PushNotificationCallbackBody?> {
            return arrayOfNulls(size)
        }
    }
}
