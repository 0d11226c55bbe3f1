package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code for Cart, but the nested CartMetaData and RecurringSlot
 * classes implement it by hand.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Cart(
    @JsonProperty("id")
    val id: String?,
    @JsonProperty("rf")
    val receiptFileName: String? = null,
    @JsonProperty("edn")
    val estimatedDeliveryNumber: String? = null,
    @JsonProperty("ms")
    val mfcSubPromoUrl: String? = null,
    @JsonProperty("mc")
    val mfcSlotCancelUrl: String? = null,
    @JsonProperty("cbdt")
    val categorisedBookingDate: List<Boolean>? = null,
    @JsonProperty("dft")
    val deliveryFeeThreshold: Double? = 0.0,
    @JsonProperty("odop")
    val orderDetailsVersion: String? = null,
    @JsonProperty("oid")
    val orderDetailId: String?,
    @JsonProperty("ct")
    val cartTotal: Double,
    @JsonProperty("fee")
    val feeTotal: Double,
    @JsonProperty("it")
    val itemTotal: Double,
    @JsonProperty("cpt")
    val couponsTotal: Double? = null,
    @JsonProperty("cfdt")
    val cartFeesDiscountedTotal: Double? = null,
    @JsonProperty("qt")
    val quantityTotal: Int,
    @JsonProperty("iq")
    val totalItemQuantity: Int,
    @JsonProperty("md")
    val metaData: CartMetaData,
    @JsonProperty("lis")
    val lineItems: MutableList<LineItem> = mutableListOf(),
    @JsonProperty("cd")
    val timeUpdated: String,
    @JsonProperty("closet")
    val closedAccess: DeliveryClosedAccess?,
    @JsonProperty("diw")
    val deliveryInfoWriteIn: DeliveryInfoWriteIn?
) : Parcelable {
    /**
     * The named value "stability" is skipped on deserialisation and unknown keys are ignored, so
     * new server fields do not break parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CartMetaData(
        @JsonProperty("cart_id")
        val cartId: String?,
        @JsonProperty("cd_eligible")
        val colleagueDiscountEligible: Boolean = false,
        @JsonProperty("amended_cart")
        val amendedCart: Boolean = false,
        @JsonProperty("amended_order_id")
        val amendedOrderId: String?,
        @JsonProperty("express_cart")
        val expressCart: Boolean,
        @JsonProperty("3p_delivery_order")
        val thirdPartyDeliveryOrder: Boolean,
        @JsonProperty("carrier_bag_enabled")
        val carrierBagEnabled: Boolean? = null,
        @JsonProperty("charitable_donations_enabled")
        val charitableDonationsEnabled: Boolean,
        @JsonProperty("carrier_bag_option")
        val carrierBagOption: Boolean,
        @JsonProperty("dob_required_for_checkout")
        val dobRequired: Boolean,
        @JsonProperty("recurring_slot")
        val recurringSlot: RecurringSlot?,
        @JsonProperty("gift_cards_eligible")
        val orderEligibleForGiftCard: Boolean = false,
        @JsonProperty("amend_order_revenue_difference")
        val amendOrderRevenueDifference: Double = 0.0,
        @JsonProperty("amend_order_units_difference")
        val amendOrderUnitsDifference: Double = 0.0


    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cartId)
            // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any
            // non-zero value as true.
            dest.writeInt(if (colleagueDiscountEligible) 1 else 0)
            dest.writeInt(if (amendedCart) 1 else 0)
            dest.writeString(amendedOrderId)
            dest.writeInt(if (expressCart) 1 else 0)
            dest.writeInt(if (thirdPartyDeliveryOrder) 1 else 0)
            // Nullable values are preceded by a presence flag
            if (carrierBagEnabled == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeInt(if (carrierBagEnabled) 1 else 0)
            }
            dest.writeInt(if (charitableDonationsEnabled) 1 else 0)
            dest.writeInt(if (carrierBagOption) 1 else 0)
            dest.writeInt(if (dobRequired) 1 else 0)
            // The presence flag tells the reader whether RecurringSlot's fields follow inline;
            // without it a null slot could not be told apart from the next field's data.
            if (recurringSlot == null) dest.writeInt(0) else {
                dest.writeInt(1)
                // The slot is written inline with its own writeToParcel rather than as a
                // Parcelable with a class name, so the reader must call RecurringSlot.CREATOR
                // directly at this point.
                recurringSlot.writeToParcel(dest, flags)
            }
            dest.writeInt(if (orderEligibleForGiftCard) 1 else 0)
            // The units difference is a Double, so it is written with writeDouble and not
            // writeInt, keeping both amend fields at eight bytes each.
            dest.writeDouble(amendOrderRevenueDifference)
            dest.writeDouble(amendOrderUnitsDifference)

        }

        /**
         * The companion is named CREATOR because Android looks up that static field to rebuild the
         * object from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<CartMetaData> {
            override fun createFromParcel(parcel: Parcel): CartMetaData {
                // Arguments are read positionally in exactly the order writeToParcel writes them;
                // adding, removing or reordering a field on one side without the other shifts
                // every later read and corrupts the object.
                return CartMetaData(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null
                    else parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) RecurringSlot.CREATOR.createFromParcel(parcel)
                    else null,
                    parcel.readInt() != 0,
                    parcel.readDouble(),
                    parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<CartMetaData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Every field is nullable and written with writeString, which stores null directly, so no
     * presence flags are needed here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class RecurringSlot(
        @JsonProperty("subscription_id")
        val subscriptionId: String?,
        @JsonProperty("booking_id")
        val bookingID: String?,
        @JsonProperty("slot_date")
        val slotDate: String?,
        @JsonProperty("expiry_time")
        val expiryTime: String?,
        @JsonProperty("expiry_days")
        val expiryDays: String?

    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(subscriptionId)
            dest.writeString(bookingID)
            dest.writeString(slotDate)
            dest.writeString(expiryTime)
            dest.writeString(expiryDays)
        }

        companion object CREATOR : Parcelable.Creator<RecurringSlot> {
            /**
             * The five strings are read in the order written: subscription id, booking id, slot
             * date, expiry time, expiry days.
             */
            override fun createFromParcel(parcel: Parcel): RecurringSlot {
                return RecurringSlot(
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<RecurringSlot?> {
                return arrayOfNulls(size)
            }
        }
    }

}
