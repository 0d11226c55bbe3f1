/*
 * Carries one refund line from a JSON response, bound by Jackson through its snake_case keys, and
 * lets Android pass it between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel work as a pair: the reader must take fields in exactly the order and
 * shape the writer puts them, or every later field is misread. Nullable numbers travel as an int
 * flag followed by the value, while strings go straight through writeString.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips a property named stability both when reading and when writing, and ignoreUnknown
 * lets extra JSON keys through without failing.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BffRefundItem(
    @JsonProperty("product_name") val product_name: String?,
    @JsonProperty("refund_amount") val refund_amount: Float?,
    @JsonProperty("refund_quantity") val refund_quantity: Int?,
    @JsonProperty("delivered_qty") val delivered_qty: Int?,
    @JsonProperty("refund_reason") val refund_reason: String?,
    @JsonProperty("submitted_date") val submitted_date: String?,
    @JsonProperty("image_url") val image_url: String?,
    @JsonProperty("refund_status") val refund_status: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(product_name)
        // A primitive float can't hold null, so a 0 flag alone stands for null; a refund_amount of
        // 4.5 is written as 1 then 4.5.
        if (refund_amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(refund_amount)
        }
        if (refund_quantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(refund_quantity)
        }
        if (delivered_qty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(delivered_qty)
        }
        parcel.writeString(refund_reason)
        parcel.writeString(submitted_date)
        parcel.writeString(image_url)
        parcel.writeString(refund_status)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BffRefundItem> {
            override fun createFromParcel(parcel: Parcel): BffRefundItem {
                // Arguments are read in constructor order, which is the write order; each flag
                // that reads 0 yields null and no value is read after it.
                return BffRefundItem(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readFloat(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<BffRefundItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
