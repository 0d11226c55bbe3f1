/*
 * Holds an order's immutable status for display: the parsed access point and store objects,
 * loading and error flags, ETA, check-in and vehicle details.
 */
package com.zalmelix.android.lastmile.model

import com.zalmelix.android.restapi.service.data.mobilecheckin.AccessPointInfo

/**
 * Converting to OrderStatusEntity calls toLong on orderId, so a non-numeric ID throws
 * NumberFormatException.
 */
data class OrderStatus(
    val orderId: String? = null,
    val total: String? = "",
    val orderStatus: String? = "",
    val isLoading: Boolean = false,
    val error: Boolean = false,
    val accessPointInfo: AccessPointInfo? = null,
    val store: Store? = null,

    val etaHumanReadble : String? = null,
    val etaMillis : String? = null,
    val isManualCheckedIn: Boolean = false,

    val vehicleColor : String? = null,
    val transportType: String? = null,
    val parkBayNumber: String? = null
): CheckinEligibleOrderStatus()
