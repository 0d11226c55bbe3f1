/*
 * Sends one P13N impression event for each page-view info that holds products. The whole model is
 * skipped when its flag says it has no products or its info list is null. Section and channel
 * start as Home and taxonomy.
 */
package com.zalmelix.android.home.repository

import com.zalmelix.android.analytics.events.P13NImpressionEvent
import com.zalmelix.android.home.model.P13NInfoModel

/**
 * Triggered only when there are items in product carousel
 */
class HomeP13NImpressionTrackerRepository : BaseRepository() {

    /**
     * Any non-null argument to execute overwrites these values, and they are kept, so a value
     * passed in one call carries into later calls that pass null.
     */
    var channel = "taxonomy"
    var section = "Home"

    fun execute(p13NInfoModel: P13NInfoModel, sectionName: String?, channelName: String?) {
        sectionName?.let { this.section = it }
        channelName?.let { this.channel = it }
        if (!isValid(p13NInfoModel)) return
        // Null entries and entries with an empty product list are skipped; a null page name
        // becomes Home.
        p13NInfoModel.bygPageViewInfos?.forEach { bygPageViewInfo ->
            if (bygPageViewInfo?.p13nProducts.isNullOrEmpty().not()) {
                tracker?.trackEvent(
                    P13NImpressionEvent(
                        bygPageViewInfo!!,
                        p13NInfoModel.pageName ?: "Home",
                        this.section, null, null, null, this.channel
                    )
                )
            }
        }

    }

    fun isValid(p13NInfoModel: P13NInfoModel): Boolean {
        return p13NInfoModel.hasP13nProducts && p13NInfoModel.bygPageViewInfos != null
    }
}
