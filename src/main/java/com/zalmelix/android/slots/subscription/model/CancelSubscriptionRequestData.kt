/*
 * Inner payload of a cancellation request carrying only the user id, sent as "user_id". It parcels
 * that single nullable string so it can be embedded in CancelSubscriptionRequest's parcel.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * NON_EMPTY omits user_id from the JSON when it is null or an empty string.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
@Keep
data class CancelSubscriptionRequestData(
    @get:JsonProperty("user_id")
    var userId: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, and readString in createFromParcel returns it as null, so an
        // absent id survives the round trip.
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CancelSubscriptionRequestData> {
        override fun createFromParcel(parcel: Parcel): CancelSubscriptionRequestData {
            return CancelSubscriptionRequestData(parcel.readString())
        }

        override fun newArray(size: Int): Array<CancelSubscriptionRequestData?> {
            return arrayOfNulls(size)
        }
    }
}
