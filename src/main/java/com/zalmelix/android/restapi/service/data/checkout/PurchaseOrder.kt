/*
 * Models a checkout purchase order as data classes that Jackson fills from snake_case JSON keys
 * and that Android can pass between components as Parcelables. Every class ignores unknown JSON
 * keys and a "stability" property. Each type's writeToParcel writes its fields in a fixed order,
 * and its Parcel constructor reads them back in exactly that order, so the two must always change
 * together. Nullable numbers and nested objects are preceded by an int flag (0 for null, 1 for
 * present), and lists write a size after that flag. PurchaseOrder delegates to the nested types'
 * writeToParcel and CREATOR, including Cart, DeliveryImpact, ThreeDsVerification and OrderChanges,
 * whose layouts are defined in their own classes.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Root response object; its parcel layout is authRequired as an int, purchaseOrderId as a string,
 * then each nullable member behind a presence flag in declaration order, with lists adding a size.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class PurchaseOrder(
    @JsonProperty("auth_required") var authRequired: Boolean = false,
    @JsonProperty("purchase_order_id") var purchaseOrderId: String? = null,
    @JsonProperty("cart") var cart: Cart? = null,
    @JsonProperty("delivery_impact") var deliveryImpact: DeliveryImpact? = null,
    @JsonProperty("applied_coupons") var evouchers: List<EVouchers>? = null,
    @JsonProperty("parent_order_coupons") var parentOrderCoupons: List<EVouchers>? = null,
    @JsonProperty("payment_details") var paymentDetails: List<PaymentDetails>? = null,
    @JsonProperty("purchase_order_cost_summary") var purchaseOrderCostSummary: CostSummary? = null,
    @JsonProperty("3ds_verification") var threeDsVerification: ThreeDsVerification? = null,
    @JsonProperty("order_changes") var orderChanges: OrderChanges? = null,
    @JsonProperty("loyalty_summary") var loyalty_summary: LoyaltySummary? = null,
) : Parcelable {

    /**
     * One applied coupon entry; the same type is used for both applied_coupons and
     * parent_order_coupons in PurchaseOrder.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class EVouchers(
        @JsonProperty("promotion_id") var promotionId: String? = null,
        @JsonProperty("coupons") var couponId: List<String>? = null,
        @JsonProperty("promotion_name") var promotionName: String? = null,
        @JsonProperty("coupon_code") var couponCode: String? = null,
        @JsonProperty("discount_value") var discountValue: String? = null,
    ) : Parcelable {
        /**
         * Reads the five fields in the order writeToParcel writes them. createStringArrayList
         * pairs with writeStringList, which writes a length first and uses a negative length for a
         * null list, so a null couponId comes back as null rather than an empty list.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        /**
         * Writes no presence flag for the voucher itself, so callers that allow a null EVouchers
         * would need to add one. PurchaseOrder's lists never write per-element flags.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(promotionId)
            parcel.writeStringList(couponId)
            parcel.writeString(promotionName)
            parcel.writeString(couponCode)
            parcel.writeString(discountValue)
        }

        /**
         * Zero means the parcel holds no file descriptors; every other type here returns the same
         * value.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR puts a static field of that name on EVouchers, which is
         * what Android's Parcel looks up when it rebuilds Parcelables by class.
         */
        companion object CREATOR : Parcelable.Creator<EVouchers> {
            override fun createFromParcel(parcel: Parcel): EVouchers {
                return EVouchers(parcel)

            }

            /**
             * Used by Parcel when reading typed arrays; the slots start null and are filled by
             * createFromParcel.
             */
            override fun newArray(size: Int): Array<EVouchers?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One payment method applied to the order. amtApplied and balance have no default, so Kotlin
     * callers must pass them explicitly, while amtRefunded is kept as a String rather than a
     * Double.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class PaymentDetails(
        @JsonProperty("amt_applied") var amtApplied: Double?,
        @JsonProperty("billing_address") var billingAddress: BillingAddress? = null,
        @JsonProperty("card_display_name") var cardDisplayName: String? = null,
        @JsonProperty("card_display_number") var cardDisplayNumber: String? = null,
        @JsonProperty("card_holder_name") var cardHolderName: String? = null,
        @JsonProperty("card_nick_name") var cardNickName: String? = null,
        @JsonProperty("card_type") var cardType: String? = null,
        @JsonProperty("expiration_date") var expirationDate: String? = null,
        @JsonProperty("is_expired") var isExpired: Boolean = false,
        @JsonProperty("balance") var balance: Double?,
        @JsonProperty("editable") var isEditable: Boolean = false,
        @JsonProperty("jwt") var jwt: String? = null,
        @JsonProperty("order_payment_ref_id") var orderPaymentRefId: String? = null,
        @JsonProperty("payment_type") var paymentType: String? = null,
        @JsonProperty("profile_card_id") var profileCardId: String? = null,
        @JsonProperty("amt_refunded") var amtRefunded: String? = null,
    ) :
        Parcelable {
        /**
         * Billing address for a payment; all fifteen fields are strings, including latitude and
         * longitude.
         */
        @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
        data class BillingAddress(
            @JsonProperty("address") var address: String? = null,
            @JsonProperty("address2") var address2: String? = null,
            @JsonProperty("city") var city: String? = null,
            @JsonProperty("country") var country: String? = null,
            @JsonProperty("county") var county: String? = null,
            @JsonProperty("fax_number") var faxNumber: String? = null,
            @JsonProperty("first_name") var firstName: String? = null,
            @JsonProperty("middle_name") var middleName: String? = null,
            @JsonProperty("last_name") var lastName: String? = null,
            @JsonProperty("latitude") var latitude: String? = null,
            @JsonProperty("longitude") var longitude: String? = null,
            @JsonProperty("mobile_phone_number") var mobilePhoneNumber: String? = null,
            @JsonProperty("other_phone_number") var otherPhoneNumber: String? = null,
            @JsonProperty("phone_number") var phoneNumber: String? = null,
            @JsonProperty("postal_code") var postalCode: String? = null,
        ) : Parcelable {
            /**
             * Positional read of fifteen strings. Because every field has the same type, swapping
             * two lines here or in writeToParcel still compiles and runs but silently moves
             * values, for example city into country.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            ) {
            }

            /**
             * Order must match the constructor above exactly; a null string is written by Parcel
             * itself, so no separate flag is needed.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(address)
                parcel.writeString(address2)
                parcel.writeString(city)
                parcel.writeString(country)
                parcel.writeString(county)
                parcel.writeString(faxNumber)
                parcel.writeString(firstName)
                parcel.writeString(middleName)
                parcel.writeString(lastName)
                parcel.writeString(latitude)
                parcel.writeString(longitude)
                parcel.writeString(mobilePhoneNumber)
                parcel.writeString(otherPhoneNumber)
                parcel.writeString(phoneNumber)
                parcel.writeString(postalCode)
            }

            /**
             * No file descriptors are written, so zero is returned.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Referenced directly by PaymentDetails' Parcel constructor after it has consumed the
             * presence flag.
             */
            companion object CREATOR : Parcelable.Creator<BillingAddress> {
                override fun createFromParcel(parcel: Parcel): BillingAddress {
                    return BillingAddress(parcel)
                }

                /**
                 * Allocates an empty array of the requested size for Parcel's array readers.
                 */
                override fun newArray(size: Int): Array<BillingAddress?> {
                    return arrayOfNulls(size)
                }
            }
        }


        /**
         * Reads sixteen values in write order. Nullable Doubles use a flag: amtApplied = 12.5 was
         * written as 1 then 12.5, so readInt gives 1 and readDouble gives 12.5; null was written
         * as a lone 0, so readDouble is skipped and the next read is the billing address flag.
         * Booleans come back as readInt() != 0.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else BillingAddress.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        /**
         * Mirrors the constructor's order field by field; any added property must be inserted at
         * the same position on both sides.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Copying the var into a local lets Kotlin smart-cast it to Double for writeDouble,
            // which a mutable property would not allow.
            val amtApplied = amtApplied
            if (amtApplied == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(amtApplied)
            }
            // The nested address writes its fields inline after the flag; it has no length prefix,
            // so the reader must know the layout of BillingAddress.
            val billingAddress = billingAddress
            if (billingAddress == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                billingAddress.writeToParcel(parcel, flags)
            }
            parcel.writeString(cardDisplayName)
            parcel.writeString(cardDisplayNumber)
            parcel.writeString(cardHolderName)
            parcel.writeString(cardNickName)
            parcel.writeString(cardType)
            parcel.writeString(expirationDate)
            // Parcel here has no boolean write, so true is stored as 1 and false as 0, read back
            // with != 0.
            parcel.writeInt(if (isExpired) 1 else 0)
            val balance = balance
            if (balance == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(balance)
            }
            // isEditable follows balance's flag and optional double, matching the constructor's
            // eleventh argument.
            parcel.writeInt(if (isEditable) 1 else 0)
            parcel.writeString(jwt)
            parcel.writeString(orderPaymentRefId)
            parcel.writeString(paymentType)
            parcel.writeString(profileCardId)
            parcel.writeString(amtRefunded)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PaymentDetails> {
            override fun createFromParcel(parcel: Parcel): PaymentDetails {
                return PaymentDetails(parcel)
            }

            override fun newArray(size: Int): Array<PaymentDetails?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Monetary totals for the order, each a nullable Double, plus optional carrier bag and tax
     * breakdowns.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CostSummary(
        @JsonProperty("colleague_discount") var colleagueDiscount: Double?,
        @JsonProperty("gift_card_refund_total") var giftCardRefundTotal: Double?,
        @JsonProperty("gift_card_total") var giftCardTotal: Double?,
        @JsonProperty("order_savings") var orderSavings: Double?,
        @JsonProperty("total") var total: Double?,
        @JsonProperty("total_with_gift_cards") var totalWithGiftCards: Double?,
        @JsonProperty("total_after_tax") var totalAfterTax: Double?,
        @JsonProperty("total_before_tax") var totalBeforeTax: Double?,
        @JsonProperty("carrier_bag_cost") var carrierBagCost: CarrierBagCost? = null,
        @JsonProperty("tax_cost") var taxCost: TaxCost? = null,
    ) : Parcelable {

        /**
         * Wraps a single nullable charge, so its parcel form is one flag optionally followed by
         * one double.
         */
        @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
        data class CarrierBagCost(
            @JsonProperty("carrier_bag_charge") var carrierBagCharge: Double?,
        ) : Parcelable {
            /**
             * Reads the flag and, only when it is non-zero, the double.
             */
            constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readDouble()
            ) {
            }

            /**
             * Writes 0 for null or 1 then the value.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                val carrierBagCharge = carrierBagCharge
                if (carrierBagCharge == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeDouble(carrierBagCharge)
                }
            }

            /**
             * No file descriptors; returns zero.
             */
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Used by CostSummary's Parcel constructor once the outer flag shows a value is
             * present.
             */
            companion object CREATOR : Parcelable.Creator<CarrierBagCost> {
                override fun createFromParcel(parcel: Parcel): CarrierBagCost {
                    return CarrierBagCost(parcel)
                }

                override fun newArray(size: Int): Array<CarrierBagCost?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Holds only the order's tax total, parcelled the same way as CarrierBagCost.
         */
        @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
        data class TaxCost(
            @JsonProperty("tax_total") var taxTotal: Double?,
        ) : Parcelable {
            /**
             * A null taxTotal consumes just one int from the parcel.
             */
            constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readDouble()
            ) {
            }

            /**
             * Writes the flag and, if present, the double.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                val taxTotal = taxTotal
                if (taxTotal == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeDouble(taxTotal)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<TaxCost> {
                override fun createFromParcel(parcel: Parcel): TaxCost {
                    return TaxCost(parcel)
                }

                override fun newArray(size: Int): Array<TaxCost?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Ten flag-guarded reads: eight Doubles in declaration order, then the two nested objects.
         * If only total is null, the writer emitted a lone 0 in fifth position, so skipping
         * readDouble there is what keeps totalWithGiftCards aligned.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else CarrierBagCost.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else TaxCost.CREATOR.createFromParcel(parcel)
        ) {
        }

        /**
         * Each nullable total gets its own flag, so the parcel size varies with how many totals
         * are present.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val colleagueDiscount = colleagueDiscount
            if (colleagueDiscount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(colleagueDiscount)
            }
            val giftCardRefundTotal = giftCardRefundTotal
            if (giftCardRefundTotal == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(giftCardRefundTotal)
            }
            val giftCardTotal = giftCardTotal
            if (giftCardTotal == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(giftCardTotal)
            }
            val orderSavings = orderSavings
            if (orderSavings == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(orderSavings)
            }
            val total = total
            if (total == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(total)
            }
            val totalWithGiftCards = totalWithGiftCards
            if (totalWithGiftCards == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(totalWithGiftCards)
            }
            val totalAfterTax = totalAfterTax
            if (totalAfterTax == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(totalAfterTax)
            }
            val totalBeforeTax = totalBeforeTax
            if (totalBeforeTax == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(totalBeforeTax)
            }
            // A present CarrierBagCost writes its own inner flag too, so a bag cost whose charge
            // is null appears as 1 then 0.
            val carrierBagCost = carrierBagCost
            if (carrierBagCost == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                carrierBagCost.writeToParcel(parcel, flags)
            }
            // Last field written, matching the constructor's final argument.
            val taxCost = taxCost
            if (taxCost == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                taxCost.writeToParcel(parcel, flags)
            }
        }

        /**
         * No file descriptors; returns zero.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Used by PurchaseOrder's Parcel constructor for purchaseOrderCostSummary.
         */
        companion object CREATOR : Parcelable.Creator<CostSummary> {
            override fun createFromParcel(parcel: Parcel): CostSummary {
                return CostSummary(parcel)
            }

            override fun newArray(size: Int): Array<CostSummary?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Reads fields in the order writeToParcel writes them. Each list is read as flag, then size,
     * then that many elements; List(size) calls its lambda once per index in order, so elements
     * are consumed sequentially from the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else Cart.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else DeliveryImpact.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else List<EVouchers>(parcel.readInt()) {
            // Elements carry no per-element flag, so each lambda call reads one full EVouchers.
            // Two coupons appear as 1, 2, then A's fields, then B's fields.
            EVouchers.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) null else List<EVouchers>(parcel.readInt()) {
            // parentOrderCoupons uses the same layout and follows immediately after the applied
            // coupons.
            EVouchers.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) null else List<PaymentDetails>(parcel.readInt()) {
            // Each PaymentDetails read consumes its own internal flags for amounts and the billing
            // address.
            PaymentDetails.CREATOR.createFromParcel(parcel)
        },
        if (parcel.readInt() == 0) null else CostSummary.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ThreeDsVerification.CREATOR.createFromParcel(parcel),

        if (parcel.readInt() == 0) null else OrderChanges.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else LoyaltySummary.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * Writes authRequired and purchaseOrderId without flags, then every nullable member behind a
     * 0/1 flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored as 1 or 0 and read back with != 0.
        parcel.writeInt(if (authRequired) 1 else 0)
        parcel.writeString(purchaseOrderId)
        val cart = cart
        if (cart == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cart.writeToParcel(parcel, flags)
        }
        val deliveryImpact = deliveryImpact
        if (deliveryImpact == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryImpact.writeToParcel(parcel, flags)
        }
        // An empty list writes 1 then 0, and comes back as an empty list, which stays distinct
        // from null.
        val evouchers = evouchers
        if (evouchers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size must precede the elements because the reader passes it to List(size) before
            // reading any voucher.
            parcel.writeInt(evouchers.size)
            for (voucher in evouchers) {
                voucher.writeToParcel(parcel, flags)
            }
        }
        val parentOrderCoupons = parentOrderCoupons
        if (parentOrderCoupons == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(parentOrderCoupons.size)
            for (voucher in parentOrderCoupons) {
                voucher.writeToParcel(parcel, flags)
            }
        }
        // Same flag, size and elements layout as the coupon lists.
        val paymentDetails = paymentDetails
        if (paymentDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(paymentDetails.size)
            for (details in paymentDetails) {
                details.writeToParcel(parcel, flags)
            }
        }
        val purchaseOrderCostSummary = purchaseOrderCostSummary
        if (purchaseOrderCostSummary == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            purchaseOrderCostSummary.writeToParcel(parcel, flags)
        }
        // Delegated to ThreeDsVerification's own writer, whose layout must match its CREATOR.
        val threeDsVerification = threeDsVerification
        if (threeDsVerification == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            threeDsVerification.writeToParcel(parcel, flags)
        }
        val orderChanges = orderChanges
        if (orderChanges == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            orderChanges.writeToParcel(parcel, flags)
        }
        // The property is named loyalty_summary, so the local copy uses a camel-case name for the
        // smart cast.
        val loyaltySummary = loyalty_summary
        if (loyaltySummary == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            loyaltySummary.writeToParcel(parcel, flags)
        }
    }

    /**
     * No file descriptors; returns zero.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Parcel and Intent extras rebuild a PurchaseOrder through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<PurchaseOrder> {
        override fun createFromParcel(parcel: Parcel): PurchaseOrder {
            return PurchaseOrder(parcel)
        }

        /**
         * Provides empty typed arrays when Parcel reads PurchaseOrder arrays.
         */
        override fun newArray(size: Int): Array<PurchaseOrder?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A loyalty voucher applied to the order, with its account id and discount amount.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class AppliedVoucher(
        @JsonProperty("discount_account_id") var discountAccountId: String? = null,
        @JsonProperty("discount_amount") var discountAmount: Double? = null,
    ) : Parcelable {
        /**
         * Reads the id string, then the flag and optional double, matching writeToParcel's order.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble()
        ) {
        }

        /**
         * No file descriptors; returns zero.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes discountAccountId first; the nullable amount follows with its flag.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(discountAccountId)
            val discountAmount = discountAmount
            if (discountAmount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(discountAmount)
            }
        }

        /**
         * Used by LoyaltySummary when an element flag is 1.
         */
        companion object CREATOR : Parcelable.Creator<AppliedVoucher> {
            override fun createFromParcel(parcel: Parcel): AppliedVoucher {
                return AppliedVoucher(parcel)
            }

            override fun newArray(size: Int): Array<AppliedVoucher?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Loyalty discount and points totals plus the vouchers used. Unlike PurchaseOrder's lists, the
     * voucher list may hold null elements.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class LoyaltySummary(
        @JsonProperty("total_loyalty_discount") var totalLoyaltyDiscount: Double? = null,
        @JsonProperty("total_loyalty_points") var totalLoyaltyPoints: Double? = null,
        @JsonProperty("applied_vouchers") var appliedVouchers: List<AppliedVoucher?>? = null,
    ) : Parcelable {
        /**
         * Reads the two flag-guarded totals, then the voucher list as flag, size and elements.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else List<AppliedVoucher?>(parcel.readInt()) {
                // Each element has its own flag because the list type allows nulls; a list [v,
                // null] is written as 1, 2, 1, v's fields, 0.
                if (parcel.readInt() == 0) null else AppliedVoucher.CREATOR.createFromParcel(parcel)
            }
        ) {
        }

        /**
         * Field order matches the constructor: discount, points, then the voucher list.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val totalLoyaltyDiscount = totalLoyaltyDiscount
            if (totalLoyaltyDiscount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(totalLoyaltyDiscount)
            }
            val totalLoyaltyPoints = totalLoyaltyPoints
            if (totalLoyaltyPoints == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(totalLoyaltyPoints)
            }
            val appliedVouchers = appliedVouchers
            if (appliedVouchers == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(appliedVouchers.size)
                // Writes a per-element 0 or 1 so null entries survive the round trip in their
                // original positions.
                for (voucher in appliedVouchers) {
                    if (voucher == null) {
                        parcel.writeInt(0)
                    } else {
                        parcel.writeInt(1)
                        voucher.writeToParcel(parcel, flags)
                    }
                }
            }
        }

        /**
         * No file descriptors; returns zero.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Used by PurchaseOrder's Parcel constructor for loyalty_summary.
         */
        companion object CREATOR : Parcelable.Creator<LoyaltySummary> {
            override fun createFromParcel(parcel: Parcel): LoyaltySummary {
                return LoyaltySummary(parcel)
            }

            override fun newArray(size: Int): Array<LoyaltySummary?> {
                return arrayOfNulls(size)
            }
        }
    }
}
