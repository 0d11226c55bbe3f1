/*
 * Holds string keys, display labels, relative page paths and two integer type codes shared across
 * the app, so code that writes a value and code that reads it spell the key the same way. Values
 * mix upper case, lower case, camel case, spaces and underscores, and string lookups are
 * case-sensitive, so each one must be matched exactly as written. Several names hold the same
 * value. A map or bundle keyed by these strings therefore treats those names as one entry, and the
 * last write wins.
 */
package com.zalmelix.android.restapi.constants

object EventConstants {
    // BPD Promos
    const val BPD_AMOUNT_OFF_AWARD = "BPD_AMOUNTOFF_AWARD"
    /**
     * The value contains a literal %, so it must not be used as a String.format pattern. A format
     * call would read the % as the start of a conversion and throw rather than return the text.
     */
    const val BPD_PERCENT_OFF_AWARD = "BPD_%OFF_AWARD"
    const val BODY = "body"

    //placement Module
    const val PLACEMENT_ID = "placement"

    const val VISITOR_ID = "retailer-visitor-id"
    const val STORE_ID = "retail-shop"
    const val CUSTOMER_ID = "customer-id"

    // Loyal Customer
    const val loyalCustomerSegment = "loyalty_registered"
    const val nonLoyalCustomerSegment = "loyalty_non_registered"

    // search Contract
    const val SEARCH_CONTRACT = "mobile/cms/v3/search"
    const val CATEGORY = "Category"
    /**
     * Taxonomy level labels; "Super Department" contains a space, unlike the camel-case ID keys
     * below.
     */
    const val SUPER_DEPARTMENT = "Super Department"
    const val DEPARTMENT = "Department"
    const val AISLE = "Aisle"
    const val ITEM = "item"

    // Shelf Endpoint
    const val DIMENSION_ID = "dimensionId"
    const val CATEGORY_ID = "categoryId"
    const val DEPARTMENT_ID = "departmentId"
    const val SHELF_ID = "shelfId"
    const val AISLE_ID = "aisleId"

    /**
     * One-letter values that form a separate set from the full-name keys above. A lookup with
     * DEPARTMENT_ID finds nothing stored under DEPARTMENT_ID_KEY, and the reverse is also true.
     */
    const val AISLE_ID_KEY = "a"
    const val CATEGORY_ID_KEY = "c"
    const val DEPARTMENT_ID_KEY = "d"
    const val SHELF_ID_KEY = "s"

    // Items endpoint
    const val ITEM_ID = "taxonomyId"
    const val SEARCH_TERM = "searchTerm"
    const val TAXONOMY_ID = "taxonomyId"
    const val PAGE_NUMBER = "pageNumber"
    /**
     * Not const, so this is a property read at run time rather than a value inlined at compile
     * time. From Java it is reached through a getter, not a static field.
     */
    val PAGE_SIZE = "pageSize"
    const val MAX_PAGE = "maxPage"
    /**
     * Same text as Promos.PROMO_ROLLBACK.
     */
    const val ROLLBACK = "rollback"
    const val SEARCH_TYPE = "searchType"
    const val ONLOADBEACON = "onLoadBeacon"
    const val ONCLICKBEACON = "onClickBeacon"
    const val ONBASKETBEACON = "onBasketBeacon"
    const val ONVIEWBEACON = "onViewBeacon"
    const val INGRID = "ingrid"
    const val HOOKLOGIC = "hooklogic"

    //searchCategories
    const val CATEGORY_ANALYTICS = "Category_analytics"
    const val NUTRITIONAL_FACETS = "nutritional_facets"
    const val NUTRITIONAL_FACETS_ANALYTICS = "nutritional_facets_analytics"
    const val OFFER_PROMO_TYPE_FILTER_ANALYTICS = "offers_promo_type_filter_analytics"
    const val BYG_SECTION = "Checkout : Before You Go"

