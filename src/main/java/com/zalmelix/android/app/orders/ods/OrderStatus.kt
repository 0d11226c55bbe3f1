/*
 * Maps each raw order status code to the text shown for it, and several codes share one text. For
 * example, six delivery and settlement codes all read "Order Delivered". Lookup goes through
 * fromStatus, which matches the raw code exactly.
 */
package com.zalmelix.android.app.orders.ods

enum class OrderStatus(val status: String, val readableValue: String) {

    ORDER_REJECTED("REJECTED", "Order Cancelled"),
    ORDER_SUBMITTED("SUBMITTED", "Order Placed"),
    ORDER_CREATED("CREATED", "Order Placed"),
    ORDER_CUTOFF_EXECUTED("CUTOFF_EXECUTED", "Order Processing"),
    ORDER_EPOS_COMPLETE("EPOS_COMPLETE", "Order PickComplete"),
    ORDER_PICK_COMPLETE("PICK_COMPLETE", "Order PickComplete"),
    READY_FOR_STORE("READY_FOR_STORE", "Order Processing"),
    ORDER_DELIVERED("DELIVERED", "Order Delivered"),
    ORDER_LOADED_TO_VAN("LOADED_TO_VAN", "Order LoadedToVan"),
    ORDER_CANCELLED("CANCELLED", "Order Cancelled"),
    ORDER_RECD_AT_STORE("RECD_AT_STORE", "Order Authorized"),
    ORDER_NO_PENDING_ACTION("NO_PENDING_ACTION", "Order Delivered"),
    ORDER_SETTLEMENT_SUCCESS("SETTLEMENT_SUCCESS", "Order Delivered"),
    ORDER_SETTLEMENT_FAILURE("SETTLEMENT_FAILURE", "Order Delivered"),
    ORDER_AWAITING_SETTLEMENT("AWAITING_SETTLEMENT", "Order Delivered"),
    ORDER_TEST_SUBMITTED("TEST_SUBMITTED", "Order Placed"),
    ORDER_REQUEST_FOR_CANCELLATION("REQUEST_FOR_CANCELLATION", "Order Processing"),
    ORDER_NOT_SETTLED_SETTLEMENT_EXCEPTION(
        "NOT_SETTLED_SETTLEMENT_EXCEPTION",
        "Order Delivered"
    ),
    ORDER_NOT_FULFILLED_SETTLEMENT_EXCEPTION(
        "NOT_FULFILLED_SETTLEMENT_EXCEPTION",
        "New error message"
    );

    /**
     * Returns the raw code, so string templates print e.g. "CUTOFF_EXECUTED" rather than "Order
     * Processing"; use readableValue for display.
     */
    override fun toString(): String {
        return status
    }

    companion object {
        /**
         * Built once when the companion loads; every status string appears on one entry only, so
         * associateBy drops no entry.
         */
        private val map = values().associateBy { it.status }
        /**
         * Exact, case-sensitive match: "delivered", an unknown code or null all return null, so
         * callers must handle a missing status.
         */
        fun fromStatus(status: String?): OrderStatus? = map[status]
    }
}
