/*
 * Favorites-page analytics state; every field defaults to null, so callers pass only what applies.
 */
package com.zalmelix.android.analytics.info

data class FavoritesInfo(
    val isFavorite: Boolean? = null,
    val pageNumber: Int? = null,
    val departmentId: String? = null,
    val sortApplied: String? = null,
    val filterApplied: String? = null,
)
