/*
 * Decides whether a CMS zone belongs on the event page by mapping its raw type through
 * ZoneType.get and checking the result against a one-entry list.
 */
package com.zalmelix.android.taxonomy.features.eventpage.helper

import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Zone

class EventPageNavigationViewProviderHelper {
    private val eligibleZones = listOf(ZoneType.EVENT_PAGE_CONTENT_NAV)

    fun isValidZoneType(zone: Zone): Boolean {
        return eligibleZones.contains(
            ZoneType.get(
                zone.type
            )
        )
    }
}
