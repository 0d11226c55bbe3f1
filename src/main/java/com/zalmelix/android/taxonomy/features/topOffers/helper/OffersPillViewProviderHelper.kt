/*
 * Accepts a zone only when its type string resolves to the offers-pill zone type.
 */
package com.zalmelix.android.taxonomy.features.topOffers.helper

import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Zone

class OffersPillViewProviderHelper {
    private val eligibleZones = listOf(ZoneType.OFFERS_PILL)
    fun isValidZoneType(zone: Zone): Boolean = ZoneType.get(zone.type) in eligibleZones
}
