/*
 * Gives the CMS page-content base class the recipe module's tracker and sends page-view analytics
 * events for recipe pages.
 */
package com.zalmelix.android.recipes.repository

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BasePageContentRepository
import com.zalmelix.android.recipes.AsdaRecipeConfig

class PageContentRepository(schedulerProvider: ISchedulerProvider) :
    BasePageContentRepository(schedulerProvider) {

    /**
     * Returns null for every page type it is given.
     */
    override fun getPageType(pageType: String?): String? {
        return null
    }

    override fun getTracker(): ITracker {
        return AsdaRecipeConfig.tracker
    }

    fun trackPageView(pageName: String, section: String = "Browse Products") {
        // The same section string fills both the second and third event arguments. storeId comes
        // from the last session metadata, and categoryMerchandising repeats the page name.
        val pageViewEvent = PageViewEvent(pageName, section, section)
            .putString("storeId", AsdaRecipeConfig.asdaService.lastStoreIdFromSessionMetadata)
            .putString(
                "categoryMerchandising",
                pageName
            )
        getTracker().trackEvent(pageViewEvent)
    }
}
