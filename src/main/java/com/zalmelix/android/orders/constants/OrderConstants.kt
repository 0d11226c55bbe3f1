/*
 * Collects the order screens' shared literal values in one Kotlin object: path and host fragments,
 * lowercase snake-case tag strings, upper-case status codes, customer-facing phrases and small Int
 * codes. Every member except the five progress-bar entries is a const val, so its value is inlined
 * into each caller at compile time, and a change takes effect only once the callers are rebuilt.
 * String comparisons against these values are case-sensitive unless a caller says otherwise.
 * Several members hold the same text, so they behave the same in an equality check.
 */
package com.zalmelix.android.orders.constants

object OrderConstants {
    const val ODS_ENDPOINT = "/v4/resources/orders"
    const val PROD_ENDPOINT = "groceries.shop.example/"
    const val CONTACT_US_URL = "https://grocery-support.example/app/#contact_us"
    const val CONTACT_US_LINK_TEXT = "link_contactUs"
    const val REST_OF_ORDER_BUTTON_TEXT = "button_orderdetails_restoforder"
    const val MODIFY_TYPE_PAYMENT = "payment"
    const val FEEDBACK_LINK_TEXT = "link_orderdetails_leavefeedback"
    const val ASK_REFUND_LINK_TEXT = "btn_orderDetails_askforrefund"
    const val ORDER_NOT_RECEIVED_LINK_TEXT = "btn_orderDetails_ordernotreceived"
    /**
     * Ends with a trailing space and uses a typographic apostrophe, so text joined after it stays
     * separated, and only a string with that same apostrophe character compares equal; the phrases
     * on the two lines after it and the banner text further down also end with a space.
     */
    const val NOT_CHARGED_CORRECTLY_TEXT = "Not charged correctly? You’ll need to "
    const val ASK_QUESTION_TEXT = "Ask us a question"
    const val NEED_HELP_TEXT = "Need help? "
    const val CONTACT_US = "Contact us"
    const val VAT_RECEIPT_LINK_TEXT = "link_orderdetails_vatreceipt"
    const val BACK_TO_YOUR_ORDERS_LINK_TEXT = "link_orderdetails_backtoorderdetails"
    const val TERMS_CONDITION_LINK_BUTTON_TEXT = "link_orderdetails_termsandconditions"
    const val BACK_TO_SHOP_LINK_TEXT = "btn_refund_backToShop"
    const val BULLET_RADIUS = 3
    const val BULLET_GAP = 8
    const val SHOP_AGAIN_BUTTON_TEXT = "button_orderdetails_shopagain"
    const val MODIFY_ORDER_ADD_CARD = "MODIFY_ORDER_ADD_CARD"
    const val MODIFY_ORDER_EDIT_CARD = "MODIFY_ORDER_EDIT_CARD"
    const val REFUND_MODE = "REFUND_MODE"
    const val ORDER_ID = "ORDER_ID"
    const val AMEND_OPERATION = "Amend Operation"
    const val ADD_TROLLEY_TO_AMENDED_ORDER = "Add Trolley To Amended Order"
    const val CLEAR_YOUR_CURRENT_TROLLEY = "Clear Your Current Trolley"
    const val CANCEL_AMENDS = "Cancel Amends"
    const val PREPARING_FOR_COLLECTION = "Preparing for Collection"
    const val PAYMENT_UNPAID = "Unpaid"
    const val PAYMENT_PAID = "Paid"
    const val IS_WEIGHTED = "Weighted"
    /**
     * KILOGRAMS and KG on the next line hold the same text, so a unit string compared with either
     * gives the same result.
     */
    const val KILOGRAMS = "KG"
    const val KG = "KG"
    const val VAT_RECEIPT_LIST = "vat_receipt_list"
    const val ORDER_DATE = "ORDER_DATE"
    const val ORDER_TOTAL = 18.2f
    const val MSG_ORDER_PLACED = "Order Placed"
    const val MSG_ORDER_PROCESSING = "Order Processing"
    const val MSG_ORDER_PICKUP_COMPLETE = "Order PickComplete"
    const val MSG_ORDER_DELIVERED = "Order Delivered"
    const val MSG_ORDER_CANCELLED = "Order Cancelled"
    /**
     * GIFTCARD and GIFTCARD_PAYMENT_TYPE further down are both "GiftCard", so a value equal to one
     * equals the other.
     */
    const val GIFTCARD = "GiftCard"
    const val ITEM_GIFT_CARD_REFUND_ELIGIBLE = "item_gift_card_refund_eligible"
    const val CARD_NUMBER = "card_number"
    const val FREE_SAMPLE_TAG = "FreeSample"
    const val ORDER_DETAILS_SCREEN = "OrderDetailsScreen"
    const val GIFTCARD_PAYMENT_TYPE = "GiftCard"
    const val CONTACT_US_LINK = "https://stores-support.example/app/contact"
    const val ORDER_DETAILS_CONTACT_US_LINK_TEXT = "link_orderdetails_contactus"
    const val ORDER_STATUS = "order_status"
    const val WRITE_REVIEW_LINK_TEXT = "link_orderdetails_writeareview"
    const val SUBS_UNAVAILABLE_LINK_TEXT = "link_orderdetails_subsandunavailable"
    const val SUBS_UNAVAILABLE_BUTTON_TEXT = "button_orderdetails_subsandunavailable"
    const val VIEW_ORDER_LINK_TEXT = "link_yourOrders_viewOrder"
    const val REQUEST_REFUND_BUTTON_TEXT = "button_orderdetails_refundsandrefundsrequests"
    const val REFUND_REQUESTED = "Refund requested"
    const val REFUND_DECLINED = "Refund declined"
    const val REFUND_AGREED = "Refund agreed"
    const val RETURN_ACCEPTED = "Return accepted"
    const val REFUND_REQUEST_DELETE_LINK_TEXT = "btn_deleteRefundRequest"
    const val REFUND_STATUS_LINK_TEXT = "btn_orderDetails_refundStatus"
    /**
     * Holds a fully qualified class name as plain text rather than a class reference, so the
     * compiler does not check it, and renaming or moving that class needs this string updated by
     * hand.
     */
    const val ACTIVITY_HOME = "com.zalmelix.android.app.main.view.AsdaActivity"
    const val SEND_REFUND_LINK_TEXT = "btn_refundsubmit"
    const val HAS_SDRS_ITEM = "HAS_SDRS_ITEM"
    const val LAST_REFUND = "LAST_REFUND"
    const val REFUND_FAILURE = "REFUND_FAILURE"
    const val REFUND_AUTO_CANCELLED = "AUTO_CANCELLED"
    const val REFUND_CANCELLED = "CANCELLED"
    const val REFUND_COMPLETE = "COMPLETE"
    const val REFUND_ORIGINAL_VALUE = "original"
    const val REFUND_E_GIFT_CARD_VALUE = "e_gift_card"
    const val REFUND_REASON_MISSING_CHARGED = "missing charged"
    const val REFUND_REASON_MISSING_ITEMS = "missing item"
    const val GENERATE_JWT_FAILURE = 22
    /**
     * ORDER_CANCELLED has the same text as REFUND_CANCELLED, but CANCELLED on the next line is
     * lowercase; "cancelled" == "CANCELLED" is false, so callers must use the constant whose case
     * matches the value they test.
     */
    const val ORDER_CANCELLED = "CANCELLED"
    const val CANCELLED = "cancelled"
    const val ORDER_FULFILLMENT_ERROR = "FULFILLMENT_ERROR"
    const val ORDER_PAYMENT_ERROR = "PAYMENT_ERROR"
    /**
     * ORDER_FAILED_AUTH and FAILED_AUTH hold equal text, as do ORDER_AUTHORIZATION_FAILURE and
     * AUTHORIZATION_FAILURE, so an equality check treats each pair alike.
     */
    const val ORDER_FAILED_AUTH = "FAILED_AUTH"
    const val ORDER_AWAITING_AUTHORIZATION = "AWAITING_AUTHORIZATION"
    const val ORDER_AUTHORIZATION_SUCCESS = "AUTHORIZATION_SUCCESS"
    const val ORDER_AUTHORIZATION_FAILURE = "AUTHORIZATION_FAILURE"
    const val ORDER_AWAITING_SETTLEMENT = "AWAITING_SETTLEMENT"
    const val ORDER_SETTLEMENT_SUCCESS = "SETTLEMENT_SUCCESS"
    const val ORDER_SETTLEMENT_FAILURE = "SETTLEMENT_FAILURE"
    const val ORDER_SETTLEMENT_ACK_FAILED = "SETTLEMENT_ACK_FAILED"
    const val ORDER_CUTOFF = "CUTOFF_EXECUTED"
    const val ORDER_SENT_TO_PG_FOR_SETTLEMENT = "SENT_TO_PG_FOR_SETTLEMENT"
    const val ORDER_SUBMITTED = "SUBMITTED"
    const val ORDER_TEST_SUBMITTED = "TEST_SUBMITTED"
    /**
     * ORDER_REQST_CANCELLED and REQUEST_FOR_CANCELLATION hold identical text, so a status equal to
     * one equals the other.
     */
    const val ORDER_REQST_CANCELLED = "REQUEST_FOR_CANCELLATION"
    const val REQUEST_FOR_CANCELLATION = "REQUEST_FOR_CANCELLATION"
    const val ORDER_RECD_AT_STORE = "RECD_AT_STORE"
    const val ORDER_EPOS_COMPLETE = "EPOS_COMPLETE"
    const val ORDER_LINE_ITEM_TYPE_CLOTHING = "CLOTHING"
    const val ORDER_EXTRACTED = "ORDER_EXTRACTED"
    const val ORDER_LOADED_TO_VAN = "LOADED_TO_VAN"
    const val ORDER_SENT_TO_PG = "SENT_TO_PG_FOR_AUTH"
    const val ORDER_SENT_TO_PAM = "SENT_TO_PAM"
    const val ORDER_NOT_SETTLED_SETTLEMENT_EXCEPTION = "NOT_SETTLED_SETTLEMENT_EXCEPTION"
    const val ORDER_NOT_FULFILLED_SETTLEMENT_EXCEPTION = "NOT_FULFILLED_SETTLEMENT_EXCEPTION"
    const val ORDER_AMENDED = "AMENDED"
    const val AUTHORIZATION_FAILURE = "AUTHORIZATION_FAILURE"
    const val ORDER_TO_BE_AMENDED = "ORDER_TO_BE_AMENDED"
    const val ORDER_NO_PENDING_ACTION = "NO_PENDING_ACTION"
    const val ORDER_REJECTED = "REJECTED"
    const val NO_MESSAGE = "no_message"
    const val ACTION_CANCEL = "CANCEL"
    const val UNKNOWN_ERROR = "unknown_error"
    const val CANCEL_ORDER_BY_CUSTOMER = "CUSTOMER"
    const val CANCEL_ORDER_BY_ASDA = "ASDA"
    const val CANCEL_ORDER_BY_AUTH_FAILURE = "AUTH_FAILURE"
    const val FAILED_AUTH = "FAILED_AUTH"
    const val AUTH_NOT_ATTEMPTED = "AUTH_NOT_ATTEMPTED"
    const val PARTIAL_ORDER = "PARTIAL_ORDER"
    const val PARTIAL_CANCELLED = "PARTIAL_CANCELLED"
    const val CART_EXCEED_MAX_ITEM_LIMIT = "CART_EXCEED_MAX_ITEM_LIMIT"
    const val CART_EXCEED_MAX_QTY = "CART_EXCEED_MAX_QTY"
    const val CART_ITEM_MAX_QTY_EXCEEDED = "CART_ITEM_MAX_QTY_EXCEEDED"
    const val EMPTY = ""
    const val TAG = "OdsUtils"
    const val REFUND_CONTINUE_LINK_TEXT = "btn_refund_continue"
    const val NAVIGATE_TO_SHOP = "navigate_to_shop"
    /**
     * Mixed casing is part of the value: a case-sensitive compare needs exactly
     * "navigate_to_sLOT", and "navigate_to_slot" would not match.
     */
    const val NAVIGATE_TO_SLOT = "navigate_to_sLOT"
    const val REFUND_ANALYTICS_START_LIMIT = 1
    const val REFUND_ANALYTICS_END_LIMIT  = 2
    const val REFUND_APPROVED  = "APPROVED"
    const val REFUND_COMMENT_MAX_LENGTH  = 150
    const val REFUND_CLOSED_BANNER_TEXT = "If you have a problem with your order, you can "

