/*
 * Groups refund lines under an order id and parcels them as one unit. The item list is written as
 * a presence flag, its size, then each BffRefundItem's own fields back to back. createFromParcel
 * rebuilds the list in that same order by handing the shared parcel to BffRefundItem.CREATOR once
 * per element.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BffReturnDetails(
    @JsonProperty("order_id") val order_id: String?,
    @JsonProperty("items") val items: List<BffRefundItem>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_id)
        // A null list writes only 0 and comes back null, while an empty list writes 1 and size 0
        // and comes back empty.
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (i in items) {
                i.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BffReturnDetails> {
            override fun createFromParcel(parcel: Parcel): BffReturnDetails {
                return BffReturnDetails(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        // The list is sized from the stored count; for a count of 3 the creator
                        // runs three times, each run taking the next item's fields.
                        ArrayList<BffRefundItem>(size).apply {
                            repeat(size) {
                                add(BffRefundItem.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<BffReturnDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
