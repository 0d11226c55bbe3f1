/*
 * Carries the sanchaar_id returned in a feedback response. It is read from JSON with unknown keys
 * ignored and parcels as one string.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class FeedbackResponse(
    @param:JsonProperty("sanchaar_id") @get:JsonProperty("sanchaar_id") @set:JsonProperty("sanchaar_id")
    var sanchaarId: String? = null
) : Parcelable {

    /**
     * This single nullable string is the whole parcel layout. A null id is written as null, and
     * createFromParcel reads it back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sanchaarId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedbackResponse> {
        override fun createFromParcel(parcel: Parcel): FeedbackResponse {
            return FeedbackResponse(parcel.readString())
        }

        override fun newArray(size: Int): Array<FeedbackResponse?> {
            return arrayOfNulls(size)
        }
    }
}
