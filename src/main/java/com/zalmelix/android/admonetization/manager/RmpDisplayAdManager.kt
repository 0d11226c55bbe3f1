/*
 * Implements the RMP display-ad interface as a facade. Cached responses, whitelisted items and
 * cache clearing go to RMPRepository, and beacon duplicate checks go to
 * RmpBeaconDuplicateValidator. The favourites flow first checks the two ad flags and the migration
 * setting. It then derives a cache key from the page id and department and builds a request with
 * common data, visitor id, resource group, refinements, an optional HFSS filter, retail page and
 * event type. The key and the request are handed to the repository together, and
 * getSponsoredProduct reads results back from the repository by key.
 */
package com.zalmelix.android.admonetization.manager

import android.content.Context
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.criteo.RmpBeaconDuplicateValidator
import com.zalmelix.android.admonetization.helper.AdBannerViewProviderHelper
import com.zalmelix.android.admonetization.helper.AdMonPreProcessorHelper
import com.zalmelix.android.admonetization.model.ResourceGroupRMPRequestEnum
import com.zalmelix.android.admonetization.network.datasource.RMPRepository
import com.zalmelix.android.admonetization.processor.AdMonPreProcessor
import com.zalmelix.android.analytics.anivia.AniviaTracker
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import com.zalmelix.android.restapi.interfaces.IRmpDisplayAdManager
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.rmpdisplayads.RMPDisplayAdsRequest
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID

object RmpDisplayAdManager : IRmpDisplayAdManager {

    /**
     * Segment name returned by getRmpDisplayAdsExtraSegments while the RMP migration setting is
     * on.
     */
    private var RMP_ENABLED_USER_SEGMENT = "rmp_enabled_user"

    /**
     * Returns the repository's BehaviorSubject for the key, so a new subscriber at once gets the
     * latest response if one has been emitted.
     */
    override fun getSponsoredProduct(key: String, isCachingEnabled: Boolean): BehaviorSubject<RmpHookLogicResponse> {
        return RMPRepository.getSponsoredProducts(key)
    }

    override fun initiateRmpRequestForFav(
        cmsPageId: UUID,
        dept: String,
        departmentId: String?,
        isHookLogic: Boolean,
        isCriteo: Boolean,
        additionalInfo: Map<String, Any>?
    ) {
        // Fire Criteo or Hook Logic request or both
        if (!isCriteo && !isHookLogic) {
            return
        }

        if (!AdConfig.featureSettingsManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {
            // Nothing to request while the RMP migration is disabled
            return
        }
        // The key comes from cmsPageId and dept, not departmentId; departmentId only ends up in
        // the request's categoryId.
        val rmpKey = RMPRepository.createCacheKey(cmsPageId, dept)
        RMPRepository.getRMPDisplayAdsResponse(
            rmpKey,
            buildRmpRequestForFav(
                departmentId,
                isHookLogic,
                isCriteo,
                additionalInfo
            )
        )
    }

    /**
     * Builds the favourites request. The unchecked cast it suppresses is guarded by checking the
     * type of every refinement element first.
     */
    @Suppress("UNCHECKED_CAST")
    fun buildRmpRequestForFav(
        departmentId: String?,
        isHookLogic: Boolean,
        isCriteo: Boolean,
        additionalInfo: Map<String, Any>?
    ): RMPDisplayAdsRequest {
        val request = RMPDisplayAdsRequest()
        // Every field set below is written after buildCommonRequestData runs, so the unconditional
        // assignments replace anything it put in the same fields.
        val variables = request.variables

        AdMonPreProcessor.buildCommonRequestData(
            request,
            context = AsdaBaseCoreConfig.application,
            emptyMap(),
            ""
        )

        variables.visitorId = AniviaTracker.getVisitorIdFromDisk(AsdaBaseCoreConfig.application)
        // One page event id serves both as pageId and as the input to getEventType.
        val pageEventType = "viewCategoryApiFavouritesAndroid1"
        variables.pageId = pageEventType

        // Both flags give EXTENDED, Criteo alone gives BANNERS, and Hook Logic alone gives
        // SPONSORED_PRODUCTS. With neither flag set, resGroup is left as it was, although
        // initiateRmpRequestForFav returns early in that case.
        if (isCriteo && isHookLogic) {
            variables.resGroup = ResourceGroupRMPRequestEnum.EXTENDED
        } else if (isCriteo) {
            variables.resGroup = ResourceGroupRMPRequestEnum.BANNERS
        } else if (isHookLogic) {
            variables.resGroup = ResourceGroupRMPRequestEnum.SPONSORED_PRODUCTS
        }

        // Stays empty unless refinements is a list whose elements are all Refinement. A mixed list
        // such as [Refinement, "x"] is dropped whole, and an empty list passes the check but adds
        // nothing.
        val refinement = mutableListOf<Refinement>()

        additionalInfo?.get("refinements")?.let { value ->
            if (value is List<*> &&
                value.all { element ->
                    element is Refinement
                }
            ) {
                refinement.addAll(value as List<Refinement>)
            }
        }
        // The filter is set only when the HFSS setting is on and page_type is a String that the
        // bootstrap manager excludes; otherwise filters keeps its earlier value.
        if (AsdaBaseCoreConfig.featureSettingManager.isHFSSAdmonEnabled(AsdaBaseCoreConfig.application)) {
            additionalInfo?.get("page_type")?.let { pageType ->
                if (pageType is String && AsdaBaseCoreConfig.bootstrapManager.isHfssExcludedForPage(pageType)) {
                    variables.filters = "(legislative_category_id,in,0)"
                }
            }
        }

        // The retail page is derived from the fixed name "favourite", the refinements gathered
        // above and the raw additionalInfo.
        variables.retailPage = AdBannerViewProviderHelper().getRetailPage("favourite", refinement, additionalInfo)

        val eventType = AdMonPreProcessorHelper().getEventType(pageEventType)
        variables.eventType = eventType
        // A departmentId of "123" gives "favourites-123", and a null departmentId gives a null
        // categoryId.
        variables.categoryId = departmentId?.let { "favourites-$it" }
        return request
    }

    /**
     * Clearing goes to RmpBeaconDuplicateValidator, the same object that isValidCall checks
     * against.
     */
    override fun clearRmpBeaconDuplicateEntryCache(sourcePage: String?) {
        RmpBeaconDuplicateValidator.clearCache(sourcePage)
    }

    override fun isValidCall(sourcePage: String?, viewUUID: UUID?, itemId: String?): Boolean {
        return RmpBeaconDuplicateValidator.isValidCall(sourcePage, viewUUID, itemId)
    }

    override fun getWhiteListedSponsoredProducts(cmsPageId: UUID): List<IroProductDetailsPlp.Items>? {
        return RMPRepository.getWhiteListedItems(cmsPageId)
    }

    /**
     * This reads the migration flag from AsdaBaseCoreConfig's feature setting manager, while
     * initiateRmpRequestForFav reads it from AdConfig's.
     */
    override fun getRmpDisplayAdsExtraSegments(): String? {
        // Check if the RMP migration feature is enabled.
        // If enabled, return the RMP-enabled user segment.
        return if (AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application)) {
            RMP_ENABLED_USER_SEGMENT
        } else {
            // If the feature is disabled, return null.
            null
        }
    }

    override fun clearSearchEacCacheEntry() {
        RMPRepository.clearSearchEacCacheEntry()
    }
}
