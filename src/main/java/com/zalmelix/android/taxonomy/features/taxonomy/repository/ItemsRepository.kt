/*
 * Reuses the shared items repository unchanged, except that analytics go to the taxonomy config's
 * tracker and the scheduler provider passes straight to the base class.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BaseItemsRepository
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig

class ItemsRepository(schedulerProvider: ISchedulerProvider) :
    BaseItemsRepository(schedulerProvider) {

    override fun getTracker(): ITracker = AsdaTaxonomyConfig.tracker

}
