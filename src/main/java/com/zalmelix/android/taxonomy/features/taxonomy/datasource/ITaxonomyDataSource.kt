package com.zalmelix.android.taxonomy.features.taxonomy.datasource

import com.zalmelix.android.taxonomy.features.taxonomy.model.IEvent

/**
 * Objects making use of this strategy should implement all possible actions that can be executed
 * from the TaxonomyScreen
 * Events: CategoryClick, FilterClick and everything belonging to IEvent
 */
interface ITaxonomyDataSource {
    /**
     * Each implementation dispatches on the concrete event type passed in.
     */
    fun execute(eventInfo: IEvent)
}
