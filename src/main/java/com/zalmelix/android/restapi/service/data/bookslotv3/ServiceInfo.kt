/*
 * Holds ten optional service attributes: six strings, an integer priority and three boolean flags.
 * Jackson maps them from snake_case JSON keys, and the object is copied between Android components
 * as a Parcelable. Strings go into the Parcel directly, while the Int? and each Boolean? are
 * written as a 0/1 presence flag followed by the value. The write and read sides share one field
 * order, so changing either side alone shifts every later read and corrupts the remaining fields.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Omitted boolean flags default to false, while priority and the strings default to null.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ServiceInfo(@JsonProperty("fulfillment_type") var fulfillment_type: String? = null,
                       @JsonProperty("reservation_type") var reservation_type: String? = null,
                       @JsonProperty("dispense_type") var dispense_type: String? = null,
                       @JsonProperty("priority") var priority: Int? = null,
                       @JsonProperty("carrier") var carrier: String? = null,
                       @JsonProperty("fulfillment_option") var fulfillment_option: String? = null,
                       @JsonProperty("location_type") var location_type: String? = null,
                       @JsonProperty("enable_express") var enable_express : Boolean? = false,
                       @JsonProperty("is_flex_slot") @get:JsonProperty("is_flex_slot") var is_flex_slot : Boolean? = false,
                       @JsonProperty("is_unattended_slot") @get:JsonProperty("is_unattended_slot") var is_unattended_slot : Boolean? = false) :
        Parcelable {
    // Nullable numbers and booleans are preceded by a presence flag (0 = null)
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            (if (parcel.readInt() == 0) null else parcel.readInt()),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
            (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
            (if (parcel.readInt() == 0) null else parcel.readInt() != 0)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fulfillment_type)
        parcel.writeString(reservation_type)
        parcel.writeString(dispense_type)
        // writeInt has no null form, hence the flag: priority 3 is written as 1, 3 and null as a
        // single 0, so the reader consumes one or two ints.
        val priority = this.priority
        if (priority == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priority)
        }
        parcel.writeString(carrier)
        parcel.writeString(fulfillment_option)
        parcel.writeString(location_type)
        val enable_express = this.enable_express
        if (enable_express == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // true is written as 1, 1, false as 1, 0 and null as 0. The constructor maps any
            // nonzero second value back to true.
            parcel.writeInt(if (enable_express) 1 else 0)
        }
        // This uses the same flag-then-value layout as enable_express and must match the
        // second-to-last boolean read in the constructor.
        val is_flex_slot = this.is_flex_slot
        if (is_flex_slot == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_flex_slot) 1 else 0)
        }
        // This pair is written last, so it must stay the final read in the constructor.
        val is_unattended_slot = this.is_unattended_slot
        if (is_unattended_slot == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_unattended_slot) 1 else 0)
        }
    }

    /**
     * Zero means none of the written fields are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceInfo> {
        override fun createFromParcel(parcel: Parcel): ServiceInfo {
            return ServiceInfo(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for Parcel code that reads
         * arrays of this type.
         */
        override fun newArray(size: Int): Array<ServiceInfo?> {
            return arrayOfNulls(size)
        }
    }

}
