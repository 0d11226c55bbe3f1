/*
 * Mutable storage form of an order's status, with access point info and store held as JSON
 * strings.
 */
package com.zalmelix.android.lastmile.model

/**
 * orderId defaults to -1, but conversion passes null explicitly when the source ID is null.
 */
data class OrderStatusEntity(
    var orderId: Long? = -1,

    var total: String? = "",

    var orderStatus: String? = "",
    var isLoading: Boolean = false,
    var error: Boolean = false,

    var accessPointInfo: String? = null,

    var store: String? = null,
    var etaHumanReadable: String? = null,
    var etaMillis: String? = null,
    var isManualCheckedIn: Boolean = false,

    var accessPointInfoStr: String? = null,

    var vehicleColor: String? = null,

    var transportType: String? = null,

    var parkBayNumber: String? = null,
)
