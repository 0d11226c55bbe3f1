/*
 * Holds one order's booking data, filled by Jackson from snake_case JSON keys and passed between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR reads them back in that same order by position. Adding, removing or moving a field
 * therefore needs matching changes in both places. Each nullable Boolean or Double is preceded by
 * an int flag: 0 means null and 1 means a value follows.
 */
package com.zalmelix.android.restapi.service.data.bookslotv3

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The "stability" key and any unknown key are ignored, so extra server fields do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class OrderInfo(
    @JsonProperty("order_id")
    var order_id: String? = null,
    @JsonProperty("parent_order_id")
    var parent_order_id: String? = null,
    @JsonProperty("restricted_item_types")
    var restricted_item_types: List<String>? = ArrayList(),
    @JsonProperty("is_delivery_pass_order")
    @get:JsonProperty("is_delivery_pass_order")
    var is_delivery_pass_order: Boolean? = null,
    @JsonProperty("weight")
    var weight: Double? = null,
    @JsonProperty("volume")
    var volume: Double? = null,
    @JsonProperty("line_item_count")
    var line_item_count: Int = 0,
    @JsonProperty("total_quantity")
    var total_quantity: Int = 0,
    @JsonProperty("max_items_for_given_sla")
    var max_items_for_given_sla: Int = 0,
    @JsonProperty("sub_total_amount")
    var sub_total_amount: Double = 0.0,
    @JsonProperty("reservation_expiry_time")
    var reservation_expiry_time: String? = null,

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(order_id)
        writeString(parent_order_id)
        writeStringList(restricted_item_types)
        // The flag makes null distinct from false. For example, false writes 1 then 0, while null
        // writes only 0 and nothing after it.
        if (is_delivery_pass_order == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (is_delivery_pass_order!!) 1 else 0)
        }
        if (weight == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(weight!!)
        }

        if (volume == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeDouble(volume!!)
        }
        // These fields are non-null primitives, so they are written directly with no presence
        // flag.
        writeInt(line_item_count)
        writeInt(total_quantity)
        writeInt(max_items_for_given_sla)
        writeDouble(sub_total_amount)
        writeString(reservation_expiry_time)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderInfo> = object : Parcelable.Creator<OrderInfo> {
            // Each nullable field reads its flag first and reads the value only when the flag is
            // non-zero, mirroring writeToParcel step for step.
            override fun createFromParcel(source: Parcel): OrderInfo = OrderInfo(
                source.readString(),
                source.readString(),
                source.createStringArrayList(),
                if (source.readInt() == 0) null else source.readInt() != 0,
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readDouble(),
                source.readString()

            )
            override fun newArray(size: Int): Array<OrderInfo?> = arrayOfNulls(size)
        }
    }
}
