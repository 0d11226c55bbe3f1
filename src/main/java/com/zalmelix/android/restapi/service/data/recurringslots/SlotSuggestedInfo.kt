/*
 * Maps the suggested slot days from a JSON payload, dropping unknown keys and "stability", and
 * carries them between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must stay in step: first a presence int, then the count, then each day
 * in its own parcel form.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SlotSuggestedInfo(
    @JsonProperty("slot_days")
    var slotDays: List<SlotSuggestedDay>? = null
) : Parcelable {

    override fun describeContents(): Int { return 0 }

    /**
     * Example: two days write 1, then 2, then the fields of both days; a null list writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        slotDays.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                slotDays?.forEach {
                    it?.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SlotSuggestedInfo> {
        override fun createFromParcel(parcel: Parcel): SlotSuggestedInfo {
            // Reads in the same order that writeToParcel writes. A 0 flag gives a null list;
            // otherwise the count sizes the list and each day is read by its own creator.
            var slotDaysList: ArrayList<SlotSuggestedDay>?
            parcel.readInt().let { if (it == 0) slotDaysList = null else {
                val len = parcel.readInt()
                slotDaysList = ArrayList(len)
                for (i in 0 until len) {
                    slotDaysList?.add(SlotSuggestedDay.CREATOR.createFromParcel(parcel))
                }
            } }

            return SlotSuggestedInfo(
                    slotDaysList
            )
        }

        override fun newArray(size: Int): Array<SlotSuggestedInfo?> {
            return arrayOfNulls(size)
        }
    }
}
