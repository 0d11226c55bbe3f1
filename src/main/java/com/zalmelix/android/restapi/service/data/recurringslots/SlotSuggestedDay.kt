/*
 * Holds one day of suggested slots taken from JSON, along with its date, store, site and
 * access-point ids, timezone and fulfilment type, and makes it Parcelable. The parcel starts with
 * a presence flag for the slot list, followed by the count and each SlotsSuggested written by that
 * class. The seven strings follow in a fixed order. Parcel keeps no field names, so
 * createFromParcel must read in exactly this order.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and any "stability" key are skipped rather than failing the parse;
 * fulfillment_type binds to the key spelled in its annotation, not to the property name.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SlotSuggestedDay(
        @JsonProperty("slots")
        var slotDays: List<SlotsSuggested>? = null,
        @JsonProperty("slot_date")
        var slot_date: String? = null,
        @JsonProperty("dispense_store_id")
        var dispense_store_id: String? = null,
        @JsonProperty("fullfill_store_id")
        var fullfill_store_id: String? = null,
        @JsonProperty("remote_site_id")
        var remote_site_id: String? = null,
        @JsonProperty("access_point_id")
        var access_point_id: String? = null,
        @JsonProperty("supported_timezone")
        var supported_timezone: String? = null,
        @JsonProperty("fullfilment_type")
        var fulfillment_type: String? = null


) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val hasValue = if (slotDays == null) 0 else 1
        parcel.writeInt(hasValue)

        // The strings are written whether or not the list is null, so the string block always
        // follows the list block.
        if (hasValue != 0) {
            parcel.writeInt(slotDays?.size!!)
            slotDays?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(this.slot_date)
        parcel.writeString(this.dispense_store_id)
        parcel.writeString(this.fullfill_store_id)
        parcel.writeString(this.remote_site_id)
        parcel.writeString(this.access_point_id)
        parcel.writeString(this.supported_timezone)
        parcel.writeString(this.fulfillment_type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SlotSuggestedDay> = object : Parcelable.Creator<SlotSuggestedDay> {
            override fun createFromParcel(parcel: Parcel): SlotSuggestedDay {
                // For example, a day with three slots reads flag 1, count 3 and three
                // SlotsSuggested before the strings, while a null list reads only flag 0.
                val slotSuggestedDayList: MutableList<SlotsSuggested>? = if (parcel.readInt() == 0) null
                else {
                    val size = parcel.readInt()
                    val suggestedSlotList = mutableListOf<SlotsSuggested>()

                    for (i in 0..size - 1) {
                        suggestedSlotList.add(SlotsSuggested.CREATOR.createFromParcel(parcel))
                    }
                    suggestedSlotList
                }

                // Kotlin evaluates these arguments left to right, so the seven readString calls
                // fill slot_date through fulfillment_type in the order they were written.
                return SlotSuggestedDay(
                        slotSuggestedDayList,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()

                )
            }

            override fun newArray(size: Int): Array<SlotSuggestedDay?> {
                return arrayOfNulls(size)
            }

        }
    }

}
