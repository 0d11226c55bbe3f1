/*
 * Carries the store id, the slot and the user segments for a reserve-slot call. When Jackson
 * writes JSON it omits null fields, so an unset store_id or user_segments is left out of the body.
 * Parcelling writes the store id, the nested slot bytes and the segment list in that order, and
 * the Parcel constructor reads them back in the same order.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Data class model for reserve slot request body.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class ReserveSlotCXORequestData(
    @JsonProperty("store_id") var store_id: String? = null,
    @JsonProperty("slot") var slot: ReserveSlotRequestDataV3 = ReserveSlotRequestDataV3(),
    @JsonProperty("user_segments") var user_segments: List<String>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        ReserveSlotRequestDataV3.CREATOR.createFromParcel(parcel),
        parcel.createStringArrayList()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(store_id)
        // slot is non-null, so its bytes follow directly with no presence flag, and the
        // constructor's unconditional read depends on that.
        slot.writeToParcel(parcel, flags)
        parcel.writeStringList(user_segments)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReserveSlotCXORequestData> {
            override fun createFromParcel(parcel: Parcel): ReserveSlotCXORequestData {
                return ReserveSlotCXORequestData(parcel)
            }

            override fun newArray(size: Int): Array<ReserveSlotCXORequestData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