    // Offers For You
    const val OFFERS_FOR_YOU = "Offers For You"
    const val OFFERS_FOR_YOU_PROPENSITY = "isOffersForYouPropensity"
    const val OFFERS_FOR_YOU_STRATEGY = "strategyId"
    const val OFFERS_FOR_YOU_HEADER = "OFFERS_FOR_YOU_HEADER"
    const val OFFERS_FOR_YOU_STRATEGY_TITLE = "strategyTitle"
    const val OFFERS_FOR_YOU_PLACEMENT = "placement"
    const val OFFERS_FOR_YOU_STATE = "OffersForYouState"
    const val OFFERS_FOR_YOU_TOTAL_PRODUCTS = "itemsShownOffersForYou"
    const val OFFERS_FOR_YOU_TEXT = "OFFERS_FOR_YOU_TEXT"

    const val ANONYMOUS = "anonymous"
    const val SPECIAL_OFFERS_LEVEL = "Special Offers"
    const val PAGE_ID = "pageId"

    const val PARAMS = "params"

    const val REST_IN_SHELF_SEARCH_POSITION = "risSearchPosition"
    const val KEY_HOOK_LOGIC_PAGE_NUM = "keyHookLogicPageNum"
    const val KEY_HOOK_LOGIC_KEYWORD = "keyHookLogickeyword"
    const val KEY_HOOK_LOGIC_PAGE_ID = "keyHookLogicPageId"
    const val IS_HOOK_LOGIC_INSERT = "IS_HOOK_LOGIC_INSERT"

    const val FREQUENTLY_BOUGHT = "frequently_bought"
    const val PDP_SECTION = "Product Details"

    // Recipe Constants
    const val RECIPE_FILTERS = "recipe_filters"
    const val RECIPE_TITLE = "title"
    const val SOURCE_PAGE = "sourcePage"

    const val AVAILABILITY = "availability"

    // Dynamic Section starts
    const val NATIVE = "native"
    const val MPU = "mpu"
    const val BANNER = "banner"

    // Event constants
    const val EVENT_SEPARATOR = " > "

    const val BANNER_TYPE_IN_LISTING = "banner_type_in_listing"

    // FAV Screen
    const val FAV_PRODUCTS = "FAV_PAGE_VIEW_PRODUCT"
    const val FAVOURITES = "Favourites"

    // Personalised Samples
    const val PERSONALISED_SAMPLES = "PERSONALISED_SAMPLES"

    // Search Constants
    const val SEARCH_RESULTS = "searchResults"
    /**
     * "Search" differs from ADS_PAGE_TYPE_SEARCH ("search") only by case, and case-sensitive
     * comparison treats them as distinct.
     */
    const val SEARCH = "Search"
    const val LIST_HORIZONTAL = "P13N_Search_Horizontal"
    const val LIST_GRID = "P13N_Search_Grid"
    const val P13N_CARTRIDGE_STRATEGY_TITLE = "p13n_cartridge_strategy_title"

    // PLP Shelf Constants
    const val SHELF = "Shelf"
    const val CART_UPDATE = "cartUpdate"
    const val RETAIL_PAGE = "retail_page"
    /**
     * Slash-separated page path with no leading slash; SEARCH_RETAIL_PAGE uses the same form.
     */
    const val RETAIL_FAV_PAGE = "home/favourites_lists/favourites"
    const val RMP_HL_FAV = "viewCategoryApiFavouritesAndroid1"
    const val PREVIOUS_SEARCH_MODULE = "previousModule"
    const val PREVIOUS_SEARCH_TERM = "previousSearchTerm"

    // Dep George Events
    const val CARE_GUIDE_PAGE_ID = "dep_george_care_guide"
    const val WASH_GUIDE_PAGE_ID = "dep_george_wash_guide"

    // Dynamic Banners Event
    const val LISTING_TYPE_PRODUCT = "listing_type_product"
    const val BANNER_ROW_START_POSITION = "banner_row_start_position"
    const val BANNER_ROW_NUMBER_IN_LISTING = "banner_row_number_in_listing"
    const val BANNER_ROW_ZONE_POS_MAP = "banner_row_zone_pos_map"
    const val BANNER_ROW_BANNER_POSITION = "banner_row_banner_position"

    const val TAG_LINK_SAVE_HEADER = "tag_link_save_header"
    const val ASDA_REWARDS_PAGE_ID = "asda-rewards"

