/*
 * Shared string constants for taxonomy screens: the navigation link separator, the value-hook
 * keyword and page id, taxonomy type names, the top-offers id and name, and the event page name
 * prefix.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.constants

object Constants {
    const val NAV_LINK_SEPARATOR = " - "

    const val VALUE_HOOK_LOGIC_KEYWORD = "category"
    const val VALUE_HOOK_LOGIC_PAGE_ID = "BrowseApp"

    const val TAXONOMY_CATEGORY = "Category"
    /**
     * ShopViewModel returns this value from getTaxonomyType.
     */
    const val TAXONOMY_SUPER_CATEGORY = "SuperCategory"
    const val PRODUCT_LISTING = "ProductListing"

    const val TOP_OFFERS_TAXONOMY_ID = "special offers"
    const val TOP_OFFERS_TAXONOMY_NAME = "special offers > top offers"

    const val PAGE_NAME_EVENT_PAGE_PREFIX = "promo list"


}
