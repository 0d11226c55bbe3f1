/*
 * Base for exception events: it keeps the throwable and uses the given name as the event name.
 */
package com.zalmelix.android.analytics.events.exception

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

open class BaseExceptionEvent(val throwable: Throwable?, val name: String?): AsdaAnalyticsEvent(name)
