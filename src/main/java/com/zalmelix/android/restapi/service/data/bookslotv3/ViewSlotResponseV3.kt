/*
 * Holds the view-slot API response that Jackson maps from JSON, and lets it pass between Android
 * components as a Parcelable. The outer object wraps a Data payload and an error list. Data in
 * turn nests an address, a grid, slot days and service info, and each of these writes and reads
 * itself. Every nullable nested value is preceded by an int flag, 0 for null and 1 for present,
 * and lists add a size after that flag. So each reader must consume fields in exactly the order
 * its writeToParcel emits them.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Mapper data class for ViewSlot API response.
 */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(
    value = ["stability"],
    ignoreUnknown = true
)
/**
 * Jackson skips a "stability" key and any key not mapped here, so extra JSON fields do not fail
 * deserialization, and both properties stay null when absent.
 */
data class ViewSlotResponseV3(
    @JsonProperty("data") var data: Data? = null,
    @JsonProperty("errors") var errors: List<Error>? = null
) : Parcelable {

    @com.fasterxml.jackson.annotation.JsonIgnoreProperties(
        value = ["stability"],
        ignoreUnknown = true
    )
    /**
     * Every field is nullable and defaults to null, so a body missing any key still maps; the
     * parcel layout is the writeToParcel order below, which createFromParcel mirrors.
     */
    data class Data(
        // main stuff for slot selection
        @JsonProperty("current_time") var current_time: String? = null,
        @JsonProperty("start_date") var start_date: String? = null,
        @JsonProperty("end_date") var end_date: String? = null,
        @JsonProperty("service_address") var service_address: ServiceAddress? = null,
        @JsonProperty("supported_slot_windows") var supported_slot_windows: List<String>? = null,
        @JsonProperty("selected_slot_window") var selected_slot_window: String? = null,
        @JsonProperty("grid") var grid: SlotGrid? = null,
        @JsonProperty("slot_days") var slot_days: List<SlotDay>? = null,
        @JsonProperty("service_info") var service_info: ServiceInfo? = null
    ) : Parcelable {
        /**
         * Named CREATOR so Kotlin exposes it as the static CREATOR field that Android looks up
         * when unparcelling Data.
         */
        companion object CREATOR: Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(
                    current_time = parcel.readString(),
                    start_date = parcel.readString(),
                    end_date = parcel.readString(),
                    service_address = if (parcel.readInt() == 0) null else ServiceAddress.CREATOR.createFromParcel(parcel),
                    supported_slot_windows = parcel.createStringArrayList(),
                    selected_slot_window = parcel.readString(),
                    grid = if (parcel.readInt() == 0) null else SlotGrid.CREATOR.createFromParcel(parcel),
                    slot_days = if (parcel.readInt() == 0) null else ArrayList<SlotDay>().apply {
                        // Reads the count written after the presence flag. A count of 0 gives the
                        // empty range 1..0, so an empty list round-trips as empty rather than
                        // null. For example, two days arrive as flag 1, count 2, then two SlotDay
                        // bodies.
                        for (x in 1..parcel.readInt()) {
                            add(SlotDay.CREATOR.createFromParcel(parcel))
                        }
                    },
                    service_info = if (parcel.readInt() == 0) null else ServiceInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Write order must match createFromParcel field for field; adding or reordering a field
         * here without the same change there shifts every later read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(current_time)
                writeString(start_date)
                writeString(end_date)
                // The flag lets the reader tell a null address from a present one before calling
                // the nested creator.
                if (service_address == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    service_address!!.writeToParcel(parcel, flags)
                }
                // writeStringList encodes null itself, and createStringArrayList returns it as
                // null, so no separate flag is written for this list.
                writeStringList(supported_slot_windows)
                writeString(selected_slot_window)
                if (grid == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    grid!!.writeToParcel(parcel, flags)
                }
                if (slot_days == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    // The size follows the flag so the reader knows how many SlotDay bodies to
                    // pull.
                    writeInt(slot_days!!.size)
                    slot_days!!.forEach {
                        it.writeToParcel(parcel, flags)
                    }
                }
                if (service_info == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    service_info!!.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the data flag and body first, then the errors flag, the count and each Error, which
     * is the order the companion's createFromParcel reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            if (data == null) {
                writeInt(0)
            } else {
                writeInt(1)
                data!!.writeToParcel(parcel, flags)
            }
            if(errors == null){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(errors!!.size)
                errors!!.forEach{
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<ViewSlotResponseV3> {
        override fun createFromParcel(parcel: Parcel): ViewSlotResponseV3 {
            return ViewSlotResponseV3(
                data = if(parcel.readInt() == 0) null else Data.createFromParcel(parcel),
                errors = if(parcel.readInt() == 0) null else ArrayList<Error>().apply {
                    // An empty errors list writes count 0 and reads back as an empty ArrayList,
                    // not null.
                    for (x in 1..parcel.readInt()) {
                        add(Error.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<ViewSlotResponseV3?> {
            return arrayOfNulls(size)
        }
    }
}
