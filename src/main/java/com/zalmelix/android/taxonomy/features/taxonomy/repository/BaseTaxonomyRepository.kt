/*
 * Supplies the tracker and REST service that taxonomy repositories use, reading both from the
 * shared taxonomy config on each call instead of storing them.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.repository

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.cmsprovider.datasource.BaseRepository
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig

open class BaseTaxonomyRepository : BaseRepository() {

    override fun getTracker(): ITracker = AsdaTaxonomyConfig.tracker

    fun getService(): IAsdaService = AsdaTaxonomyConfig.asdaService
}
