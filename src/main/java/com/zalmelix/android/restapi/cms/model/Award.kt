/*
 * Describes an award entry with an optional eligible item, an optional order number and a
 * description. Jackson maps it from JSON, and it goes into a Parcel with a presence flag before
 * each nullable field that is not a string.
 */
package com.zalmelix.android.restapi.cms.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(
    ignoreUnknown = true,
    value = ["stability"]
)
data class Award(
    @JsonProperty("eligibleItem")
    var eligibleItem: EligibleItem? = null,
    @JsonProperty("order")
    var order: Int? = null,
    @JsonProperty("bpd_description")
    var bpdDescription: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Award> {
        /**
         * Reads in write order: item flag and item, then order flag and value, then description.
         */
        override fun createFromParcel(parcel: Parcel): Award {
            return with(parcel) {
                Award(
                    eligibleItem = if (readInt() == 0) null else EligibleItem.CREATOR.createFromParcel(parcel),
                    order = if (readInt() != 0) readInt() else null,
                    bpdDescription = readString()
                )
            }
        }

        override fun newArray(size: Int): Array<Award?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            if (eligibleItem != null) {
                writeInt(1)
                eligibleItem?.writeToParcel(parcel, flags)
            } else {
                writeInt(0)
            }
            // A Parcel int cannot hold null, so a flag goes first. Order 3 writes 1 and then 3,
            // while a null order writes only 0, and the reader skips the value read when it sees
            // 0.
            if (order != null) {
                writeInt(1)
                order?.let { writeInt(it) }
            } else {
                writeInt(0)
            }
            writeString(bpdDescription)
        }
    }
}
