/*
 * Holds one delivery reservation as parsed from JSON by Jackson and lets it pass between Android
 * components as a Parcelable. Jackson fills the constructor properties by their annotated keys.
 * writeToParcel flattens every field in a fixed order, and CREATOR rebuilds an instance by reading
 * that same order back. The two nullable booleans are stored as a presence flag followed by a
 * value, so the writer and the reader must stay in step field for field.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * ignoreUnknown lets a response carry keys with no matching property without failing the parse,
 * and the "stability" key is skipped in both directions. The JSON key for thirdPartyDeliveryId is
 * spelled "thirdPartyDeliveryID".
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class DeliveryReservationDetail(
    @JsonProperty("reservationId") val reservationId: String?,
    @JsonProperty("bookDate") val bookDate: String?,
    @JsonProperty("startTime") val startTime: String?,
    @JsonProperty("endTime") val endTime: String?,
    @JsonProperty("etaStart") val etaStart: String?,
    @JsonProperty("etaEnd") val etaEnd: String?,
    @JsonProperty("plannedDeliveryTime") val plannedDeliveryTime: String?,
    @JsonProperty("timezone") val timezone: String?,
    @JsonProperty("scheduleNumber") val scheduleNumber: String?,
    @JsonProperty("loadNumber") val loadNumber: String?,
    @JsonProperty("vanId") val vanId: String?,
    @JsonProperty("fulfillmentLocationId") val fulfillmentLocationId: String?,
    @JsonProperty("doorStepTime") val doorStepTime: String?,
    @JsonProperty("vehicleDepartureTime") val vehicleDepartureTime: String?,
    @JsonProperty("fulfillmentDate") val fulfillmentDate: String?,
    @JsonProperty("dispenseType") var dispenseType: String?,
    @JsonProperty("_slotDateFull") var _slotDateFull: String?,
    @JsonProperty("slotCutOffTime") val slotCutOffTime: String?,
    @JsonProperty("thirdPartyDeliveryID") val thirdPartyDeliveryId: String? = null,
    @JsonProperty("is_unattended_slot") val isUnattendedSlot: Boolean? = false,
    @JsonProperty("recurringSlot") val recurringSlot: Boolean? = false
) : Parcelable {
    // The getter is derived from dispenseType; the value stored by the setter is not read.
    var isDeliveryPassPurchase: Boolean = false
        get() {
            // The nullable-receiver equals is case-sensitive and accepts null: "DP" gives true,
            // while "dp" or a null dispenseType gives false. Because the getter recomputes the
            // value each time, the flag needs no slot in the parcel.
            return dispenseType.equals("DP", false)
        }

    /**
     * None of the fields is a file descriptor, so no content flags are reported.
     */
    override fun describeContents() = 0

    /**
     * Strings are written in constructor order, and createFromParcel reads them back in exactly
     * this order. Adding or moving a field means changing both places at the same position.
     */
    override fun writeToParcel(parcel: Parcel, index: Int) = with(parcel) {
        writeString(reservationId)
        writeString(bookDate)
        writeString(startTime)
        writeString(endTime)
        writeString(etaStart)
        writeString(etaEnd)
        writeString(plannedDeliveryTime)
        writeString(timezone)
        writeString(scheduleNumber)
        writeString(loadNumber)
        writeString(vanId)
        writeString(fulfillmentLocationId)
        writeString(doorStepTime)
        writeString(vehicleDepartureTime)
        writeString(fulfillmentDate)
        writeString(dispenseType)
        writeString(_slotDateFull)
        writeString(slotCutOffTime)
        writeString(thirdPartyDeliveryId)

        // Each nullable Boolean is encoded as null → [0], true → [1, 1], false → [1, 0].
        isUnattendedSlot?.run {
            writeInt(1)
            writeInt(if(this) 1 else 0)
        } ?: run {
            writeInt(0)
        }

        recurringSlot?.run {
            writeInt(1)
            writeInt(if(this) 1 else 0)
        } ?: run {
            writeInt(0)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field on the class, which is where the Android
         * Parcelable framework looks it up.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryReservationDetail> {
            // A leading 0 yields null and the second int is not read, matching the single int
            // written for null.
            override fun createFromParcel(parcel: Parcel) = DeliveryReservationDetail(
                reservationId = parcel.readString(),
                bookDate = parcel.readString(),
                startTime = parcel.readString(),
                endTime = parcel.readString(),
                etaStart = parcel.readString(),
                etaEnd = parcel.readString(),
                plannedDeliveryTime = parcel.readString(),
                timezone = parcel.readString(),
                scheduleNumber = parcel.readString(),
                loadNumber = parcel.readString(),
                vanId = parcel.readString(),
                fulfillmentLocationId = parcel.readString(),
                doorStepTime = parcel.readString(),
                vehicleDepartureTime = parcel.readString(),
                fulfillmentDate = parcel.readString(),
                dispenseType = parcel.readString(),
                _slotDateFull = parcel.readString(),
                slotCutOffTime = parcel.readString(),
                thirdPartyDeliveryId = parcel.readString(),
                isUnattendedSlot = if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
                recurringSlot = if (parcel.readInt() == 0) null else (parcel.readInt() != 0)
            )
            // Entries stay null until the framework fills them.
            override fun newArray(size: Int) = arrayOfNulls<DeliveryReservationDetail?>(size)
        }
    }
}
