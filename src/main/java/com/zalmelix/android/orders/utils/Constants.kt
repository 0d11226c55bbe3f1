package com.zalmelix.android.orders.utils

/**
 * Shared string and numeric keys for the orders screens; values are compared against server order
 * statuses and analytics names, so changing a value changes what matches.
 */
object Constants {
    const val TAG = "OdsUtils"
    const val EMPTY = ""
    const val IS_WEIGHTED = "Weighted"
    const val KILOGRAMS = "KG"
    /**
     * Same value as KILOGRAMS, so either name compares equal against a unit string.
     */
    const val KG = "KG"
    const val PREPARING_FOR_COLLECTION = "Preparing for Collection"
    const val SUBSTITUE = "Substitute"
    const val NO_MESSAGE = "no_message"
    const val UNKNOWN_ERROR = "unknown_error"
    const val WHAT_NEXT = "What next?"
    const val NEED_HELP_TEXT = "Need help? "
    const val NOT_CHARGED_CORRECTLY_TEXT = "Not charged correctly? You’ll need to "
    const val CONTACT_US = "Contact us"
    const val ASK_QUESTION_TEXT = "Ask us a question"
    const val CONTACT_US_LINK_TEXT = "link_contactUs"
    const val CONTACT_US_LINK = "https://help.example/app/contact"
    /**
     * Path appended to the host below to reach the order resources.
     */
    const val ODS_ENDPOINT = "/v4/resources/orders" // this is the end point to access the ODS apis
    const val PROD_ENDPOINT = "groceries.example/" // this is the environment we are working on
    const val ORDER_ID = "ORDER_ID" // Constant for naviagiation in ODS
    const val ORDER_DETAILS = "Order details." // analytics description in ODS

    const val ORDER_RECD_AT_STORE = "RECD_AT_STORE" // Status for ODS fragment from CART fragment navigation
    const val ORDER_DATE = "ORDER_DATE" // Navigation key for final confirmation page in ODS
    const val SELECTED_ORDER_ITEM = "SELECTED_ORDER_ITEM" // Constant for selected order item in ODS
    const val GIFTCARD_PAYMENT_TYPE = "GiftCard"
    const val ORDER_FULFILLMENT_ERROR = "FULFILLMENT_ERROR"
    const val ORDER_PAYMENT_ERROR = "PAYMENT_ERROR"
    const val ORDER_FAILED_AUTH = "FAILED_AUTH"
    const val ORDER_SENT_TO_PG = "SENT_TO_PG_FOR_AUTH"
    const val ORDER_SENT_TO_PAM = "SENT_TO_PAM"
    const val ORDER_AUTHORIZATION_FAILURE = "AUTHORIZATION_FAILURE"
    const val ORDER_AUTHORIZATION_SUCCESS = "AUTHORIZATION_SUCCESS"
    const val IN_PROGRESS = "in-progress"
    const val PROCESSED = "processed"
    const val ORDER_PICK_COMPLETE = "PICK_COMPLETE"
    const val READY_FOR_STORE = "READY_FOR_STORE"
    const val ORDER_EXTRACTED = "ORDER_EXTRACTED"
    const val ORDER_DELIVERED_STATUS = "Delivered"
    const val ORDER_SENT_TO_PG_FOR_SETTLEMENT = "SENT_TO_PG_FOR_SETTLEMENT"
    const val ORDER_SETTLEMENT_ACK_FAILED = "SETTLEMENT_ACK_FAILED"
    const val ORDER_AWAITING_AUTHORIZATION = "AWAITING_AUTHORIZATION"
    const val ORDER_AWAITING_SETTLEMENT = "AWAITING_SETTLEMENT"
    const val ORDER_SETTLEMENT_SUCCESS = "SETTLEMENT_SUCCESS"
    const val ORDER_SETTLEMENT_FAILURE = "SETTLEMENT_FAILURE"
    const val ORDER_REJECTED = "REJECTED"
    const val ORDER_SUBMITTED = "SUBMITTED"
    const val ORDER_AMENDED = "AMENDED"
    const val ORDER_TEST_SUBMITTED = "TEST_SUBMITTED"
    const val ORDER_CREATED = "CREATED"
    const val ORDER_CUTOFF = "CUTOFF_EXECUTED"
    const val ORDER_EPOS_COMPLETE = "EPOS_COMPLETE"
    const val ORDER_LOADED_TO_VAN = "LOADED_TO_VAN"
    const val ORDER_DELIVERED = "DELIVERED"
    const val ORDER_NOT_SETTLED_SETTLEMENT_EXCEPTION = "NOT_SETTLED_SETTLEMENT_EXCEPTION"
    const val ORDER_NOT_FULFILLED_SETTLEMENT_EXCEPTION = "NOT_FULFILLED_SETTLEMENT_EXCEPTION"

    /* Custom flag for miscellaneous date/time */
    const val YEAR_START_INDEX = 0
    /**
     * Start offsets for slicing a date string, e.g. "20240131" gives year at 0..4 and month from
     * 4.
     */
    const val MONTH_START_INDEX = 4

