/*
 * Wraps an optional SubscriptionInfo taken from the "subscription_info" JSON key and makes it
 * Parcelable. The parcel holds a flag int, 1 when the info is present and 0 when it is null,
 * followed by the info's own fields only when it is present. The CREATOR reads the flag first to
 * decide whether to hand the rest to SubscriptionInfo.CREATOR.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SlotSubscription(
        @JsonProperty("subscription_info")
        var subscription_info: SubscriptionInfo? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        val hasValue = if(subscription_info ==null ) 0 else 1
        parcel.writeInt(hasValue)
        // When the info is null, the safe call writes nothing after the 0 flag, which matches the
        // reader stopping at that flag.
        subscription_info?.writeToParcel(parcel,flag)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<SlotSubscription> = object : Parcelable.Creator<SlotSubscription> {
            override fun createFromParcel(parcel: Parcel): SlotSubscription {
                return SlotSubscription(
                        if(parcel.readInt() ==0) null
                        else SubscriptionInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<SlotSubscription?> {
                return arrayOfNulls(size)
            }

        }
    }

}
