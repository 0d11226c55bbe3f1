/*
 * Holds thirteen nullable money amounts for one order, filled from JSON by Jackson and passed
 * between Android components as a Parcelable. When the JSON lacks the last two amounts, Kotlin
 * defaults them to null, while the other eleven are plain nullable parameters. writeToParcel sends
 * each amount through writeMoneyType, and the framework rebuilds the object through CREATOR and
 * the Parcel constructor, which reads the amounts back with readMoneyType. The write order and the
 * read order must match exactly.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Undeclared JSON keys are dropped instead of failing deserialization, and "stability" is named so
 * that it is always ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class OrderSummary(
    @JsonProperty("totalAmount") val totalAmount: MoneyType?,
    @JsonProperty("amountBeforePromo") val amountBeforePromo: MoneyType?,
    @JsonProperty("colleagueDiscountAmount") val colleagueDiscountAmount: MoneyType?,
    @JsonProperty("evoucherTotalAmount") val evoucherTotalAmount: MoneyType?,
    @JsonProperty("carrierBagCharge") val carrierBagCharge: MoneyType?,
    @JsonProperty("minBasketCharge") val minBasketCharge: MoneyType?,
    @JsonProperty("posTotal") val posTotal: MoneyType?,
    @JsonProperty("deliveryCharge") val deliveryCharge: MoneyType?,
    @JsonProperty("amountOnGiftCards") val amountOnGiftCards: MoneyType?,
    @JsonProperty("amountOnCreditCards") val amountOnCreditCards: MoneyType?,
    @JsonProperty("totalMultiSaveDiscount") val totalMultiSaveDiscount: MoneyType?,
    @JsonProperty("brandPowerDiscountAmount") val brandPowerDiscountAmount: MoneyType?=null,
    @JsonProperty("freeSamplesDiscountAmount") val freeSamplesDiscountAmount: MoneyType?=null
) : Parcelable {
    /**
     * The arguments are positional, so these thirteen reads must follow the same order as the
     * constructor parameters and writeToParcel. If one is moved, every later value lands in the
     * wrong field without any error.
     */
    constructor(parcel: Parcel) : this(
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel),
            readMoneyType(parcel)
    ) {
    }

    /**
     * The fields are written in constructor order so that the Parcel constructor can read them
     * back by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeMoneyType(parcel, totalAmount, flags)
        writeMoneyType(parcel, amountBeforePromo, flags)
        writeMoneyType(parcel, colleagueDiscountAmount, flags)
        writeMoneyType(parcel, evoucherTotalAmount, flags)
        writeMoneyType(parcel, carrierBagCharge, flags)
        writeMoneyType(parcel, minBasketCharge, flags)
        writeMoneyType(parcel, posTotal, flags)
        writeMoneyType(parcel, deliveryCharge, flags)
        writeMoneyType(parcel, amountOnGiftCards, flags)
        writeMoneyType(parcel, amountOnCreditCards, flags)
        writeMoneyType(parcel, totalMultiSaveDiscount, flags)
        writeMoneyType(parcel, brandPowerDiscountAmount, flags)
        writeMoneyType(parcel, freeSamplesDiscountAmount, flags)
    }

    // Each value is preceded by a presence flag: 0 for null, 1 followed by the value
    private fun writeMoneyType(parcel: Parcel, value: MoneyType?, flags: Int) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, flags)
        }
    }

    /**
     * Zero declares that the written content carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's factory through a static field named CREATOR, and naming the
     * companion object that way supplies the field.
     */
    companion object CREATOR : Parcelable.Creator<OrderSummary> {
        override fun createFromParcel(parcel: Parcel): OrderSummary {
            return OrderSummary(parcel)
        }

        override fun newArray(size: Int): Array<OrderSummary?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads the flag written by writeMoneyType. A 0 gives null and reads nothing more, and any
         * other value hands the following bytes to MoneyType's own creator.
         */
        private fun readMoneyType(parcel: Parcel): MoneyType? {
            return if (parcel.readInt() == 0) null else MoneyType.CREATOR.createFromParcel(parcel)
        }
    }
}
