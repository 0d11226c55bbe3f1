/*
 * Holds the single required Feedback under the JSON key "feedback" and parcels it with no extra
 * marker.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Sanchaar(
    @param:JsonProperty("feedback") @get:JsonProperty("feedback") @set:JsonProperty("feedback")
    var feedback: Feedback
) : Parcelable {

    /**
     * Feedback is non-null here, so no presence int is written, unlike Feedback's optional
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        feedback.writeToParcel(parcel, flags)
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sanchaar> {
        override fun createFromParcel(parcel: Parcel): Sanchaar {
            return Sanchaar(Feedback.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Sanchaar?> {
            return arrayOfNulls(size)
        }
    }
}
