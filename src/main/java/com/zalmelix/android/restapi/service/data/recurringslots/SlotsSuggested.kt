/*
 * Maps a suggested slot from JSON, with its supported time zone, a force-book flag and slot
 * details, and carries it between Android components as a Parcelable. writeToParcel writes the
 * string, then a presence int before each nullable field. CREATOR.createFromParcel reads them back
 * in the same order, so changing one side alone breaks the other.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class SlotsSuggested(
    @JsonProperty("supported_timezone")
    var supportedTimezone: String? = null,
    @JsonProperty("forceBook")
    var forceBook: Boolean? = null,
    @JsonProperty("slot_info")
    var slotInfo: SlotInfo? = null
) : Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(supportedTimezone)
        // A Boolean? takes two ints so that null stays distinct from false: null writes 0, true
        // writes 1 then 1, and false writes 1 then 0.
        forceBook.let { if (it == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } }

        slotInfo.let { if (it == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } }

    }

    companion object CREATOR : Parcelable.Creator<SlotsSuggested> {
        override fun createFromParcel(parcel: Parcel): SlotsSuggested {
            var supportedTimezoneVal:String?
            var forceBookVal:Boolean?
            var slotInfoVal:SlotInfo?
            supportedTimezoneVal = parcel.readString()
            // Reads the presence int first and only then the value int, in the same order as
            // writeToParcel.
            parcel.readInt().let { forceBookVal = if (it == 0) null else (parcel.readInt() != 0) }
            parcel.readInt().let { slotInfoVal = if (it == 0) null else SlotInfo.createFromParcel(parcel) }

            return SlotsSuggested(
                    supportedTimezoneVal, forceBookVal, slotInfoVal
            )
        }

        override fun newArray(size: Int): Array<SlotsSuggested?> { return arrayOfNulls(size) }
    }
}
