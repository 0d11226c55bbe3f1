/*
 * Wraps the eligibility info of a subscription eligibility response, which Jackson reads from JSON
 * and which passes between Android components as a Parcelable.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionEligibilityData(

    @JsonProperty("eligibility_info")
    var eligibility_info: SubscriptionEligibilityInfo? = null

) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionEligibilityData> =
            object : Parcelable.Creator<SubscriptionEligibilityData> {
                override fun createFromParcel(parcel: Parcel): SubscriptionEligibilityData {
                    // A 0 flag means eligibility_info was null when written; otherwise
                    // SubscriptionEligibilityInfo reads its own fields from the current parcel
                    // position.
                    val subscription_info = if (parcel.readInt() == 0) null else SubscriptionEligibilityInfo.CREATOR.createFromParcel(parcel)
                    return SubscriptionEligibilityData(subscription_info)
                }

                override fun newArray(size: Int): Array<SubscriptionEligibilityData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the presence flag before the nested object so createFromParcel can tell a null
        // value from a present one.
        if (this.eligibility_info == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.eligibility_info?.writeToParcel(out, flags)
        }
    }
}
