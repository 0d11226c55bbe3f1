/*
 * Carries listing-page parameters: the constructor values are fixed, and callers set the body
 * fields after construction.
 */
package com.zalmelix.android.products.ui.product.model

import java.util.UUID

data class HookLogicInfoModel(
    val tag: String?,
    val rmpPrice: String?,
    val rmpAvailability: Boolean?,
    val pageName: String?,
    val pageId: String?,
    val apiKeywordName: String?,
    val apiKeywordValue: String?,
    val pageNum: String?,
    val size: Int?,
    val parseBottom: Boolean,
    val cmsPageId: UUID
) {

    /**
     * Data class equals, hashCode and copy ignore these body fields, so a copy starts them back at
     * their defaults.
     */
    var quantities: String? = null
    var isSpecialOfferTaxonomyPage = false
    var recipeFilters: String? = null
    var itemIds: String? = null
    var productPositions: List<Int>? = null
    var whiteListedItemsSkusCount :Int ?=null
    var skipFirstHookLogicPosition = false

}
