/*
 * Converts between a comma-separated string of campaign:variation pairs and SiteSpectAnalytic
 * lists.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect

import com.zalmelix.android.abtestingframework.implementation.sitespect.model.SiteSpectAnalytic

class SiteSpectHelper {

    private val campaignIdVariationIdSeparator = ":"
    private val siteSpectIdSeparator = ","

    /**
     * A piece with no colon throws on ids[1] and is skipped, and text after a second colon is
     * ignored; "12:34, 56" gives one entry (12, 34), and null gives an empty list.
     */
    fun convertSiteSpectIdsToList(siteSpectIds : String?): List<SiteSpectAnalytic> {
        val result = mutableListOf<SiteSpectAnalytic>()
        siteSpectIds?.split(",")?.forEach { campaignIdAndVariationId ->
            try {
                val ids = campaignIdAndVariationId.split(campaignIdVariationIdSeparator)
                val analytic = SiteSpectAnalytic()
                analytic.campaignId = ids[0].trim()
                analytic.variationId = ids[1].trim()
                result.add(analytic)
            } catch (e: Exception) {
                //do nothing
            }
        }
        return result
    }

    /**
     * list1 wins duplicate trimmed campaign ids because it is added first. Deduplication runs
     * before the null check, so a campaign whose first entry lacks a variation id is dropped;
     * [1:a] and [1:b, 2:c] give "1:a,2:c".
     */
    fun mergeSiteSpectIds(list1: List<SiteSpectAnalytic>? = null, list2: List<SiteSpectAnalytic>? = null): String {
        val combined = mutableListOf<SiteSpectAnalytic>()
        list1?.let { combined.addAll(it) }
        list2?.let { combined.addAll(it) }
        val uniqueItems = combined.distinctBy { it.campaignId?.trim() }
        val campaignIdVariationIds = uniqueItems.mapNotNull { item ->
            val cmpId = item.campaignId?.trim()
            val varId = item.variationId?.trim()
            if (cmpId != null && varId != null) "$cmpId$campaignIdVariationIdSeparator$varId" else null
        }
        return campaignIdVariationIds.joinToString(siteSpectIdSeparator)
    }
}
