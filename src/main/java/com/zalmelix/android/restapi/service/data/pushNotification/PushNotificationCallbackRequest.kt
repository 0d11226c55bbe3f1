/*
 * Top-level callback payload whose JSON shape is {"data":{"sanchaar":{"feedback":{...}}}}, built
 * from nested wrappers down to Feedback. Parceling passes through each layer unchanged, so a
 * parcel written here holds only Feedback's fields.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class PushNotificationCallbackRequest(
    @param:JsonProperty("data") @get:JsonProperty("data") @set:JsonProperty("data")
    var data: PushNotificationCallbackBody
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's Parcel
     * lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<PushNotificationCallbackRequest> {
        override fun createFromParcel(parcel: Parcel): PushNotificationCallbackRequest {
            return PushNotificationCallbackRequest(PushNotificationCallbackBody.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PushNotificationCallbackRequest?> {
            return arrayOfNulls(size)
        }
    }
}
