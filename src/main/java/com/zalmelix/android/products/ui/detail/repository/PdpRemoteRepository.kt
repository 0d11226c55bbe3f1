/*
 * Routes a product-detail tracking event to one of three tracker repositories based on its runtime
 * type. Each instance creates its own trackers once and reuses them for every call.
 */
package com.zalmelix.android.products.ui.detail.repository

import com.zalmelix.android.products.ui.detail.model.OffersInfoModel
import com.zalmelix.android.products.ui.detail.model.P13NInfoModel
import com.zalmelix.android.products.ui.detail.model.PdpAPIErrorEventModel
import com.zalmelix.android.products.ui.detail.model.PdpEventInfo
import com.zalmelix.android.products.ui.interfaces.IPDPDataSource

class PdpRemoteRepository : IPDPDataSource {

    val p13NImpressionTrackerRepository = PdpP13NImpressionTrackerRepository()
    val pdpApiErrorTrackerRepository = PdpApiErrorTrackerRepository()
    val offersForYouImpressionTrackerRepository = PdpOffersImpressionTrackerRepository()

    override fun trackEvent(
        eventInfo: PdpEventInfo,
        section: String?,
        channel: String?,
        listName: String?,
        searchTerm: String?
    ) {
        // Only the impression model receives all four context strings. Offers events get section
        // and channel only, API errors get none, and any other event type is silently ignored.
        if (eventInfo is P13NInfoModel) {
            p13NImpressionTrackerRepository.execute(eventInfo, section, channel, listName, searchTerm)
        } else if (eventInfo is PdpAPIErrorEventModel) {
            pdpApiErrorTrackerRepository.execute(eventInfo)
        } else if (eventInfo is OffersInfoModel) {
            offersForYouImpressionTrackerRepository.execute(eventInfo, section, channel)
        }
    }
}