    // adslots
    const val ADS_PAGE_TYPE = "ADS_PAGE_TYPE"
    /**
     * ADS_PAGE_TYPE_* and GAM_PAGE_TYPE_* share "search", "taxonomy" and "pdp", but their home
     * values differ ("home" versus "homepage"). Offers has no GAM counterpart, so the two sets are
     * not interchangeable.
     */
    const val ADS_PAGE_TYPE_SEARCH = "search"
    const val ADS_PAGE_TYPE_TAXONOMY = "taxonomy"
    const val ADS_PAGE_TYPE_PDP = "pdp"
    const val ADS_PAGE_TYPE_OFFERS = "offers"
    const val ADS_PAGE_TYPE_HOME = "home"
    const val MERCHANDISING_BANNER = "MERCHANDISING_BANNER";
    const val RETURN_FALLBACK_BANNER = "return_fallback_banner";

    const val TILE_BACKGROUND = "TILE_BACKGROUND";
    const val TILE_MARGIN = "TILE_MARGIN"

    // Rich Text
    const val RICH_TEXT = "richText"


    const val ADS_MPU = "mpu"
    const val ADS_NATIVE = "native"
    const val ADS_LEADERBOARD = "leaderboard"


    const val RE_DESIGN_BANNER_ROW_MODULE = "reDesignBannerRowModule"
    const val RE_DESIGN_RECIPE_SPOTLIGHT_MODULE = "reDesignRecipeSpotlightModule"

    //HookLogic
    const val HOOKLOGIC_SIZE = "hooklogic_size"

    //PDP
    const val BRAND_AMPLIFIER = "brand_amplifier"
    const val REFINEMENTS = "refinements"
    const val FACET_TYPE = "facet_type"

    const val ANGLE_SEPARATOR = ">"
    //Shelf
    const val TAXONOMY_NAME = "taxonomyName"
    const val TAXONOMY_LEVEL = "taxonomyLevel"

    const val FACETS = "facets"
    const val SHOW_BORDER = "show_border"

    //checkout
    const val CHECK_POST_CODE = "check_post_code"
    const val CHECK_POST_CODE_DIALOG = "check_post_code_dialog"

    //PLp
    const val MOBILE_LEADERBOARD = "mobileleaderboard"

    const val SPECIAL_OFFERS = "special_offers"
    const val TOP_OFFERS = "Top Offers"
    const val OFFERS_PAGE_ID = "SpecialOffersPageApp"
    const val TOP_OFFERS_PILL = "topOffersPill"
    const val SPECIAL_OFFERS_SELECTED_PILL = "specialOfferSelectedPill"
    const val SPECIAL_OFFERS_TAG_CLICKABLE = "specialOffersTagIsClickable"
    const val SPECIAL_OFFERS_SELECTED_CATEGORY_TAXONOMY_ID = "specialOfferSelectedCategoryTaxonomyId"


    const val IS_FAVORITES = "is_favs"
    const val POSITION_CHANGE = "position_change_by_margin"
    const val CAMPAIGN_ID = "campaign_id"

    const val CMS_PAGE_ID = "CMS_PAGE_ID"


    /**
     * These are the only Int members; every other member is a String. TYPE_BANNER is 0 and
     * TYPE_PREFERENCE_CENTER is 1, the reverse of their declaration order.
     */
    const val TYPE_PREFERENCE_CENTER = 1
    const val TYPE_BANNER = 0

    const val IS_TEMPO_URL = "IS_TEMPO_URL"
    const val RATTING_LOCATION = "rattingLocation"

    const val LINK_TYPE = "linkType";
    const val LINK_SAVE = "linkSave";
    const val LINK_SAVE_ID = "link_save_id";

    const val RECIPE = "Recipe"

    const val EXCLUDE_OUT_OF_STOCK = "EXCLUDE_OUT_OF_STOCK"

    const val IS_APPLICABLE_FOR_MULTIPLE_AD_SLOTS = "is_multi_ad_slots_applicable"

    const val IS_FLOATING_BANNER = "is_floating_banner"

    const val M10N_SECTION = "M10N_SECTION";

    const val IS_MOBILE_APP_PREVIEW = "isMobileAppPreview"

    const val IS_FLOATING_BANNER_HANDLED = "is_floating_banner_handled";

    const val GAM_PAGE_TYPE_PDP = "pdp";
    const val GAM_PAGE_TYPE_SEARCH = "search";
    const val GAM_PAGE_TYPE_TAXONOMY = "taxonomy";
    const val GAM_PAGE_TYPE_HOME = "homepage";

