/*
 * Wraps a single order for JSON parsing and parcelling. writeToParcel puts a 1 or 0 presence
 * marker before the order's own data, and the creator reads that marker first, calling
 * Order.CREATOR only when it is nonzero.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Data class wraps the order
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Data(
    @JsonProperty(value = "order") val order : Order?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel : Parcel, i : Int) {
        if (order == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The order writes into the same parcel right after the marker, so Order.CREATOR must
            // read back exactly what this writes.
            order.writeToParcel(parcel, i)
        }
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel : Parcel) = Data(
            if (parcel.readInt() != 0) Order.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(size : Int) = arrayOfNulls<Data>(size)
    }
}
