package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

/**
 * An event the engineering teams read (taps, sign-ins, flows); named by the caller.
 */
open class AsdaEngineeringAnalyticsEvent(eventName: String?) : AsdaAnalyticsEvent(eventName)
