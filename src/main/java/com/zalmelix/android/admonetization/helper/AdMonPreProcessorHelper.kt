/*
 * Pulls typed values out of an untyped additionalInfo map and out of CMS zones before an ad
 * request is built. Key lookups return null when the stored value has an unexpected type.
 * getResourceGroup scans all zones, asking AdConfig's managers about sponsored products and the
 * private checks about Criteo banners, and maps the two results to a resource group. No state is
 * kept between calls.
 */
package com.zalmelix.android.admonetization.helper

import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.restapi.cms.model.AdditionalContent
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import java.util.UUID

class AdMonPreProcessorHelper() {
    fun getRMPPageId(additionalInfo: Map<String, Any?>): String? {
        val keyHookLogicPageId = additionalInfo.get("keyHookLogicPageId")
        return if (keyHookLogicPageId is String) keyHookLogicPageId else null
    }

    fun getCMSPageId(additionalInfo: Map<String, Any?>): UUID? {
        val cmsPageId = additionalInfo.get("CMS_PAGE_ID")
        return if (cmsPageId is UUID) cmsPageId else null
    }

    fun getResourceGroup(zones: List<Zone>, additionalInfo: Map<String, Any?>): String?{
        var isSponsoredProductZone = false
        var isCriteoBannerZone = false

        // The flags build up across zones, so one sponsored zone plus a separate banner zone still
        // yields "EXTENDED".
        for(z in zones){
            if (AdConfig.productManager.isHookLogicZone(z, additionalInfo)
                && AdConfig.adBannerManager.isEligibleForNewRMPSponsoredProducts(
                    additionalInfo)) {
                isSponsoredProductZone = true
            }
            if(isCriteoBannerZone(zone = z)){
                isCriteoBannerZone =  true
            }
        }
        val resourceGroup = when {
            isSponsoredProductZone && isCriteoBannerZone -> "EXTENDED"
            isSponsoredProductZone -> "SPONSORED_PRODUCTS"
            isCriteoBannerZone -> "BANNERS"
            else -> null
        }
        return resourceGroup
    }

    fun getRefinements(additionalInfo: Map<String, Any?>): ArrayList<Refinement>?{
        // A missing key yields an empty list, while a value that is not an ArrayList makes the
        // cast throw and yields null. Element types are never checked.
        var refinements: ArrayList<Refinement>? = ArrayList<Refinement>()
        val refs = additionalInfo.get("refinements")
        if (refs != null) {
            refinements = try{
                @Suppress("UNCHECKED_CAST")
                refs as ArrayList<Refinement>
            } catch (e: Exception){
                null
            }
        }
        return refinements
    }

    /**
     * Example: "viewProductApiAndroid" splits into ["viewProduct", "Android"], giving
     * "viewProduct". An id without "Api" gives "", and null gives null.
     */
    fun getEventType(pageId: String?): String? =
        when (pageId) {
            "viewSearchEACApiAndroid" ->
                "viewSearchResult"
            else -> pageId?.split("Api")?.run {
                when {
                    size > 1 -> get(0)
                    else -> ""
                }
            }
        }

    private fun isCriteoBannerZone(
        zone: Zone,
    ): Boolean {
        // A zone counts as a banner zone if its own configs flag it or if any additional content's
        // converted configs do.
        if (zone.configs?.isCriteoBanner != true) {
            if (!checkCriteoBannerInAdditionalContents(zone.configs?.additionalContents)) {
                return false
            }
        }
        return true
    }
    private fun checkCriteoBannerInAdditionalContents(
        additionalContents: List<AdditionalContent>?,
    ): Boolean =
        additionalContents?.map { it.configs?.toConfigs() }?.any { it?.isCriteoBanner == true }
            ?: false

    fun isBYGPage(additionalInfo: Map<String, Any?>): Boolean {
        // The concatenation turns a missing value into the text "null", so the comparison fails
        // instead of throwing.
        val keyHookLogicPageId = "" + additionalInfo.get("keyHookLogicPageId")
        return keyHookLogicPageId.equals("viewBasketApiAndroid", ignoreCase = true)
    }

    /**
     * Example: skus [a, b] give "a|b". Null configs or a null list give null.
     */
    fun getSkus(zone: Zone): String? {
        return zone.configs?.skus?.joinToString(separator = "|")
    }
    fun getPipeSeparatedMonetizedSkus(zone: Zone): String? {
        return zone.configs?.monetizedItemsSKUs?.joinToString(separator = "|")
    }

    fun getWhiteListedItems(zone: Zone): List<IroProductDetailsPlp.Items>? {
        return zone.configs?.monetizedProducts?.items
    }


}
