/*
 * Turns raw order status codes into enum entries that each carry a customer-facing label, and many
 * codes share one label. For example, SUBMITTED, CREATED and TEST_SUBMITTED all read "Order
 * Placed". fromStatus finds an entry through a map built once from every entry's code, and
 * toString gives that code back, so a code round-trips through both.
 */
package com.zalmelix.android.orders.utils

enum class OrderStatus(val status: String, val readableValue: String) {
    ORDER_REJECTED("REJECTED", "Order Cancelled"),
    ORDER_SUBMITTED("SUBMITTED", "Order Placed"),
    ORDER_CREATED("CREATED", "Order Placed"),
    ORDER_CUTOFF_EXECUTED("CUTOFF_EXECUTED", "Order Processing"),
    ORDER_EPOS_COMPLETE("EPOS_COMPLETE", "Order PickComplete"),
    ORDER_PICK_COMPLETE("PICK_COMPLETE", "Order PickComplete"),
    READY_FOR_STORE("READY_FOR_STORE","Order Processing"),
    ORDER_DELIVERED("DELIVERED", "Order Delivered"),
    ORDER_LOADED_TO_VAN("LOADED_TO_VAN", "Order LoadedToVan"),
    ORDER_CANCELLED("CANCELLED", "Order Cancelled"),
    ORDER_RECD_AT_STORE("RECD_AT_STORE", "Order Authorized"),
    ORDER_NO_PENDING_ACTION("NO_PENDING_ACTION", "Order Delivered"),
    ORDER_SETTLEMENT_SUCCESS("SETTLEMENT_SUCCESS" , "Order Delivered"),
    ORDER_SETTLEMENT_FAILURE("SETTLEMENT_FAILURE", "Order Delivered"),
    ORDER_AWAITING_SETTLEMENT("AWAITING_SETTLEMENT", "Order Delivered"),
    ORDER_TEST_SUBMITTED("TEST_SUBMITTED", "Order Placed"),
    ORDER_REQUEST_FOR_CANCELLATION("REQUEST_FOR_CANCELLATION", "Order Processing"),
    ORDER_NOT_SETTLED_SETTLEMENT_EXCEPTION("NOT_SETTLED_SETTLEMENT_EXCEPTION","Order Delivered"),
    ORDER_NOT_FULFILLED_SETTLEMENT_EXCEPTION("NOT_FULFILLED_SETTLEMENT_EXCEPTION","New error message")

    ;

    /**
     * Returns the raw code rather than the enum name, so string templates print "CUTOFF_EXECUTED",
     * not "ORDER_CUTOFF_EXECUTED".
     */
    override fun toString(): String {

        return status
    }

    companion object {
        /**
         * Each entry's code is distinct, so no entry is lost when associateBy keys the map by
         * code.
         */
        private val map = values().associateBy(OrderStatus::status)
        /**
         * Exact, case-sensitive lookup that returns null for a null, unknown or differently cased
         * code; "delivered" gives null, while "DELIVERED" gives ORDER_DELIVERED.
         */
        fun fromStatus(status: String?)
                = map[status]
    }
}
