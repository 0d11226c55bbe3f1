/*
 * Maps cart, checkout and coupon error code strings to Android string resource ids for the message
 * shown to the user. The companion builds a table from code to entry once, when it is first used,
 * and getResId reads that table. This lets a raw code be turned into an entry, and its resId then
 * gives the text. Many codes share one message, such as generic_error. toString returns the code,
 * so printing an entry gives the same string that lookup expects.
 */
package com.zalmelix.android.cxo.constants

import com.zalmelix.android.cxo.R

/**
 * code is the key matched by getResId and returned by toString, while resId is the R.string id of
 * the message; resId is not unique across entries, so it cannot be used to find the entry again.
 */
enum class CXOErrors(val code: String, val resId: Int) {


    /**
     * The same generic_error id is also used by ITEM_UNAVAILABLE_EXCEPTION,
     * CART_INVALID_PARAMETER, CART_NOT_FOUND and several checkout and PS_ entries, so all of these
     * show identical text.
     */
    CART_GENERIC_ERROR(code = "CART_GENERIC_ERROR", resId = R.string.generic_error),

    CART_EXCEED_MAX_QTY(code = "CART_EXCEED_MAX_QTY", resId = R.string.allowed_max_qty),

    CART_EXCEED_MAX_ITEM_LIMIT(code = "CART_EXCEED_MAX_ITEM_LIMIT", resId = R.string.your_trolley_is_full),

    CART_EXCEED_PHARMACY_ITEM(code = "CART_EXCEED_PHARMACY_ITEM", resId = R.string.pharmacy_error),

    ITEM_UNAVAILABLE_EXCEPTION(
        code = "ITEM_UNAVAILABLE_EXCEPTION",
        resId = R.string.generic_error
    ),

    /**
     * Lookup and toString use the code string given here, not the constant name, so an incoming
     * code must equal this exact string to resolve; the same holds for CHECKOUT_NO_VALID_SLOT
     * below.
     */
    CART_INVALID_PARAMETER(code = "CART_INID_PARAMETER", resId = R.string.generic_error),

    CART_NOT_FOUND(code = "CART_NOT_FOUND", resId = R.string.generic_error),

    CHECKOUT_NO_VALID_SLOT(code = "CHECKOUT_NO_VALIID_SLOT", resId = R.string.no_valid_slot),

    CHECKOUT_EXPRESS_SLOT_RELEASED(
        code = "CHECKOUT_EXPRESS_SLOT_RELEASED",
        resId = R.string.express_slot_expired
    ),

    CHECKOUT_RESTRICTED_ITEM(
        code = "CHECKOUT_RESTRICTED_ITEM",
        resId = R.string.restricted_item_error_message
    ),

    CHECKOUT_TROLLEY_EMPTY(
        code = "CHECKOUT_TROLLEY_EMPTY",
        resId = R.string.cart_empty_error_message
    ),

    /**
     * Shares its message id with CHECKOUT_RESTRICTED_ITEM, so both codes show the same text to the
     * user.
     */
    CHECKOUT_TECHNICAL_ERROR(
        code = "CHECKOUT_TECHNICAL_ERROR",
        resId = R.string.restricted_item_error_message
    ),

    CHECKOUT_NO_CARD_PROFILE(
        code = "CHECKOUT_NO_CARD_PROFILE",
        resId = R.string.no_card_error_message
    ),

    CHECKOUT_CARD_EXPIRED(code = "CHECKOUT_CARD_EXPIRED", resId = R.string.card_expired_message),

    CHECKOUT_SLOT_EXPIRED(code = "CHECKOUT_SLOT_EXPIRED", resId = R.string.slot_expired),

    CHECKOUT_NOT_ELIGIBLE_FOR_AMEND(
        code = "CHECKOUT_NOT_ELIGIBLE_FOR_AMEND",
        resId = R.string.amending_not_eligible
    ),

    CHECKOUT_CHANGES_TO_TROLLEY(
        code = "CHECKOUT_CHANGES_TO_TROLLEY",
        resId = R.string.generic_error
    ),

    CHECKOUT_GIFTCARD_RESTRICTED_ITEM(
        code = "CHECKOUT_GIFTCARD_RESTRICTED_ITEM",
        resId = R.string.generic_error
    ),

    CART_ITEM_MAX_QTY_EXCEEDED(code = "CART_ITEM_MAX_QTY_EXCEEDED", resId = R.string.max_qty_reached),

    ITEM_ALREADY_EXISTS_EXCEPTION(
        code = "ITEM_ALREADY_EXISTS_EXCEPTION",
        resId = R.string.item_already_in_cart
    ),

    RECIPE_ALREADY_EXISTS_EXCEPTION(
        code = "RECIPE_ALREADY_EXISTS_EXCEPTION",
        resId = R.string.recipe_already_in_cart
    ),

