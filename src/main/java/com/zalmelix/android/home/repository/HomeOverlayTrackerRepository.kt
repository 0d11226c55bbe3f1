/*
 * Builds an OverlayEvent from the overlay's title, copy and screen name and sends it to the
 * tracker; nothing is sent when the tracker is null.
 */
package com.zalmelix.android.home.repository

import com.zalmelix.android.analytics.events.OverlayEvent
import com.zalmelix.android.analytics.interfaces.AnalyticEvent
import com.zalmelix.android.home.model.HomeOverlayInfoModel

class HomeOverlayTrackerRepository : BaseRepository() {

    fun execute(infoModel: HomeOverlayInfoModel) {
        val event: AnalyticEvent = OverlayEvent(infoModel.overlayTitle, infoModel.overlayCopy, infoModel.screenName)

        tracker?.trackEvent(event)
    }
}
