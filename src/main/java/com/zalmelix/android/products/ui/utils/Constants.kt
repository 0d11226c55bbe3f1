/*
 * Groups shared string and number constants for the product screens: bundle and argument keys,
 * promotion labels, tracking page names and ids, and filter and search values.
 */
package com.zalmelix.android.products.ui.utils

object Constants {
    /**
     * Same value as PROMO_ROLLBACK, so a string comparison cannot tell the two apart.
     */
    const val HL_ROLLBACK_PAGE = "rollback"

    /**
     * Pattern letters with no separator before Z, so the zone appears as a numeric offset such as
     * +0100 right after the seconds.
     */
    const val DATE_TIME_FORMAT: String = "yyyy-MM-dd HH:mm:ssZ"
    /**
     * Like several keys here, its value is simply its own name, so it serves as a lookup key and
     * not as the data itself.
     */
    const val API_KEY: String = "API_KEY"

    const val SKU_NAME: String = "SKU_NAME"
    const val PRICE: String   = "PRICE"
    const val STORE_ID: String = "store_id"
    const val SLOT_DATE: String = "SLOT_DATE"
    const val SORT_BY: String = "sort_by"
    const val IS_LOGGED_IN: String = "IS_LOGGED_IN"
    const val EURO_SYMBOL: String = "\u00a3"

    const val PARTIAL_SEARCH_TERM: String = "PARTIAL_SEARCH_TERM"
    const val SEARCH_DELAY = 300L

    /**
     * TYPE_SIMILAR and TYPE_NEXT need different values, because code that compares against them
     * tells the two types apart only by number.
     */
    const val TYPE_SIMILAR = 0
    const val TYPE_NEXT = 1

    const val FAVOURITES: String = "favourites"
    const val LINKSAVE: String = "Linksave"
    const val FREQUENTLY_SEARCHED: String = "Frequently Searched"
    const val WEIGHTED: String = "Weighted"

    /**
     * Kept as text, so any code that does arithmetic with it has to parse it first.
     */
    const val DEFAULT_WEIGHTED_QUANTITY: String = "0.1"
    const val BRAND = "Brand"
    const val BOTH = "Both"
    // Promotion
    const val PROMOTION = "PROMOTION"
    /**
     * Promotion labels are lower case, so a match against them depends on the case of the incoming
     * text.
     */
    const val PROMO_PRICE_DROP :String = "price drop"
    const val PROMO_ROLLBACK :String = "rollback"
    const val PROMO_NEW :String = "new"
    const val PROMO_ASDA_PRICE :String = "asda price"

    //Hooklogic constants
    const val HOOKLOGIC = "Hooklogic"
    /**
     * The three placement values differ in case ("inGrid", "BelowGrid", "bottom"), so they must be
     * copied exactly.
     */
    const val HL_INGRID_MATCH = "inGrid"
    const val HL_BELOW_GRID_MATCH = "BelowGrid"
    const val HL_BOTTOM_MATCH = "bottom"

    const val HL_CATEGORY_PAGE = "Category"
    const val HL_SEARCH_PAGE = "Search"
    const val HL_SPECIAL_OFFERS_PAGE = "Special Offers"
    const val HL_ROLLBACK_PAGE_TYPE = "viewCategoryApiRollbackAndroid"

    const val HL_PRODUCT_DETAIL = "Product Detail"
    const val HL_HOME_PAGE = "Home"
    /**
     * These ids share the "view…Api…" shape, and HL_API_WORD holds the "Api" part they contain.
     */
    const val HL_CATG_PAGE_ID = "viewCategoryApiAndroid"
    const val HL_CATG_SPECIAL_OFFER = "viewCategoryApiSpecialoffersApp"
    const val HL_SEARCH_PAGE_ID = "viewSearchResultApiAndroid"

    const val HL_VIEW_ITEM_API = "viewItemApiAndroid"

    const val HL_API_WORD = "Api"
    const val HL_HOME_PAGE_ID = "viewHomeApiAndroid"
    const val HL_PDP_APP = "PDPApp"

    const val IS_SOLR_ENABLED: String = "IS_SOLR_ENABLED"

    const val PAGE_NAME: String = "page_name"
    const val IS_USER_GENERATED: String = "is_user_generated"
    const val POSITION: String = "POSITION"
    const val BYG_PAGE_APP = "BeforeYouGoApp"
    const val BYG_TRACKINH_CODE = "Before You Go"
    const val HOME_PAGE_APP = "HomepageApp"
    const val EAC_PLACEMENT = "EAC_PLACEMENT"

    const val FILTER_GROUPS = "FILTER_GROUPS"
    const val SEARCH_OVERLAY:String = "Search Overlay"
    const val TOP_CATEGORIES:String = "Top categories"

    const val PLACEHOLDER_DIMENTION_ID = "1234"

    const val EXTRA_ORIGIN = "origin"
    const val EXTRA_MESSAGE = "message"

    /**
     * The ids and qtys extras go together as a pair of keys for the items to add and their
     * quantities.
     */
    const val EXTRA_ITEM_IDS_TO_ADD = "ids"
    const val EXTRA_ITEM_QTYS_TO_ADD = "qtys"
}
