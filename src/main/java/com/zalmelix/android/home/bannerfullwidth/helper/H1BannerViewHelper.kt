package com.zalmelix.android.home.bannerfullwidth.helper

import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.home.model.H1BannerModel
import com.zalmelix.android.restapi.cms.model.Zone

class H1BannerViewHelper {
    /**
     * Check to see if passed in Zone is a full width banner
     * @param zone
     * @return true if is a full width banner else false
     */
    fun isBannerFullWidthZone(zone: Zone): Boolean {
        return ZoneType.get(zone.type) == ZoneType.BANNER_FULL_WIDTH
    }

    /**
     * Builds the phone banner from mobileMediaUrl. Each field is null when configs or its entry is
     * missing.
     */
    fun getMobileData(zone: Zone): H1BannerModel {
        return H1BannerModel(
            imageUrl = zone.configs?.mobileMediaUrl?.value,
            linkDestination = zone.configs?.linkDestination?.value,
            linkDestinationType = zone.configs?.linkDestination?.type
        )
    }

    /**
     * Same as getMobileData except that the image comes from tabletMediaUrl. Link fields are
     * shared by both layouts.
     */
    fun getTabletData(zone: Zone): H1BannerModel {
        return H1BannerModel(
            imageUrl = zone.configs?.tabletMediaUrl?.value,
            linkDestination = zone.configs?.linkDestination?.value,
            linkDestinationType = zone.configs?.linkDestination?.type
        )
    }
}
