/*
 * Supplies BaseItemsRepository with the tracker from AsdaHomeConfig and passes the scheduler
 * provider straight to the base class.
 */
package com.zalmelix.android.home.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BaseItemsRepository
import com.zalmelix.android.home.AsdaHomeConfig

class ItemsRepository constructor(schedulerProvider: ISchedulerProvider) : BaseItemsRepository(schedulerProvider) {
    override fun getTracker(): ITracker {
        return AsdaHomeConfig.tracker
    }
}
