/*
 * Fans each analytics event out to every registered tracker in registration order, passing the
 * same event object to each.
 */
package com.zalmelix.android.analytics

import com.zalmelix.android.analytics.interfaces.IAnalyticsTracker

class AnalyticsTrackerProvider {
    private val analyticsSenderList: MutableList<IAnalyticsTracker> = ArrayList()

    fun trackEvent(event: AsdaAnalyticsEvent) {
        // A tracker that registers or unregisters from inside trackEvent would modify the list
        // mid-iteration and throw ConcurrentModificationException.
        for (tracker in analyticsSenderList) {
            tracker.trackEvent(event)
        }
    }

    fun register(analyticsTracker: IAnalyticsTracker) {
        // Duplicates are allowed, so registering a tracker twice delivers each event to it twice.
        analyticsSenderList.add(analyticsTracker)
    }

    fun unRegister(analyticsTracker: IAnalyticsTracker) {
        analyticsSenderList.remove(analyticsTracker)
    }

    fun clear() {
        analyticsSenderList.clear()
    }
}
