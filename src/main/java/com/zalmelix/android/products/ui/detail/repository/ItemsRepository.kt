/*
 * Reuses the shared CMS items repository unchanged, except that its analytics events go to the
 * products module's configured tracker.
 */
package com.zalmelix.android.products.ui.detail.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BaseItemsRepository
import com.zalmelix.android.products.ui.AsdaProductsConfig

class ItemsRepository(schedulerProvider: ISchedulerProvider) : BaseItemsRepository(schedulerProvider) {
    override fun getTracker(): ITracker = AsdaProductsConfig.tracker
}
