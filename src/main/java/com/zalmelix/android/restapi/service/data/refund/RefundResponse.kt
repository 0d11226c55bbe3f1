/*
 * Models the refund API's JSON response as a tree: a RefundResponse holds Data, which holds a
 * Refund with a list of Items, and each Item holds a list of RefundDetails. Jackson fills the tree
 * by the JsonProperty names, skipping unknown keys and "stability". Each level is also Parcelable,
 * so the tree can be sent through an Android Parcel: a parent's writeToParcel calls its children's
 * writeToParcel, and the matching CREATOR or Parcel constructor reads them back in the same
 * sequence. A nullable child is preceded by a 0/1 presence int, and a list by that flag and then a
 * count. Reads must mirror writes exactly, because one field out of order misaligns every later
 * read.
 */
package com.zalmelix.android.restapi.service.data.refund

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Response wrapper specific to refund API.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class RefundResponse(@JsonProperty("data") val data: Data?) : AsdaResponse() {

    /**
     * Only the data field is written, as a presence flag followed by Data's own block, so
     * createFromParcel can tell a null Data from an empty one.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if(data == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)

            data?.writeToParcel(dest,flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RefundResponse> {
        override fun createFromParcel(parcel: Parcel): RefundResponse {
            // A flag of 0 gives null data; any other value reads the block that Data.writeToParcel
            // produced.
            return RefundResponse(if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RefundResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Error is a code/message pair; both strings may be null, and Parcel's writeString/readString
     * carry a null through as null.
     */
    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class Error(@JsonProperty("code") val code: String?,
                     @JsonProperty("message") val message: String?) : Parcelable {
        /**
         * Reads code and then message, the same order writeToParcel uses.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(code)
            parcel.writeString(message)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Error> {
            override fun createFromParcel(parcel: Parcel): Error {
                return Error(parcel)
            }

            override fun newArray(size: Int): Array<Error?> {
                return arrayOfNulls(size)
            }
        }

    }

    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class Data(@JsonProperty("refund") val refund: Refund?) : Parcelable {
        /**
         * Mirrors Data.writeToParcel: a 0 flag means no refund; otherwise a Refund block follows
         * directly.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else Refund.CREATOR.createFromParcel(parcel)) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if(refund==null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)

                refund?.writeToParcel(parcel,flags)
            }

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

    }

    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class Refund(@JsonProperty("order_id") val orderId: String?,
                      @JsonProperty("delivery_date") val deliveryDate: String?,
                      @JsonProperty("items") val items: List<Item>?) : Parcelable {
        /**
         * Reads orderId, deliveryDate, a presence flag, then a count and that many Item blocks.
         * For example, the ints 1, 2 are followed by two Items, while a lone 0 gives null items.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.let { parcel1 ->
                    if (parcel1.readInt() == 0) {
                        null
                    } else {
                        // The count both sizes the ArrayList and bounds the loop, so exactly as
                        // many Items are read as writeToParcel wrote.
                        parcel1.readInt().let {
                            ArrayList<Item>(it).apply {
                                for (i in 0 until it) {
                                    add(Item.CREATOR.createFromParcel(parcel1))
                                }
                            }
                        }
                    }
                }) {
        }

        /**
         * Field order here must match the Parcel constructor: the two strings, then the items
         * flag, count and elements.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(orderId)
            parcel.writeString(deliveryDate)

            // A null list and an empty list stay distinct. Null writes just 0, while empty writes
            // 1 and then a count of 0, which reads back as an empty ArrayList.
            if (items == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)

                parcel.writeInt(items!!.size)

                items?.let {
                    for (item in it) {
                        item.writeToParcel(parcel, flags)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Refund> {
            override fun createFromParcel(parcel: Parcel): Refund {
                return Refund(parcel)
            }

            override fun newArray(size: Int): Array<Refund?> {
                return arrayOfNulls(size)
            }
        }

    }

    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class Item(@JsonProperty("sku_id") val skuId: String?,
                    @JsonProperty("product_code") val productCode: String?,
                    @JsonProperty("product_name") val productName: String?,
                    @JsonProperty("category") val category: String?,
                    @JsonProperty("sku_size") val skuSize: String?,
                    @JsonProperty("ordered_quantity") val orderedQuantity: Int,
                    @JsonProperty("refund_details") val refundDetails: List<RefundDetails>?) : Parcelable {
        /**
         * Reads five nullable strings, the non-null orderedQuantity, and then the refundDetails
         * list, in the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.let { parcel1 ->
                    if(parcel1.readInt()==0){
                        null
                    }else {
                        // Same list scheme as Refund.items: the count is read after the presence
                        // flag and controls how many RefundDetails blocks are consumed.
                        parcel1.readInt().let {
                            ArrayList<RefundDetails>(it).apply {
                                for (i in 0 until it) {
                                    add(RefundDetails.CREATOR.createFromParcel(parcel1))
                                }
                            }
                        }
                    }
                }) {
        }

        /**
         * Any new field must be added at the same position here and in the Parcel constructor
         * above, or every later value is read from the wrong offset.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(skuId)
            parcel.writeString(productCode)
            parcel.writeString(productName)
            parcel.writeString(category)
            parcel.writeString(skuSize)
            parcel.writeInt(orderedQuantity)
            // Writes 0 for null, or 1, the size and each element. A list of three details
            // therefore writes 1, 3 and then three RefundDetails blocks.
            if (refundDetails == null)
                parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(refundDetails!!.size)

                refundDetails?.let {
                    for (details in it) {
                        details.writeToParcel(parcel, flags)
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }

    }

    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class RefundDetails(@JsonProperty("refunded_qty") val refundedQty: Int,
                             @JsonProperty("status") val status: String?,
                             @JsonProperty("reason_description") val reasonDescription: String?) : Parcelable {
        /**
         * Reads refundedQty first and then the two strings, matching the writeInt/writeString
         * order below.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(refundedQty)
            parcel.writeString(status)
            parcel.writeString(reasonDescription)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RefundDetails> {
            override fun createFromParcel(parcel: Parcel): RefundDetails {
                return RefundDetails(parcel)
            }

            override fun newArray(size: Int): Array<RefundDetails?> {
                return arrayOfNulls(size)
            }
        }

    }

}
