/*
 * Holds the display texts for order states plus a few shared keys and an index. The texts for
 * placed, cancelled, processing, delivered, pick-complete, loaded-to-van and authorized are the
 * same strings as the readable values in OrderStatus, so a change here should be matched there.
 */
package com.zalmelix.android.app.orders.ods

const val ORDER_STATUS_LOC_PERM_DENIED = "Location Permission Denied"
const val ORDER_STATUS_PUSH_PERM_DENIED = "Push Permission Denied"
const val ORDER_STATUS_PLACED = "Order Placed"
const val ORDER_STATUS_CANCELLED = "Order Cancelled"
const val ORDER_STATUS_DELIVERED = "Order Delivered"
const val ORDER_STATUS_ON_YOUR_WAY = "On Your Way"
const val ORDER_STATUS_PACKED = "Order is packed"
const val ORDER_STATUS_READY_COLLECTION = "Ready for collection"
const val ORDER_STATUS_PROCESSING = "Order Processing"
const val ORDER_STATUS_AUTHORIZED = "Order Authorized"
const val ORDER_STATUS_COLLECTED = "Order Collected"
const val ORDER_STATUS_ORDER_READY = "Order Ready"
const val ORDER_STATUS_PICK_COMPLETE = "Order PickComplete"
const val ORDER_STATUS_LOADED_TO_VAN = "Order LoadedToVan"
const val ORDER_STATUS_UNAUTHORIZED = "Order Unauthorized"
/**
 * Unlike the other status texts, this one is upper case and contains an apostrophe.
 */
const val ORDER_STATUS_YOU_ARE_HERE = "YOU'RE HERE"
const val CONTACT_US_LINK = "https://help.example/app/contact"
/**
 * Each of these two keys holds the same text as its own constant name.
 */
const val ORDER_ID = "ORDER_ID"
const val ORDER_DATE = "ORDER_DATE"
const val FIRST_POSITION = 0
