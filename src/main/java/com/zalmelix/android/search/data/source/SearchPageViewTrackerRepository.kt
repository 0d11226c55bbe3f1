/*
 * Builds a page-view analytics event from a SearchPageViewEventInfoModel and sends it to the
 * configured tracker. The model's section fills two constructor slots, the result count is sent as
 * a string, and the products are spread into the personalised-search extras.
 */
package com.zalmelix.android.search.data.source

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.cmsprovider.datasource.BaseRepository
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.model.SearchPageViewEventInfoModel

class SearchPageViewTrackerRepository : BaseRepository() {

    /**
     * @param pageViewInfoModel  the presentation model
     */
    fun execute(pageViewInfoModel: SearchPageViewEventInfoModel) {
        val event = PageViewEvent(pageViewInfoModel.name, pageViewInfoModel.section, pageViewInfoModel.section)
                .putString("searchTerm", pageViewInfoModel.searchTerm)
                .putString("searchType", pageViewInfoModel.searchType)
                .putString("bannerInfo", pageViewInfoModel.bannerIds)
                .putString("searchResults", pageViewInfoModel.resultCount.toString())
        event.putBoolean("isSearchPersonalised", pageViewInfoModel.isSearchPersonalized)
                .putExtraForP13NSearch(*pageViewInfoModel.products.toTypedArray())
        tracker.trackPageView(event)
    }

    /**
     * The getter is read on every access, so the tracker in the search config at call time is the
     * one used.
     */
    override val tracker: ITracker
        get() = AsdaSearchConfig.tracker

}
