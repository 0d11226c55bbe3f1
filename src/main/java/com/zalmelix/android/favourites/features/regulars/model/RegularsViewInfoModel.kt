/*
 * Holds display settings for one regulars view: constructor values, all fixed except screenName
 * and isShoppingList, plus body properties that callers set after construction.
 */
package com.zalmelix.android.favourites.features.regulars.model

data class RegularsViewInfoModel(
    var screenName: String? = "REGULARS",
    val specialOffers: Boolean = false,
    val specialOffersTagIsClickable: Boolean = false,
    val favoriteMode: Boolean = false,
    val isBigIcon: Boolean = false,
    var isShoppingList: Boolean = false,
    val mode: Int = 1
) {
    /**
     * Body properties are left out of the data class's equals, hashCode, copy and toString, which
     * use only the constructor values.
     */
    var placementId: String? = null
    var sourcePage: String? = null
    var title: String? = null
    var viewId: String? = null
    var maxPage: Int? = 1
    var showAlternates: Boolean = true
    var allowScroll: Boolean = true
    var pageSizeForPagination: Int? = 0
    var categoryMerchandising: String? = null
    var restrictionPaginationOnOffers: Boolean = false
}
