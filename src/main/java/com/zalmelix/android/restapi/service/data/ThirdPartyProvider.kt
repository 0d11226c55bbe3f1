/*
 * Wraps the delivery provider name that Jackson reads from JSON, and writes and reads it as a
 * single nullable string in a Parcel.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class ThirdPartyProvider(
    @JsonProperty("3p_delivery_provider")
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
    companion object CREATOR : Parcelable.Creator<ThirdPartyProvider> {
        override fun createFromParcel(parcel: Parcel): ThirdPartyProvider {
            return ThirdPartyProvider(parcel.readString())
        }

        override fun newArray(size: Int): Array<ThirdPartyProvider?> {
            return arrayOfNulls(size)
        }
    }

}
