/*
 * Extension functions on AnalyticsManager that report the three stages of an estimated-wait-time
 * lookup (requested, result and error). Each builds an event with buildEvent under the
 * "estimatedWaitTime" category, tags it with the order id and passes it to track.
 */
package com.miroro.checkinsdk.analytics

import com.miroro.checkinsdk.model.EstimatedWaitTime
import com.walmartlabs.anivia.AniviaEventAsJson

internal fun AnalyticsManager.estimatedWaitTimeRequested(orderId: String) {
    track(
        buildEvent("estimatedWaitTime", "requested")
            .putString("orderId", orderId)
    )
}

internal fun AnalyticsManager.estimatedWaitTimeResult(orderId: String, estimatedWaitTime: EstimatedWaitTime?) {
    val builder: AniviaEventAsJson.Builder = buildEvent("estimatedWaitTime", "result")
        .putString("orderId", orderId)
    // Wait times are only added when known
    estimatedWaitTime?.minWaitTime?.let { builder.putInt("minWaitTime", it) }
    estimatedWaitTime?.maxWaitTime?.let { builder.putInt("maxWaitTime", it) }
    // A null estimate yields an event carrying only the order id.
    track(builder)
}

/**
 * Throwable.message is nullable, so errorMessage may be null for exceptions without a message.
 */
internal fun AnalyticsManager.estimatedWaitTimeError(orderId: String, throwable: Throwable) {
    track(
        buildEvent("estimatedWaitTime", "error")
            .putString("orderId", orderId)
            .putString("errorMessage", throwable.message)
    )
}
