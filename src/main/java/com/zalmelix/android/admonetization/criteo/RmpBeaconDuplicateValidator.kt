package com.zalmelix.android.admonetization.criteo

import java.util.UUID

/**
 * Holds unique cache for valid beaconcalls
 */
internal object RmpBeaconDuplicateValidator {

    private const val KEY_SEPARATOR = "~|~"
    private val cache = mutableSetOf<String>()

    /**
     * Checking for duplicate logging with same sourcePage, viewUUID and itemId.
     * if itemId is present, that is used while caching the way its' validated.
     * Else viewUUID is used to validate duplicates.
     *
     * [sourcePage] and [viewUUID] cannot be empty, if empty logging is valid.
     * Returns 'true' for valid call and 'false' for invalid call.
     */
    fun isValidCall(sourcePage: String?, viewUUID: UUID?, itemId: String?): Boolean {

        if (sourcePage.isNullOrEmpty()) {
            return true // Don't short-circuit logging
        }

        if (viewUUID == null) {
            return true // Don't short-circuit logging
        }

        // Without an item id the key is the view UUID alone, so one view logs only once whatever
        // the page.
        val cacheKey = if (itemId.isNullOrEmpty()) {
            viewUUID.toString()
        } else {
            createCacheKey(sourcePage, viewUUID, itemId)
        }

        val isDuplicate = cache.contains(cacheKey)

        // The first call records the key; later calls with the same key are reported invalid.
        if (!isDuplicate) {
            cache.add(cacheKey)
        }

        return !isDuplicate
    }

    /**
     * To clear the cache; search page entries are kept unless [sourcePage] is the search page
     */
    fun clearCache(sourcePage: String?) {
        if(sourcePage == "app_searchPage") {
            cache.clear()
        } else {
            // Only composite keys hold the page name, so this keeps search page item keys and
            // drops bare UUID keys even for views on the search page.
            cache.removeAll {
                !it.contains("app_searchPage")
            }
        }
    }

    private fun createCacheKey(
        sourcePage: String,
        viewUUID: UUID,
        itemId: String
    ): String = sourcePage + KEY_SEPARATOR + viewUUID + KEY_SEPARATOR + itemId
}
