/*
 * Sends one page-view analytics event for the favourites listing through the favourites tracker
 * each time execute is called.
 */
package com.zalmelix.android.favourites.features.favorites.repository

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.AnalyticEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.model.ItemInfo
import com.zalmelix.android.cmsprovider.datasource.BaseRepository
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig

class PageViewRepository : BaseRepository() {
    override fun getTracker(): ITracker {
        return AsdaFavoritesConfig.tracker
    }

    /**
     * Every value is sent as a string: pageNumber 2 and loadDuration 850 become "2" and "850".
     * Products goes in as an array of its elements, and filterApplied and sortApplied pass through
     * unchanged.
     */
    fun execute(products: ArrayList<ItemInfo>, pageNumber: Int, filterApplied: String, sortApplied: String, loadDuration: Int) {
        // Taxonomy, merchandising category and isPageview are constants, so only the parameters
        // vary from call to call.
        getTracker().trackEvent(PageViewEvent("Favourites", "Favourites", "Home")
                .putString("taxonomy", "Favourites")
                .putString("pageNumber", pageNumber.toString())
                .putString("isPageview", "true")
                .putString("categoryMerchandising", "Favourites")
                .putString("filterApplied", filterApplied)
                .putString("sortApplied", sortApplied)
                .putArray("itemsArray", products.toArray())
                .putString("page_load_time", loadDuration.toString()) as AnalyticEvent)
    }
}