    const val GAM_ENV = "environment";
    const val GAM_ENV_QA = "qa";
    /**
     * GAM_PRODUCT_ID and KEY_PRODUCT_ID both hold "productID". PRODUCT_ID below is "product_id",
     * so case and underscore make it a different key.
     */
    const val GAM_PRODUCT_ID = "productID"
    const val GAM_SEARCH_ID = "searchID"
    const val KEY_PRODUCT_ID = "productID"
    const val ALLOW_CRITEO_CALL = "criteoCall"

    const val DESCRIPTION = "description"
    const val ZONES = "zones"
    const val ZONE_TYPE = "zone_type"
    const val ZONE_TYPE_BANNER = "bannerZoneType"
    const val WIDTH = "width"
    const val TAG = "tag"
    const val IS_WHITELISTED = "isWhitelisted"

    const val PAGE_NAME = "pageName"
    const val PAGE_NAME_BENCHMARK = "pageNameBenchmark"
    const val IS_ANALYTICS_SENT = "is_analytics_sent"
    const val SORT_APPLIED = "sortApplied"
    const val FILTER_APPLIED = "filterApplied"
    const val LIST_NAME = "listName"
    const val EVENT_VALUE = "eventValue"
    const val IS_SCROLLABLE = "isScrollable"
    const val SEARCH_IS_PERSONALISED = "isSearchPersonalised"
    const val EVENT_NAME = "event_name"
    const val USER_LOGGED_IN_STATUS = "userLoggedInStatus"
    const val IS_SHOPPING_LIST = "isShoppingList"
    const val VIEW_PROVIDER_PRODUCT = "provider_type_product"
    const val VIEW_PROVIDER_TYPE = "provider_type"
    const val PROGRAMMATIC_AD_PAGE_UNIT_ID = "programmatic_page_unit_id"
    const val FAVORITE_DEPT_KEY = "favorite_department_key"
    const val QUANTITY = "quantity"
    const val SCREEN_NAME = "SCREEN_NAME"
    const val PRODUCT_ID = "product_id"
    const val CATEGORY_MERCHANDISING = "categoryMerchandising"
    const val VIEW_ID = "viewId"
    const val IS_ITEM_PERSONALISED = "isItemPersonalised"
    const val PAGE_TYPE = "page_type"
    const val SEARCH_KEYWORDS = "SEARCH_KEYWORDS"
    const val SORT_BY_FACETS_ANALYTICS = "sort_by_facets_analytics"

    const val LEGISLATIVE_ID = "legislative_id"


    //Taxonomy Tile
    const val TAXONOMY_TILE = "taxonomyTile"

    const val IS_BIG_ICON = "isBigIcon"
    const val IS_DOUBLE_WIDTH_BANNER = "is_double_width_banner"

    const val IS_MULTI_PACK = "IS_MULTI_PACK"


    const val clothing_store_enabled = "clothing_store_enabled"
    const val ISCURATED = "isCurated"
    const val IS_SPECIAL_OFFER = "isSpecialOffer"
    const val IS_SPONSORED = "isSponsored"
    const val IS_HAMPERS = "isHampers"

    const val BANNER_WIDTH = "bannerWidth"
    const val CONFIGS = "configs"
    const val EVENT_PAGE_URL = "event_page_url"
    const val EXISTING = "existing"
    const val IS_VIEW_IN_SHELF = "isViewInShelf"
    const val PDP_EXTRA_INFO = "pdp_extra_info"
    const val PRICE = "price"
    const val RMP_HL_BYG = "viewBasketApiAndroid"
    const val SEARCH_RETAIL_PAGE = "home/search"
    /**
     * Same value as SEARCH.
     */
    const val SEARCH_SECTION = "Search"
    /**
     * STRATEGY_ID and STRATEGY_TITLE repeat the values of OFFERS_FOR_YOU_STRATEGY and
     * OFFERS_FOR_YOU_STRATEGY_TITLE, so each pair addresses one entry.
     */
    const val STRATEGY_ID = "strategyId"
    const val STRATEGY_TITLE = "strategyTitle"
    const val TAXONOMY_PATH_NAMES = "TAXONOMY_PATH_NAMES"
    const val TIME = "time"
    const val WORD_RELAXATION = "WordRelaxation"

}
