/*
 * Template for every event formatter. The public format simply delegates to the subclass's
 * onFormat. Subclasses edit the event in place and return it, and they can call updateCommonParams
 * to stamp the shared set of AnalyticsConfig fields.
 */
package com.zalmelix.android.analytics.formatter

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.interfaces.IFormatter

abstract class BaseEventFormatter : IFormatter {

    /**
     * Adds no steps of its own, so each subclass's onFormat decides everything written.
     */
    override fun format(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent {
        return this.onFormat(analyticsEvent)
    }

    protected abstract fun onFormat(analyticsEvent: AsdaAnalyticsEvent): AsdaAnalyticsEvent


    /**
     * Writes nine fields, eight read from AnalyticsConfig and the isPageView flag from the caller.
     * Every caller shown passes false.
     */
    protected fun updateCommonParams(
        analyticsEvent: AsdaAnalyticsEvent,
        isPageView: Boolean
    ) {
        analyticsEvent.putString("storeId", AnalyticsConfig.storeId)
        analyticsEvent.putBoolean("isPageView", isPageView)
        analyticsEvent.putString("device", AnalyticsConfig.model)
        analyticsEvent.putString("appVersion", AnalyticsConfig.appVersion)
        analyticsEvent.putString("cartId", AnalyticsConfig.cartId)
        analyticsEvent.putString("customerId", AnalyticsConfig.customerId)
        analyticsEvent.putBoolean("locationEnabled", AnalyticsConfig.isLocationEnabled)
        analyticsEvent.putString("os", AnalyticsConfig.osVersion)
        analyticsEvent.putString("slotType", AnalyticsConfig.slotType)


    }
}
