/*
 * Request body for fetching subscription plans: a plan status, "ACTIVE" by default, and an
 * optional Fact. With NON_EMPTY inclusion Jackson leaves null or empty values out of the
 * serialized JSON. The parcel form is the status string, then a 0/1 flag and, when the flag is 1,
 * the Fact's four strings.
 */
package com.zalmelix.android.slots.subscription.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * GetSubscriptionPlansRequest represents the request body related to subscription plans api
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class GetSubscriptionPlansRequest(
    @get:JsonProperty("plan_status") var planStatus: String? = "ACTIVE",
    @get:JsonProperty("fact") var fact: Fact? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GetSubscriptionPlansRequest> {
        override fun createFromParcel(parcel: Parcel): GetSubscriptionPlansRequest {
            return GetSubscriptionPlansRequest(parcel)
        }

        override fun newArray(size: Int): Array<GetSubscriptionPlansRequest?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else Fact.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(planStatus)
        // Copies the mutable property into a local so the null check smart-casts; Kotlin cannot
        // smart-cast a var property directly.
        val fact = this.fact
        if (fact == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fact.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
