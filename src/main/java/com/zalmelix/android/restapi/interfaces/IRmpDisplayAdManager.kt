/*
 * Supplies sponsored-product data and manages request state for display ads. Callers subscribe to
 * a subject per key, filter out repeat calls with isValidCall, and clear the beacon and search
 * caches when those entries should reset.
 */
package com.zalmelix.android.restapi.interfaces

import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID

interface IRmpDisplayAdManager {

    /**
     * The BehaviorSubject passes its latest item to each new subscriber, so late subscribers still
     * get the most recent response.
     */
    fun getSponsoredProduct(
        key: String,
        isCachingEnabled: Boolean
    ): BehaviorSubject<RmpHookLogicResponse>


    fun getRmpDisplayAdsExtraSegments(): String?

    fun clearRmpBeaconDuplicateEntryCache(sourcePage: String?)
    fun clearSearchEacCacheEntry()
    fun isValidCall(sourcePage: String?, viewUUID: UUID?, itemId: String?): Boolean

    /**
     * Returns null rather than an empty list when there is nothing to return.
     */
    fun getWhiteListedSponsoredProducts(cmsPageId: UUID): List<IroProductDetailsPlp.Items>?

    fun initiateRmpRequestForFav(
        cmsPageId: UUID,
        dept: String,
        departmentId: String?,
        isHookLogic: Boolean,
        isCriteo: Boolean,
        additionalInfo: Map<String, Any>?
    )

}
