/*
 * Models a refund summary response as nested data classes that Jackson fills from JSON and that
 * Android can pass through a Parcel. The JSON path runs data → refund → summary → items, and each
 * item carries optional item details (with an optional ordered item), refund details and payment
 * details. Each class writes its fields in a fixed order, and its Parcel constructor reads them
 * back in that same order. A nullable child object or number is preceded by an int flag, 0 for
 * null and 1 for present, so a writer and its reader must always be changed together. Every class
 * skips unknown JSON keys and ignores the "stability" key when reading and writing JSON.
 */
package com.zalmelix.android.restapi.service.data.refund

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class RefundSummaryDetailsResponse(
    @JsonProperty("data")
    val data: Data?
) : Parcelable {
    /**
     * Reads the presence flag written by writeToParcel; only when it is nonzero does it hand off
     * to Data's CREATOR, which continues reading from the same position in the Parcel.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
    )

    /**
     * Writes 0 for a missing data object, otherwise 1 followed by Data's own fields, so null comes
     * back as null rather than as an empty Data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The same flags value is passed down to every nested write, so the whole tree is
            // written under one set of flags.
            data.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0 because no class here writes file descriptors or other special objects into the
     * Parcel; the other classes return 0 for the same reason.
     */
    override fun describeContents(): Int {
        return 0
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Data(
        @JsonProperty("refund")
        @get:JsonProperty("refund")
        val refund: Refund?
    ) : Parcelable {
        /**
         * Same flag-then-object pattern as the outer constructor, one level down: a nonzero flag
         * means a Refund follows.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Refund.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (refund == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Refund writes its own flag before its summary, so the Parcel holds two flags in
                // a row when both levels are present.
                refund.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Data> {
                override fun createFromParcel(parcel: Parcel): Data {
                    return Data(parcel)
                }

                // Returns an array of the requested size with every slot null, for callers that
                // unparcel arrays of this type.
                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Refund(
        @JsonProperty("summary")
        val summary: RefundSummary?
    ) : Parcelable {
        /**
         * A nonzero flag means a RefundSummary follows, and its fields are read in the order
         * RefundSummary writes them.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else RefundSummary.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (summary == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                summary.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Refund> {
                override fun createFromParcel(parcel: Parcel): Refund {
                    return Refund(parcel)
                }

                override fun newArray(size: Int): Array<Refund?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * order_id keeps the JSON's snake_case spelling as its Kotlin name, while isRefundEligible is
     * the only non-null field in this class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class RefundSummary(
        @JsonProperty("order_id")
        val order_id: String?,

        @JsonProperty("is_refund_eligible")
        val isRefundEligible: Boolean,

        @JsonProperty("items")
        val items: List<Item>?
    ) : Parcelable {
        /**
         * Reads order_id, then the eligibility int, then the items block, which is a presence
         * flag, an element count, and that many Items in sequence.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt() != 0,
            // presence flag, then element count followed by the elements
            if (parcel.readInt() == 0) null else List(parcel.readInt()) { Item.CREATOR.createFromParcel(parcel) }
        )

        /**
         * Example: order "A1", eligible, two items writes "A1", 1, 1, 2, then the fields of both
         * items. Null items writes "A1", 1, 0. An empty list writes flag 1 and count 0, and it is
         * read back as an empty list, not null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(order_id)
            // The Boolean is stored as an int, and the constructor treats any nonzero value as
            // true.
            parcel.writeInt(if (isRefundEligible) 1 else 0)
            if (items == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The count must come before the elements, because the reader builds a List of
                // exactly that size and calls Item's CREATOR once per slot.
                parcel.writeInt(items.size)
                for (item in items) {
                    item.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<RefundSummary> {
                override fun createFromParcel(parcel: Parcel): RefundSummary {
                    return RefundSummary(parcel)
                }

                override fun newArray(size: Int): Array<RefundSummary?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * All three parts default to null, so an Item can be built in Kotlin with any subset of them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Item(
        @JsonProperty("details")
        val itemDetails: ItemDetails? = null,

        @JsonProperty("refund")
        @get:JsonProperty("refund")
        val refundDetails: RefundDetails? = null,

        @JsonProperty("payment")
        val paymentDetails: PaymentDetails? = null
    ) : Parcelable {
        /**
         * Reads three flag/object pairs in the order item details, refund details, payment
         * details. Example: only refund present is read as 0, 1, the refund fields, then 0.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else ItemDetails.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else RefundDetails.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else PaymentDetails.CREATOR.createFromParcel(parcel)
        )

        /**
         * The write order here must match the constructor's argument order; swapping two blocks
         * would make each reader consume another class's fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (itemDetails == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                itemDetails.writeToParcel(parcel, flags)
            }
            if (refundDetails == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                refundDetails.writeToParcel(parcel, flags)
            }
            if (paymentDetails == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                paymentDetails.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel): Item {
                    return Item(parcel)
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Most fields default to null, but pricePerUOM, deliveredQty and unitPrice have no default and
     * must be passed when an instance is built in Kotlin.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemDetails(
        @JsonProperty("item_id") val itemId: String? = null,
        @JsonProperty("product_name") val productName: String? = null,
        @JsonProperty("image_url") val imageUrl: String? = null,
        @JsonProperty("uom") val uom: String? = null,
        @JsonProperty("price_per_UOM") val pricePerUOM: String?,
        @JsonProperty("delivered_qty") val deliveredQty: Int?,
        @JsonProperty("charged_unit_price") val unitPrice: Double?,
        @JsonProperty("category") val category: String? = null,
        @JsonProperty("picked_product_name") val pickedProductName: String? = null,
        @JsonProperty("order_type") val orderType: String? = null,
        @JsonProperty("item_type") val itemType: String? = null,
        @JsonProperty("ordered_item") val orderedItem: OrderedItem? = null
    ) : Parcelable {

        /**
         * Strings go through readString and writeString, which carry null on their own, so they
         * need no flag. Only deliveredQty, unitPrice and orderedItem have a flag in front of them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(), // itemId
            parcel.readString(), // productName
            parcel.readString(), // imageUrl
            parcel.readString(), // uom
            parcel.readString(), // pricePerUOM
            if (parcel.readInt() == 0) null else parcel.readInt(), // deliveredQty
            if (parcel.readInt() == 0) null else parcel.readDouble(), // unitPrice
            parcel.readString(), // category
            parcel.readString(), // pickedProductName
            parcel.readString(),  // orderType
            parcel.readString(),  // itemType
            if (parcel.readInt() != 0) OrderedItem.CREATOR.createFromParcel(parcel) else null
        )

        /**
         * Fields are written in declaration order; a new field has to be inserted at the same
         * position here and in the Parcel constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(itemId)
            parcel.writeString(productName)
            parcel.writeString(imageUrl)
            parcel.writeString(uom)
            parcel.writeString(pricePerUOM)
            // Example: deliveredQty 3 writes 1 then 3, while null writes a single 0 and the reader
            // then skips the value.
            if (deliveredQty == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(deliveredQty)
            }
            if (unitPrice == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(unitPrice)
            }
            parcel.writeString(category)
            parcel.writeString(pickedProductName)
            parcel.writeString(orderType)
            parcel.writeString(itemType)
            // The constructor tests this flag with != 0 rather than == 0, but it reads the same
            // meaning: any nonzero flag means an OrderedItem follows.
            if (orderedItem == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                orderedItem.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ItemDetails> {
            override fun createFromParcel(parcel: Parcel): ItemDetails {
                return ItemDetails(parcel)
            }

            override fun newArray(size: Int): Array<ItemDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Times and dates are kept as the strings received. amount and quantity have no default and
     * must be passed when built in Kotlin.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class RefundDetails(
        @JsonProperty("state") val refundState: String? = null,
        @JsonProperty("state_message") val refundStateMessage: String? = null,
        @JsonProperty("accepted_time") val refundAcceptedTime: String? = null,
        @JsonProperty("submitted_date") val submittedDate: String? = null,
        @JsonProperty("rejected_time") val refundRejectedTime: String? = null,
        @JsonProperty("escalated_time") val refundEscalatedTime: String? = null,
        @JsonProperty("channel") val channel: String? = null,
        @JsonProperty("reason") val reason: String? = null,
        @JsonProperty("amount") val amount: Double?,
        @JsonProperty("quantity") val quantity: Int?,
        @JsonProperty("is_sdrs") val isSdrs: Boolean? = null,
        @JsonProperty("sdrs_total_deposit_price") val sdrsDepositPrice: Double? = null
    ) : Parcelable {

        /**
         * Reads the eight strings first, then four flagged values: amount as a Double, quantity as
         * an Int, isSdrs as an int turned into a Boolean, and sdrsDepositPrice as a Double.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),                             // refundState
            parcel.readString(),                             // refundStateMessage
            parcel.readString(),                             // refundAcceptedTime
            parcel.readString(),                             // submittedDate
            parcel.readString(),                             // refundRejectedTime
            parcel.readString(),                             // refundEscalatedTime
            parcel.readString(),                             // channel
            parcel.readString(),                             // reason
            if (parcel.readInt() == 0) null else parcel.readDouble(),  // amount
            if (parcel.readInt() == 0) null else parcel.readInt(),      // quantity
            if (parcel.readInt() == 0) null else parcel.readInt() != 0, // isSdrs
            if (parcel.readInt() == 0) null else parcel.readDouble()  // sdrsDepositPrice
        )

        /**
         * Writes the strings in the same order the constructor reads them, before any of the
         * flagged numeric fields.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(refundState)
            parcel.writeString(refundStateMessage)
            parcel.writeString(refundAcceptedTime)
            parcel.writeString(submittedDate)
            parcel.writeString(refundRejectedTime)
            parcel.writeString(refundEscalatedTime)
            parcel.writeString(channel)
            parcel.writeString(reason)
            if (amount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(amount)
            }
            if (quantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(quantity)
            }
            // isSdrs takes two ints: true writes 1, 1; false writes 1, 0; null writes only 0. This
            // keeps false distinct from absent.
            if (isSdrs == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isSdrs) 1 else 0)
            }
            // Example: a deposit of 0.25 writes 1 then 0.25. Null writes 0, and the constructor
            // returns null without reading a Double.
            if (sdrsDepositPrice == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(sdrsDepositPrice)
            }
        }

        override fun describeContents(): Int = 0

        /**
         * Like ItemDetails, this uses a companion named CREATOR, so RefundDetails.CREATOR in
         * Item's constructor refers to the companion itself.
         */
        companion object CREATOR : Parcelable.Creator<RefundDetails> {
            override fun createFromParcel(parcel: Parcel): RefundDetails = RefundDetails(parcel)
            override fun newArray(size: Int): Array<RefundDetails?> = arrayOfNulls(size)
        }
    }

    /**
     * All four fields are nullable strings defaulting to null, so this class needs no presence
     * flags.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class PaymentDetails(
        @JsonProperty("payment_type")
        val paymentType: String? = null,

        @JsonProperty("payment_state")
        val paymentState: String? = null,

        @JsonProperty("payment_state_message")
        val paymentStateMessage: String? = null,

        @JsonProperty("payment_time")
        val paymentDate: String? = null
    ) : Parcelable {
        /**
         * Reads payment type, state, state message and payment time, in the order writeToParcel
         * writes them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(paymentType)
            parcel.writeString(paymentState)
            parcel.writeString(paymentStateMessage)
            parcel.writeString(paymentDate)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PaymentDetails> {
                override fun createFromParcel(parcel: Parcel): PaymentDetails {
                    return PaymentDetails(parcel)
                }

                override fun newArray(size: Int): Array<PaymentDetails?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Each property is annotated on both the constructor parameter and the getter, so serializing
     * back to JSON uses the same snake_case keys, including "ordered_qty" for qty.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class OrderedItem(
        @JsonProperty("product_name")
        @get:JsonProperty("product_name")
        val productName: String? = null,
        @JsonProperty("image_url")
        @get:JsonProperty("image_url")
        val imageUrl: String? = null,
        @JsonProperty("uom")
        @get:JsonProperty("uom")
        val uom: String? = null,
        @JsonProperty("price_per_UOM")
        @get:JsonProperty("price_per_UOM")
        val pricePerUOM: String?,
        @JsonProperty("charged_unit_price")
        @get:JsonProperty("charged_unit_price")
        val unitPrice: Double?,
        @JsonProperty("ordered_qty")
        @get:JsonProperty("ordered_qty")
        val qty: Int?
    ) : Parcelable {

        /**
         * After the four strings, unitPrice comes before qty. Example: price 1.5 and qty null is
         * read as 1, 1.5, 0.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(), // productName
            parcel.readString(), // imageUrl
            parcel.readString(), // uom
            parcel.readString(), // pricePerUOM
            if (parcel.readInt() == 0) null else parcel.readDouble(), // unitPrice
            if (parcel.readInt() == 0) null else parcel.readInt()    // qty
        )

        /**
         * Must mirror the constructor exactly: four strings, then flagged unitPrice, then flagged
         * qty.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(productName)
            parcel.writeString(imageUrl)
            parcel.writeString(uom)
            parcel.writeString(pricePerUOM)
            if (unitPrice == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(unitPrice)
            }
            if (qty == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(qty)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<OrderedItem> {
            override fun createFromParcel(parcel: Parcel): OrderedItem = OrderedItem(parcel)
            override fun newArray(size: Int): Array<OrderedItem?> = arrayOfNulls(size)
        }
    }

    /**
     * This CREATOR is the entry point for unparceling a whole response.
     */
    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<RefundSummaryDetailsResponse> {
                // One call rebuilds the whole tree by recursion: response, Data, Refund,
                // RefundSummary, each Item and its parts. Each level reads only its own flags and
                // fields before handing off to the next level.
                override fun createFromParcel(parcel: Parcel): RefundSummaryDetailsResponse {
                    return RefundSummaryDetailsResponse(parcel)
                }

                override fun newArray(size: Int): Array<RefundSummaryDetailsResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
