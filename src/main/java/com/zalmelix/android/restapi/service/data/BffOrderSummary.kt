/*
 * Holds the money amounts of an order summary, read from JSON by Jackson and passed between
 * Android components as a Parcel. Each nullable amount is written as an int flag (1 present, 0
 * null) followed by the amount's own parcel data. The loyalty reward list adds its size and a flag
 * for each element. createFromParcel must read fields in exactly the order writeToParcel writes
 * them, which is also the constructor's parameter order; changing either side alone misaligns
 * every later field.
 */
package com.zalmelix.android.restapi.service.data

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Parsing skips the "stability" key and any key not mapped here, so extra JSON fields do not fail
 * deserialization.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class BffOrderSummary(
    @JsonProperty("amountBeforePromo")
    val amountBeforePromo: BffAmount?,
    @JsonProperty("carrierBagCharge")
    val carrierBagCharge: BffAmount?,
    @JsonProperty("deliveryCharge")
    val deliveryCharge: BffAmount?,
    @JsonProperty("evoucherTotalAmount")
    val evoucherTotalAmount: BffAmount?,
    @JsonProperty("minBasketCharge")
    val minBasketCharge: BffAmount?,
    @JsonProperty("amountOnGiftCards")
    val amountOnGiftCards: BffAmount?,
    @JsonProperty("totalMultiSaveDiscount")
    val totalMultiSaveDiscount: BffAmount?,
    @JsonProperty("totalAmount")
    val totalAmount: BffAmount?,
    @JsonProperty("colleagueDiscountAmount")
    val colleagueDiscountAmount: BffAmount?,
    @JsonProperty("loyaltyRewards")
    val loyaltyRewards: List<BffAmount?>? = null,
    @JsonProperty("brandPowerDiscountAmount")
    val brandPowerDiscountAmount: BffAmount? = null,
    @JsonProperty("freeSamplesDiscountAmount")
    val freeSamplesDiscountAmount: BffAmount? = null,
    @JsonProperty("sdrsDepositAmount")
    val sdrsDepositAmount: BffAmount? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BffOrderSummary> {
        /**
         * Each flag is read before its payload, so a flag of 0 yields null and consumes no further
         * bytes for that field.
         */
        override fun createFromParcel(parcel: Parcel): BffOrderSummary {
            // The thirteen arguments are positional, so reordering the properties also requires
            // reordering both this read sequence and the writes.
            return BffOrderSummary(
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else mutableListOf<BffAmount?>().apply {
                    // The count comes before the elements: a list [a, null] is read from 1, 2, 1,
                    // a's data, 0 and rebuilt with the null kept in place.
                    repeat(parcel.readInt()) {
                        add(if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<BffAmount>().createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<BffOrderSummary?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in declaration order, matching the read sequence in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // apply returns its non-null receiver, so the elvis branch writing 0 runs only when the
        // field itself is null.
        amountBeforePromo?.apply {
            parcel.writeInt(1)
            // Inside apply the receiver is the BffAmount, so this call writes the amount's own
            // data, not this summary's.
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        carrierBagCharge?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        deliveryCharge?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        evoucherTotalAmount?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        minBasketCharge?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        amountOnGiftCards?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        totalMultiSaveDiscount?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        totalAmount?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        colleagueDiscountAmount?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // A null list writes only 0, while an empty list writes 1 then a size of 0; these two
        // cases read back differently.
        loyaltyRewards?.apply {
            parcel.writeInt(1)
            parcel.writeInt(this.size)
            forEach { element ->
                element?.apply {
                    parcel.writeInt(1)
                    writeToParcel(parcel, flags)
                } ?: parcel.writeInt(0)
            }
        } ?: parcel.writeInt(0)
        brandPowerDiscountAmount?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        freeSamplesDiscountAmount?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        // This write must stay last to match the final read in createFromParcel.
        sdrsDepositAmount?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }
}
