/*
 * Wraps the list of subscription-history entries from the response's "data" object and carries it
 * through Parcels. The parcel form is a 0/1 presence flag, then the count, then each entry written
 * by its own writeToParcel.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Data represents the data structure of order history.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class Data(
    @JsonProperty("user_subscription_history") val userSubscriptionHistory: List<UserSubscriptionHistory>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Must read in exactly writeToParcel's order; for example a flag of 1 and a count of 2
     * followed by two entries rebuild a two-item list, while a lone 0 rebuilds null.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<UserSubscriptionHistory>(size).apply {
                repeat(size) { add(UserSubscriptionHistory.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    /**
     * Null and empty stay distinct: null writes only 0, while an empty list writes 1 and then a
     * count of 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (userSubscriptionHistory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(userSubscriptionHistory.size)
            for (history in userSubscriptionHistory) {
                history.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