    /* Analytics constants for order delivery progress bar */
    var PROGRESS_BAR_ZERO = 0
    var PROGRESS_BAR_ONE = 1
    var PROGRESS_BAR_TWO = 2
    var PROGRESS_BAR_THREE = 3
    var PROGRESS_BAR_FOUR = 4

    /* Analytics constants for order cancellation */
    const val ORDER_CANCELLED = "CANCELLED"
    /**
     * Same value as REQUEST_FOR_CANCELLATION further down; both names match the same status.
     */
    const val ORDER_REQST_CANCELLED = "REQUEST_FOR_CANCELLATION"
    const val CANCELLED = "cancelled"
    const val PARTIAL_CANCELLED = "PARTIAL_CANCELLED"
    const val DELIVERY_PASS = "DELIVERYPASS"
    const val ORDER_NO_PENDING_ACTION = "NO_PENDING_ACTION"

    /* Analytics constants for ODS orderStatus action */
    const val MSG_ORDER_PLACED = "Order Placed"
    const val MSG_ORDER_PROCESSING = "Order Processing"
    const val MSG_ORDER_PICKUP_COMPLETE = "Order PickComplete"
    const val MSG_ORDER_DELIVERED = "Order Delivered"
    const val MSG_ORDER_CANCELLED = "Order Cancelled"

    /* GTM tag names and tag values */
    const val AMEND_OPERATION = "Amend Operation"
    const val AMEND_ORDER = "Amend Order"
    const val ADD_TO_EXISTING_ORDER = "Add to Existing Order"

    /* Analytics actionTypeinteraction and pageType values */
    const val REFUND_ANALYTICS_START_LIMIT = 1
    const val REFUND_ANALYTICS_END_LIMIT = 2
    const val PARTIAL_ORDER = "PARTIAL_ORDER"

    /* Analytics constants for ODS Dual running action */
    const val FULFILLMENT_TYPE_CNC = "CNC"
    const val FULFILLMENT_TYPE_HD = "HD"
    const val FULFILLMENT_TYPE_RCNC = "RCNC"

    const val DISPENSE_TYPE_CNC = "PICKUP_INSTORE"
    const val DISPENSE_TYPE_RCNC = "OFFSITE_PICKUP"
    const val DISPENSE_TYPE_DELIVERY = "DELIVERY"

    const val DELIVERY_OPTION_CLICK_AND_COLLECT = "Click and Collect"
    const val DELIVERY_OPTION_REMOTE_CLICK_AND_COLLECT = "Remote Click and Collect"
    const val DELIVERY_OPTION_HOME_DELIVERY = "Home Delivery"

    const val DISPENSE_DELIVERY_PASS = "DP"

    /* Analytics constants for Refunds OverView screen */
    const val ASK_REFUND_LINK_TEXT = "btn_orderDetails_askforrefund" // text for hyper link click analytics
    const val ORDER_NOT_RECEIVED_LINK_TEXT = "btn_orderDetails_ordernotreceived" // text for hyper link click analytics
    const val BACK_TO_SHOP_LINK_TEXT = "btn_refund_backToShop" // text for hyper link click analytics

    /* Analytics constants for Refunds select items screen */
    const val LAST_REFUND = "LAST_REFUND"
    const val REFUND_CONTINUE_LINK_TEXT = "btn_refund_continue" // text for hyper link click analytics

    /* Analytics cpnstants for Refunds confirmation screen */
    const val REFUND_REQUEST_DELETE_LINK_TEXT = "btn_deleteRefundRequest" // text for hyper link click analytics
    const val SEND_REFUND_LINK_TEXT = "btn_refundsubmit" // text for hyper link click analytics
    /**
     * Upper bound on refund comment length, in characters.
     */
    const val REFUND_COMMENT_MAX_LENGTH = 150

    /* Analytics constants for Refund Details and Status screen */
    const val REFUND_STATUS_LINK_TEXT = "btn_orderDetails_refundStatus" // text for hyper link click analytics

    // Delivery laybuy click and collect constants
    const val PICKING_STARTED = "PICKING_STARTED"
    const val ORDER_TO_BE_AMENDED = "ORDER_TO_BE_AMENDED"

    // Cancelled order constants
    const val REFUND_COMPLETE = "COMPLETE"
    /**
     * Same value as ORDER_CANCELLED, so a refund status and an order status of "CANCELLED" compare
     * equal.
     */
    const val REFUND_CANCELLED = "CANCELLED"
    const val REFUND_AUTO_CANCELLED = "AUTO_CANCELLED"
    const val REFUND_APPROVED = "APPROVED"
    const val REFUND_FAILURE = "REFUND_FAILURE"
    /**
     * Error values arrive as the text "NULL" and "0", not as a real null or number.
     */
    const val MICROLISE_NULL_ERROR = "NULL"
    const val MICROLISE_ZERO_ERROR = "0"
    const val REQUEST_FOR_CANCELLATION = "REQUEST_FOR_CANCELLATION"

    // Bullet great view constants
    const val BULLET_RADIUS = 3
    const val BULLET_GAP = 8

    const val SEARCH_MATCHING_THRESHOLD = 30

    /**
     * Fully qualified class name, so renaming or moving that activity breaks anything resolving it
     * by this string.
     */
    const val ACTIVITY_HOME = "com.zalmelix.android.app.main.view.AsdaActivity"
}
