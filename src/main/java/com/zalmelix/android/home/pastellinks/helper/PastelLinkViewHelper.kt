/*
 * Turns a CMS zone into pastel link row models. One check decides whether the zone's type maps to
 * the pastel panels placeholder. Two builders copy each mobile or tablet artifact into a
 * PastelLinkModel. Both builders use the same field mapping and differ only in which artifact list
 * they read.
 */
package com.zalmelix.android.home.pastellinks.helper

import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.home.model.PastelLinkModel
import com.zalmelix.android.restapi.cms.model.Zone

class PastelLinkViewHelper {

    fun isPastelLinkZone(zone: Zone): Boolean {
        return ZoneType.get(zone.type) == ZoneType.PASTEL_PANELS_PLACEHOLDER
    }

    fun getPastelLinkDataForMobile(zone: Zone): List<PastelLinkModel> {
        val pastelLinkModelList: MutableList<PastelLinkModel> = mutableListOf()
        // When configs or the artifact list is null, the loop is skipped and an empty list is
        // returned, so the adapter gets zero rows instead of failing. A missing media URL or link
        // destination wrapper becomes a null field.
        zone.configs?.mobileArtifacts?.let { it ->
            for (item in it) {
                pastelLinkModelList.add(
                    PastelLinkModel(
                        item.pastelBgColor,
                        item.pastelAngleColor,
                        item.pastelTitle,
                        item.mediaUrl?.value,
                        item.linkDestination?.value
                    )
                )
            }
        }
        return pastelLinkModelList
    }

    fun getPastelLinkDataForTablet(zone: Zone): List<PastelLinkModel> {
        val pastelLinkModelList: MutableList<PastelLinkModel> = mutableListOf()
        // Same mapping as the mobile builder, but it reads the tablet artifacts; the artifact
        // order is kept, so row order follows the CMS list.
        zone.configs?.tabletArtifacts?.let { it ->
            for (item in it) {
                pastelLinkModelList.add(
                    PastelLinkModel(
                        item.pastelBgColor,
                        item.pastelAngleColor,
                        item.pastelTitle,
                        item.mediaUrl?.value,
                        item.linkDestination?.value
                    )
                )
            }
        }
        return pastelLinkModelList
    }

}
