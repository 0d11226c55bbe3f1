/*
 * Declares the tracking calls that shared code makes without depending on the concrete tracker:
 * free-form parameter maps, typed events, page views, exceptions and cart changes. It also
 * declares a call that adds delivery pass information to a given event. Because it extends
 * EventDispatcher, every implementation dispatches events as well.
 */
package com.zalmelix.android.analytics.interfaces

import android.content.Context
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.events.exception.BaseExceptionEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.info.CartItemInfo
import java.math.BigDecimal

/**
 * The app's tracker as the modules see it; Tracker is the implementation.
 */
interface ITracker : EventDispatcher {
    fun trackEvent(params: MutableMap<String, String>)
    fun trackEvent(event: AnalyticEvent)
    fun trackPageView(event: PageViewEvent?)
    fun trackException(baseException: BaseExceptionEvent)
    /**
     * Takes an event that is already built, together with the cart items and their analytics info.
     * Every item argument is nullable.
     */
    fun trackCartUpdate(
        asdaAnalyticsEvent: AsdaAnalyticsEvent,
        cartItemInfoList: List<CartItemInfo>?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo?,
        pageName: String?,
        sectionName: String?,
        action: String?,
        availabilityMode: String?
    )
    /**
     * Unlike trackCartUpdate, this takes a single item and a quantity rather than a prepared event
     * and an item list.
     */
    fun trackCartRemoval(
        action: String?,
        cartItemInfo: CartItemInfo?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo?,
        quantity: BigDecimal?,
        pageName: String?,
        sectionName: String?,
        availabilityMode: String?
    )
    fun addDeliveryPassInfo(context: Context, analyticsEvent: AsdaAnalyticsEvent)
}
