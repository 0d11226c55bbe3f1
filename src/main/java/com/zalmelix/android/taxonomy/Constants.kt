/*
 * Holds shared taxonomy strings: value-hook keyword and page id, listing and event page names, a
 * navigation separator, and top-offers values.
 */
package com.zalmelix.android.taxonomy

object Constants {
    const val VALUE_HOOK_LOGIC_KEYWORD = "category"
    const val VALUE_HOOK_LOGIC_PAGE_ID = "BrowseApp"
    const val PRODUCT_LISTING = "ProductListing"
    const val PAGE_NAME_EVENT_PAGE_PREFIX = "promo list"
    const val NAV_LINK_SEPARATOR: String = " - "
    const val TAXONOMY_CATEGORY: String = "Category"
    const val TOP_OFFERS_TAXONOMY_ID: String = "special offers"
    /**
     * This value joins two levels with " > ", unlike the " - " in NAV_LINK_SEPARATOR.
     */
    const val TOP_OFFERS_TAXONOMY_NAME: String = "special offers > top offers"

}
