/*
 * Lists event kinds, and getUpdateType maps an event to the kind of content update it triggers.
 */
package com.zalmelix.android.restapi.cms.model

enum class EventType {
    SCROLL_END,
    CLICK,
    APPEND,
    REPLACE,
    PREPEND,
    ADDED_TO_CART_ON_FIRST_LOGIN,
    HANDLE_SCROLL,
    ADD_CART,
    UPDATE_CART,
    RELOAD,
    PLACEMENT_UPDATE,
    ANALYTICS,
    ERROR,
    RATING_CLICK,
    OFFERS_PILL_CLICK,
    CATEGORY_CLICK,
    DEFAULT_PILL,
    OFFER_FILTER,
    OFFER_PRODUCTS_VIEW_ID,
    OFFER_FILTER_PROCESS,
    VERTICAL_PRODUCT_LISTING_VIEW_ID;

    /**
     * Uses only its argument and ignores the receiver: REPLACE and PREPEND map to themselves,
     * while null or any other type, such as CLICK, gives APPEND.
     */
    fun getUpdateType(eventType: EventType?): UpdateType {
        return when (eventType) {
            EventType.REPLACE -> UpdateType.REPLACE
            EventType.PREPEND -> UpdateType.PREPEND
            else -> UpdateType.APPEND
        }
    }
}
