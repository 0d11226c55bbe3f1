/*
 * Holds an order-history response (user id, history data, error list) read by Jackson from
 * snake_case JSON keys, and lets it pass through Android Parcels. Writing and reading must mirror
 * each other field for field: a string, then a 0/1 presence flag for the data object, then a 0/1
 * flag, a count and the error items.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips a property named "stability" and any key with no matching field, so extra keys do
 * not fail parsing.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class DPOrderHistoryResponse(
    @JsonProperty("user_id") val userId: String? = null,
    @JsonProperty("data") val subscriptionData: Data? = null,
    @JsonProperty("errors") val subscriptionErrors: List<SubscriptionError>? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DPOrderHistoryResponse> {
        override fun createFromParcel(parcel: Parcel): DPOrderHistoryResponse {
            return DPOrderHistoryResponse(parcel)
        }

        override fun newArray(size: Int): Array<DPOrderHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in writeToParcel's order; a 0 flag restores null, so a null list stays null while an
     * empty list returns empty.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<SubscriptionError>(size).apply {
                repeat(size) { add(SubscriptionError.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        if (subscriptionData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subscriptionData.writeToParcel(parcel, flags)
        }
        if (subscriptionErrors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subscriptionErrors.size)
            for (error in subscriptionErrors) {
                error.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
