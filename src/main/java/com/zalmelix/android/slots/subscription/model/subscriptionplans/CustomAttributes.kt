/*
 * Holds nullable string attributes that Jackson decodes from JSON by their snake_case keys, and
 * makes them Parcelable so they can pass between Android components. Jackson skips any key named
 * stability and any key not listed here. The Parcel constructor and writeToParcel mirror each
 * other field by field.
 */
package com.zalmelix.android.slots.subscription.model.subscriptionplans

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class CustomAttributes(
    @JsonProperty("cnc_min_spend") val cncMinSpend: String?,
    @JsonProperty("dp_min_spend") val dpMinSpend: String?,
    @JsonProperty("dp_plus") val dpPlus: String?,
    @JsonProperty("is_unattended_dp") val isUnattendedDp: String?,
    @JsonProperty("mid_week_days") val midWeekDays: String?,
    @JsonProperty("mid_week_dp") val midWeekDp: String?,
    @JsonProperty("min_top_up_basket") val minTopUpBasket: String?,
    @JsonProperty("recurring_slot_available") val recurringSlotAvailable: String?,
    @JsonProperty("sdd_chargeable_option") val sddChargeableOption: String?
): Parcelable {
    /**
     * Reads the nine strings in exactly the order writeToParcel writes them. Parcel keeps no field
     * names, so reordering either side shifts every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cncMinSpend)
        parcel.writeString(dpMinSpend)
        parcel.writeString(dpPlus)
        parcel.writeString(isUnattendedDp)
        parcel.writeString(midWeekDays)
        parcel.writeString(midWeekDp)
        parcel.writeString(minTopUpBasket)
        parcel.writeString(recurringSlotAvailable)
        parcel.writeString(sddChargeableOption)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the companion named CREATOR to rebuild instances. newArray only allocates
     * an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CustomAttributes> {
        override fun createFromParcel(parcel: Parcel): CustomAttributes {
            return CustomAttributes(parcel)
        }

        override fun newArray(size: Int): Array<CustomAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
