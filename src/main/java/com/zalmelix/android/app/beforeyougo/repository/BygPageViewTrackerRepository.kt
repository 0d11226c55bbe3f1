/*
 * Forwards a ready-built page view event to the tracker; a null tracker drops it.
 */
package com.zalmelix.android.app.beforeyougo.repository

import com.zalmelix.android.analytics.events.PageViewEvent

class BygPageViewTrackerRepository : BaseRepository() {

    fun execute(pageViewEvent: PageViewEvent) {
        tracker?.trackPageView(pageViewEvent)
    }
}
