/*
 * Holds the gift card authentication response read by Jackson, plus an authorizationCode that
 * EGiftCardDataSource fills in from the response's location header. Parcelling keeps no field
 * values, so an instance restored from a Parcel has every property null.
 */
package com.zalmelix.android.payment.gifcard.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON properties and "stability" are dropped instead of making deserialisation fail.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class EGiftCardAuthResponse : Parcelable {
    @field:JsonProperty("profileId") @get:JsonProperty("profileId") @set:JsonProperty("profileId")
    var profileId : String? = null
    @field:JsonProperty("message") @get:JsonProperty("message") @set:JsonProperty("message")
    var message : String? = null
    @field:JsonProperty("status") @get:JsonProperty("status") @set:JsonProperty("status")
    var status : String? = null
    @field:JsonProperty("challenge") @get:JsonProperty("challenge") @set:JsonProperty("challenge")
    var challenge : Int? = null
    /**
     * EGiftCardDataSource overwrites this after each successful call, using the value taken from
     * the location header.
     */
    var authorizationCode: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only a marker is written; no field values are parcelled
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EGiftCardAuthResponse> {
        override fun createFromParcel(parcel: Parcel): EGiftCardAuthResponse {
            // Reads back the single int that writeToParcel wrote, so the parcel's read position
            // matches what was written.
            parcel.readInt()
            return EGiftCardAuthResponse()
        }

        override fun newArray(size: Int): Array<EGiftCardAuthResponse?> {
            return arrayOfNulls(size)
        }
    }
}
