package com.zalmelix.android.analytics.model

/**
 * Category, action and label of an event broadcast with the action "AnalyticsEvent".
 */
class AnalyticsEvent(
    @JvmField val category: String?,
    @JvmField val action: String?,
    @JvmField val label: String?
)
