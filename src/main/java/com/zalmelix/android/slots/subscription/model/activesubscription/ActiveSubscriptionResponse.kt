/*
 * Carries a subscription response's optional data and error list. Jackson reads it from JSON, and
 * Android passes it between components as a Parcelable. Jackson maps the "data" and "errors" keys
 * and skips unknown keys and "stability". With NON_EMPTY, null or empty values are left out when
 * writing JSON. writeToParcel and createFromParcel must stay in step: for each field, the presence
 * flag comes first, then its contents, in the same order on both sides.
 */
package com.zalmelix.android.slots.subscription.model.activesubscription

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.slots.subscription.model.SubscriptionError
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ActiveSubscriptionResponse(
        @JsonProperty("data")
        val activeSubscriptionData: ActiveSubscriptionData? = null,
        @JsonProperty("errors")
        val errors: List<SubscriptionError>? = null) : Parcelable {

    // Each nullable field is preceded by an int: 0 for null, 1 when a value follows.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (activeSubscriptionData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields right after the flag, so its CREATOR must
            // read exactly that much before the errors flag is read.
            activeSubscriptionData.writeToParcel(parcel, flags)
        }
        if (errors == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count comes first so the reader knows how many records follow: two errors write
            // 1, then 2, then two error records.
            parcel.writeInt(errors.size)
            for (error in errors) {
                error.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActiveSubscriptionResponse> {
        override fun createFromParcel(parcel: Parcel): ActiveSubscriptionResponse {
            val activeSubscriptionData = if (parcel.readInt() == 0) null
                    else ActiveSubscriptionData.CREATOR.createFromParcel(parcel)
            var errors: ArrayList<SubscriptionError>? = null
            // A list written as 1, 0 reads back as an empty list, not null.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                errors = ArrayList(size)
                for (i in 0 until size) {
                    errors.add(SubscriptionError.CREATOR.createFromParcel(parcel))
                }
            }
            return ActiveSubscriptionResponse(activeSubscriptionData, errors)
        }

        override fun newArray(size: Int): Array<ActiveSubscriptionResponse?> {
            return arrayOfNulls(size)
        }
    }
}
