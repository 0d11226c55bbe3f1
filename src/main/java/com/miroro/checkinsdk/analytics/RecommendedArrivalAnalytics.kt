/*
 * Extension functions on AnalyticsManager that report a recommended-arrival lookup as requested,
 * result and error events under the "recommendedArrival" category, each tagged with the order id
 * and sent through track.
 */
package com.miroro.checkinsdk.analytics

import com.miroro.checkinsdk.model.RecommendedArrival

internal fun AnalyticsManager.recommendedArrivalRequested(orderId: String) {
    track(
        buildEvent("recommendedArrival", "requested")
            .putString("orderId", orderId)
    )
}

/**
 * Only the recommended pickup time is recorded. A null arrival still puts the field, with a null
 * value, unlike the wait-time result event, which omits unknown fields.
 */
internal fun AnalyticsManager.recommendedArrivalResult(orderId: String, recommendedArrival: RecommendedArrival?) {
    track(
        buildEvent("recommendedArrival", "result")
            .putString("orderId", orderId)
            .putObject("recommendedArrival", recommendedArrival?.recommendedPickupTime)
    )
}

internal fun AnalyticsManager.recommendedArrivalError(orderId: String, throwable: Throwable) {
    track(
        buildEvent("recommendedArrival", "error")
            .putString("orderId", orderId)
            .putString("errorMessage", throwable.message)
    )
}
