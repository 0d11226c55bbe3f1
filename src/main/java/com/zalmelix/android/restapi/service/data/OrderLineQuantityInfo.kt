/*
 * Describes one quantity status of an order line, with status text fields and an optional nested
 * Quantity. It is filled by Jackson from JSON and copied across processes as a Parcelable. The
 * four strings are written first, then a presence int, then the Quantity's own parcel data only
 * when that int is 1.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JvmSuppressWildcards
data class OrderLineQuantityInfo(
    @JsonProperty(value = "status")
    val status: String?,
    @JsonProperty(value = "statusCode")
    val statusCode: String?,
    @JsonProperty(value = "statusDescription")
    val statusDescription: String?,
    @JsonProperty(value = "statusChangeDate")
    val statusChangeDate: String?,
    @JsonProperty(value = "statusQuantity")
    val statusQuantity: Quantity?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OrderLineQuantityInfo> {
        override fun createFromParcel(parcel: Parcel): OrderLineQuantityInfo {
            return OrderLineQuantityInfo(
                status = parcel.readString(),
                statusCode = parcel.readString(),
                statusDescription = parcel.readString(),
                statusChangeDate = parcel.readString(),
                statusQuantity = when (parcel.readInt()) {
                    // A 0 means no Quantity was written. Any other value hands the following bytes
                    // to Quantity's own CREATOR, which must read exactly what
                    // Quantity.writeToParcel wrote.
                    0 -> null
                    else -> Quantity.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<OrderLineQuantityInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.also {
            it.writeString(status)
            it.writeString(statusCode)
            it.writeString(statusDescription)
            it.writeString(statusChangeDate)

            // The presence int must precede the nested write so the reader knows whether Quantity
            // data follows.
            when (statusQuantity) {
                null -> it.writeInt(0)
                else -> {
                    it.writeInt(1)
                    // The same flags are passed on to the nested Quantity.
                    statusQuantity.writeToParcel(it, flags)
                }
            }
        }
    }
}
