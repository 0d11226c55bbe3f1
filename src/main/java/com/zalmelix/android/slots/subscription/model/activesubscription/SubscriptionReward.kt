/*
 * Holds a subscription's cost, savings and shop-count figures, all kept as strings just as they
 * arrive under their JSON keys. It parcels them as four nullable strings in constructor order.
 * Jackson ignores unknown keys and "stability", and NON_EMPTY drops null or empty values when
 * writing JSON.
 */
package com.zalmelix.android.slots.subscription.model.activesubscription

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SubscriptionReward(@JsonProperty("cost_present_term")
                              val costPresentTerm: String? = null,
                              @JsonProperty("full_savings")
                              val fullSavings: String? = null,
                              @JsonProperty("no_of_shops")
                              val noOfShops: String? = null,
                              @JsonProperty("savings")
                              val savings: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(costPresentTerm)
        parcel.writeString(fullSavings)
        parcel.writeString(noOfShops)
        parcel.writeString(savings)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionReward> {
        override fun createFromParcel(parcel: Parcel): SubscriptionReward {
            // The arguments follow constructor order, which matches the write order in
            // writeToParcel. Since all four values are strings, a mismatch would not fail; it
            // would silently shift values between fields.
            return SubscriptionReward(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<SubscriptionReward?> {
            return arrayOfNulls(size)
        }
    }

}
