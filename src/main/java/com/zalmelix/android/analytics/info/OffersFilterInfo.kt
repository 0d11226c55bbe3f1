/*
 * Offers-page paging, sort and filter state for analytics; all default to null.
 */
package com.zalmelix.android.analytics.info

data class OffersFilterInfo(
    val pageNumber: Int? = null,
    val sortApplied: String? = null,
    val filterApplied: String? = null,
)
