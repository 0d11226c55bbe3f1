/*
 * Maps numeric subscription error codes from the service to enum entries, each carrying a string
 * resource for the message shown to the user. Many codes share the generic retry message, and only
 * the entries with their own resources give specific text. Lookups go through the companion:
 * fromCode resolves an entry, and customMessageFromCode turns a code into a resource ID and falls
 * back to the generic message.
 */
package com.zalmelix.android.slots.subscription.constants

import androidx.annotation.StringRes
import com.zalmelix.android.slots.R

/**
 * errorCode is the numeric code matched by fromCode, and customMessageResource is the string
 * resource shown for that code.
 */
enum class SubscriptionErrorCodes(
    val errorCode: Int,
    @StringRes val customMessageResource: Int
) {
    ERROR_SUBSCRIPTION_ALREADY_EXISTS(1002, R.string.currently_have_an_active_pass),

    ERROR_PAYMENT_CARD_MISSING(549, R.string.something_went_wrong_try_again),

    // CANCEL SUBSCRIPTION
    SUBSCRIPTION_CANCEL_REQUEST_IS_NOT_VALID(411, R.string.cancel_subscription_invalid),
    SUBSCRIPTION_CANNOT_BE_CANCELLED(412, R.string.subscription_cant_be_cancelled),

    // COMMON
    MANDATORY_HEADER_IS_MISSING_IN_REQUEST(401, R.string.something_went_wrong_try_again),

    // AUTO RENEWAL SUBSCRIPTION
    SUBSCRIPTION_IS_CANCELLED(419, R.string.subscription_already_cancelled),
    SUBSCRIPTION_IS_ALREADY_AUTO_RENEW_ENABLED(413, R.string.subscription_auto_renew_enabled),
    SUBSCRIPTION_PLAN_IS_NOT_ENABLE_FOR_AUTO_RENEW(420, R.string.auto_renew_cannot_be_switched_on),
    SUBSCRIPTION_IS_ALREADY_AUTO_RENEW_DISABLED(421, R.string.auto_renew_is_switched_off),

    /**
     * This reuses 549 from ERROR_PAYMENT_CARD_MISSING, so fromCode(549) always returns that
     * earlier entry, never this one; both carry the same message, so customMessageFromCode gives
     * the same result either way.
     */
    CARD_ID_MISSING_FOR_PAYMENT_REQUEST_COMMAND(549, R.string.something_went_wrong_try_again),
    CARD_DETAILS_ENTERED_BY_CUSTOMER_ARE_NOT_PRESENT_IN_SINGLE_PROFILE(
        415,
        R.string.payment_details_not_found
    ),

    SUBSCRIPTION_OLD_NEW_CARD_CANNOT_BE_SAME(417, R.string.must_be_different_from_old_card),
    PAYMENT_PROCESSING_FAILED(547, R.string.something_went_wrong_try_again),

    PAYMENT_AUTH_FAILURE(559, R.string.something_went_wrong_try_again),
    INSUFFICIENT_DETAILS_FOR_PAYMENT(416, R.string.payment_details_not_found),

    // UPDATE PAYMENT DETAILS
    PAYMENT_DETAILS_CANNOT_BE_UPDATED_FOR_THIS_TYPE_OF_PASS(
        418,
        R.string.cannot_update_payment_details
    ),

    INVALID_REFUND_REQUEST(422, R.string.something_went_wrong_try_again),

    SINGLE_PROFILE_AUTH_TOKEN_CREATION_FAILURE(503, R.string.something_went_wrong_try_again),
    RULE_ENGINE_EVALUATION_FAILURE(509, R.string.something_went_wrong_try_again),
    RULE_ENGINE_MISSING_FACTS_FAILURE(511, R.string.something_went_wrong_try_again),
    DB_CONNECTION_FAILURE(514, R.string.something_went_wrong_try_again),
    INVALID_SUBSCRIPTION_ID(519, R.string.not_able_to_find_your_delivery_pass_info);


    companion object {
        /**
         * A null errorCode returns null from fromCode at once, because the elvis binds before the
         * equality check. Otherwise the first entry in declaration order with a matching code is
         * returned, or null if none matches.
         */
        fun fromCode(errorCode: Int?): SubscriptionErrorCodes? {
            return SubscriptionErrorCodes.values().find { it.errorCode == errorCode ?: return null }
        }

        /**
         * This never yields null despite its type: 412 gives subscription_cant_be_cancelled, while
         * 999 or null falls back to something_went_wrong_try_again.
         */
        fun customMessageFromCode(errorCode: Int?): Int? {
            return SubscriptionErrorCodes.fromCode(errorCode)?.customMessageResource
                ?: R.string.something_went_wrong_try_again
        }
    }
}
