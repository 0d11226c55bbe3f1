/*
 * Defines the allowed string values for click actions on the order details screen, as a
 * source-only annotation whose companion constants hold the strings; lint can then flag a String
 * marked with it that receives any other value.
 */
package com.zalmelix.android.orders.orderdetails.config

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * constants for different click types
 */
@StringDef(OrderDetailsClickType.CONTACT_US,
        OrderDetailsClickType.FIND_NEAREST_STORE,
        OrderDetailsClickType.CANCEL_ORDER,
        OrderDetailsClickType.REBOOK_ORDER,
        OrderDetailsClickType.WRITE_REVIEW,
        OrderDetailsClickType.SHOP_AGAIN,
        OrderDetailsClickType.CHANGE_SLOT,
        OrderDetailsClickType.BOOK_A_SLOT,
        OrderDetailsClickType.LEAVE_FEEDBACK,
        OrderDetailsClickType.PROBLEM_WITH_ORDER,
        OrderDetailsClickType.ON_THE_WAY,
        OrderDetailsClickType.REST_OF_ORDER,
        OrderDetailsClickType.VAT_RECEIPT,
        OrderDetailsClickType.REFUND_REQUEST,
        OrderDetailsClickType.GIFT_CARD,
        OrderDetailsClickType.SUBSTITUTES_UNAVAILABLE,
        OrderDetailsClickType.NOTE_CARD_TRACKING_ORDER,
        OrderDetailsClickType.NOTE_CARD_RETURN_BOTTLE_CANS,
        OrderDetailsClickType.NOTE_CARD_BUTTON,
        OrderDetailsClickType.LEARN_MORE_NOTE,
        OrderDetailsClickType.TERMS_AND_CONDITION,
        OrderDetailsClickType.AMEND_ORDER,
        OrderDetailsClickType.CHANGE_ADDRESS,
        OrderDetailsClickType.CHANGE_CARD,
        OrderDetailsClickType.CANCEL_ORDER_AMEND,
        OrderDetailsClickType.CONFIRM_ORDER_AMEND,
        OrderDetailsClickType.GET_DIRECTIONS,
        OrderDetailsClickType.WEIGHT_INFO
)
/**
 * SOURCE retention keeps the annotation out of the class files, so it serves compile-time checks
 * only and cannot be read by reflection at run time.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class OrderDetailsClickType {
    /**
     * Each constant here must also be listed in the StringDef above, or lint rejects it where the
     * annotation is applied; a new click type needs both entries.
     */
    companion object{
        const val CONTACT_US = "contact_us"
        const val FIND_NEAREST_STORE = "find_nearest_store"
        const val CANCEL_ORDER = "cancel_order"
        const val REBOOK_ORDER = "rebook_order"
        const val WRITE_REVIEW = "write_review"
        const val SHOP_AGAIN = "shop_again"
        const val CHANGE_SLOT = "change_slot"
        const val BOOK_A_SLOT = "book_a_slot"
        const val LEAVE_FEEDBACK = "leave_feedback"
        const val PROBLEM_WITH_ORDER = "problem_with_order"
        const val ON_THE_WAY = "on_the_way"
        const val REST_OF_ORDER = "rest_of_order"
        const val VAT_RECEIPT = "vat_receipt"
        const val REFUND_REQUEST = "refund_request"
        const val GIFT_CARD = "gift_card"
        const val SUBSTITUTES_UNAVAILABLE = "substitutes_unavailable"
        /**
         * These three note card values do not repeat their constant names, so code matching on
         * text should use the constants rather than the names.
         */
        const val NOTE_CARD_TRACKING_ORDER = "tracking_order"
        const val NOTE_CARD_RETURN_BOTTLE_CANS = "return_bottles_cans"
        const val NOTE_CARD_BUTTON = "note_card_button_click"
        const val LEARN_MORE_NOTE = "learn_more_note"
        const val TERMS_AND_CONDITION = "terms_and_condition"
        const val AMEND_ORDER = "amend_order"
        const val CHANGE_ADDRESS = "change_address"
        const val CHANGE_CARD = "change_card"
        /**
         * The word order of this value differs from the constant name.
         */
        const val CANCEL_ORDER_AMEND = "cancel_amend_order"
        const val CONFIRM_ORDER_AMEND = "confirm_order_amend"
        const val GET_DIRECTIONS = "get_directions"
        /**
         * This value holds a space rather than an underscore, so any string compare must match it
         * exactly.
         */
        const val WEIGHT_INFO = "weight info"
    }
}
