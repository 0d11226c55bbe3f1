/*
 * Pairs the subscription info and the suggested slots info of a subscription creation response,
 * which Jackson reads from JSON and which passes between Android components as a Parcelable. Each
 * field is parceled as an int flag, 0 for null and 1 for present, followed by the nested object's
 * own parcel form.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and the stability key are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionCreationData(

    @JsonProperty("subscription_info")
    var subscription_info: SubscriptionInfo? = null,

    @JsonProperty("suggested_slots_info")
    var suggestedSlotInfo: SlotSuggestedInfo? = null
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionCreationData> =
            object : Parcelable.Creator<SubscriptionCreationData> {
                override fun createFromParcel(parcel: Parcel): SubscriptionCreationData {
                    // Fields must be read in the order writeToParcel writes them,
                    // subscription_info before suggestedSlotInfo; swapping either side would feed
                    // one type's data to the other type's CREATOR.
                    val subscription_info = if (parcel.readInt() == 0) null else SubscriptionInfo.CREATOR.createFromParcel(parcel)
                    val suggestedSlotInfo = if (parcel.readInt() == 0) null else SlotSuggestedInfo.CREATOR.createFromParcel(parcel)
                    return SubscriptionCreationData(subscription_info, suggestedSlotInfo)
                }

                override fun newArray(size: Int): Array<SubscriptionCreationData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (this.subscription_info == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.subscription_info?.writeToParcel(out, flags)
        }
        if (this.suggestedSlotInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.suggestedSlotInfo?.writeToParcel(out, flags)
        }
    }
}
