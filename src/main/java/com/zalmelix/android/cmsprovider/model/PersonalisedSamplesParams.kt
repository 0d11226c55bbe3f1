/*
 * Carries the variables of a personalised samples request, mapped to snake_case JSON keys by
 * Jackson and passable between Android components as a Parcelable. Unknown JSON properties and a
 * property named "stability" are ignored when reading. The CREATOR reads fields back in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package com.zalmelix.android.cmsprovider.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Locale

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PersonalisedSamplesParams(
    @JsonProperty("visitor_id")
    val visitorId: String,
    @JsonProperty("customer_id")
    val customerId: String,
    @JsonProperty("user_segments")
    val userSegments: List<String>,
    @JsonProperty("ship_on_date")
    var shipOnDate: String? = "",
    @JsonProperty("device_type")
    val deviceType: String =  "android".uppercase(Locale.ROOT),
    @JsonProperty("store_id")
    val storeId: String?,
    @JsonProperty("browser_session_tracking_id")
    val browserSessionTrackingId: String = "",
    @JsonProperty("with_freebies_and_discounts")
    val withFreebiesAndDiscounts: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(visitorId)
        parcel.writeString(customerId)
        parcel.writeStringList(userSegments)
        parcel.writeString(shipOnDate)
        parcel.writeString(deviceType)
        parcel.writeString(storeId)
        parcel.writeString(browserSessionTrackingId)
        // The Boolean is stored as an int, 1 for true and 0 for false, and reading treats any
        // nonzero value as true.
        parcel.writeInt(if (withFreebiesAndDiscounts) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonalisedSamplesParams> {
        override fun createFromParcel(parcel: Parcel): PersonalisedSamplesParams {
            // Fields read with !! throw if the parcel holds null for visitorId, customerId,
            // userSegments, deviceType or browserSessionTrackingId, while shipOnDate and storeId
            // may come back null.
            return PersonalisedSamplesParams(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PersonalisedSamplesParams?> {
            return arrayOfNulls(size)
        }
    }
}
