/*
 * Defines order status labels and a few lower-case keys as compile-time constants. Most statuses
 * are display-style phrases, and several start with "Order ".
 */
package com.zalmelix.android.restapi.service.constants

object ViewOrderConstants {

    const val PROBLEM_WITH_THE_PAYMENT = "Problem with Payment"

    const val ORDER_STATUS_CANCELLED = "Order Cancelled"

    /**
     * This differs from ORDER_STATUS_CANCELLED above, which is "Order Cancelled", so the two
     * strings never match each other.
     */
    const val ORDER_CANCELLED = "Cancelled"

    const val ORDER_STATUS_COLLECTED = "Order Collected"

    const val ORDER_STATUS_DELIVERED = "Order Delivered"

    const val ORDER_STATUS_AUTHORIZED = "Order Authorized"

    const val ORDER_STATUS_UNAUTHORIZED = "Order Unauthorized"

    const val ORDER_STATUS_PACKED = "Order is packed"

    const val ORDER_STATUS_ORDER_READY = "Order Ready"

    /**
     * The value reads "Preparing order", not what the name spells, so go by the string when
     * matching.
     */
    const val ORDER_STATUS_RECD_AT_STORE = "Preparing order"

    const val ORDER_STATUS_READY_COLLECTION = "Ready for collection"

    const val ORDER_STATUS_LOADED_TO_VAN = "Order LoadedToVan"


    /**
     * The V4 values drop the "Order " prefix, so "Collected" and "Order Collected" are distinct
     * constants.
     */
    const val ORDER_STATUS_V4_COLLECTED = "Collected"

    const val ORDER_STATUS_V4_DELIVERED = "Delivered"


    const val ORDER_STATUS_PROCESSING = "Order Processing"

    const val ORDER_STATUS_PLACED = "Order Placed"

    const val ORDER_STATUS_CREATED = "Created"

    const val ORDER_STATUS_OUT_FOR_DELIVERY = "Out for delivery"

    const val ORDER_STATUS_ON_YOUR_WAY = "On Your Way"

    const val ORDER_STATUS_HD_EPOS_COMPLETE = "Preparing for Delivery"

    const val ORDER_STATUS_PICK_COMPLETE = "Order PickComplete"

    const val ORDER_STATUS_YOU_ARE_HERE = "YOU'RE HERE"

    const val ORDER_STATUS_LOC_PERM_DENIED = "Location Permission Denied"

    /**
     * These last three are lower snake-case keys rather than status phrases.
     */
    const val CHECKIN_NOT_ELIGIBLE = "checkin_not_eligible"

    const val DELIVERY_PASS = "deliverypass"

    const val ORDER_SHOW_I_AM_HERE_BUTTON = "show_i_am_here_button"

}
