/*
 * Models one day of bookable slots: store, site and timezone strings, a list of Slot and an
 * optional nearest collection point, bound from JSON by Jackson and parcelled by hand. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: seven strings, then
 * a flagged, size-prefixed slot list, then a flagged collection point. Each Slot writes and reads
 * its own bytes, so the list layout chains into Slot's flag format.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SlotDay(
    @JsonProperty("slot_date")
    var slot_date: String? = null,
    @JsonProperty("dispense_store_id")
    var dispense_store_id: String? = null,
    @JsonProperty("fulfill_store_id")
    var fulfill_store_id: String? = null,
    @JsonProperty("remote_site_id")
    var remote_site_id: String? = null,
    @JsonProperty("accesspoint_id")
    var accesspoint_id: String? = null,
    @JsonProperty("supported_timezone")
    var supported_timezone: String? = null,
    @JsonProperty("fulfillment_type")
    var fulfillment_type: String? = null,
    @JsonProperty("slots")
    var slots: List<Slot>? = null,
    @JsonProperty("nearest_collection_point")
    var nearest_collection_point: NearestCollectionPoint? = null
) : Parcelable {
    /**
     * Parcel carries no field names, so any reordering or new field in writeToParcel must be
     * mirrored here or later reads shift onto the wrong values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
            // Example: a list of two slots is parcelled as 1, 2, then each Slot's bytes; an empty
            // list is parcelled as 1, 0 and reads back as an empty list rather than null.
            val size = parcel.readInt()
            ArrayList<Slot>(size).apply {
                repeat(size) { add(Slot.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() != 0) parcelableCreator<NearestCollectionPoint>().createFromParcel(parcel) else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(slot_date)
        parcel.writeString(dispense_store_id)
        parcel.writeString(fulfill_store_id)
        parcel.writeString(remote_site_id)
        parcel.writeString(accesspoint_id)
        parcel.writeString(supported_timezone)
        parcel.writeString(fulfillment_type)
        // Copying the mutable property to a local lets Kotlin smart-cast it to non-null for the
        // loop.
        val slots = slots
        if (slots == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(slots.size)
            for (slot in slots) {
                slot.writeToParcel(parcel, flags)
            }
        }
        val nearest_collection_point = nearest_collection_point
        if (nearest_collection_point == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nearest_collection_point.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SlotDay> {
        override fun createFromParcel(parcel: Parcel): SlotDay {
            return SlotDay(parcel)
        }

        override fun newArray(size: Int): Array<SlotDay?> {
            return arrayOfNulls(size)
        }
    }


}
