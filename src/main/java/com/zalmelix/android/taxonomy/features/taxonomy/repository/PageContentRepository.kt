/*
 * Page content repository for the taxonomy feature, which reads its tracker and REST service from
 * the taxonomy config on each call.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BasePageContentRepository
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig

class PageContentRepository(
    schedulerProvider: ISchedulerProvider
) : BasePageContentRepository(schedulerProvider) {

    fun getService(): IAsdaService = AsdaTaxonomyConfig.asdaService

    override fun getTracker(): ITracker = AsdaTaxonomyConfig.tracker

    /**
     * Only the three listed page types pass through unchanged, and any other value, including
     * null, maps to null.
     */
    override fun getPageType(pageType: String?): String? =
        when (pageType) {
            "app_topOffers" -> "app_topOffers"
            "appLinksave" -> "appLinksave"
            "app_offersForYou" -> "app_offersForYou"
            else -> null
        }
}
