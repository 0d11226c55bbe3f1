/*
 * Base presenter that sends its optional page view event to the analytics tracker each time it is
 * pushed, unless it is already popped.
 */
package com.zalmelix.android.app.view

import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.ui.Presenter

abstract class AsdaPresenter : Presenter() {
    var pageViewEvent: PageViewEvent? = null
    override fun onPushed() {
        if (!isPopped) {
            trackPageView()
        }
    }

    override fun trackPageView() {
        Tracker.get().trackPageView(pageViewEvent)
    }
}
