/*
 * Sends an offers-for-you impression event for the product details page, but only when the model
 * holds a non-empty list of p13n products.
 */
package com.zalmelix.android.products.ui.detail.repository

import com.zalmelix.android.analytics.events.OffersForYouImpressionEvent
import com.zalmelix.android.products.ui.detail.model.OffersInfoModel

class PdpOffersImpressionTrackerRepository : BaseRepository() {

    /**
     * The section and channel persist between calls. A non-null name passed to execute replaces
     * them, and later calls that pass null reuse the last value rather than these defaults.
     */
    var section = "Product Details"
    var channel = "taxonomy"

    fun execute(offersInfoModel: OffersInfoModel, sectionName: String?, channelName: String?) {
        // The section and channel are updated before the validity check, so even a call that
        // tracks nothing still changes them.
        if (sectionName != null) {
            section = sectionName
        }
        if (channelName != null) {
            channel = channelName
        }
        if (!isValid(offersInfoModel)) return
        val pageVariables = offersInfoModel.offersForYouInfo?.p13nProducts ?: return

        // An empty product list produces no event.
        if (pageVariables.isNotEmpty()) {
            getTracker().trackEvent(
                OffersForYouImpressionEvent(
                    offersInfoModel.offersForYouInfo,
                    offersInfoModel.pageName ?: "Product Detail",
                    section,
                    null,
                    null,
                    null,
                    channel
                )
            )
        }
    }

    fun isValid(offersInfoModel: OffersInfoModel) =
        offersInfoModel.offersForYouInfo != null && offersInfoModel.offersForYouInfo.p13nProducts != null
}
