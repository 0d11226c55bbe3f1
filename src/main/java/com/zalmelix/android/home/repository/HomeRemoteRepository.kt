/*
 * Routes a home event to the tracker repository that matches its model type, and ignores other
 * types. Each instance owns one of each tracker repository, so the P13N section and channel
 * persist across calls on that instance.
 */
package com.zalmelix.android.home.repository

import com.zalmelix.android.home.model.HomeAPIErrorEventModel
import com.zalmelix.android.home.model.HomeEvent
import com.zalmelix.android.home.model.HomeOverlayInfoModel
import com.zalmelix.android.home.model.P13NInfoModel

class HomeRemoteRepository {
    val p13NImpressionTrackerRepository = HomeP13NImpressionTrackerRepository()
    val homeApiErrorTrackerRepository = HomeApiErrorTrackerRepository()
    val homeOverlayTrackerRepository = HomeOverlayTrackerRepository()

    fun trackEvent(eventInfo: HomeEvent, section: String?,channel: String? = null) {
        if (eventInfo is P13NInfoModel) {
            p13NImpressionTrackerRepository.execute(eventInfo,section,channel)
        } else if (eventInfo is HomeAPIErrorEventModel) {
            homeApiErrorTrackerRepository.execute(eventInfo)
        } else if (eventInfo is HomeOverlayInfoModel) {
            // The overlay model is changed in place: its screen name becomes section, even when
            // section is null.
            homeOverlayTrackerRepository.execute(eventInfo.apply {
                this.screenName = section
            })
        }

    }
}
