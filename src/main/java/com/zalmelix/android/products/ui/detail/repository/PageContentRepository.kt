/*
 * Loads CMS content for the product details page through the shared page content repository. Every
 * request is forced to the "content" type and the product details page type.
 */
package com.zalmelix.android.products.ui.detail.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BasePageContentRepository
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.products.ui.AsdaProductsConfig

class PageContentRepository(
    schedulerProvider: ISchedulerProvider
) : BasePageContentRepository(schedulerProvider) {
    override fun getTracker(): ITracker = AsdaProductsConfig.tracker
    /**
     * Requests the "content" type for the product details page.
     */
    override fun execute(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        // This writes to the caller's variables object, so the "content" type stays on that object
        // after the call.
        shelfPageVariables.type = "content"
        super.executePDP(shelfPageVariables, contract)
    }

    /**
     * The argument is ignored, so whatever page type is passed in, this repository always returns
     * the product details page type.
     */
    override fun getPageType(pageType: String?): String {
        return "app_productDetailsPage"
    }
}
