/*
 * An order's recommended pickup time and slot window, each in plain and local form; every field
 * except orderNumber may be null.
 */
package com.miroro.checkinsdk.model

import java.util.Date

data class RecommendedArrival(
    val orderNumber: String,
    val recommendedPickupTime: Date?,
    val slotStartTime: Date?,
    val slotEndTime: Date?,
    val timezone: String?,
    val recommendedPickupTimeLocal: Date?,
    val slotEndTimeLocal: Date?,
    val slotStartTimeLocal: Date?
)
