/*
 * Maps server error status codes to Android string resources so that a failed cart, checkout or
 * coupon call can show a localized message. Each enum constant holds the raw code string and a
 * string resource id, and the companion builds a lookup table keyed by that code once, when the
 * class is first used. Callers pass the status they received to getResId and read resId from the
 * constant it returns, or fall back to their own handling when it returns null.
 */
package com.zalmelix.android.cxo.formatter

import androidx.annotation.StringRes
import com.zalmelix.android.cxo.R

/**
 * The code is the exact string matched against incoming statuses, and resId is the message to
 * show; resId is not unique, because several codes share R.string.generic_error, so a constant
 * cannot be recovered from its resource id.
 */
enum class CXOErrors(val code: String, @StringRes val resId: Int) {
    /**
     * Lookup goes by the code argument, not by the constant's name, so a status only matches if it
     * equals the code string character for character, case included.
     */
    CART_GENERIC_ERROR("CART_GENERIC_ERROR", R.string.generic_error),
    CART_EXCEED_MAX_QTY("CART_EXCEED_MAX_QTY", R.string.allowed_max_qty),
    CART_EXCEED_MAX_ITEM_LIMIT("CART_EXCEED_MAX_ITEM_LIMIT", R.string.your_trolley_is_full),
    CART_EXCEED_PHARMACY_ITEM("CART_EXCEED_PHARMACY_ITEM", R.string.pharmacy_error),
    ITEM_UNAVAILABLE_EXCEPTION("ITEM_UNAVAILABLE_EXCEPTION",R.string.generic_error),
    CART_INVALID_PARAMETER("CART_INID_PARAMETER", R.string.generic_error),
    CART_NOT_FOUND("CART_NOT_FOUND", R.string.generic_error),
    CHECKOUT_NO_VALID_SLOT("CHECKOUT_NO_VALIID_SLOT", R.string.no_valid_slot),
    CHECKOUT_EXPRESS_SLOT_RELEASED("CHECKOUT_EXPRESS_SLOT_RELEASED", R.string.express_slot_expired),
    CHECKOUT_RESTRICTED_ITEM("CHECKOUT_RESTRICTED_ITEM", R.string.restricted_item_error_message),
    CHECKOUT_TROLLEY_EMPTY("CHECKOUT_TROLLEY_EMPTY", R.string.cart_empty_error_message),
    CHECKOUT_TECHNICAL_ERROR("CHECKOUT_TECHNICAL_ERROR", R.string.restricted_item_error_message),
    CHECKOUT_NO_CARD_PROFILE("CHECKOUT_NO_CARD_PROFILE", R.string.no_card_error_message),
    CHECKOUT_SLOT_EXPIRED("CHECKOUT_SLOT_EXPIRED", R.string.slot_expired),
    CHECKOUT_NOT_ELIGIBLE_FOR_AMEND("CHECKOUT_NOT_ELIGIBLE_FOR_AMEND", R.string.amending_not_eligible),
    CHECKOUT_CHANGES_TO_TROLLEY("CHECKOUT_CHANGES_TO_TROLLEY",R.string.generic_error),
    CHECKOUT_GIFTCARD_RESTRICTED_ITEM("CHECKOUT_GIFTCARD_RESTRICTED_ITEM", R.string.generic_error),
    CART_ITEM_MAX_QTY_EXCEEDED("CART_ITEM_MAX_QTY_EXCEEDED", R.string.max_qty_reached),
    ITEM_ALREADY_EXISTS_EXCEPTION("ITEM_ALREADY_EXISTS_EXCEPTION", R.string.item_already_in_cart),
    RECIPE_ALREADY_EXISTS_EXCEPTION("RECIPE_ALREADY_EXISTS_EXCEPTION", R.string.recipe_already_in_cart),
    UNAVAILABLE_INGREDIENT_EXCEPTION("UNAVAILABLE_INGREDIENT_EXCEPTION", R.string.ingredient_unavailable),
    INGREDIENT_ALREADY_EXISTS_EXCEPTION("INGREDIENT_ALREADY_EXISTS_EXCEPTION", R.string.ingredient_already_in_cart),
    RECIPE_NOT_FOUND_EXCEPTION("RECIPE_NOT_FOUND_EXCEPTION", R.string.recipe_not_found),
    INGREDIENT_NOT_FOUND_EXCEPTION("INGREDIENT_NOT_FOUND_EXCEPTION", R.string.ingredient_not_found),
    CART_ITEM_NOT_FOUND_EXCEPTION("CART_ITEM_NOT_FOUND_EXCEPTION", R.string.item_not_found),
    CART_ITEM_UNAVAILABLE("CART_ITEM_UNAVAILABLE", R.string.item_unavailable),
    INVALID_AMEND_ORDER_ACTION("INVALID_AMEND_ORDER_ACTION", R.string.unable_to_amend),
    INVALID_CANCEL_AMEND_ACTION("INVALID_CANCEL_AMEND_ACTION", R.string.unable_to_cancel_amend),
    INVALID_REMOVE_INGREDIENT_REQUEST("INVALID_REMOVE_INGREDIENT_REQUEST", R.string.unable_to_remove_ingredient),
    INVALID_ADD_SWAP_INGREDIENT_REQUEST("INVALID_ADD_SWAP_INGREDIENT_REQUEST", R.string.unable_to_add_swap_ingredient),
    EXPRESS_SLOT_EMPTY_CART_EXCEPTION("EXPRESS_SLOT_EMPTY_CART_EXCEPTION", R.string.items_needed_for_express),
    EXPRESS_SLOT_REMOVED_FROM_CART_EXCEPTION("EXPRESS_SLOT_REMOVED_FROM_CART_EXCEPTION", R.string.express_slot_removed),
    INVALID_INGREDIENT_UPDATE("INVALID_INGREDIENT_UPDATE", R.string.invalid_ingredient_update),
    INSUFFICIENT_QTY_EXCEPTION("INSUFFICIENT_QTY_EXCEPTION", R.string.insufficient_qty),
    INVALID_MODIFY_RECIPE_ACTION("INVALID_MODIFY_RECIPE_ACTION", R.string.invalid_recipe_modify),
    INVALID_RECIPE_SERVINGS_SIZE("INVALID_RECIPE_SERVINGS_SIZE", R.string.invalid_recipe_serving),
    CHECKOUT_PAYMENT_ERROR("CHECKOUT_PAYMENT_ERROR", R.string.payment_error),
    CHECKOUT_PURCHASE_ORDER_NOT_PRESENT("CHECKOUT_PURCHASE_ORDER_NOT_PRESENT", R.string.generic_error),
    CHECKOUT_CART_OUT_OF_SYNC("CHECKOUT_CART_OUT_OF_SYNC", R.string.generic_error),
    CHECKOUT_PAYMENT_ATTEMPTS_EXCEEDED("CHECKOUT_PAYMENT_ATTEMPTS_EXCEEDED", R.string.max_cvv_attempts),
    CHECKOUT_INVALID_DOB("CHECKOUT_INVALID_DOB", R.string.cxo_inlined_invalid_dob_error),
    CHECKOUT_INVALID_COUPON_CODE("CHECKOUT_INVALID_COUPON_CODE", R.string.order_confirmation_invalidVoucher),
    CHECKOUT_VOUCHER_UNAPPLICABLE("CHECKOUT_VOUCHER_UNAPPLICABLE", R.string.order_confirmation_expiredVoucher),
    CHECKOUT_MISSING_NAME("CHECKOUT_MISSING_NAME", R.string.missing_name_error),
    COUPONS_NOT_FOUND("COUPONS_NOT_FOUND", R.string.coupon_not_found),
    COUPONS_EXPIRED_COUPON("COUPONS_EXPIRED_COUPON", R.string.coupon_expiry),
    COUPONS_CLIP_LIMIT_REACHED("COUPONS_CLIP_LIMIT_REACHED", R.string.coupon_clip_limit),
    COUPONS_ALREADY_USED("COUPONS_ALREADY_USED", R.string.coupon_already_used),
    CHECKOUT_COUPON_INAPPLICABLE("CHECKOUT_COUPON_INAPPLICABLE", R.string.coupon_add_failure),
    COUPONS_INVALID_REQUEST("COUPONS_INVALID_REQUEST", R.string.coupon_invalid_request),
    ORDER_ALREADY_SUBMITTED("ORDER_ALREADY_SUBMITTED", R.string.order_already_submitted_message);
    /**
     * Makes string templates and logging print the server code, while name and valueOf still use
     * the constant identifier, so the two can give different text for the same constant.
     */
    override fun toString(): String {
        return code
    }

    companion object {
        // Lookup of an error by its server status code
        private val map = values().associateBy(CXOErrors::code)
        /**
         * Returns the matching constant rather than a resource id, so callers read resId from it.
         * For example, "CART_NOT_FOUND" gives CART_NOT_FOUND, whose resId is
         * R.string.generic_error. An unknown status such as "FOO" and a null status both give
         * null, because the map has no such key.
         */
        fun getResId(status: String?):CXOErrors?  {
            return map[status]
        }
    }
}
