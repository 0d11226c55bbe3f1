/*
 * Maps gift card error code strings to the string resources shown for them. A status string is
 * looked up through the companion's map to find the matching constant, whose resId then gives the
 * message.
 */
package com.zalmelix.android.payment.gifcard.constants

import com.zalmelix.android.payment.R

/**
 * Each constant's code is the same text as its name, and resId is an Android string resource.
 */
enum class GiftCardErrors(val code: String, val resId: Int) {

    INVALID_GIFT_CARD_BALANCE_EXCEPTION("INVALID_GIFT_CARD_BALANCE_EXCEPTION", R.string.cxo_gift_card_insufficient_balance),
    GIFT_CARD_INVALID_CREDENTIAL_EXCEPTION("GIFT_CARD_INVALID_CREDENTIAL_EXCEPTION", R.string.cxo_gift_card_invalid_cred_used),
    GIFT_CARD_EXPIRED_EXCEPTION("GIFT_CARD_EXPIRED_EXCEPTION", R.string.cxo_gift_card_expired),
    GIFT_CARD_NON_ACTIVE_DECLINED_EXCEPTION("GIFT_CARD_NON_ACTIVE_DECLINED_EXCEPTION", R.string.cxo_gift_card_non_active_declined),
    GIFT_CARD_MISSING_REQUIRED_CREDENTIAL_EXCEPTION("GIFT_CARD_MISSING_REQUIRED_CREDENTIAL_EXCEPTION", R.string.cxo_gift_card_retry_valid_cred),
    GIFT_CARD_INVALID_MULTIPLE_CREDENTIALS_EXCEPTION("GIFT_CARD_INVALID_MULTIPLE_CREDENTIALS_EXCEPTION", R.string.cxo_gift_card_declined_multiple_cred),
    GIFT_CARD_RESTRICTED_ITEMS_IN_CART("GIFT_CARD_RESTRICTED_ITEMS_IN_CART",R.string.cxo_gift_card_restricted_item),
    GIFT_CARD_MAXIMUM_NUMBER_REACHED("GIFT_CARD_MAXIMUM_NUMBER_REACHED",R.string.cxo_gift_card_max_card_allowed),
    GIFT_CARD_ALREADY_PRESENT_IN_CART("GIFT_CARD_ALREADY_PRESENT_IN_CART",R.string.cxo_gift_card_already_present_in_trolley),
    GIFT_CARD_UNUSED_GC_IN_ORDER("GIFT_CARD_UNUSED_GC_IN_ORDER", R.string.cxo_gift_card_unused_cards),
    GIFT_CARD_ORDER_COMPLETELY_COVERED_BY_GC("GIFT_CARD_ORDER_COMPLETELY_COVERED_BY_GC",R.string.cxo_gift_card_completely_settled),
    GIFT_CARD_NOT_RECOGNISED_EXCEPTION("GIFT_CARD_NOT_RECOGNISED_EXCEPTION",R.string.cxo_gift_card_not_recognised);

    /**
     * Returning code makes a constant print as the error string it is matched against.
     */
    override fun toString(): String = code

    companion object {
        /**
         * Built once from all constants and keyed by code. Every code is distinct, so no entry is
         * overwritten.
         */
        private val map = values().associateBy(GiftCardErrors::code)

        /**
         * Returns the constant itself rather than a resource id. A null or unrecognised status
         * gives null, so callers must check for null before reading resId.
         */
        fun getResId(status: String?): GiftCardErrors? = map[status]
    }
}
