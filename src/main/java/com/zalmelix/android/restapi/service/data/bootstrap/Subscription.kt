/*
 * Holds subscription data read from JSON: a list of profile promotions that may be absent, and a
 * free-trial flag that defaults to false. writeToParcel and createFromParcel must match field for
 * field, because a Parcel is read in the same order it was written.
 */
package com.zalmelix.android.restapi.service.data.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Subscription(
    @JsonProperty("active_dp_promotions_in_profile")
    var activeDpPromotionsInProfile: List<ActiveDpPromotionsInProfile>? = null,
    @JsonProperty("is_free_trial_eligible")
    var isFreeTrialEligible: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 or 1 records whether the list is null. An empty list writes 1 and then a
        // size of 0, so it comes back empty rather than null.
        if (activeDpPromotionsInProfile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(activeDpPromotionsInProfile!!.size)
            for (activeDpPromotionsInProfile in activeDpPromotionsInProfile!!) {
                activeDpPromotionsInProfile.writeToParcel(parcel, flags)
            }
        }

        // Parcel has no boolean method used here, so the flag is stored as 1 or 0.
        parcel.writeInt(if (isFreeTrialEligible) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Subscription> {
        override fun createFromParcel(parcel: Parcel): Subscription {
            val readInt = parcel.readInt()
            val list = if (readInt == 0) null
            else {
                val size = parcel.readInt()
                val items = ArrayList<ActiveDpPromotionsInProfile>(size)
                var i = 0
                // Reads exactly the recorded number of items. For example, a size of 2 makes two
                // calls to the item creator, which leaves the next int to be the flag.
                while (i != size) {
                    items.add(ActiveDpPromotionsInProfile.CREATOR.createFromParcel(parcel))
                    i++
                }
                items
            }
            // The flag is read last because writeToParcel writes it after the whole list.
            return Subscription(
                list,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Subscription?> {
            return arrayOfNulls(size)
        }
    }
}
