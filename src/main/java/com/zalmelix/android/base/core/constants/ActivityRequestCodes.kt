/*
 * Holds the integer codes that link a launched screen's result back to its caller, plus an intent
 * action and the extra keys that travel with those results. Request codes name which screen was
 * started, result codes name what it reported back, and the string constants name values put into
 * or read from intents. Nothing is computed here. Correctness rests on each request code differing
 * from every other request code, and each result code from every other result code.
 */
package com.zalmelix.android.base.core.constants

object ActivityRequestCodes {
    const val EXTRA_PROCESSED_OK = "processed_ok"
    /**
     * Compared against an incoming intent's action, so the text must match that action exactly,
     * character for character.
     */
    const val ACTION_EXTERNAL_VOICE_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION"
    /**
     * Every request code here is distinct and below 65536, the limit androidx fragments place on
     * request codes.
     */
    const val REQUEST_CODE_BARCODE_SCAN = 1001
    const val REQUEST_CODE_CHECKIN = 1000
    const val REQUEST_CODE_CHECKIN_CONTINUE = 999
    const val REQUEST_CODE_BEFORE_YOU_GO_CONTINUE = 1002

    const val REQUEST_CODE_CHECKOUT = 2
    const val REQUEST_CODE_DELIVERY_PASS_CHECKOUT = 4
    const val REQUEST_CODE_ADD_ALL_FAVORITES = 17
    const val REQUEST_CODE_SELECT_CNC = 16
    const val REQUEST_CODE_LEARN_ABOUT_CNC = 18
    const val REQUEST_CODE_PREVIEW_AMEND = 15
    const val REQUEST_CODE_PREVIEW_AMEND_ORDER_DETAILS = 25
    const val REQUEST_CODE_LOGIN = 7
    const val REQUEST_CODE_LOGIN_FOR_LISTS = 8
    const val REQUEST_CODE_UNAVAILABLE_ITEMS = 9
    const val REQUEST_CODE_LAUNCH_RECIPE = 10
    const val REQUEST_CODE_SCAN_RECEIPT = 11
    const val REQUEST_CODE_ENTER_RECEIPT = 12
    const val REQUEST_CODE_BOOK_SLOT = 13
    const val REQUEST_CODE_BOOK_SLOT_FROM_CHECKOUT = 14
    const val REQUEST_CODE_LAUNCH_ORDER_HISTORY = 19
    const val REQUEST_CODE_FORGOTTEN_ITEMS = 20
    const val REQUEST_CODE_REORDER = 21
    const val REQUEST_CODE_ADD_TO_LIST = 22
    const val REQUEST_CODE_ADD_TO_EXISTING_ORDER = 448
    const val REQUEST_CODE_APPLY_FILTERS = 23
    const val REQUEST_CODE_LOGIN_SP = 24
    const val REQUEST_CODE_SELECT_CARD = 40
    const val REQUEST_CODE_ADD_CARD = 42

    const val REQUEST_CODE_FILTER = 50

    /**
     * Result codes may reuse numbers taken by request codes, such as 2 here and
     * REQUEST_CODE_CHECKOUT, because the two arrive as separate arguments.
     */
    const val RESULT_CODE_CHECKOUT_COMPLETE_HOME = 1
    const val RESULT_CODE_CHECKOUT_COMPLETE_CART = 2
    const val RESULT_CODE_DO_SHOPPING = 3
    const val RESULT_CODE_DO_CHECKOUT = 4
    const val RESULT_CODE_AMEND_FINISHED = 5
    const val RESULT_CODE_SHOW_CART = 6
    const val RESULT_CODE_SHOW_LIST = 7
    const val RESULT_CODE_FINISH_ACTIVITY = 8
    const val RESULT_CODE_SHOW_HOME = 9
    const val RESULT_REFRESH_BOOKED_SLOT = 11
    /**
     * A request code kept among the result codes; 27 is not used by any other request code.
     */
    const val REQUEST_CODE_ADD_GIFT_CARD_CHECKOUT = 27
    const val REQUEST_CODE_ORDER_DETAILS = 43

    const val REQUEST_CODE_FEEDBACK = 44

    /**
     * String keys for intent extras, unlike the integer codes around them.
     */
    const val LIST_NAME = "list_name_key"
    const val LIST_ID = "list_id_key"
    const val EXTRA_FROM_CHECKOUT = "from_checkout"
    const val ALL_ITEMS_ADDED = "all_items_added"
    const val RESULT_CODE_RECURRING_SLOT_SUCCESS = 10

    const val RESULT_CODE_OPEN_REGULARS = 300
}
