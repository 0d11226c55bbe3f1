/*
 * Specialises the shared items repository for favourites by supplying the tracker from
 * AsdaFavoritesConfig; all other behaviour comes from BaseItemsRepository.
 */
package com.zalmelix.android.favourites.features.favorites.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BaseItemsRepository
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig

class ItemsRepository constructor(
    schedulerProvider: ISchedulerProvider,
) : BaseItemsRepository(schedulerProvider) {
    /**
     * Reads AsdaFavoritesConfig.tracker on every call rather than keeping its own copy.
     */
    override fun getTracker(): ITracker {
        return AsdaFavoritesConfig.tracker
    }

}
