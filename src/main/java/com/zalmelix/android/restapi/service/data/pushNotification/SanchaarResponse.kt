/*
 * Wraps an optional FeedbackResponse read from the JSON key "feedback", ignoring "stability" and
 * any unknown keys, and makes it Parcelable. Writing puts a presence flag before the nested
 * FeedbackResponse record, and CREATOR reads them back in that same order, so both sides must
 * change together.
 */
package com.zalmelix.android.restapi.service.data.pushNotification

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SanchaarResponse(
    @JsonProperty("feedback")
    var feedback: FeedbackResponse? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether feedback is present
        val feedback = this.feedback
        if (feedback == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            feedback.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SanchaarResponse> {
        override fun createFromParcel(parcel: Parcel): SanchaarResponse {
            return SanchaarResponse(
                if (parcel.readInt() == 0) null else FeedbackResponse.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SanchaarResponse?> {
            return arrayOfNulls(size)
        }
    }
}
