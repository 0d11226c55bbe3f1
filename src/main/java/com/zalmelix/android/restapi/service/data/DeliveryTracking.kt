/*
 * Maps delivery tracking JSON through Jackson and lets the same object pass between Android
 * components as a Parcelable. writeToParcel and createFromParcel must handle the seven fields in
 * the same order, or values land in the wrong properties.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class DeliveryTracking(
    @JsonProperty("vanRegistrationId")
    val vanRegistrationId: String?,

    @JsonProperty("numberOfStopsAway")
    val numberOfStopsAway: Int?,

    @JsonProperty("driverName")
    val driverName: String?,

    @JsonProperty("trackingId")
    val trackingId: String? = null,

    @JsonProperty("driverPhoneNumber")
    val driverPhoneNumber: String? = null,

    @JsonProperty("vehicleMake")
    val vehicleMake: String? = null,

    @JsonProperty("vehicleModel")
    val vehicleModel: String? = null
) : Parcelable {

    /**
     * Fields are written in constructor order. writeString accepts null, but the nullable stop
     * count needs its own flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vanRegistrationId)
        // presence flag, followed by the value when present
        if (numberOfStopsAway == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The smart cast to Int works because the property is a val checked just above. For 3
            // stops the parcel holds 1 then 3; for null it holds only 0.
            parcel.writeInt(numberOfStopsAway)
        }
        parcel.writeString(driverName)
        parcel.writeString(trackingId)
        parcel.writeString(driverPhoneNumber)
        parcel.writeString(vehicleMake)
        parcel.writeString(vehicleModel)
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryTracking> {
            override fun createFromParcel(parcel: Parcel): DeliveryTracking {
                // Reads in the order written. A flag of 0 yields null without a second read; any
                // other flag is followed by the stop count.
                return DeliveryTracking(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DeliveryTracking?> {
                return arrayOfNulls(size)
            }
        }
    }
}
