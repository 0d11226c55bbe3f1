/*
 * Sends one P13N impression event for each page view entry in the model that has products. The
 * section and channel come from the caller or from the values kept by earlier calls.
 */
package com.zalmelix.android.products.ui.detail.repository

import com.zalmelix.android.analytics.events.P13NImpressionEvent
import com.zalmelix.android.products.ui.detail.model.P13NInfoModel

/**
 * This is the default channel for P13N impressions.
 */
const val CHANNEL_TAXONOMY = "taxonomy"

class PdpP13NImpressionTrackerRepository : BaseRepository() {

    /**
     * A non-null section or channel passed to execute replaces these fields and stays in place for
     * later calls that pass null.
     */
    var section = "Product Details"
    var channel = CHANNEL_TAXONOMY

    fun execute(
        p13NInfoModel: P13NInfoModel,
        sectionName: String?,
        channelName: String?,
        listName: String?,
        searchTerm: String?
    ) {
        if (sectionName != null) {
            section = sectionName
        }
        if (channelName != null) {
            channel = channelName
        }
        if (!isValid(p13NInfoModel)) return
        // Each page view entry is checked separately. With three entries where one has an empty or
        // null product list, two events are sent.
        p13NInfoModel.bygPageViewInfos?.forEach { pageVariables ->

            if (pageVariables?.p13nProducts?.isNotEmpty() == true) {
                getTracker().trackEvent(
                    P13NImpressionEvent(
                        pageVariables!!,
                        p13NInfoModel.pageName ?: "Product Detail",
                        section,
                        null,
                        null,
                        null,
                        channel,
                        listName,
                        searchTerm
                    )
                )
            }
        }
    }

    /**
     * Tracking needs the model's hasP13nProducts flag to be set and its list of page view entries
     * to be non-null.
     */
    fun isValid(p13NInfoModel: P13NInfoModel) =
        p13NInfoModel.hasP13nProducts && p13NInfoModel.bygPageViewInfos != null
}
