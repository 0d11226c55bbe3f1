/*
 * Holds one slot entry that Jackson binds from the "slot_info" JSON key, skipping unknown keys and
 * "stability", and passes between Android components as a Parcelable. writeToParcel writes a
 * presence flag and then the nested SlotInfo, and the Parcel constructor reads them back in that
 * same order.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Slot(
    @JsonProperty("slot_info")
    var slot_info: SlotInfo? = null
) : Parcelable {
    /**
     * A flag of 0 leaves slot_info null; any other value hands the rest of the parcel to
     * SlotInfo's creator, so this read order must mirror writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else SlotInfo.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val slot_info = slot_info
        // A leading flag marks whether slot_info follows
        if (slot_info == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            slot_info.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Slot> {
        override fun createFromParcel(parcel: Parcel): Slot {
            return Slot(parcel)
        }

        override fun newArray(size: Int): Array<Slot?> {
            return arrayOfNulls(size)
        }
    }
}
