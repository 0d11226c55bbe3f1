/*
 * Jackson reads this class through the annotated constructor parameters, and the field annotations
 * give writing the same keys. The Parcelable support is written by hand, so the order of
 * writeToParcel and createFromParcel must stay matched.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One entry of the "errors" list that the subscription service returns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SubscriptionError(
    @param:JsonProperty("error_code") @field:JsonProperty("error_code")
    val errorCode: Int? = null,
    @param:JsonProperty("error_message") @field:JsonProperty("error_message")
    val errorMessage: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null errorCode as null. An unset code stays distinct from 0 when read
        // back.
        parcel.writeValue(errorCode)
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionError> {
        override fun createFromParcel(parcel: Parcel): SubscriptionError {
            // Reads the code first, then the message, in the order writeToParcel wrote them.
            return SubscriptionError(parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readString())
        }

        override fun newArray(size: Int): Array<SubscriptionError?> {
            return arrayOfNulls(size)
        }
    }
}
