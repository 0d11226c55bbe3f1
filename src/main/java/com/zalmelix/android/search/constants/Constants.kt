/*
 * Holds string constants for search requests and tracking, such as basket add and remove
 * interaction labels, payload and page identifiers, sort and price keys, and user segment values.
 * Three of the values, P13N_SEARCH_HORIZONTAL and both USER_SERGMENT constants, begin with a pipe
 * character.
 */
package com.zalmelix.android.search.constants

object Constants {
    const val AUTO_SUGGEST_SEARCH_RESULTS = "auto suggest search results"
    const val EAC_INTERACTION_TYPE_ADD_EVENT = "add to basket"
    const val EAC_INTERACTION_TYPE_REMOVE_EVENT = "remove from basket"

    const val EMPTY_STRING = ""
    const val P13N_SEARCH_HORIZONTAL = "|P13N_SEARCH_HORIZONTAL"
    const val PAYLOAD_TYPE = "search"
    const val PRICE = "price"
    const val PRODUCT_LIST = "product list"
    const val PRODUCT_LISTING = "ProductListing"
    const val SEARCH_CATEGORY_MERCHANDISING = "Search Result Page"
    const val SEARCH_HOOK_LOGIC_KEYWORD = "keywords"
    const val SEARCH_INFO = "search_info"
    const val SORT_BY = "sort_by"
    const val STORE_PRICE = "store_price"


    const val USER_SERGMENT = "|mobileAllOffersP13N"
    const val USER_SERGMENT_OFFERS_ORCH = "|mobileAllOffersP13NOrchestration"


    const val VALUE_SEARCH_HOOK_LOGIC_PAGE_ID = "viewSearchResultAppAndroid"
}
