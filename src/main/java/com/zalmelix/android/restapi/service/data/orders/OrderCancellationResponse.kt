/*
 * Models the top-level reply to an order cancellation, a status string and an optional payload,
 * for Jackson reading and for passing as a Parcel.
 */
package com.zalmelix.android.restapi.service.data.orders

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class OrderCancellationResponse(
    @JsonProperty("status")
    val status: String?,
    @JsonProperty("payload")
    val payload: CancellationPayload?
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Layout is the status string, then a 0/1 flag, then the payload's own fields when the flag is
     * 1; createFromParcel reads in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        payload.let {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<OrderCancellationResponse> {
        override fun createFromParcel(parcel: Parcel) = OrderCancellationResponse(
            parcel.readString(),
            if (parcel.readInt() == 0) null else CancellationPayload.CREATOR.createFromParcel(parcel)

        )

        override fun newArray(size: Int) = arrayOfNulls<OrderCancellationResponse?>(size)
    }

}
