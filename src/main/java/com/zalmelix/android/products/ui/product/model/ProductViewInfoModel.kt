/*
 * Bundles display options for a product view, with defaulted constructor flags plus mutable body
 * fields that callers adjust after creation.
 */
package com.zalmelix.android.products.ui.product.model

data class ProductViewInfoModel(
    var screenName: String? = "ProductTile",
    val specialOffers: Boolean = false,
    val specialOffersTagIsClickable: Boolean = false,
    val favoriteMode: Boolean = false,
    val isBigIcon: Boolean = false,
    var isShoppingList: Boolean = false,
    val mode: Int = 1
) {
    /**
     * Body fields fall outside equals, hashCode and copy, so a copy resets them; for example,
     * viewId goes back to an empty string.
     */
    var viewId: String = ""
    var categoryMerchandising: String? = null
    var title: String? = null
    var sourcePage: String? = null
    var maxPage: Int? = 1
    var showAlternates: Boolean = true
    var allowScroll: Boolean = true
    var placementId: String? = null
    var pageSizeForPagination : Int? = 0
    var restrictionPaginationOnOffers = false

}
