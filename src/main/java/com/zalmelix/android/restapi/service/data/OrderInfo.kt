/*
 * Carries whether delivery goes to a third party and that provider's details, read from JSON by
 * Jackson and moved through Parcels. The nullable Boolean and the provider each get an int
 * presence flag before their value, and createFromParcel reads the fields in the same order
 * writeToParcel writes them.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class OrderInfo(
        @JsonProperty("3p_delivery") var thirdPersonDelivery: Boolean? = false,
        @JsonProperty("3p_provider_details") var thirdPartyProviderDetails: ThirdPartyProvider?): Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OrderInfo> = object : Parcelable.Creator<OrderInfo> {
            override fun createFromParcel(parcel: Parcel): OrderInfo {
                return OrderInfo(
                    thirdPersonDelivery = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // Null is a lone 0, true is 1 then 1, and false is 1 then 0, so null and
                        // false stay distinct after the round trip.
                        parcel.readInt() != 0
                    },
                    thirdPartyProviderDetails = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The provider's own fields follow its flag directly, so
                        // ThirdPartyProvider reads them from the current position.
                        ThirdPartyProvider.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<OrderInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        thirdPersonDelivery.let { thirdPersonDelivery ->
            if (thirdPersonDelivery == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(if (thirdPersonDelivery) 1 else 0)
            }
        }
        thirdPartyProviderDetails.let { thirdPartyProviderDetails ->
            if (thirdPartyProviderDetails == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The flags are passed on unchanged to the nested provider write.
                thirdPartyProviderDetails.writeToParcel(this, flags)
            }
        }
    }


}
