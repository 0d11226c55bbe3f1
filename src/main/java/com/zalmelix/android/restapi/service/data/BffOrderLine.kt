/*
 * Holds one order line as read from JSON by Jackson and carries it between Android components as a
 * Parcelable. Jackson fills the constructor properties by their JSON names. writeToParcel flattens
 * the same fields into a Parcel in a fixed sequence, and the CREATOR companion rebuilds an
 * instance by reading them back in that same sequence. Nested objects write and read themselves
 * through their own writeToParcel and creators, so any added or reordered field must change both
 * methods at the same position.
 */
package com.zalmelix.android.restapi.service.data

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

/**
 * The stability key is skipped whenever JSON is read or written, and ignoreUnknown lets any other
 * unrecognized key pass without failing the parse.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BffOrderLine(
    @JsonProperty("unitOfMeasurement") val unitOfMeasurement: String?,
    @JsonProperty("weight") val weight: Float?,
    @JsonProperty("deptName") val deptName: String?,
    @JsonProperty("orderedQty") val orderedQty: BffOrderedQty?,
    @JsonProperty("pickedItem") val pickedItem: BffPickedItem?,
    @JsonProperty("customerPreferences") val customerPreferences: BffCustomerPreferences?,
    @JsonProperty("unitPrice") val unitPrice: BffUnitPrice?,
    @JsonProperty("orderProduct") val orderProduct: BffOrderProduct?,
    @JsonProperty("orderLineCustomAttributes") val orderLineCustomAttributes: BffOrderLineCustomAttributes?,
    @JsonProperty("salesUnit") val salesUnit: String?,
    @JsonProperty("quantity") var quantity: Int?,
    @JsonProperty("loyaltyItemInfo") val loyaltyItemInfo: List<LoyaltyItemInfo?>? = null,
    @JsonProperty("brandPowerDiscountInfo") val brandPowerDiscountInfo: BrandPowerDiscountInfo? = null,
) : Parcelable {

    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * toString and copy, and writeToParcel does not store it; an instance rebuilt from a parcel
     * starts again at ZERO.
     */
    var totalPriceToShow: BigDecimal = BigDecimal.ZERO

    // Every nullable value is preceded by an int flag: 0 for null, 1 when present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel.writeString records null itself, so strings take no flag, and readString returns
        // that null on the reading side.
        parcel.writeString(unitOfMeasurement)
        if (weight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(weight)
        }
        parcel.writeString(deptName)
        if (orderedQty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderedQty.writeToParcel(parcel, flags)
        }
        if (pickedItem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pickedItem.writeToParcel(parcel, flags)
        }
        if (customerPreferences == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            customerPreferences.writeToParcel(parcel, flags)
        }
        if (unitPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            unitPrice.writeToParcel(parcel, flags)
        }
        if (orderProduct == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderProduct.writeToParcel(parcel, flags)
        }
        if (orderLineCustomAttributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderLineCustomAttributes.writeToParcel(parcel, flags)
        }
        parcel.writeString(salesUnit)
        // The local copy is needed because quantity is a var property, which Kotlin cannot
        // smart-cast to Int after a null check.
        val quantity = this.quantity
        if (quantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quantity)
        }
        // The list is written as a presence flag, then its size, then a flag and body for each
        // element; for example, [a, null] writes 1, 2, 1, the fields of a, then 0.
        if (loyaltyItemInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(loyaltyItemInfo.size)
            for (info in loyaltyItemInfo) {
                if (info == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    info.writeToParcel(parcel, flags)
                }
            }
        }
        if (brandPowerDiscountInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            brandPowerDiscountInfo.writeToParcel(parcel, flags)
        }
    }

    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BffOrderLine> {
        override fun createFromParcel(parcel: Parcel): BffOrderLine {
            // Arguments are positional and must follow the exact order of writeToParcel; one
            // misplaced read shifts every later value onto the wrong field.
            return BffOrderLine(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else BffOrderedQty.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BffPickedItem.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffCustomerPreferences>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BffUnitPrice.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BffOrderProduct.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BffOrderLineCustomAttributes.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The size is read first so the list can be presized and the loop knows how
                    // many flag-and-element pairs follow.
                    val size = parcel.readInt()
                    val list = ArrayList<LoyaltyItemInfo?>(size)
                    for (i in 0 until size) {
                        list.add(if (parcel.readInt() == 0) null else LoyaltyItemInfo.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                if (parcel.readInt() == 0) null else BrandPowerDiscountInfo.CREATOR.createFromParcel(parcel),
            )
        }

        /**
         * Called when a Parcel reads an array of these lines; the slots start as null for the
         * caller to fill.
         */
        override fun newArray(size: Int): Array<BffOrderLine?> {
            return arrayOfNulls(size)
        }
    }

}
