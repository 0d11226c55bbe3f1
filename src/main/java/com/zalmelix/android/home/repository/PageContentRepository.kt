/*
 * Adapts the CMS page content repository for home: it maps no page type, uses the home tracker,
 * and forces every request to the content shelf type.
 */
package com.zalmelix.android.home.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BasePageContentRepository
import com.zalmelix.android.cmsprovider.model.CMSShelfVariables
import com.zalmelix.android.home.AsdaHomeConfig

class PageContentRepository(schedulerProvider: ISchedulerProvider) : BasePageContentRepository(schedulerProvider) {
    override fun getPageType(pageType: String?): String? {
        return null
    }

    override fun getTracker(): ITracker {
        return AsdaHomeConfig.tracker
    }

    override fun execute(shelfPageVariables: CMSShelfVariables, contract: String) {
        // This changes the caller's variables object, so its type stays set to content after the
        // call returns.
        shelfPageVariables.type = "content"
        super.execute(shelfPageVariables, contract)
    }

}
