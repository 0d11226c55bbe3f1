/*
 * Carries three string fields of a payment, mapped from JSON by Jackson, and parcels them as plain
 * strings in a fixed order. createFromParcel reads eciCode, veresCode and paymentHandle in the
 * same order that writeToParcel writes them.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JvmSuppressWildcards
data class OrderPayment3DSInfo(
    @JsonProperty(value = "eciCode")
    val eciCode: String?,
    @JsonProperty(value = "veresCode")
    val veresCode: String?,
    @JsonProperty(value = "paymentHandle")
    val paymentHandle: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OrderPayment3DSInfo> {
        override fun createFromParcel(parcel: Parcel): OrderPayment3DSInfo {
            return OrderPayment3DSInfo(
                eciCode = parcel.readString(),
                veresCode = parcel.readString(),
                paymentHandle = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderPayment3DSInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the argument order in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.also {
            it.writeString(eciCode)
            it.writeString(veresCode)
            it.writeString(paymentHandle)
        }
    }
}