    UNAVAILABLE_INGREDIENT_EXCEPTION(
        code = "UNAVAILABLE_INGREDIENT_EXCEPTION",
        resId = R.string.ingredient_unavailable
    ),

    INGREDIENT_ALREADY_EXISTS_EXCEPTION(
        code = "INGREDIENT_ALREADY_EXISTS_EXCEPTION",
        resId = R.string.ingredient_already_in_cart
    ),

    RECIPE_NOT_FOUND_EXCEPTION(
        code = "RECIPE_NOT_FOUND_EXCEPTION",
        resId = R.string.recipe_not_found
    ),

    INGREDIENT_NOT_FOUND_EXCEPTION(
        code = "INGREDIENT_NOT_FOUND_EXCEPTION",
        resId = R.string.ingredient_not_found
    ),

    CART_ITEM_NOT_FOUND_EXCEPTION(
        code = "CART_ITEM_NOT_FOUND_EXCEPTION",
        resId = R.string.item_not_found
    ),

    CART_ITEM_UNAVAILABLE(
        code = "CART_ITEM_UNAVAILABLE",
        resId = R.string.item_unavailable
    ),
    INVALID_AMEND_ORDER_ACTION(
        code = "INVALID_AMEND_ORDER_ACTION",
        resId = R.string.unable_to_amend
    ),
    INVALID_CANCEL_AMEND_ACTION(
        code = "INVALID_CANCEL_AMEND_ACTION",
        resId = R.string.unable_to_cancel_amend
    ),
    INVALID_REMOVE_INGREDIENT_REQUEST(
        code = "INVALID_REMOVE_INGREDIENT_REQUEST",
        resId = R.string.unable_to_remove_ingredient
    ),
    INVALID_ADD_SWAP_INGREDIENT_REQUEST(
        code = "INVALID_ADD_SWAP_INGREDIENT_REQUEST",
        resId = R.string.unable_to_add_swap_ingredient
    ),
    EXPRESS_SLOT_EMPTY_CART_EXCEPTION(
        code = "EXPRESS_SLOT_EMPTY_CART_EXCEPTION",
        resId = R.string.items_needed_for_express
    ),
    EXPRESS_SLOT_REMOVED_FROM_CART_EXCEPTION(
        code = "EXPRESS_SLOT_REMOVED_FROM_CART_EXCEPTION",
        resId = R.string.express_slot_removed
    ),
    INVALID_INGREDIENT_UPDATE(
        code = "INVALID_INGREDIENT_UPDATE",
        resId = R.string.invalid_ingredient_update
    ),
    INSUFFICIENT_QTY_EXCEPTION(
        code = "INSUFFICIENT_QTY_EXCEPTION",
        resId = R.string.insufficient_qty
    ),
    INVALID_MODIFY_RECIPE_ACTION(
        code = "INVALID_MODIFY_RECIPE_ACTION",
        resId = R.string.invalid_recipe_modify
    ),
    INVALID_RECIPE_SERVINGS_SIZE(
        code = "INVALID_RECIPE_SERVINGS_SIZE",
        resId = R.string.invalid_recipe_serving
    ),

    CHECKOUT_PAYMENT_ERROR(
        code = "CHECKOUT_PAYMENT_ERROR",
        resId = R.string.payment_error
    ),
    CHECKOUT_PAYMENT_GATEWAY_TIMEOUT(
        code = "CHECKOUT_PAYMENT_GATEWAY_TIMEOUT",
        resId = R.string.payment_error_gateway_timeout
    ),
    CHECKOUT_PURCHASE_ORDER_NOT_PRESENT(
        code = "CHECKOUT_PURCHASE_ORDER_NOT_PRESENT",
        resId = R.string.generic_error
    ),
    CHECKOUT_CART_OUT_OF_SYNC(
        code = "CHECKOUT_CART_OUT_OF_SYNC",
        resId = R.string.cxo_cart_out_of_sync_error
    ),
    CHECKOUT_PAYMENT_ATTEMPTS_EXCEEDED(
        code = "CHECKOUT_PAYMENT_ATTEMPTS_EXCEEDED",
        resId = R.string.max_cvv_attempts
    ),
    CHECKOUT_INVALID_DOB(
        code = "CHECKOUT_INVALID_DOB",
        resId = R.string.cxo_inlined_invalid_dob_error
    ),
    CHECKOUT_INVALID_COUPON_CODE(
        code = "CHECKOUT_INVALID_COUPON_CODE",
        resId = R.string.order_confirmation_invalidVoucher
    ),
    CHECKOUT_VOUCHER_UNAPPLICABLE(
        code = "CHECKOUT_VOUCHER_UNAPPLICABLE",
        resId = R.string.order_confirmation_expiredVoucher
    ),
    CHECKOUT_MISSING_NAME(
        code = "CHECKOUT_MISSING_NAME",
        resId = R.string.missing_name_error
    ),
    COUPONS_NOT_FOUND(
        code = "COUPONS_NOT_FOUND",
        resId = R.string.coupon_not_found
    ),
    COUPONS_EXPIRED_COUPON(
        code = "COUPONS_EXPIRED_COUPON",
        resId = R.string.coupon_expiry
    ),
    COUPONS_CLIP_LIMIT_REACHED(
        code = "COUPONS_CLIP_LIMIT_REACHED",
        resId = R.string.coupon_clip_limit
    ),
    COUPONS_ALREADY_USED(
        code = "COUPONS_ALREADY_USED",
        resId = R.string.coupon_already_used
    ),
    CHECKOUT_COUPON_INAPPLICABLE(
        code = "CHECKOUT_COUPON_INAPPLICABLE",
        resId = R.string.coupon_add_failure
    ),
    COUPONS_INVALID_REQUEST(
        code = "COUPONS_INVALID_REQUEST",
        resId = R.string.coupon_invalid_request
    ),
    ORDER_ALREADY_SUBMITTED(
        code = "ORDER_ALREADY_SUBMITTED",
        resId = R.string.order_already_submitted_message
    ),
    CHECKOUT_DUPLICATE_GIFT_CARD(
        code = "CHECKOUT_DUPLICATE_GIFT_CARD",
        resId = R.string.cxo_confirm_order_duplicate_card_error
    ),
    CHECKOUT_UNATTENDED_SLOT_QTY_LIMIT_EXCEEDED(
        code = "CHECKOUT_UNATTENDED_SLOT_QTY_LIMIT_EXCEEDED",
        resId = R.string.unattended_slot_limit_exceeded,
    ),
    CHECKOUT_SLOT_PRICE_INCREASE(
        code = "CHECKOUT_SLOT_PRICE_INCREASE",
        resId = R.string.your_booked_slot_price_increase

    ),