    const val ORDER_CREATED = "CREATED"
    /**
     * Lowercase and hyphenated, unlike the upper-case underscore codes around it, so the text
     * "IN_PROGRESS" does not equal this value.
     */
    const val IN_PROGRESS = "in-progress"
    /**
     * ORDER_DELIVERED_STATUS "Delivered", ORDER_DELIVERED "DELIVERED" and MSG_ORDER_DELIVERED
     * "Order Delivered" are three different strings, and only one with the same case and wording
     * compares equal.
     */
    const val ORDER_DELIVERED_STATUS = "Delivered"
    const val CHANGE_SLOT_LINK_BUTTON_TEXT = "button_orderdetails_changeslot"
    const val CHANGE_ADDRESS_LINK_BUTTON_TEXT = "button_orderdetails_changeaddress"
    const val CHANGE_CARD_LINK_BUTTON_TEXT = "button_orderdetails_changecard"
    const val AMEND_ORDER_LINK_BUTTON_TEXT = "button_orderdetails_amendorder"
    const val CANCEL_ORDER_LINK_BUTTON_TEXT = "link_orderdetails_cancelthisorder"
    const val PROBLEM_WITH_MY_ORDER_BUTTON_TEXT = "button_orderdetails_problemwithmyorder"

    const val AMEND_ORDER = "Amend Order"
    const val INVALID_BILLING_ADDRESS = "Invalid billing address"
    const val ADDRESS_ERROR = "Error getting addresses"
    const val ERROR_MSG_MODIFY_ERROR = "Unable to modify order"
    /**
     * These dialog ids differ from each other, so a when over them picks exactly one branch; they
     * can equal Ints in other groups here, for example DIALOG_ABORT_AMEND and
     * REFUND_ANALYTICS_END_LIMIT are both 2, so one check should not mix groups.
     */
    const val DIALOG_ABORT_AMEND = 2
    const val DIALOG_CONFIRM_AMEND = 4
    const val DIALOG_SEAMLESS_AMEND = 5
    const val DIALOG_CANCEL_AMENDS = 6
    const val DIALOG_ALREADY_AMENDING = 7
    const val PROCESSED = "processed"
    const val PICKING_STARTED = "PICKING_STARTED"
    const val TEMP = "temp"
    /**
     * These hold the text "NULL" and "0", not a null reference or the number zero; a null String
     * never equals the first, and an Int 0 must become text before it can equal the second.
     */
    const val MICROLISE_NULL_ERROR = "NULL"
    const val MICROLISE_ZERO_ERROR = "0"
    const val ORDER_PICK_COMPLETE = "PICK_COMPLETE"
    const val ORDER_DELIVERED = "DELIVERED"
    /**
     * Declared var rather than const val, so they are read from the shared object at run time, and
     * any assignment changes them for every reader for the rest of the process; as declared they
     * run 0 to 4 in order.
     */
    var PROGRESS_BAR_ZERO = 0
    var PROGRESS_BAR_ONE = 1
    var PROGRESS_BAR_TWO = 2
    var PROGRESS_BAR_THREE = 3
    var PROGRESS_BAR_FOUR = 4
    const val WHAT_NEXT = "What next?"
    const val SUBSTITUE = "Substitute"
    const val FULFILLMENT_TYPE_CNC = "CNC"
    const val FULFILLMENT_TYPE_HD = "HD"
    const val FULFILLMENT_TYPE_RCNC = "RCNC"
    const val MONTH_START_INDEX = 4
    const val YEAR_START_INDEX = 0
    /**
     * DELIVERY and DISPENSE_TYPE_DELIVERY hold the same text, while DELIVERY_OPTION_HOME_DELIVERY
     * is a different phrase.
     */
    const val DELIVERY = "DELIVERY"
    /**
     * A text match succeeds only for this exact form: "0.00" equals it, but "0" or "0.0" do not,
     * whereas the Float on the next line compares by value, so 0f == 0.00f is true.
     */
    const val ZERO_TOTAL = "0.00"
    const val ZERO_TOTAL_FLOAT = 0.00f
    const val DELIVERY_PASS = "DELIVERYPASS"
    const val DISPENSE_DELIVERY_PASS = "DP"
    /**
     * CUSTOMER_ID and KEY_CUSTOMER_ID both hold "customer_id", so they are interchangeable in any
     * lookup that uses them as keys.
     */
    const val CUSTOMER_ID = "customer_id"
    const val KEY_CUSTOMER_ID = "customer_id"
    const val SINGLE_PROFILE_ID = "single_profile_id"
    const val DOOR_STEP_REJECTION_CHANNEL = "DSR"
    const val OTHER = "Other"
    const val BOTH = "Both"
    const val SEARCH_MATCHING_THRESHOLD = 30.0
    const val DELIVERY_OPTION_HOME_DELIVERY = "Home Delivery"
    const val DELIVERY_OPTION_CLICK_AND_COLLECT = "Click and Collect"
    const val DELIVERY_OPTION_REMOTE_CLICK_AND_COLLECT = "Remote Click and Collect"
    const val READY_FOR_STORE = "READY_FOR_STORE"
    const val MODIFY_ORDER_CXO_ID1 = "MODIFY_ORDER_CXO_ID1"
    const val MODIFY_ORDER_CXO_ID2 = "MODIFY_ORDER_CXO_ID2"
    const val ORDER_DETAILS = "Order details."
    const val ORDER_DETAILS_OVERLAY = "order details overlay"
    const val MULTIPLE_REFUND_MODE = "MULTIPLE_REFUND_MODE"
    const val ITEM_TYPE_SUBSTITUTE = "substitute"
    const val SELECTED_ORDER_ITEM = "SELECTED_ORDER_ITEM"
    /**
     * The dispense type codes differ from the fulfillment type codes above, for example CNC and
     * PICKUP_INSTORE, so mapping one to the other needs an explicit translation; only DELIVERY has
     * the same text in both groups.
     */
    const val DISPENSE_TYPE_CNC = "PICKUP_INSTORE"
    const val DISPENSE_TYPE_RCNC = "OFFSITE_PICKUP"
    const val DISPENSE_TYPE_DELIVERY = "DELIVERY"
    /**
     * Lowercase values, so a case-sensitive check must use this exact casing.
     */
    const val MODIFY_OPERATION_NEW = "new"
    const val MODIFY_OPERATION_EXISTING = "existing"
    const val PRODUCT_IMAGE_SIZE_SMALL = "SMALL"
    const val PRODUCT_IMAGE_SIZE_MEDIUM = "MEDIUM"

}
