/*
 * Accepts a CMS zone only when ZoneType's lookup of its type string gives
 * BOTTOM_LINKS_PLACEHOLDER, the list's single entry.
 */
package com.zalmelix.android.bottomlinks.helper

import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Zone

class BottomLinksViewProviderHelper {
    private val bottomLinkZone: List<ZoneType> = listOf(
        ZoneType.BOTTOM_LINKS_PLACEHOLDER
    )

    fun isValidZoneType(zone: Zone): Boolean {
        return bottomLinkZone.contains(ZoneType[zone.type])
    }
}
