/*
 * Holds the subscription eligibility flags and booking expiry details that Jackson parses from
 * JSON, and carries them across Android Parcels. writeToParcel and the Parcel constructor must
 * keep the same field order, because a Parcel is read back by position. Unknown JSON fields are
 * skipped instead of failing the parse.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionEligibilityInfo(
    @JsonProperty("eligible")
    var eligible: Boolean = false,
    @JsonProperty("active_subscription")
    var active_subscription: Boolean = false,
    @JsonProperty("next_booking_on_holiday")
    var next_booking_on_holiday: Boolean = false,
    @JsonProperty("next_booking_expiry_days")
    var next_booking_expiry_days: String? = null,
    @JsonProperty("next_booking_expiry_time")
    var next_booking_expiry_time: String? = null,
    @JsonProperty("customer_type")
    var customerType: CustomerType? = null
) : Parcelable {
    /**
     * Reads the fields in the exact order writeToParcel writes them, and any nonzero int becomes
     * true. customerType is read only after a 1 marker: for example, a 1 followed by "X" gives
     * CustomerType.valueOf("X").
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else CustomerType.valueOf(parcel.readString()!!) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (eligible) 1 else 0)
        parcel.writeInt(if (active_subscription) 1 else 0)
        parcel.writeInt(if (next_booking_on_holiday) 1 else 0)
        parcel.writeString(next_booking_expiry_days)
        parcel.writeString(next_booking_expiry_time)
        // Copying the property to a local lets the null check smart-cast it for the name access
        // below.
        val customerType = this.customerType
        // A 0 or 1 marker comes before the optional name, so the reader knows whether a string
        // follows; the value is stored by its name.
        if (customerType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(customerType.name)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SubscriptionEligibilityInfo> {
            override fun createFromParcel(parcel: Parcel): SubscriptionEligibilityInfo {
                return SubscriptionEligibilityInfo(parcel)
            }

            override fun newArray(size: Int): Array<SubscriptionEligibilityInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
