/*
 * Describes a shopping-cart payload read from JSON by Jackson and passed between Android
 * components as a Parcelable. Each constructor property is filled from the snake_case key named in
 * its JsonProperty annotation. Cart bundles a required cart summary with optional items,
 * fulfillment details, loyalty data, redeemed vouchers, totals and a request id. The nested
 * SlotInfo class describes a delivery or collection slot in the same way.
 */
package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unknown keys and "stability" are skipped, so extra server fields do not break parsing. Parcelize
 * generates the parcel code from the constructor properties, so every property type must itself be
 * parcelable. cartSummary is the only parameter without a default.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
@JvmSuppressWildcards
@Parcelize
class Cart constructor(
    @JsonProperty("cart") val cartSummary: CartSummary,
    @JsonProperty("cartitem") val cartInfo: List<CartInfo>? = null,
    @JsonProperty("child_cart_id") val childCartId: String? = null,
    @JsonProperty("fulfillment_details") val fulfillmentDetails: FulfillmentDetails? = null,
    @JsonProperty("loyalty") val loyalty: Loyalty? = null,
    @JsonProperty("redeemed_vouchers") val redeemedVouchers: List<RedeemedVoucher>? = null,
    @JsonProperty("summary") val cartTotalSummary: CartTotalSummary? = null,
    val requestId: String? = null
) : Parcelable {
    /**
     * Only slotExpired, isPrimary and slotPrice are public. The private properties still count in
     * the generated equals, hashCode, toString and parcel code. isRecurringSlot and isFlexSlot are
     * non-null Booleans with no default, unlike the nullable fields.
     */
    @Parcelize
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class SlotInfo constructor(
        @JsonProperty("cart_slot_id") private val cartSlotId: String? = null,
        @JsonProperty("fulfilment_type") private val fulfillmentType: String? = null,
        @JsonProperty("post_code") private val postCode: String? = null,
        @JsonProperty("store_id") private val storeId: String? = null,
        @JsonProperty("outbase_store") private val outbaseStore: String? = null,
        @JsonProperty("is_recurring_slot") private val isRecurringSlot: Boolean,
        @JsonProperty("start_date_time") private val startDateTime: String? = null,
        @JsonProperty("end_date_time") private val endDateTime: String? = null,
        @JsonProperty("express_item_limit") private val expressItemLimit: Int? = null,
        @JsonProperty("reservation_id") private val reservationId: String? = null,
        @JsonProperty("caspr_slotid") private val casprSlotId: String? = null,
        @JsonProperty("booked_until_time") private val bookedUntilTime: String? = null,
        @JsonProperty("slot_cutoff_time") private val slotCutoffTime: String? = null,
        @JsonProperty("slot_restrictions") private val slotRestrictions: List<String>? = null,
        @JsonProperty("slot_group") private val slotGroup: String? = null,
        @JsonProperty("slot_type") private val slotType: String? = null,
        @JsonProperty("flex_slot") private val isFlexSlot: Boolean,
        @JsonProperty("slot_expired") val slotExpired: Boolean? = null,
        @JsonProperty("primary") val isPrimary: Boolean? = null,
        @JsonProperty("slot_price") val slotPrice: Double? = null,
        @JsonProperty("unattended") private val isUnattendedSlot: Boolean? = null,
        @JsonProperty("3rd_party_provider") private val is3rdPartyProvider: Boolean? = null,
        @JsonProperty("delivery_provider") private val deliveryProvider: String? = null
    ): Parcelable
}
