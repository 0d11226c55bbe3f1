/*
 * Carries the delivery provider name read from JSON under a spelled-out key, and parcels it as one
 * nullable string.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ThirdPartyProviderDetails(
    @JsonProperty("threep_delivery_provider")
    var thirdPartyDeliveryProvider: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(thirdPartyDeliveryProvider)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives it the static CREATOR field that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<ThirdPartyProviderDetails> {
        override fun createFromParcel(parcel: Parcel): ThirdPartyProviderDetails {
            return ThirdPartyProviderDetails(parcel.readString())
        }

        override fun newArray(size: Int): Array<ThirdPartyProviderDetails?> {
            return arrayOfNulls(size)
        }
    }

}
