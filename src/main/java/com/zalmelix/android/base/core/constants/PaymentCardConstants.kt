/*
 * Groups payment card constants in one singleton: card brand names, error messages, modify-order
 * keys, and integer codes for fragments, dialogs and card actions. The integer groups reuse
 * values, so 1 is DIALOG_AUTHORISING, USE_NEW_CARD and MANAGE_CARD_TARGET at once; compare a code
 * only with members of its own group.
 */
package com.zalmelix.android.base.core.constants

object PaymentCardConstants {
    const val AMEX = "AMEX"
    const val DELTA = "Delta"
    const val MAESTRO = "Maestro"
    const val MASTERCARD = "MasterCard"
    const val VISA = "Visa"
    const val DELAY_SECONDS = 100
    const val ERROR_MSG_MODIFY_ERROR = "Unable to modify order"

    const val MODIFY_ORDER_CXO_ID1 = "MODIFY_ORDER_CXO_ID1"
    const val MODIFY_ORDER_CXO_ID2 = "MODIFY_ORDER_CXO_ID2"
    const val MODIFY_ORDER_ADD_CARD = "MODIFY_ORDER_ADD_CARD"
    const val MODIFY_ORDER_EDIT_CARD = "MODIFY_ORDER_EDIT_CARD"
    const val INVALID_BILLING_ADDRESS = "Invalid billing address"
    const val GENERATE_JWT_FAILURE = 22
    const val VISA_ELECTRON = "Visa Electron"
    const val EXPIRY_MONTH_TWO_DIGIT = "00"
    const val EDIT_CARD_FRAGMENT = 15
    const val MANAGE_PAYMENT_CARD_FRAGMENT = 14
    const val SELECT_CARD_FRAGMENT = 13
    const val EXISTING_CARD = 0
    const val MANAGE_CARD_TARGET = 1
    const val ASDA_MONEY_CREDIT = "ASDA Money Credit"
    /**
     * The dialog codes are 1, 2, 4 and 5; the value 3 here belongs to UPDATE_PAYMENT_CARD, not to
     * a dialog.
     */
    const val DIALOG_AUTHORISING = 1
    const val DIALOG_AUTHORISING_SUCCESS = 2
    const val DIALOG_AUTHORISING_FAILED = 4
    const val DIALOG_CHECK_POSTCODE = 5
    const val UPDATE_PAYMENT_CARD = 3
    const val USE_NEW_CARD = 1
    const val EDIT_CARD = 2
    const val ADDRESS_ERROR = "Error getting addresses"
}
