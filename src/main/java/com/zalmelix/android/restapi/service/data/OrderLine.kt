package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson drops the "stability" property and any JSON key with no matching constructor parameter,
 * so new server fields do not break deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class OrderLine(
    @JsonProperty("primeLineNo") val primeLineNo: Int?,
    @JsonProperty("orderedQty") val orderedQty: Quantity?,
    @JsonProperty("fulfillmentType") val fulfillmentType: String?,
    @JsonProperty("shippingMethod") val shippingMethod: String?,
    @JsonProperty("orderProduct") val orderProduct: OrderProduct?,
    @JsonProperty("unitPrice") val unitPrice: MoneyType?,
    @JsonProperty("shipToAddress") val shipToAddress: ShipToAddress?,
    @JsonProperty("charges") val charges: List<Charge?>?,
    @JsonProperty("orderLineQuantityInfo") val orderLineQuantityInfo: List<OrderLineQuantityInfo?>?,
    @JsonProperty("lineQuantitySummaries") val lineQuantitySummaries: List<LineQuantitySummary?>?,
    @JsonProperty("isPreOrder") val isPreOrder: Boolean?,
    @JsonProperty("orderLineCustomAttributes") val orderLineCustomAttributes: OrderLineCustomAttributes?,
    @JsonProperty("customerPreferences") val customerPreferences: CustomerPreferences?,
    @JsonProperty("pickedItem") val pickedItem: PickedItem?,
    @JsonProperty("deptName") val deptName: String?,
    @JsonProperty("weight") val weight: String?,
    @JsonProperty("salesUnit") val salesUnit: String?,
    @JsonProperty("unitOfMeasurement") val unitOfMeasurement: String?,
    @JsonProperty("brandPowerDiscountInfo") val brandPowerDiscountInfo: BrandPowerDiscountInfo? = null
) : Parcelable {
    /**
     * Rebuilds an OrderLine by reading the parcel in exactly the order writeToParcel writes it.
     * Kotlin evaluates these arguments left to right, so each block consumes its bytes in
     * sequence. Reordering, adding or removing a field on only one side shifts every later read
     * and corrupts the rest of the object.
     */
    private constructor(parcel: Parcel) : this(
        parcel.let {
            // Each nullable non-string field is stored as a presence int (0 means null) followed
            // by the value only when present, so this makes two reads when the value exists and
            // one when it is null.
            if (it.readInt() == 0) null else it.readInt()
        },
        parcel.let {
            if (it.readInt() == 0) null else Quantity.CREATOR.createFromParcel(it)
        },
        parcel.readString(),
        parcel.readString(),
        parcel.let {
            if (it.readInt() == 0) null else OrderProduct.CREATOR.createFromParcel(it)
        },
        parcel.let {
            if (it.readInt() == 0) null else MoneyType.CREATOR.createFromParcel(it)
        },
        parcel.let {
            if (it.readInt() == 0) null else ShipToAddress.CREATOR.createFromParcel(it)
        },
        parcel.let {
            // A list is stored as a presence flag, then its size, then a per-element flag plus
            // element. For example, charges = [c, null] is written as 1, 2, 1, c's fields, 0, and
            // it reads back as a two-element list with a null second entry.
            if (it.readInt() == 0) null else mutableListOf<Charge?>().apply {
                // The bound readInt() runs once, before the loop starts, so it reads the size.
                // Inside apply, `it` still refers to the parcel from let, because apply binds the
                // list as `this`.
                for (i in 0 until it.readInt())
                add(if (it.readInt() == 0) null else Charge.CREATOR.createFromParcel(it))
            }
        },
        parcel.let {
            if (it.readInt() == 0) null else mutableListOf<OrderLineQuantityInfo?>().apply {
                for (i in 0 until it.readInt())
                add(if (it.readInt() == 0) null else OrderLineQuantityInfo.CREATOR.createFromParcel(it))
            }
        },
        parcel.let {
            if (it.readInt() == 0) null else mutableListOf<LineQuantitySummary?>().apply {
                for (i in 0 until it.readInt())
                add(if (it.readInt() == 0) null else LineQuantitySummary.CREATOR.createFromParcel(it))
            }
        },
        parcel.let {
            // The Boolean takes two ints: the presence flag, then 1 for true or 0 for false.
            if (it.readInt() == 0) null else it.readInt() != 0
        },
        parcel.let {
            if (it.readInt() == 0) null else OrderLineCustomAttributes.CREATOR.createFromParcel(it)
        },
        parcel.let {
            if (it.readInt() == 0) null else CustomerPreferences.CREATOR.createFromParcel(it)
        },
        parcel.let {
            if (it.readInt() == 0) null else PickedItem.CREATOR.createFromParcel(it)
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.let {
            // This uses the same flag convention with the test inverted: a nonzero flag means the
            // object follows.
            if (it.readInt() != 0)
                BrandPowerDiscountInfo.CREATOR.createFromParcel(it)
            else null
        }
    )

    /**
     * Writes fields in the same order the private constructor reads them. Every nullable object,
     * list and Boolean gets a leading 0/1 flag, so a null value costs a single int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply{
            writeInt(if (primeLineNo == null) 0 else 1)
            if (primeLineNo != null) writeInt(primeLineNo)
            writeInt(if (orderedQty == null) 0 else 1)
            if (orderedQty != null) orderedQty.writeToParcel(this, flags)
            writeString(fulfillmentType)
            writeString(shippingMethod)
            writeInt(if (orderProduct == null) 0 else 1)
            if (orderProduct != null) orderProduct.writeToParcel(this, flags)
            writeInt(if (unitPrice == null) 0 else 1)
            if (unitPrice != null) unitPrice.writeToParcel(this, flags)
            writeInt(if (shipToAddress == null) 0 else 1)
            if (shipToAddress != null) shipToAddress.writeToParcel(this, flags)
            writeInt(if (charges == null) 0 else 1)
            // The size must come before the elements so the reader knows how many flag-and-element
            // pairs to consume. An empty list writes 1, 0 and reads back as an empty list, not
            // null.
            if (charges != null){ writeInt(charges.size) ; charges.forEach {
                writeInt(if (it == null) 0 else 1)
                if (it!=null) it.writeToParcel(this, flags)
            }  }
            writeInt(if (orderLineQuantityInfo == null) 0 else 1)
            if (orderLineQuantityInfo != null){ writeInt(orderLineQuantityInfo.size) ; orderLineQuantityInfo.forEach {
                writeInt(if (it == null) 0 else 1)
                if (it!=null) it.writeToParcel(this, flags)
            }  }
            writeInt(if (lineQuantitySummaries == null) 0 else 1)
            if (lineQuantitySummaries != null){ writeInt(lineQuantitySummaries.size) ; lineQuantitySummaries.forEach {
                writeInt(if (it == null) 0 else 1)
                if (it!=null) it.writeToParcel(this, flags)
            }  }
            writeInt(if (isPreOrder == null) 0 else 1)
            // Writes isPreOrder as 1 or 0 after its presence flag, matching the `!= 0` check on
            // the read side.
            if (isPreOrder != null) writeInt(if (isPreOrder) 1 else 0)
            writeInt(if (orderLineCustomAttributes == null) 0 else 1)
            if (orderLineCustomAttributes != null) orderLineCustomAttributes.writeToParcel(this, flags)
            writeInt(if (customerPreferences == null) 0 else 1)
            if (customerPreferences != null) customerPreferences.writeToParcel(this, flags)
            writeInt(if (pickedItem == null) 0 else 1)
            if (pickedItem != null) pickedItem.writeToParcel(this, flags)
            writeString(deptName)
            writeString(weight)
            writeString(salesUnit)
            writeString(unitOfMeasurement)
            // brandPowerDiscountInfo is always written with a flag even though its constructor
            // default is null, so the parcel layout does not depend on how the object was built.
            writeInt(if (brandPowerDiscountInfo == null) 0 else 1)
            if (brandPowerDiscountInfo != null) brandPowerDiscountInfo.writeToParcel(this, flags)
        }
    }

    /**
     * Returning 0 reports no special contents, such as file descriptors, for this parcelable.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android's Parcelable mechanism can find it. Nested types
     * are likewise rebuilt through their own CREATOR objects.
     */
    companion object CREATOR : Parcelable.Creator<OrderLine> {
        override fun createFromParcel(parcel: Parcel): OrderLine {
            return OrderLine(parcel)
        }

        /**
         * Supplies an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<OrderLine?> {
            return arrayOfNulls(size)
        }
    }
}
