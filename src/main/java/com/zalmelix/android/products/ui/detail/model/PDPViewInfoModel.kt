/*
 * Holds view settings for the product detail page. The constructor fields take part in equals,
 * hashCode, toString and copy. The identifiers and labels declared in the body are left out of
 * these, so copy resets them to their defaults.
 */
package com.zalmelix.android.products.ui.detail.model

data class PDPViewInfoModel(
    var screenName: String? = "app_productDetailsPage",
    var specialOffers: Boolean = false,
    var specialOffersTagIsClickable: Boolean = false,

    val favoriteMode: Boolean = false,
    val isBigIcon: Boolean = false,
    val isShoppingList: Boolean = false,
    val mode: Int = 1
) {
    var viewId: String? = null
    var bannerCampaignId: String? = null
    var categoryMerchandising: String? = "Product Information Page"
    var title: String? = null
    var sourcePage: String? = null
    var showAlternates: Boolean = true
}
