/*
 * Holds shared keys and values for the product screens: CMS page IDs, loyalty flags, HookLogic
 * page names and IDs, argument and intent extra keys, promotion labels and a date format.
 */
package com.zalmelix.android.products.ui.product.constants

object ProductConstants {
    /**
     * The value is the pound sign, the same symbol that begins Constants.ZERO_PRICE.
     */
    const val EURO_SYMBOL = "£"

    const val PAGE_ID_OVERLAY: String = "asdarewardsinfomobile"
    const val PAGE_ID_SUPER_STAR_PRODUCT: String = "asdarewardssuperstarsinfo"
    const val PAGE_ID_SIZE_GUIDE: String = "g011_dep_size_guide_mens_global"
    const val ASDA_REWARDS_PRODUCT_SUPERSTAR: String = "Super Star"
    /**
     * These boolean flags are kept as text, so callers must compare against these strings rather
     * than Kotlin Booleans.
     */
    const val ASDA_REWARDS_PRODUCT_FALSE: String = "false"
    const val ASDA_REWARDS_PRODUCT_TRUE: String = "true"

    const val SORT_BY: String = "sort_by"

    const val API_KEY: String = "API_KEY"
    const val PAGE_NAME: String = "page_name"

    const val STORE_ID: String = "store_id"

    const val LINKSAVE: String = "Linksave"
    const val TOP_CATEGORIES: String = "Top categories"
    const val FREQUENTLY_SEARCHED: String = "Frequently Searched"

    const val HL_API_WORD: String = "Api"
    const val HOOKLOGIC: String = "Hooklogic"
    const val HL_HOME_PAGE: String = "Home"
    const val HL_CATEGORY_PAGE: String = "Category"
    const val HL_PRODUCT_DETAIL: String = "Product Detail"
    const val HL_SEARCH_PAGE: String = "Search"
    const val HL_VIEW_ITEM_API: String = "viewItemApiAndroid"
    const val HL_CATG_PAGE_ID: String = "viewCategoryApiAndroid"
    const val HL_CATG_REC_ENGINE_PAGE_ID: String = "viewCategoryApiRecEngineAndroid"
    const val HL_HOME_PAGE_ID: String = "viewHomeApiAndroid"
    const val HL_REC_API_SEARCH_PAGE_ID: String = "viewSearchResultApiRecAndroid"
    const val HL_SEARCH_PAGE_ID: String = "viewSearchResultApiAndroid"
    const val HL_CATG_SPECIAL_OFFER: String = "viewCategoryApiSpecialoffersAndroid"
    /**
     * This is the same text as PROMO_ROLLBACK below, so a value that matches one also matches the
     * other.
     */
    const val HL_ROLLBACK_PAGE: String = "rollback"
    const val HL_SPECIAL_OFFERS_PAGE: String = "Special Offers"
    const val TOP_OFFERS_CATEGORY_ID: String = "specialoffers"
    const val HL_ROLLBACK_PAGE_TYPE: String = "viewCategoryApiRollbackAndroid"
    const val HL_RECIPE_PAGE_ID: String = "viewCategoryApiRecipeAndroid"
    const val HL_PDP_APP: String = "PDPApp"
    const val HL_BOTTOM_MATCH: String = "bottom"
    const val HL_BELOW_GRID_MATCH: String = "BelowGrid"
    const val HL_INGRID_MATCH: String = "inGrid"
    /**
     * In this pattern, Z expects a numeric zone offset such as +0100 straight after the seconds,
     * with no space.
     */
    const val DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ssZ"
    const val FILTER_GROUPS="FILTER_GROUPS"
    const val SEARCH_OVERLAY = "Search Overlay"
    const val PARTIAL_SEARCH_TERM = "PARTIAL_SEARCH_TERM"
    const val POSITION = "POSITION"
    const val SKU_NAME = "SKU_NAME"
    const val BYG_TRACKINH_CODE = "Before You Go"
    const val BYG_PAGE_APP = "BeforeYouGoApp"
    const val HOME_PAGE_APP = "HomepageApp"
    const val WEIGHTED = "Weighted"
    /**
     * The quantity is held as a string, so callers must parse it before using it as a number.
     */
    const val DEFAULT_WEIGHTED_QUANTITY = "0.1"
    const val BOTH = "Both"
    const val FAVOURITES = "favourites"
    const val PRICE = "PRICE"
    const val BRAND = "Brand"
    const val PROMOTION = "PROMOTION"
    const val PROMO_PRICE_DROP = "price drop"
    const val PROMO_ASDA_PRICE = "asda price"
    const val PROMO_ROLLBACK = "rollback"
    const val PROMO_NEW = "new"
    /**
     * These are integer type codes, unlike the string constants around them.
     */
    const val TYPE_SIMILAR = 0
    const val TYPE_NEXT = 1
    const val SLOT_DATE = "SLOT_DATE"
    const val TYPE_LOYALTY_SUPERSTAR = "superstar"
    const val TYPE_LOYALTY_STAR = "star"
    const val CLEAR_FILTER = "clear_filter"
    /**
     * The delay is a Long so it can be passed straight to APIs that take Long durations; the
     * caller supplies the unit.
     */
    const val SEARCH_DELAY = 300L
    const val PLACEHOLDER_DIMENTION_ID = "1234"
    const val IS_SOLR_ENABLED = "IS_SOLR_ENABLED"
    const val IS_LOGGED_IN = "IS_LOGGED_IN"
    const val IS_USER_GENERATED = "is_user_generated"
    const val EAC_PLACEMENT = "EAC_PLACEMENT"
    const val EXTRA_MESSAGE = "message"
    /**
     * The extra keys are short plain words, so they must not clash with other extras put on the
     * same intent.
     */
    const val EXTRA_ITEM_IDS_TO_ADD: String = "ids"
    const val EXTRA_ITEM_QTYS_TO_ADD: String = "qtys"
    const val EXTRA_ORIGIN: String = "origin"
}
