/*
 * Request body for cancelling a subscription. Jackson writes the nested data object under the
 * "data" key and drops empty values. The Parcelable implementation lets the request be passed
 * through Android Bundles and Intents, nesting the data object's own parcel form behind a presence
 * flag.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * With NON_EMPTY, a null cancelSubscriptionRequestData is left out of the JSON entirely. When
 * reading, unknown keys and a "stability" key are ignored.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@Keep
data class CancelSubscriptionRequest(
    @get:JsonProperty("data")
    var cancelSubscriptionRequestData: CancelSubscriptionRequestData? = null
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val requestData = cancelSubscriptionRequestData
        // A 0/1 presence flag is written first so the reader can tell whether a nested data object
        // follows.
        if (requestData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            requestData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CancelSubscriptionRequest> {
        override fun createFromParcel(parcel: Parcel): CancelSubscriptionRequest {
            // Reads must mirror writeToParcel: the flag first, and the nested fields only when the
            // flag is non-zero.
            return CancelSubscriptionRequest(
                if (parcel.readInt() == 0) null else CancelSubscriptionRequestData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CancelSubscriptionRequest?> {
            return arrayOfNulls(size)
        }
    }
}
