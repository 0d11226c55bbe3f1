package com.zalmelix.android.app.orders

/**
 * Screen name used for this presenter's location reporting.
 */
private const val LOCATION_NAME = "Order Details"
