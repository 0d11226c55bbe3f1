/*
 * Decides whether a CMS zone is a banner zone and of which kind, by passing the zone's type string
 * through ZoneType.get and comparing the result with ZoneType constants. validate accepts five
 * banner kinds. isRow narrows row zones by leaving out those whose configs set isPopularBrand,
 * which is what isFeaturedBrand reports.
 */
package com.zalmelix.android.admonetization.validator

import com.zalmelix.android.base.interfaces.IValidator
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Zone

class BannerZoneValidator : IValidator<Zone> {

    private val bannerZones =
        listOf(
            ZoneType.BANNER,
            ZoneType.DOUBLE_WIDTH_BANNER,
            ZoneType.BANNER_CAROUSEL,
            ZoneType.BANNER_ROW,
            ZoneType.IAB
        )

    override fun validate(t: Zone): Boolean {
        return bannerZones.contains(ZoneType.get(t.type))
    }

    fun isCarousel(t: Zone): Boolean {
        return ZoneType.get(t.type) == ZoneType.BANNER_CAROUSEL
    }

    fun isRow(t: Zone): Boolean {
        return isRowZone(t).and(isFeaturedBrand(t).not())
    }

    fun isRowZone(t: Zone): Boolean {
        return ZoneType.get(t.type) == ZoneType.BANNER_ROW
    }

    fun isIab(t: Zone): Boolean {
        return isIab(t.type)
    }

    fun isIab(zoneType: String?): Boolean {
        return ZoneType.get(zoneType) == ZoneType.IAB
    }

    /**
     * A null zone type is passed on as an empty string, because the String overload does not
     * accept null.
     */
    fun isDwb(zone: Zone) = isDwb(zone.type.orEmpty())

    fun isDwb(type: String) = ZoneType.get(type) == ZoneType.DOUBLE_WIDTH_BANNER

    fun isFeaturedBrand(zone: Zone): Boolean {
        return if (isRowZone(zone)) {
            // Only a row zone can be a featured brand; missing configs or a null flag count as
            // false.
            zone.configs?.isPopularBrand == true
        } else {
            false
        }
    }
}
