/*
 * View model for event pages built on the shared taxonomy view model; it reports a fixed taxonomy
 * type, reuses it as the menu type, leaves the level empty, and turns event page URLs into event
 * IDs.
 */
package com.zalmelix.android.taxonomy.features.eventpage.viewmodel

import android.app.Application
import com.zalmelix.android.base.core.formatter.EventPageUrlToEventIDFormatter
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

class EventPageViewModel(application: Application) : BaseTaxonomyViewModel(application) {
    override fun getTaxonomyLevel(): String = ""
    override fun getTaxonomyMenuType(): String = getTaxonomyType()

    override fun getTaxonomyType(): String = "EventPage"
    /**
     * Recomputed by a service call on every read, since nothing is cached.
     */
    val userSegment: List<String>?
        get() = asdaService.getUserSegments(null, null).toUserSegmentList()

    val eventPageUrlToEventIdformatter: EventPageUrlToEventIDFormatter
        get() = EventPageUrlToEventIDFormatter()

    fun getEventFromEventPageUrl(eventPageUrl: String?): String? {
        return eventPageUrlToEventIdformatter.format(eventPageUrl)
    }
}
