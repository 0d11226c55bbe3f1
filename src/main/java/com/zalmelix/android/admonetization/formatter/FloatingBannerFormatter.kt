/*
 * Walks the zones in list order and, after the first floating banner, sets each further floating
 * banner's type to the normal value. It edits the configs objects in place and returns the same
 * list. Zones whose configs are null are skipped and never count as the first floating banner; for
 * example, floating, normal, floating becomes floating, normal, normal.
 */
package com.zalmelix.android.admonetization.formatter

import com.zalmelix.android.admonetization.criteo.constants.AdConstants.FLOATING_BANNER
import com.zalmelix.android.admonetization.criteo.constants.AdConstants.NORMAL_BANNER
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.cms.model.Zone

/**
 * Keeps only the first floating banner; any later floating banner is turned into a normal one
 */
class FloatingBannerFormatter : IFormatter<Any?,Any?> {
    override fun format(input: Any?): Any {
        return format(input as MutableList<Zone>)
    }

    fun format(input: MutableList<Zone>): MutableList<Zone> {
        var isFloatingBanner = false
        input.listIterator().apply {
            while (hasNext()) {
                val zoneItem = next()
                val configs = zoneItem.configs ?: continue
                if (configs.bannerType == FLOATING_BANNER && !isFloatingBanner) {
                    isFloatingBanner = true
                } else if (configs.bannerType == FLOATING_BANNER && isFloatingBanner) {
                    configs.bannerType = NORMAL_BANNER
                }
                // Writes back the same configs object; any demotion above has already changed it
                // in place.
                zoneItem.configs = configs
            }
        }
        return input
    }
}