    ZERO_P_AUTH_ERROR(
        code = "ZERO_P_AUTH_ERROR",
        resId = R.string.zero_p_auth_error
    ),

    COUPON_NOT_ALLOWED(
        code = "COUPON_NOT_ALLOWED",
        resId = R.string.evoucher_restricted_error
    ),

    CHECKOUT_PRICING_EE_FAILURE(
        code = "CHECKOUT_PRICING_EE_FAILURE",
        resId = R.string.generic_error
    ),

    SLOT_PICKER_SLA_VIOLATED(
        code = "SLOT_PICKER_SLA_VIOLATED",
        resId = R.string.picker_sla_violated_error
    ),
    SLOT_CUTOFF_IS_PLACED(
        code = "SLOT_CUTOFF_IS_PLACED",
        resId = R.string.slot_cut_off_placed_error_message
    ),
    /**
     * The three PS_ entries all resolve to generic_error, so code that must tell them apart has to
     * compare the entry itself, not resId.
     */
    PS_MORE_THAN_ONE_FREE_SAMPLE_ITEMS (
        code = "PS_MORE_THAN_ONE_FREE_SAMPLE_ITEMS",
        resId = R.string.generic_error
    ),
    PS_QUANTITY_MORE_THAN_ONE (
        code = "PS_QUANTITY_MORE_THAN_ONE",
        resId = R.string.generic_error
    ),
    PS_ORDER_HAS_ONLY_FREE_SAMPLE_ITEMS (
        code = "PS_ORDER_HAS_ONLY_FREE_SAMPLE_ITEMS",
        resId = R.string.generic_error
    ),
    PAYMENT_THREE_DS_VALIDATION_FAILURE(
        code = "PAYMENT_THREE_DS_VALIDATION_FAILURE",
        resId = R.string.payment_threDS_validation_failure
    )
    /**
     * The semicolon ends the entry list and must come before the members below; a new entry goes
     * above it, with a comma after the entry before it.
     */
    ;

    // the string form of an error is its service code
    override fun toString(): String {
        // For CART_INVALID_PARAMETER this gives its code string rather than its identifier, so use
        // name when the identifier is needed.
        return code
    }

    companion object {

        /**
         * Filled only by the init block below and only read after that by getResId.
         */
        private val map = mutableMapOf<String, CXOErrors>()

        /**
         * Runs once, on first access to the companion; the enum entries are already constructed by
         * then, so values() returns every one of them in declaration order.
         */
        init {

            // this allows to hold a map of (mobile client code : CXOError)
            for (cxoError in values()) {
                // Keys are assigned in loop order, so if two entries ever shared a code, the later
                // one would overwrite the earlier one and only it could be looked up.
                map[cxoError.code] = cxoError
            }
        }

        // looks up the error for a service code, null if unknown
        fun getResId(status: String): CXOErrors? {
            // Matching is exact and case-sensitive: "CART_NOT_FOUND" yields CART_NOT_FOUND, while
            // "cart_not_found" yields null, and so does the identifier of an entry whose code
            // differs from it. Callers need their own default for null, and they read resId from
            // the returned entry.
            return map[status]
        }
    }
}
