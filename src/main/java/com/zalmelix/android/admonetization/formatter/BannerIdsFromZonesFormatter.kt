/*
 * Collects tracking codes from a page's zones into one comma-separated string. Codes come first
 * from banner, double-width and IAB zones, then from the additional contents nested in banner rows
 * and carousels. Direct banners therefore always come before nested ones, whatever the order of
 * the zones.
 */
package com.zalmelix.android.admonetization.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Zone

/**
 *This Formatter is used to capture
 * trackingCodes from zones array and pass
 * that to the programmatic and criteo
 */
class BannerIdsFromZonesFormatter: IFormatter<Any?,Any?> {
    override fun format(input: Any?): Any {
        return format(input as MutableList<Zone>?)
    }

    fun format(input: MutableList<Zone>?): String {
        val result: MutableList<String?> = input?.filter {
            return@filter it.type in listOf(
                ZoneType.BANNER.value,
                ZoneType.DOUBLE_WIDTH_BANNER.value,
                ZoneType.IAB.value
            )
        }?.map { it.configs?.trackingCode }?.toMutableList() ?: kotlin.collections.arrayListOf()

        val bannerRowAndCarousel = input?.filter {
            return@filter it.type in listOf(ZoneType.BANNER_ROW.value, ZoneType.BANNER_CAROUSEL.value)
        }

        bannerRowAndCarousel?.forEach {
            it.configs?.additionalContents?.forEach { item ->
                result.add(item.configs?.trackingCode)
            }
        }

        // Null codes are dropped before joining, so codes A, null and B give A,B, and a null or
        // empty zone list gives an empty string.
        return result.filterNotNull().joinToString(",")
    }
}
