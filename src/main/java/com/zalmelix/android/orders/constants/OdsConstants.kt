/*
 * Holds string and index constants shared by the orders module, covering order status messages,
 * refund states, amend labels, dispense types, keys and endpoint fragments. Most of them are
 * internal to the module. The amend and dispense constants that have no modifier, and the two
 * marked public, can also be seen from other modules.
 */
package com.zalmelix.android.orders.constants

internal const val TAG = "OdsUtils"
internal const val PROD_ENDPOINT = "shop.example/"
internal const val ODS_ENDPOINT = "/v4/resources/orders"
internal const val FIRST_POSITION = 0
internal const val YEAR_START_INDEX = 0
internal const val MONTH_START_INDEX = 4
/**
 * These lowercase refund states are kept apart from the uppercase set further down, and string
 * equality is case-sensitive, so values from one set never equal values from the other.
 */
internal const val REFUND_IS_COMPLETE = "processed"
internal const val REFUND_IS_CANCELLED = "cancelled"
internal const val KILOGRAMS = "KG"
internal const val MSG_ORDER_CANCELLED = "Order Cancelled"
internal const val MSG_ORDER_DELIVERED = "Order Delivered"
internal const val MSG_ORDER_PICKUP_COMPLETE = "Order PickComplete"
internal const val MSG_ORDER_PLACED = "Order Placed"
internal const val MSG_ORDER_PROCESSING = "Order Processing"
internal const val GIFTCARD_PAYMENT_TYPE = "GiftCard"
/**
 * These status strings repeat the text of the MSG_ constants above, so any value equal to one also
 * equals the other.
 */
internal const val ORDER_STATUS_PLACED = "Order Placed"
internal const val ORDER_STATUS_PROCESSING = "Order Processing"
internal const val ORDER_STATUS_AUTHORIZED = "Order Authorized"
internal const val CONTACT_US_LINK =
    "https://help.shop.example/app/#contact_us"

//refund constants
internal const val REFUND_COMPLETE = "COMPLETE"
internal const val REFUND_CANCELLED = "CANCELLED"
internal const val REFUND_AUTO_CANCELLED = "AUTO_CANCELLED"
internal const val REFUND_APPROVED = "APPROVED"

internal const val ORDER_ID = "ORDER_ID"
internal const val ORDER_DATE = "ORDER_DATE"

//Amend order constants
internal const val PREPARING_FOR_COLLECTION = "Preparing for Collection"
const val AMEND_ORDER = "Amend Order"
public const val AMEND_OPERATION = "Amend Operation"
public const val ADD_TO_EXISTING_ORDER = "Add to Existing Order"

//dispense types
const val DISPENSE_TYPE_CNC = "PICKUP_INSTORE"
const val DISPENSE_TYPE_RCNC = "OFFSITE_PICKUP"
const val DISPENSE_TYPE_DELIVERY = "DELIVERY"
/**
 * DISPENSE_DELIVERY_PASS is a short code, unlike the full-word dispense types above it.
 */
const val DISPENSE_DELIVERY_PASS = "DP"
