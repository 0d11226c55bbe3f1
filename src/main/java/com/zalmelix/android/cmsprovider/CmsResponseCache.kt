/*
 * In-memory cache of CMS responses keyed only by page type, each stamped with the time it was
 * stored. Only searchEAC responses that contain zones are stored. A read drops any entry older
 * than ten minutes and also clears the ad manager's search EAC entry, so the two expire together.
 */
package com.zalmelix.android.cmsprovider

import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.cms.model.CMSResponse
import kotlin.Pair

object CmsResponseCache {
    private const val TEN_MIN = 10 * 60 * 1000
    private const val ONE_MIN = 60 * 1000
    private const val ONE_SEC = 1000
    private const val TEN_SEC = 10 * ONE_SEC

    /**
     * Ten minutes, or 600000 ms.
     */
    private const val CACHE_TIME = TEN_MIN
    private val cache = mutableMapOf<String, Pair<Long, CMSResponse>>()

    fun getResponse(cmsShelfVariablesV2: CMSShelfVariablesV2): CMSResponse? {
        val pair =
            cache[getKey(cmsShelfVariablesV2)]
        return if (pair != null && pair.first != null) {
            val timeDiff = System.currentTimeMillis() - pair.first
            // Example: stored at t and read at t+600001 gives 600001 > 600000, so the entry is
            // removed and null is returned; a read at exactly t+600000 still returns it.
            if (timeDiff > CACHE_TIME) {
                cache.remove(getKey(cmsShelfVariablesV2))
                AsdaCMSConfig.rmpDisplayAdManager.clearSearchEacCacheEntry()
                null
            } else {
                pair.second
            }
        } else {
            null
        }
    }

    fun updateCache(cmsShelfVariablesV2: CMSShelfVariablesV2, cmsResponse: CMSResponse?) {
        cmsResponse?.let {
            // A response with no zones is not stored and leaves any existing entry in place.
            if (it.data?.tempoCmsContent?.zones.isNullOrEmpty()) return
            if (getPageType(cmsShelfVariablesV2) != "searchEAC") return
            cache[getKey(cmsShelfVariablesV2)] = Pair(System.currentTimeMillis(), it)
        }
    }
    /**
     * Different variables with the same page type share one entry.
     */
    private fun getKey(cmsShelfVariablesV2: CMSShelfVariablesV2): String {
        return getPageType(cmsShelfVariablesV2)
    }

    private fun getPageType(cmsShelfVariablesV2: CMSShelfVariablesV2): String {
        return cmsShelfVariablesV2.payload?.pageType ?: ""
    }

}
