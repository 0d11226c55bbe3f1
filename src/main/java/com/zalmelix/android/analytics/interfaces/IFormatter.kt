/*
 * Takes a non-null event and returns a non-null, possibly different, event.
 */
package com.zalmelix.android.analytics.interfaces

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

interface IFormatter {
    fun format(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent
}
