/*
 * Holds the page name sent with OrderStatusCall's tablet-notice analytics.
 */
@file:JvmName("OrderStatusCallKt")

package com.zalmelix.android.app.orders.view

internal const val LOCATION_NAME = "Order Details"
