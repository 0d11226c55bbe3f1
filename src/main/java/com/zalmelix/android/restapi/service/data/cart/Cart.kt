/*
 * Holds a shopping cart mapped by Jackson from a snake_case JSON response, and flattens it into an
 * Android Parcel and rebuilds it from one. Every type maps its JSON keys through @JsonProperty and
 * skips unknown keys plus any key named "stability". Cart.writeToParcel walks the cart sections in
 * a fixed order and hands each nested object to that object's own writeToParcel. Cart.CREATOR
 * reads the same sequence back by calling each nested creator in turn. A parcel carries no field
 * names, so every reader must consume exactly what its writer emitted, in the same order, and
 * nullable numbers, booleans and objects are preceded by an int presence flag (0 for null, 1 for a
 * value). Some nested types write this layout by hand and others get it from @Parcelize, and both
 * kinds are mixed inside one parcel.
 */
package com.zalmelix.android.restapi.service.data.cart

import kotlinx.parcelize.parcelableCreator

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.bookslotv3.DeliveryImpact
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnore
import com.zalmelix.android.restapi.exception.ErrorRequestBody
import kotlinx.parcelize.IgnoredOnParcel

/**
 * Top-level cart model; each section is null when the response leaves it out. cartItems and
 * cartStoreGroups are var, so they can be replaced after deserialization, and equals and hashCode
 * of the data class then see the new values.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class Cart(

	@JsonProperty("cart_metadata")
	val cartMetadata: CartMetaData?,

	@JsonProperty("fulfillment_details")
	val fulfillmentDetails: FulfillmentDetails?,

	@JsonProperty("cart_price_summary")
	val cartPriceSummary: CartPriceSummary?,

	@JsonProperty("cart_item_summary")
	val cartItemSummary: CartItemSummary?,

	@JsonProperty("cart_items")
	var cartItems: List<CartItems>?,

	@JsonProperty("cart_recipes")
	val cartRecipes: List<CartRecipes>?,

	@JsonProperty("changes_to_preview")
	val changesToPreview: DeliveryImpact?,

	@JsonProperty("store_groups")
	var cartStoreGroups: List<String>?
) : Parcelable {

	/**
	 * Returns 0 to report that the flattened content holds no file descriptors; every hand-written
	 * Parcelable in this file does the same.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Writes seven flagged sections and then the store group list: metadata, fulfillment, price
	 * summary, item summary, items, recipes, delivery preview, store groups. For example, a cart
	 * with only two items and no store groups writes 0, 0, 0, 0, then 1, 2, item one, item two,
	 * then 0, 0, then -1 for the null string list.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		// A 0 alone stands for null. A 1 means the section's own fields follow immediately, so
		// CREATOR tests the same int before it calls the nested creator.
		if (cartMetadata == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			// CartMetaData writes its fields straight into this parcel with no length prefix, so
			// CartMetaData.CREATOR must read back exactly as many values as it wrote, or every
			// later section shifts.
			cartMetadata.writeToParcel(out, flags)
		}
		if (fulfillmentDetails == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			// FulfillmentDetails uses the @Parcelize-generated writer; the reader gets the
			// matching generated creator through parcelableCreator.
			fulfillmentDetails.writeToParcel(out, flags)
		}
		if (cartPriceSummary == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			cartPriceSummary.writeToParcel(out, flags)
		}
		if (cartItemSummary == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			cartItemSummary.writeToParcel(out, flags)
		}
		// cartItems is a var property, so Kotlin cannot smart-cast it after the null check; that
		// is why the size uses !! and the loop uses the ?: emptyList() fallback.
		if (cartItems == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			// The element count comes before the elements so the reader knows how many CartItems
			// to rebuild. A present but empty list writes 1 then 0 and reads back as an empty
			// list, not null.
			out.writeInt(cartItems!!.size)
			(cartItems ?: emptyList()).forEach { obj ->
				obj.writeToParcel(out, flags)
			}
		}

		if (cartRecipes == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			// cartRecipes is a val, so the null check smart-casts it and no !! is needed; the
			// layout is flag, count, then each recipe.
			out.writeInt(cartRecipes.size)
			cartRecipes.forEach { obj ->
				obj.writeToParcel(out, flags)
			}
		}

		if (changesToPreview == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			// Read back by DeliveryImpact.CREATOR at the matching step of createFromParcel, right
			// before the store groups.
			changesToPreview.writeToParcel(out, flags)
		}

		// No presence flag here: writeStringList records a null list as length -1, and
		// createStringArrayList turns that back into null, so null and empty stay distinct.
		out.writeStringList(cartStoreGroups)
	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Cart> = object : Parcelable.Creator<Cart> {
			// Rebuilds a Cart by reading the values in the same order writeToParcel wrote them.
			// Each local starts as null and is set only when its presence flag is nonzero.
			override fun createFromParcel(parcel: Parcel): Cart {
				var cartMetadata: CartMetaData? = null
				var fulfillmentDetails: FulfillmentDetails? = null
				var cartPriceSummary: CartPriceSummary? = null
				var cartItemSummary: CartItemSummary? = null
				var cartItems: MutableList<CartItems>? = null
				var cartRecipes: MutableList<CartRecipes>? = null
				var changesToPreview: DeliveryImpact? = null
				// This empty default never reaches the constructor, because the
				// createStringArrayList result replaces it first.
				var cartStoreGroups: List<String>? = emptyList()

				// Any nonzero flag counts as present, which matches the 1 the writer emits.
				if (parcel.readInt() != 0) cartMetadata = CartMetaData.CREATOR.createFromParcel(parcel)
				if (parcel.readInt() != 0) fulfillmentDetails = parcelableCreator<FulfillmentDetails>().createFromParcel(parcel)
				if (parcel.readInt() != 0) cartPriceSummary = CartPriceSummary.CREATOR.createFromParcel(parcel)
				if (parcel.readInt() != 0) cartItemSummary = CartItemSummary.CREATOR.createFromParcel(parcel)
				// A flag of 1 is followed by a count, and the loop calls CartItems.CREATOR once
				// per element, so a count of 3 consumes three consecutive item layouts.
				if (parcel.readInt() != 0) {
					cartItems = mutableListOf()
					val size = parcel.readInt()
					(0 until size).forEach { i ->
						val value = CartItems.CREATOR.createFromParcel(parcel)
						cartItems.add(value)
					}
				}

				// Uses the same flag, count and elements layout as cart items, read through
				// CartRecipes.CREATOR.
				if (parcel.readInt() != 0) {
					cartRecipes = mutableListOf()
					val size = parcel.readInt()
					(0 until size).forEach { i ->
						val value = CartRecipes.CREATOR.createFromParcel(parcel)
						cartRecipes.add(value)
					}
				}

				if (parcel.readInt() != 0) changesToPreview = DeliveryImpact.CREATOR.createFromParcel(parcel)
				// Reads the string list last, as writeStringList wrote it; a stored length of -1
				// yields null.
				cartStoreGroups = parcel.createStringArrayList()

				return Cart(
					cartMetadata = cartMetadata,
					fulfillmentDetails = fulfillmentDetails,
					cartPriceSummary = cartPriceSummary,
					cartItemSummary = cartItemSummary,
					cartItems = cartItems,
					cartRecipes = cartRecipes,
					changesToPreview = changesToPreview,
					cartStoreGroups = cartStoreGroups
				)
			}

			// Lets the framework allocate a typed array of Cart whose slots start as null; every
			// creator in this file implements it the same way.
			override fun newArray(size: Int): Array<Cart?> {
				return arrayOfNulls(size)
			}
		}
	}

    /**
     * Cart-level flags and amend-order figures. Non-null Booleans and Doubles are written raw with
     * no presence flag. Of the nullable values, only carrierBagEnabled and recurringSlot carry a
     * flag, because strings rely on writeString's own null handling.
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

        /**
         * CREATOR relies on this field order: cartId, the discount and amended flags,
         * amendedOrderId, the express and third-party flags, carrierBagEnabled, the charity, bag
         * option and date-of-birth flags, recurringSlot, the gift card flag, then the two
         * differences.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeString accepts null and readString returns it as null, so strings need no
            // separate presence flag.
            dest.writeString(cartId)
            // Booleans travel as ints: true becomes 1 and false becomes 0, and the reader treats
            // any nonzero value as true.
            dest.writeInt(if (colleagueDiscountEligible) 1 else 0)
            dest.writeInt(if (amendedCart) 1 else 0)
            dest.writeString(amendedOrderId)
            dest.writeInt(if (expressCart) 1 else 0)
            dest.writeInt(if (thirdPartyDeliveryOrder) 1 else 0)
            // Nullable values are preceded by a presence flag
            if (carrierBagEnabled == null) dest.writeInt(0) else {
                dest.writeInt(1)
                // This gives three encodings: null is [0], true is [1, 1] and false is [1, 0]. The
                // reader checks the first int before it reads a second one.
                dest.writeInt(if (carrierBagEnabled) 1 else 0)
            }
            dest.writeInt(if (charitableDonationsEnabled) 1 else 0)
            dest.writeInt(if (carrierBagOption) 1 else 0)
            dest.writeInt(if (dobRequired) 1 else 0)
            if (recurringSlot == null) dest.writeInt(0) else {
                dest.writeInt(1)
                // RecurringSlot appends its five strings directly after the flag.
                recurringSlot.writeToParcel(dest, flags)
            }
            dest.writeInt(if (orderEligibleForGiftCard) 1 else 0)
            // Both differences are non-null Doubles that default to 0.0, so they are always
            // written, with no flag.
            dest.writeDouble(amendOrderRevenueDifference)
            dest.writeDouble(amendOrderUnitsDifference)

        }

        companion object CREATOR : Parcelable.Creator<CartMetaData> {
            override fun createFromParcel(parcel: Parcel): CartMetaData {
                // Kotlin evaluates these positional arguments left to right, so each read fills
                // the parameter at its position. A new field needs its read inserted at the same
                // position as its write and as its constructor parameter.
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
     * Recurring slot booking details, all kept as strings exactly as the JSON supplies them,
     * including slotDate, expiryTime and expiryDays.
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

        /**
         * Writes five strings in declaration order, with no flags because writeString handles
         * null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(subscriptionId)
            dest.writeString(bookingID)
            dest.writeString(slotDate)
            dest.writeString(expiryTime)
            dest.writeString(expiryDays)
        }

        companion object CREATOR : Parcelable.Creator<RecurringSlot> {
            /**
             * Reads the five strings in the order they were written; swapping two writes would
             * swap the values without any error.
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

    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class FulfillmentDetails constructor(
        @JsonProperty("address") val fulfillmentAddress: FulfillmentAddress?,
        @JsonProperty("slot_info") val slotInfo: SlotInfo?
    ): Parcelable

    /**
     * Every field defaults to null, so an address built with no arguments is valid. phoneNumber is
     * the only var, so it can be overwritten after the object is built.
     */
    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class FulfillmentAddress constructor(
        @JsonProperty("last_name") val lastName: String? = null,
        @JsonProperty("mobile_phone_number") val mobilePhoneNumber: String? = null,
        @JsonProperty("country") val country: String? = null,
        @JsonProperty("address") val address: String? = null,
        @JsonProperty("address2") val address2: String? = null,
        @JsonProperty("city") val city: String? = null,
        @JsonProperty("postal_code") val postalCode: String? = null,
        @JsonProperty("other_phone_number") val otherPhoneNumber: String? = null,
        @JsonProperty("county") val county: String? = null,
        @JsonProperty("first_name") val firstName: String? = null,
        @JsonProperty("phone_number") var phoneNumber: String? = null,
        @JsonProperty("fax_number") val faxNumber: String? = null,
        @JsonProperty("middle_name") val middleName: String? = null,
        @JsonProperty("latitude") val latitude: String? = null,
        @JsonProperty("longitude") val longitude: String? = null,
        @JsonProperty("delivery_instructions") val deliveryInstructions: String? = null
    ): Parcelable

    // Details of a single booked slot attached to the cart.
    @Parcelize
    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class SlotInfo(

        @JsonProperty("cart_slot_id")
        val cartSlotId: String? = null,

        @JsonProperty("fulfillment_type")
        val fulfillmentType: String? = null,

        @JsonProperty("post_code")
        val postCode: String? = null,

        @JsonProperty("store_id")
        val storeId: String? = null,

        @JsonProperty("outbase_store")
        val outbaseStore: String? = null,

        @JsonProperty("recurring_slot")
        val isRecurringSlot: Boolean = false,

        @JsonProperty("start_date_time")
        val startDateTime: String? = null,

        @JsonProperty("end_date_time")
        val endDateTime: String? = null,

        @JsonProperty("express_item_limit")
        val expressItemLimit: Int? = null,

        @JsonProperty("reservation_id")
        val reservationId: String? = null,

        @JsonProperty("caspr_slot_id")
        val casprSlotId: String? = null,

        @JsonProperty("booked_until_time")
        val bookedUntilTime: String? = null,

        @JsonProperty("slot_cutoff_time")
        val slotCutoffTime: String? = null,

        @JsonProperty("slot_restrictions")
        val slotRestrictions: List<String>? = null,

        @JsonProperty("slot_group")
        val slotGroup: String? = null,

        @JsonProperty("slot_type")
        val slotType: String? = null,

        @JsonProperty("is_flex_slot")
        val isFlexSlot: Boolean = false,

        @JsonProperty("slot_expired")
        val slotExpired: Boolean? = null,

        @JsonProperty("is_primary")
        val isPrimary: Boolean? = null,

        @JsonProperty("slot_price")
        val slotPrice: Double? = null,

        @JsonProperty("is_unattended_slot")
        val isUnattendedSlot: Boolean? = null,

        @JsonProperty("is_3p_provider")
        val is3rdPartyProvider: Boolean? = null,

        @JsonProperty("delivery_provider")
        val deliveryProvider: String? = null
    ) : Parcelable

    /**
     * Totals for the cart: nested item and fulfillment cost breakdowns plus three nullable
     * amounts, each written after a presence flag.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CartPriceSummary(
            @JsonProperty("item_cost")
            val itemCost: ItemCost?,

            @JsonProperty("fulfillment_cost")
            val fulfillmentCost: FulfillmentCost?,

            @JsonProperty("total_before_tax")
            val totalBeforeTax: Double?,

            @JsonProperty("total_after_tax")
            val totalAfterTax: Double?,

            @JsonProperty("total")
            val total: Double?
    ) : Parcelable {
        /**
         * Declared before writeToParcel, but it reads in the order writeToParcel writes: itemCost,
         * fulfillmentCost, totalBeforeTax, totalAfterTax, total.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CartPriceSummary> = object : Parcelable.Creator<CartPriceSummary> {
                override fun createFromParcel(parcel: Parcel): CartPriceSummary {
                    // Each argument reads a flag and reads the value only when the flag is
                    // nonzero. For example, a summary that has only total = 12.5 reads 0, 0, 0, 0,
                    // then 1 and 12.5.
                    return CartPriceSummary(if (parcel.readInt() == 0) null else ItemCost.CREATOR.createFromParcel(parcel), if (parcel.readInt() == 0) null else FulfillmentCost.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() == 0) null else parcel.readDouble(), if (parcel.readInt() == 0) null else parcel.readDouble(),
                            if (parcel.readInt() == 0) null else parcel.readDouble())
                }

                override fun newArray(size: Int): Array<CartPriceSummary?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The flag is written with ?.also { } ?: run { }. Because also returns its non-null
         * receiver, the run branch that writes 0 fires only when the value itself is null, never
         * after a value was written.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            itemCost?.also {
                parcel.writeInt(1)
                // itemCost is a val, so it is smart-cast to non-null inside the block and can be
                // used in place of it.
                itemCost.writeToParcel(parcel, flags)
            } ?: kotlin.run { parcel.writeInt(0) }

            fulfillmentCost?.also {
                parcel.writeInt(1)
                fulfillmentCost.writeToParcel(parcel, flags)
            } ?: kotlin.run { parcel.writeInt(0) }

            totalBeforeTax?.also {
                parcel.writeInt(1)
                parcel.writeDouble(totalBeforeTax)
            } ?: kotlin.run { parcel.writeInt(0) }

            totalAfterTax?.also {
                parcel.writeInt(1)
                parcel.writeDouble(totalAfterTax)
            } ?: kotlin.run { parcel.writeInt(0) }

            total?.also {
                parcel.writeInt(1)
                parcel.writeDouble(total)
            } ?: kotlin.run { parcel.writeInt(0) }
        }
    }

    /**
     * Cost breakdown for an item or the cart. The Doubles carry presence flags, while
     * freeSampleSaving and brandPoweredItemSavings are strings written without one, so the layout
     * mixes flagged and unflagged values.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemCost(
            @JsonProperty("total_cost")
            val totalCost: Double?,

            @JsonProperty("item_discount")
            val itemDiscount: Double?,

            @JsonProperty("item_cost_after_discount")
            val itemCostAfterDiscount: Double?,

            @JsonProperty("free_sample_savings")
            val freeSampleSaving: String? = null,

            @JsonProperty("sdrs_total_deposit_price")
            val sdrsTotalDepositPrice: Double? = null,

            @JsonProperty("brand_powered_item_savings")
            val brandPoweredItemSavings: String? = null

    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ItemCost> = object : Parcelable.Creator<ItemCost> {
                override fun createFromParcel(parcel: Parcel): ItemCost {
                    // The reads follow the written mix: three flagged doubles, freeSampleSaving,
                    // the flagged deposit price, then brandPoweredItemSavings.
                    return ItemCost(if (parcel.readInt() == 0) null else parcel.readDouble(), if (parcel.readInt() == 0) null else parcel.readDouble(),
                            if (parcel.readInt() == 0) null else parcel.readDouble(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readDouble(), parcel.readString())
                }

                override fun newArray(size: Int): Array<ItemCost?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The two string writes must stay at the fourth and sixth positions of the sequence for
         * createFromParcel to line up.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            totalCost?.also {
                parcel.writeInt(1)
                parcel.writeDouble(totalCost)
            } ?: kotlin.run { parcel.writeInt(0) }

            itemDiscount?.also {
                parcel.writeInt(1)
                parcel.writeDouble(itemDiscount)
            } ?: kotlin.run { parcel.writeInt(0) }

            itemCostAfterDiscount?.also {
                parcel.writeInt(1)
                parcel.writeDouble(itemCostAfterDiscount)
            } ?: kotlin.run { parcel.writeInt(0) }

            // No flag, because writeString covers null on its own.
            parcel.writeString(freeSampleSaving)

            sdrsTotalDepositPrice?.also {
                parcel.writeInt(1)
                parcel.writeDouble(sdrsTotalDepositPrice)
            } ?: kotlin.run { parcel.writeInt(0) }
            parcel.writeString(brandPoweredItemSavings)
        }
    }

    /**
     * Fulfillment charges; all four amounts are nullable Doubles, so the layout is four flag-value
     * pairs.
     */
    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class FulfillmentCost(
            @JsonProperty("fulfillment_cost")
            val cost: Double?,
            @JsonProperty("delivery_surcharge")
            val deliverySurcharge: Double?,
            @JsonProperty("fulfillment_discount")
            val fulfillmentDiscount: Double?,
            @JsonProperty("fulfillment_cost_after_discount")
            val fulfillmentCostAfterDiscount: Double?

    ) : Parcelable {
        /**
         * Secondary constructor that CREATOR uses; it reads the four pairs in declaration order.
         * Only the first int of each pair is a flag, and the double follows only when that flag is
         * nonzero.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
        ) {}

        // Each nullable value is written after a presence flag (0 = null, 1 = value follows)
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // For cost = 3.5 this writes 1 then 3.5. For null it writes a single 0, so the next
            // field starts one int earlier than it would with a value.
            if (cost==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(cost) }
            if (deliverySurcharge==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(deliverySurcharge) }
            if (fulfillmentDiscount==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(fulfillmentDiscount) }
            if (fulfillmentCostAfterDiscount==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(fulfillmentCostAfterDiscount) }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Delegates to the Parcel constructor so the reading logic lives in one place.
         */
        companion object CREATOR : Parcelable.Creator<FulfillmentCost> {
            override fun createFromParcel(parcel: Parcel): FulfillmentCost {
                return FulfillmentCost(parcel)
            }

            override fun newArray(size: Int): Array<FulfillmentCost?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Counts and physical totals for the cart's contents, plus the names of restricted item types.
     */
    @JsonIgnoreProperties("stability", ignoreUnknown = true)
    data class CartItemSummary(
            @JsonProperty("line_item_count")
            val lineItemCount: Int?,
            @JsonProperty("total_quantity")
            val totalQuantity: Int?,
            @JsonProperty("weight")
            val weight: Double?,
            @JsonProperty("volume")
            val volume: Double?,
            @JsonProperty("restricted_item_types")
            val restrictedItemTypes: List<String>?

    ) : Parcelable {
        /**
         * Reads two flagged ints, two flagged doubles, then the string list; createStringArrayList
         * keeps a null list and an empty list distinct.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.createStringArrayList()
        ) {}

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null lineItemCount writes 0, and a count of 4 writes 1 then 4.
            if (lineItemCount==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(lineItemCount) }
            if (totalQuantity==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(totalQuantity) }
            if (weight==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(weight) }
            if (volume==null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(volume) }
            parcel.writeStringList(restrictedItemTypes)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CartItemSummary> {
            override fun createFromParcel(parcel: Parcel): CartItemSummary {
                return CartItemSummary(parcel)
            }

            override fun newArray(size: Int): Array<CartItemSummary?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * One cart line. Every constructor parameter has a default, so Kotlin callers can omit any of
     * them. Nested objects are parceled inline after a flag, and bundleItems is written as a flag,
     * a count and the elements.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CartItems(
        @JsonProperty("cart_item_id") val cartItemId: String? = null,
        @JsonProperty("sku_id") val skuId: String? = null,
        @JsonProperty("qty") val quantity: Double? = null,
        @JsonProperty("associated_with_recipe") val associatedWithRecipe: Boolean? = null,
        @JsonProperty("ordered_weight") val orderedWeight: Double? = null,
        @JsonProperty("cart_item_cost") val cartItemCost: Double? = null,
        @JsonProperty("unit_price") val unitPrice: Double? = null,
        @JsonProperty("cart_description") val cartDescription: String? = null,
        @JsonProperty("substitute_option") val substitutionOption: Boolean? = null,
        @JsonProperty("restricted_item_types")
        val restrictedItemTypes: List<String>? = null,
        @JsonProperty("item_promo_details")
        val itemPromoDetails: ItemPromoDetails? = null,
        @JsonProperty("item_name") val itemName: String? = null,
        @JsonProperty("bundle") val bundle: Boolean? = null,
        @JsonProperty("bundled_item_count") val bundledItemCount: Int? = null,
        @JsonProperty("bundle_items") val bundleItems: List<BundleItems>? = null,
        @JsonProperty("item_cost") val itemCost: ItemCost? = null,
        @JsonProperty("catalog_info") val catalogInfo: CatalogInfo? = null,
        @JsonProperty("item_recipe_info") val itemRecipeInfo: CartItemRecipeInfo? = null,
        @JsonProperty("sample_promotion") val isFreeSample: Boolean = false,
        @JsonProperty("brand_powered_item") val brandPoweredItem: BrandPoweredItem? = null,
        @JsonProperty("is_sdrs") val isSDRS: Boolean? = false,
        @JsonProperty("sdrs_deposit_price") val sdrsPrice: String? = null
    ) :
        Parcelable {

        // True only when brandPoweredItem is present and its description has at least one
        // character; a missing item or a missing description gives false.
        fun isBrandPoweredDiscountItem(): Boolean = !brandPoweredItem?.description.isNullOrEmpty()

        // True when the line is a sample promotion or a brand-powered discount item; isFreeSample
        // is checked first.
        val isFreeSampleOrBrandPoweredDiscountItem: Boolean
            get() = isFreeSample || isBrandPoweredDiscountItem()

        // Description of the brand-powered item, or an empty string when the item or its
        // description is null, so callers never get null.
        val bpdDescription: String
            get() = brandPoweredItem?.description.orEmpty()

        override fun describeContents(): Int {
            return 0
        }

        // Writes every field in constructor order, and the Parcel constructor below reads them
        // back position by position. Strings, restrictedItemTypes and the non-null isFreeSample
        // have no flag; every other field is written flag first.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cartItemId)
            parcel.writeString(skuId)
            if (quantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(quantity)
            }

            // Nullable Boolean written in three states: null is [0], true is [1, 1] and false is
            // [1, 0].
            if (associatedWithRecipe == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (associatedWithRecipe) 1 else 0)
            }

            if (orderedWeight == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(orderedWeight)
            }

            if (cartItemCost == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(cartItemCost)
            }

            if (unitPrice == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(unitPrice)
            }
            parcel.writeString(cartDescription)

            if (substitutionOption == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (substitutionOption) 1 else 0)
            }

            // writeStringList stores null as length -1, so no flag is needed, and
            // createStringArrayList restores null.
            parcel.writeStringList(restrictedItemTypes)

            if (itemPromoDetails == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // ItemPromoDetails is @Parcelize, so its generated writer runs here and
                // parcelableCreator supplies the matching reader.
                itemPromoDetails.writeToParcel(parcel, flags)
            }

            parcel.writeString(itemName)
            if (bundle == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (bundle) 1 else 0)
            }

            if (bundledItemCount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(bundledItemCount)
            }

            // bundleItems is written as a flag, a count, then each BundleItems layout. Two bundle
            // items write 1, 2 and the two layouts, and an empty list writes 1, 0.
            if (bundleItems == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(bundleItems.size)
                for (items in bundleItems) {
                    items.writeToParcel(parcel, flags)
                }
            }

            if (itemCost == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // ItemCost uses the same nested layout as it does inside CartPriceSummary.
                itemCost.writeToParcel(parcel, flags)
            }

            if (catalogInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                catalogInfo.writeToParcel(parcel, flags)
            }

            if (itemRecipeInfo == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // CartItemRecipeInfo is @Parcelize and is read back through parcelableCreator.
                itemRecipeInfo.writeToParcel(parcel, flags)
            }
            // isFreeSample is a non-null Boolean, written as 1 or 0 with no presence flag.
            parcel.writeInt(if (isFreeSample) 1 else 0)

            if (brandPoweredItem == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                brandPoweredItem.writeToParcel(parcel, flags)
            }

            // isSDRS is nullable even though it defaults to false, so it keeps the three-state
            // flag encoding.
            if (isSDRS == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isSDRS) 1 else 0)
            }

            parcel.writeString(sdrsPrice)
        }

        // Reads the layout in the exact order writeToParcel wrote it. Positional arguments are
        // evaluated left to right, so each parcel read feeds the parameter at the same position.
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0) null else parcelableCreator<ItemPromoDetails>().createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else mutableListOf<BundleItems>().apply { for (i in 0 until parcel.readInt()) { add(BundleItems.CREATOR.createFromParcel(parcel)) }},
            if (parcel.readInt() == 0) null else ItemCost.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else CatalogInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcelableCreator<CartItemRecipeInfo>().createFromParcel(parcel),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else BrandPoweredItem.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString()
    ) {}

        // Any writer must produce exactly the layout read above.
        companion object CREATOR : Parcelable.Creator<CartItems> {
            /**
             * Delegates to the Parcel constructor above.
             */
            override fun createFromParcel(parcel: Parcel): CartItems {
                return CartItems(parcel)
            }

            override fun newArray(size: Int): Array<CartItems?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wraps a single optional description, which CartItems uses to decide whether a line counts as
     * a brand-powered discount item.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BrandPoweredItem(
        @JsonProperty("description") val description: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(description)
        }

        companion object CREATOR : Parcelable.Creator<BrandPoweredItem> {
            override fun createFromParcel(parcel: Parcel): BrandPoweredItem {
                return BrandPoweredItem(parcel.readString())
            }

            override fun newArray(size: Int): Array<BrandPoweredItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CartItemRecipeInfo(
        @JsonProperty("qty_part_of_recipe") val qtyPartOfRecipe: Double?,
        @JsonProperty("recipe_details") val recipeDetails: List<ItemRecipeInfo>?,
        @JsonProperty("item_recipe_sharing") val itemRecipeSharing: ItemRecipeSharingInfo?
    ) : Parcelable

    /**
     * One recipe's share of an item: the recipe id, its quantity and the remaining quantity.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemRecipeInfo(
        @JsonProperty("recipe_id") val recipeId: String?,
        @JsonProperty("remaining_qty") val remainingQty: Double?,
        @JsonProperty("qty") val quantity: Double?
    ) : Parcelable

    /**
     * Remaining quantity of a shared recipe item, with its unit kept as a string.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemRecipeSharingInfo(
        @JsonProperty("qty_remaining_from_recipe") val qtyRemainingFromRecipe: Double?,
        @JsonProperty("remaining_qty") val remainingQty: Double?,
        @JsonProperty("remaining_qty_unit") val remainingQtyUnit: String?
    ) : Parcelable

    /**
     * Promotion state for a cart item. When Kotlin callers omit them, isPromoApplied and
     * isOfferIncomplete default to false and promoMissingCount defaults to 0.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemPromoDetails(
        @JsonProperty("promo_applied") val isPromoApplied: Boolean = false,
        @JsonProperty("promo_id") val promoId: String?,
        @JsonProperty("promo_name") val promoName: String?,
        @JsonProperty("offer_incomplete") val isOfferIncomplete: Boolean = false,
        @JsonProperty("promo_missing_count") val promoMissingCount: Int? = 0
    ) : Parcelable

    /**
     * Component of a bundled cart item; its quantities are nullable Ints, each written after a
     * flag.
     */
    @JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
    data class BundleItems(
        @JsonProperty("name") val itemName: String?,
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("promo_id") val promoId: String?,
        @JsonProperty("qty") val quantity: Int?,
        @JsonProperty("qtys_in_promotion") val qtysInPromotion: Int?
    ) : Parcelable{

        /**
         * Writes three strings, then two flag-and-value pairs for quantity and qtysInPromotion.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(itemName)
            parcel.writeString(skuId)
            parcel.writeString(promoId)
            if (quantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(quantity)
            }
            if (qtysInPromotion == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(qtysInPromotion)
            }
        }



        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BundleItems> {
            override fun createFromParcel(parcel: Parcel): BundleItems {
                // Reads the three strings in write order before the two flagged ints.
                val name:String? = parcel.readString();
                val sku_id:String? = parcel.readString();
                val promo_id:String? = parcel.readString();
                var qty:Int? = null;
                // A zero means quantity was null and no int follows; otherwise the next int is the
                // quantity.
                var qtyFlag = parcel.readInt()
                if (qtyFlag != 0) {
                    qty = parcel.readInt()
                }

                var qty_inpromotion:Int? = null;
                var qtyFlag1 = parcel.readInt()
                if (qtyFlag1 != 0) {
                    qty_inpromotion = parcel.readInt()
                }

                return BundleItems(name,sku_id,promo_id,qty,qty_inpromotion)
            }

            override fun newArray(size: Int): Array<BundleItems?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A recipe added to the cart, with its ingredients. isActive is the only non-null scalar and
     * is written without a flag, while ingredientsList uses a flag, a count and the elements.
     */
    @JsonIgnoreProperties(value = ["stability"],ignoreUnknown = true)
    data class CartRecipes(
        @JsonProperty("cart_recipe_id") val cartRecipeId: String?,
        @JsonProperty("name") val name: String?,
        @JsonProperty("recipe_id") val recipeId: String?,
        @JsonProperty("s7_asset_id") val scene7AssetId: String?,
        @JsonProperty("serving_size") val servingSize: Int?,
        @JsonProperty("cost_per_serving") val costPerServing: String?,
        @JsonProperty("cost_of_recipe") val costOfRecipe: Double?,
        @JsonProperty("ingredient_count") val ingredientCount: Int?,
        @JsonProperty("ready_in") val readyIn: Int?,
        @JsonProperty("is_active") val isActive: Boolean,
        @JsonProperty("ingredients") val ingredientsList: List<RecipeIngredients>?
    ) : Parcelable{

        /**
         * Order: four strings, servingSize, costPerServing, costOfRecipe, ingredientCount,
         * readyIn, isActive, then the ingredients; createFromParcel follows the same sequence.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cartRecipeId)
            parcel.writeString(name)
            parcel.writeString(recipeId)
            parcel.writeString(scene7AssetId)
            if (servingSize == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(servingSize)
            }
            parcel.writeString(costPerServing)
            if (costOfRecipe == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeDouble(costOfRecipe)
            }
            if (ingredientCount == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(ingredientCount)
            }
            if (readyIn == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1);
                parcel.writeInt(readyIn)
            }
            parcel.writeInt(if(isActive) 1 else 0)
            if (ingredientsList == null) {
                parcel.writeInt(0)
            }
            else{
                parcel.writeInt(1)
                // The count goes first so the reader can size its ArrayList and read that many
                // RecipeIngredients.
                parcel.writeInt(ingredientsList.size)
                ingredientsList.forEach {
                    item: RecipeIngredients -> item.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CartRecipes> {
            override fun createFromParcel(parcel: Parcel): CartRecipes {
                // Reads each value into a local before construction, in the order writeToParcel
                // wrote them.
                val cartRecipeId  = parcel.readString()
                val name  = parcel.readString()
                val recipeId  = parcel.readString()
                val scene7AssetId  = parcel.readString()
                var servingSize:Int? = null
                var flagServingSize = parcel.readInt()
                if (flagServingSize != 0) {
                    servingSize = parcel.readInt()
                }
                val costPerServing  = parcel.readString()
                var costOfRecipe:Double? = null
                var flagCostOfRecipe = parcel.readInt()
                if (flagCostOfRecipe != 0) {
                    costOfRecipe = parcel.readDouble()
                }
                var ingredientCount:Int? = null
                var flagIngredientCount = parcel.readInt()
                if (flagIngredientCount != 0) {
                    ingredientCount = parcel.readInt()
                }
                var readyIn:Int? = null
                var flagReadyIn = parcel.readInt()
                if (flagReadyIn != 0) {
                    readyIn = parcel.readInt()
                }
                // isActive carries no flag, and any nonzero int reads as true.
                val isActiveFlag = parcel.readInt()
                val isActive = isActiveFlag != 0
               // Stays null when the writer recorded a null list; a present list with count 0
               // becomes an empty ArrayList.
               var ingredientsArray:ArrayList<RecipeIngredients>? = null
                var flag = parcel.readInt();
                if(flag != 0) {
                    val size = parcel.readInt();
                    ingredientsArray =
                        ArrayList<RecipeIngredients>(size).apply {
                            repeat(size) {
                                // RecipeIngredients' companion is itself named CREATOR, so
                                // createFromParcel can be called on the class name directly.
                                add(RecipeIngredients.createFromParcel(parcel))
                            }
                        }
                }

                return CartRecipes(cartRecipeId,name,recipeId,scene7AssetId,servingSize,costPerServing,costOfRecipe,ingredientCount,readyIn,isActive,ingredientsArray)
            }

            override fun newArray(size: Int): Array<CartRecipes?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One ingredient line of a recipe, linked to a cart item through cartItemId and skuId.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class RecipeIngredients(
        @JsonProperty("cart_item_id") val cartItemId: String?,
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("ingredient_id") val ingredientId: String?,
        @JsonProperty("qty") val quantity: Int?,
        @JsonProperty("ingredient_name") val ingredientName: String?,
        @JsonProperty("ordered_weight") val orderedWeight: Double?,
        @JsonProperty("remaining_qty") val remainingQty: Double?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes three strings, the flagged quantity, ingredientName, then two flagged doubles;
         * createFromParcel reads the same sequence.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(cartItemId)
            out.writeString(skuId)
            out.writeString(ingredientId)
            // Nullable values are preceded by a presence flag (0 = null, 1 = value follows)
            if (quantity == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(quantity)
            }
            out.writeString(ingredientName)
            if (orderedWeight == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(orderedWeight)
            }
            if (remainingQty == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(remainingQty)
            }
        }

        companion object CREATOR : Parcelable.Creator<RecipeIngredients> {
            /**
             * The argument order matches writeToParcel: for quantity = 2 the reads are 1 then 2,
             * and for null a single 0.
             */
            override fun createFromParcel(parcel: Parcel): RecipeIngredients {
                return RecipeIngredients(parcel.readString(), parcel.readString(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(), parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble())
            }

            override fun newArray(size: Int): Array<RecipeIngredients?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Catalog data for a cart item: item details, inventory, price and promotions. Each nested
     * object is written after a presence flag, and promotions as a flag, a count and the elements.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogInfo(
        @JsonProperty("item")val catalogItem: CatalogItem?,
        @JsonProperty("inventory")val inventory: CatalogInventory?,
        @JsonProperty("price")val catalogPriceInfo: CatalogPriceInfo?,
        @JsonProperty("promotions")val catalogPromotion: List<CatalogPromotion>?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            if(catalogItem == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                catalogItem.writeToParcel(out, flags)
            }

            if(inventory == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                inventory.writeToParcel(out, flags)
            }

            if(catalogPriceInfo == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                catalogPriceInfo.writeToParcel(out, flags)
            }

            if(catalogPromotion == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(catalogPromotion.size)
                // return@forEach returns only from the lambda for the current element, so every
                // promotion is still written.
                catalogPromotion.forEach { return@forEach it.writeToParcel(out, flags) }
            }
        }

        companion object CREATOR : Parcelable.Creator<CatalogInfo> {
            override fun createFromParcel(parcel: Parcel): CatalogInfo {
                // Reads four flags, each followed by its object only when the flag is nonzero, in
                // the order they were written.
                return CatalogInfo(if(parcel.readInt() == 0) null else CatalogItem.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else CatalogInventory.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else CatalogPriceInfo.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt() == 0) null else {
                        // Reads the count first and presizes the list, then rebuilds that many
                        // CatalogPromotion entries.
                        val size = parcel.readInt()
                        val arrayList = ArrayList<CatalogPromotion>(size)
                        repeat(size) {
                            val element = CatalogPromotion.CREATOR.createFromParcel(parcel)
                            arrayList.add(element)
                        }
                        arrayList
                    })
            }

            override fun newArray(size: Int): Array<CatalogInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Catalog details for an item. The last three fields are var nullable Booleans, so they can be
     * set after deserialization.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogItem(
        @JsonProperty("cin") val cin: String?,
        @JsonProperty("name") val name: String?,
        @JsonProperty("item_name") val itemName: String?,
        @JsonProperty("brand") val brand: String?,
        @JsonProperty("sales_unit") val salesUnit: String?,
        @JsonProperty("is_substitutable") val isSubstitutable: Boolean,
        @JsonProperty("weight") val weight: String?,
        @JsonProperty("images")
        val catalogImages: IroProductDetailsPlp.Images?,
        @JsonProperty("taxonomy_info") val taxonomyInfo: TaxonomyInfo?,
        @JsonProperty("is_clothing_product") var isClothingProduct: Boolean? = null,
        @JsonProperty("is_hfss") var isHFSSItem: Boolean? = null,
        @JsonProperty("fto_amend_cutoff") var ftoAmendCutoff: Boolean? = null
    ) : Parcelable {

        /**
         * Declared in the body rather than the constructor, so Jackson ignores it, writeToParcel
         * does not write it, and data class equals, hashCode and copy leave it out; after a parcel
         * round trip it is false.
         */
        @JsonIgnore var isFTOItem: Boolean = false

        /**
         * Writes five strings, the isSubstitutable int and weight, then five flagged values:
         * images, taxonomy and the three nullable Booleans.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cin)
            parcel.writeString(name)
            parcel.writeString(itemName)
            parcel.writeString(brand)
            parcel.writeString(salesUnit)
            parcel.writeInt(if (isSubstitutable) 1 else 0)
            parcel.writeString(weight)
            // Nullable values are preceded by a presence flag (1 = present, 0 = null)
            catalogImages?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
            taxonomyInfo?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
            // let returns the Unit from writeInt, which is non-null, so the elvis branch writes 0
            // only when the Boolean itself is null. For false this writes [1, 0].
            isClothingProduct?.let {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: parcel.writeInt(0)
            isHFSSItem?.let {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: parcel.writeInt(0)
            ftoAmendCutoff?.let {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: parcel.writeInt(0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CatalogItem> {
            override fun createFromParcel(parcel: Parcel): CatalogItem {
                // Reads back in write order. Each of the last five arguments checks its flag
                // before reading, so a null Boolean comes back as null rather than false.
                return CatalogItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcelableCreator<IroProductDetailsPlp.Images>().createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) TaxonomyInfo.CREATOR.createFromParcel(parcel) else null,
                    if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if(parcel.readInt() != 0) parcel.readInt() != 0 else null
                )
            }

            override fun newArray(size: Int): Array<CatalogItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Shelf and department placement of an item, as three strings parceled without flags.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class TaxonomyInfo(
        @JsonProperty("shelf_id") val shelfId: String?,
        @JsonProperty("shelf_name") val shelfName: String?,
        @JsonProperty("dept_name") val deptName: String?
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(shelfId)
            parcel.writeString(shelfName)
            parcel.writeString(deptName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TaxonomyInfo> {
            override fun createFromParcel(parcel: Parcel): TaxonomyInfo {
                return TaxonomyInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TaxonomyInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds only availability info, written as a flag followed by the AvailabilityInfo layout.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogInventory(
            @JsonProperty("availability_info") val availabilityInfo: AvailabilityInfo?
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {

            availabilityInfo?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CatalogInventory> {
            override fun createFromParcel(parcel: Parcel): CatalogInventory {
                return CatalogInventory(
                    if (parcel.readInt() != 0) AvailabilityInfo.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<CatalogInventory?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * availability text plus maxQuantity. maxQuantity is a non-null var Int, so it is always
     * written as a raw int and can change after construction.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class AvailabilityInfo(@JsonProperty("availability") val availability: String?, @JsonProperty("max_quantity") var maxQuantity: Int) :
        Parcelable {
        /**
         * Reads the string, then the int, in the order writeToParcel uses.
         */
        constructor(p: Parcel) : this(p.readString(), p.readInt())

        override fun describeContents() = 0

        /**
         * Node: The order of the fields in the `readFromParcel` and `writeToParcel`
         * method should be the same
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(availability)
            out.writeInt(maxQuantity)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AvailabilityInfo> {
                override fun createFromParcel(p: Parcel) = AvailabilityInfo(p)
                override fun newArray(size: Int) = arrayOfNulls<AvailabilityInfo>(size)
            }
        }
    }

    /**
     * Holds the pricing information which could also be a bundle offer
     * @param isOnSale   item is on sale
     * @param priceInfo  pricing information
     * @param bundleDiscountInfo  Bundle Discount Information
     * **/
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogPriceInfo(
        @JsonProperty("is_on_sale") val isOnSale: Boolean?,
        @JsonProperty("price_info") val priceInfo: IroProductDetailsPlp.PriceInfo?,
        @JsonProperty("bundle_discount_info") var bundleDiscountInfo: BundleDiscountInfo? = null
    ) : Parcelable {

        /**
         * isOnSale uses the three-state encoding of nullable Booleans, and priceInfo and
         * bundleDiscountInfo are flagged objects. The bundle flag is tested with != 0, which means
         * the same as the == 0 checks above.
         */
        constructor(p: Parcel) : this(
            if (p.readInt() == 0) null else p.readInt() != 0,
            if (p.readInt() == 0) null else IroProductDetailsPlp.PriceInfo.CREATOR.createFromParcel(p),
            if (p.readInt() != 0) BundleDiscountInfo.CREATOR.createFromParcel(p) else null
        )

        override fun describeContents() = 0

        /**
         * Node: The order of the fields in the `readFromParcel` and `writeToParcel`
         * method should be the same
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Null writes [0], true writes [1, 1] and false writes [1, 0].
            if (isOnSale == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(if (isOnSale) 1 else 0)
            }
            if (priceInfo == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                priceInfo.writeToParcel(out, flags)
            }
            // bundleDiscountInfo is a var property, so it is copied to a local; the local allows a
            // smart cast and makes sure the value written is the one that was checked.
            val bundleDiscountInfo = this.bundleDiscountInfo
            if (bundleDiscountInfo == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                bundleDiscountInfo.writeToParcel(out, flags)
            }

        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CatalogPriceInfo> {
                override fun createFromParcel(p: Parcel) = CatalogPriceInfo(p)
                override fun newArray(size: Int) = arrayOfNulls<CatalogPriceInfo>(size)
            }
        }
    }

    /**
     * Holds the Bundle pricing information
     * @param bundlePrice   bundle price
     * @param bundleDiscount  discount after applying bundle price on regular price
     * **/
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BundleDiscountInfo(
        @JsonProperty("bundle_price") val bundlePrice: String?,
        @JsonProperty("bundle_discount") val bundleDiscount: String?) : Parcelable {

        /**
         * Reads bundlePrice, then bundleDiscount, both kept as strings.
         */
        constructor(p: Parcel) : this(p.readString(), p.readString())

        override fun describeContents() = 0

        /**
         * Node: The order of the fields in the `readFromParcel` and `writeToParcel`
         * method should be the same
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The strings are written in the order the Parcel constructor reads them.
            out.writeString(bundlePrice)
            out.writeString(bundleDiscount)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BundleDiscountInfo> {
                override fun createFromParcel(p: Parcel) = BundleDiscountInfo(p)
                override fun newArray(size: Int) = arrayOfNulls<BundleDiscountInfo>(size)
            }
        }
    }

    /**
     * Holds the promotions while adding in Cart SDK v1
     * **/
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogPromotion(
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("base_promotion") val basePromotion: IroProductDetailsPlp.BasePromotion?,
        @JsonProperty("rollback") val Rollback: IroProductDetailsPlp.Rollback?,
        @JsonProperty("linksave") val linksave: IroProductDetailsPlp.Linksave?,
        @JsonProperty("loyalty_info") val starProduct: StarProduct? = null
    ) : Parcelable {
        constructor(p: Parcel) : this(
            p.readString(),
            if (p.readInt() == 0) null else IroProductDetailsPlp.BasePromotion.CREATOR.createFromParcel(p),
            if (p.readInt() == 0) null else IroProductDetailsPlp.Rollback.CREATOR.createFromParcel(p),
            if (p.readInt() == 0) null else IroProductDetailsPlp.Linksave.CREATOR.createFromParcel(p),
            if (p.readInt() == 0) null else parcelableCreator<StarProduct>().createFromParcel(p),
        )

        override fun describeContents() = 0

        /**
         * Node: The order of the fields in the `readFromParcel` and `writeToParcel`
         * method should be the same
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes skuId, then for basePromotion, Rollback, linksave and starProduct a flag
            // followed by the object when it is present.
            out.writeString(skuId)
            if (basePromotion == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                basePromotion.writeToParcel(out, flags)
            }
            if (Rollback == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                Rollback.writeToParcel(out, flags)
            }
            if (linksave == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                linksave.writeToParcel(out, flags)
            }
            if (starProduct == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                starProduct.writeToParcel(out, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CatalogPromotion> {
                override fun createFromParcel(p: Parcel) = CatalogPromotion(p)
                override fun newArray(size: Int) = arrayOfNulls<CatalogPromotion>(size)
            }
        }

    }

    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class StarProduct(
        @JsonProperty("loyalty_points")val star_points:Double?,
        @JsonProperty("loyalty_promo_type")val loyaltyPromoType:String?):Parcelable

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Error(
        @JsonProperty("code") val code: String?,
        @JsonProperty("message") val message: String?,
        @JsonProperty("error_code") val errorCode: String?,
        @JsonProperty("error_message") val errorMessage: String?,
        @JsonProperty("type") val type: String?,
        @JsonProperty("details") val details: ErrorDetails?
    ): Parcelable {
        /**
         * Kept out of the parcel and, being declared in the body, out of equals, hashCode and
         * toString; it is null after a parcel round trip until it is set again.
         */
        @IgnoredOnParcel
        var errorBody: ErrorRequestBody? = null
    }

    /**
     * Error type plus a list of per-item attributes.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ErrorDetails(

        @JsonProperty("type") val type: String?,
        @JsonProperty("attributes") val attributes: List<ErrorAttribute>?) : Parcelable

    /**
     * Per-item error attribute; maxQty and cartQty are Floats, unlike the Double and Int
     * quantities elsewhere in this file.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ErrorAttribute(
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("name") val name: String?,
        @JsonProperty("max_qty") val maxQty: Float?,
        @JsonProperty("cart_qty") val cartQty: Float?,
        @JsonProperty("availability") val availability: String?) : Parcelable
}
