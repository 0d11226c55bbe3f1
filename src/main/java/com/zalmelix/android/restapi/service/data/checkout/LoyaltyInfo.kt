/*
 * Carries the loyalty flag and wallet id as JSON in request bodies, leaving out a null wallet id,
 * and parcels both fields for passing between Android components.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/** The rewards state sent with cart and checkout calls: whether the user collects, and the wallet. */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class LoyaltyInfo(
    @get:JsonProperty("loyalty_customer")
    var loyaltyCustomer: Boolean = false,

    @get:JsonProperty("wallet_id")
    var walletId: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag travels as an int, 1 for true and 0 for false. createFromParcel maps any
        // non-zero value back to true and then reads the wallet id.
        parcel.writeInt(if (loyaltyCustomer) 1 else 0)
        parcel.writeString(walletId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyInfo> = object : Parcelable.Creator<LoyaltyInfo> {
            override fun createFromParcel(source: Parcel) = LoyaltyInfo(source.readInt() != 0, source.readString())
            override fun newArray(size: Int): Array<LoyaltyInfo?> = arrayOfNulls(size)
        }
    }
}
