/*
 * Specialises the shared page content repository for the favourites page by fixing its page type
 * and its tracker.
 */
package com.zalmelix.android.favourites.features.favorites.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BasePageContentRepository
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig

class PageContentRepository constructor(
    schedulerProvider: ISchedulerProvider
) : BasePageContentRepository(schedulerProvider) {
    /**
     * Ignores the argument: any input, null included, yields "favourite".
     */
    override fun getPageType(pageType: String?): String? {
        return "favourite"
    }

    /**
     * This is the same tracker the other favourites repositories return.
     */
    override fun getTracker(): ITracker {
        return AsdaFavoritesConfig.tracker
    }
}
