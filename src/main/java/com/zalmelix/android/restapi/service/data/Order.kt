/*
 * Holds a status string and an optional list of BffPayload records, filled from JSON by Jackson
 * and passed between Android components as a Parcelable. writeToParcel and CREATOR must stay
 * mirrored: status first, then a list presence flag, the count, then each record in order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys and a stability property are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Order(@JsonProperty("status") val status: String?,
                 @JsonProperty("payload") val payload: List<BffPayload>?): Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Order> = object : Parcelable.Creator<Order> {
            override fun createFromParcel(parcel: Parcel): Order {
                return Order(
                    status = parcel.readString(),
                    payload = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The count follows the presence flag, so a list of 3 reads 3 BffPayload
                        // records from the parcel's current position.
                        val size = parcel.readInt()
                        ArrayList<BffPayload>(size).apply {
                            for (i in 0 until size) {
                                this.add(BffPayload.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<Order?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(status)
        payload.let { payload ->
            if (payload == null) {
                writeInt(0)
            } else {
                // An empty list writes 1 then 0 and reads back as an empty list, not null.
                writeInt(1)
                writeInt(payload.size)
                payload.forEach {
                    it.writeToParcel(this, flags)
                }
            }
        }
    }
}
