/*
 * Holds a list of slot subscriptions together with suggested slots info, which Jackson reads from
 * JSON and which passes between Android components as a Parcelable. The parcel layout is a flag
 * for the list, then its size and each SlotSubscription in order, then a flag and the
 * SlotSuggestedInfo contents. createFromParcel reads exactly that sequence.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class SubscriptionData(

    @JsonProperty("subscriptions")
    var subscriptions: MutableList<SlotSubscription>? = null,

    @JsonProperty("suggested_slots_info")
    var suggestedSlotInfo: SlotSuggestedInfo? = null

) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionData> =
            object : Parcelable.Creator<SubscriptionData> {
                override fun createFromParcel(parcel: Parcel): SubscriptionData {
                    val subscriptions: MutableList<SlotSubscription>?
                    if (parcel.readInt() == 0) {
                        subscriptions = null
                    } else {
                        // The stored size sets both the initial capacity and the number of
                        // SlotSubscription reads; for example, a size of 3 makes the loop run
                        // three times and consume three nested parcels.
                        var lensubscriptions = parcel.readInt()
                        subscriptions = ArrayList<SlotSubscription>(lensubscriptions)
                        while (lensubscriptions-- > 0) {
                            subscriptions.add(SlotSubscription.CREATOR.createFromParcel(parcel))
                        }
                    }
                    val suggestedSlotInfo = if (parcel.readInt() == 0) null else SlotSuggestedInfo.CREATOR.createFromParcel(parcel)
                    return SubscriptionData(subscriptions, suggestedSlotInfo)
                }

                override fun newArray(size: Int): Array<SubscriptionData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (this.subscriptions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A null list is kept apart from an empty one: null writes only flag 0, while an empty
            // list writes flag 1 and size 0.
            out.writeInt(this.subscriptions!!.size)
            this.subscriptions?.forEach {
                it.writeToParcel(out, flags)
            }
        }
        if (this.suggestedSlotInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.suggestedSlotInfo?.writeToParcel(out, flags)
        }
    }
}
