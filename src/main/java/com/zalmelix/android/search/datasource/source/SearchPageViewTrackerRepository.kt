/*
 * Turns a `SearchPageViewEventInfoModel` into one `PageViewEvent` and sends it to the search
 * module's tracker. The model's fields become named string values, a boolean personalisation flag,
 * a product extra and an optional page number. Every call of `execute` tracks exactly one page
 * view.
 */
package com.zalmelix.android.search.datasource.source

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.cmsprovider.datasource.BaseRepository
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.model.SearchPageViewEventInfoModel

class SearchPageViewTrackerRepository : BaseRepository() {

    /**
     * The tracker is read from `AsdaSearchConfig` on each call, not held by this object.
     */
    override fun getTracker(): ITracker = AsdaSearchConfig.tracker

    fun execute(pageViewInfoModel: SearchPageViewEventInfoModel) {
        val event = PageViewEvent(
            pageViewInfoModel.name,
            pageViewInfoModel.section,
            pageViewInfoModel.section
        )
            .putString("searchTerm", pageViewInfoModel.searchTerm)
            .putString("searchType", pageViewInfoModel.searchType)
            .putString("bannerInfo", pageViewInfoModel.bannerIds)
            .putString("searchResults", pageViewInfoModel.resultCount.toString())
            .putString(
                "ItemsBoostedAndBuried",
                pageViewInfoModel.itemsBoostedAndBuried
            )
            .putString("isFirstPageLoad", pageViewInfoModel.isFirstPageLoad)
            .putString("sortApplied", pageViewInfoModel.sortApplied)
            .putString("filterApplied", pageViewInfoModel.filterApplied)
            .putString("wordRelaxation", pageViewInfoModel.wordRelaxation)
        // The personalisation flag is added as a boolean, not a string; the products are converted
        // to an array for the P13N extra.
        event.putBoolean(
            "isSearchPersonalised",
            pageViewInfoModel.isSearchPersonalized
        )
            .putExtraForP13NSearch(pageViewInfoModel.products.toTypedArray())
        // "pageNumber" is added only when the model has one; otherwise the event has no such key.
        pageViewInfoModel.pageNumber?.let { pageNumber ->
            event.putInt("pageNumber", pageNumber)
        }
        getTracker().trackPageView(event)
    }
}
