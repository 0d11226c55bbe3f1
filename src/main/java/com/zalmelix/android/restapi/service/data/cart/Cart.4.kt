package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unknown JSON fields are skipped rather than failing deserialization, and a "stability" property
 * is never bound even if present, so new server fields never break parsing of older clients.
 */
@JsonIgnoreProperties("stability", ignoreUnknown = true)
class Cart : Parcelable {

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
}
