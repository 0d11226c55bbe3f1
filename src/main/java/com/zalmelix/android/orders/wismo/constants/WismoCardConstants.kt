/*
 * Holds compile-time constants for order cards: string codes for order and settlement statuses,
 * fulfillment type codes, two error markers, and integer button states. Each is a const val, so
 * its value is copied into calling code at compile time, and callers must be rebuilt when one
 * changes.
 */
package com.zalmelix.android.orders.wismo.constants

object WismoCardConstants {

    /** Order Status **/
    const val ORDER_SUBMITTED = "SUBMITTED"
    const val ORDER_AWAITING_AUTHORIZATION = "AWAITING_AUTHORIZATION"
    const val ORDER_AUTHORIZATION_FAILURE = "AUTHORIZATION_FAILURE"
    const val ORDER_AUTHORIZATION_SUCCESS = "AUTHORIZATION_SUCCESS"
    const val ORDER_TEST_SUBMITTED = "TEST_SUBMITTED"
    const val ORDER_CANCELLED = "CANCELLED"
    /**
     * Unlike its neighbours, this name has no ORDER_ prefix, but its value follows the same plain
     * status form.
     */
    const val PARTIAL_CANCELLED = "PARTIAL_CANCELLED"
    const val ORDER_REJECTED = "REJECTED"
    const val ORDER_EPOS_COMPLETE = "EPOS_COMPLETE"
    const val ORDER_FULFILLMENT_ERROR = "FULFILLMENT_ERROR"
    const val ORDER_CREATED = "CREATED"
    const val ORDER_AMENDED = "AMENDED"
    /**
     * The value keeps the ORDER_ prefix, so it is "ORDER_EXTRACTED" rather than "EXTRACTED";
     * ORDER_TO_BE_AMENDED below does the same.
     */
    const val ORDER_EXTRACTED = "ORDER_EXTRACTED"
    const val ORDER_SENT_TO_PG = "SENT_TO_PG_FOR_AUTH"
    const val ORDER_SENT_TO_PAM = "SENT_TO_PAM"
    const val ORDER_PICK_COMPLETE = "PICK_COMPLETE"
    const val ORDER_TO_BE_AMENDED = "ORDER_TO_BE_AMENDED"
    /**
     * The value is written without an underscore, unlike the name.
     */
    const val DELIVERY_PASS = "DELIVERYPASS"
    const val FULFILLMENT_TYPE_HD = "HD"
    const val FULFILLMENT_TYPE_CNC = "CNC"
    const val FULFILLMENT_TYPE_RCNC = "RCNC"
    const val ORDER_DELIVERED = "DELIVERED"

    const val ORDER_LOADED_TO_VAN = "LOADED_TO_VAN"

    /** New Order Status **/
    const val ORDER_NO_PENDING_ACTION = "NO_PENDING_ACTION"
    const val ORDER_SENT_TO_PG_FOR_SETTLEMENT = "SENT_TO_PG_FOR_SETTLEMENT"
    const val ORDER_AWAITING_SETTLEMENT = "AWAITING_SETTLEMENT"
    const val ORDER_NOT_SETTLED_SETTLEMENT_EXCEPTION = "NOT_SETTLED_SETTLEMENT_EXCEPTION"
    const val ORDER_NOT_FULFILLED_SETTLEMENT_EXCEPTION = "NOT_FULFILLED_SETTLEMENT_EXCEPTION"
    const val ORDER_SETTLEMENT_SUCCESS = "SETTLEMENT_SUCCESS"
    const val ORDER_SETTLEMENT_FAILURE = "SETTLEMENT_FAILURE"
    const val ORDER_SETTLEMENT_ACK_FAILED = "SETTLEMENT_ACK_FAILED"
    const val ORDER_PAYMENT_ERROR = "PAYMENT_ERROR"

    /** Order Status Constants Start **/
    const val PICKING_STARTED = "PICKING_STARTED"
    const val READY_FOR_STORE = "READY_FOR_STORE"
    const val REFUND_FAILURE = "REFUND_FAILURE"
    const val REQUEST_FOR_CANCELLATION = "REQUEST_FOR_CANCELLATION"
    const val ORDER_RECD_AT_STORE = "RECD_AT_STORE"
    /**
     * The name and value differ: the string is "CUTOFF_EXECUTED".
     */
    const val ORDER_CUTOFF = "CUTOFF_EXECUTED"

    /** Order Status Constants End **/
    const val MICROLISE_NULL_ERROR = "NULL"
    /**
     * The string "0", not the integer zero.
     */
    const val MICROLISE_ZERO_ERROR = "0"

    /** Button State Start **/
    const val BUTTON_STATE_ORDER = 0
    const val BUTTON_STATE_RECOVERY_APP = 1
    const val BUTTON_STATE_GET_IT_READY = 2
    const val BUTTON_STATE_IM_HERE = 3

}
