/*
 * Holds whether an order uses third-party delivery, plus the provider's details, decoded from JSON
 * and carried through a Parcel. Each nullable field is written as a 0/1 presence marker followed
 * by its value.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class BffOrderInfo(
    @JsonProperty("threep_delivery") var thirdPersonDelivery: Boolean? = false,
    @JsonProperty("threep_provider_details") var thirdPartyProviderDetails: ThirdPartyProviderDetails?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the compiler smart-cast this mutable property to Boolean for the
        // write below.
        val thirdPersonDelivery = this.thirdPersonDelivery
        if (thirdPersonDelivery == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (thirdPersonDelivery) 1 else 0)
        }
        if (thirdPartyProviderDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            thirdPartyProviderDetails!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<BffOrderInfo> {
        override fun createFromParcel(parcel: Parcel): BffOrderInfo {
            // A null flag arrives as marker 0, true as 1 then 1, false as 1 then 0; the nested
            // details are then read inline from this same parcel.
            return BffOrderInfo(parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readInt().let {
                    if( it != 0 ) ThirdPartyProviderDetails.CREATOR.createFromParcel(parcel) else null
                })
        }

        override fun newArray(size: Int): Array<BffOrderInfo?> {
            return arrayOfNulls(size)
        }
    }
}
