/*
 * Holds a price as a currency and an amount, both optional strings read from JSON with Jackson,
 * and carries it across Android parcels as two strings.
 */
package com.zalmelix.android.slots.subscription.model.subscriptionpurchase

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
data class SubscriptionPrice(
    @JsonProperty("currency") val currency: String? = null,
    @JsonProperty("amount") val amount: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionPrice> =
            object : Parcelable.Creator<SubscriptionPrice> {
                override fun createFromParcel(parcel: Parcel) = SubscriptionPrice(
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<SubscriptionPrice?> = arrayOfNulls(size)
            }
    }

    override fun describeContents(): Int = 0

    /**
     * Currency is written before amount, the order createFromParcel reads them in; both nullable
     * values pass through as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currency)
        parcel.writeString(amount)
    }
}
