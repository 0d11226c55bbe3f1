/*
 * Pairs an order number with a wait range whose two bounds may each be null.
 */
package com.miroro.checkinsdk.model

data class EstimatedWaitTime(
    val orderNumber: String,
    val minWaitTime: Int?,
    val maxWaitTime: Int?
)
