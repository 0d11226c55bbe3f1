/*
 * Enumerates event kinds and maps the update-style events onto UpdateType.
 */
package com.zalmelix.android.cmsprovider.constants

import com.zalmelix.android.cmsprovider.UpdateType

enum class EventType {
    SCROLL_END,
    CLICK,
    APPEND,
    REPLACE,
    PREPEND,
    ADDED_TO_CART_ON_FIRST_LOGIN,
    HANDLE_SCROLL,
    ADD_CART,
    GET_IRO_PRODUCT_DETAILS,
    PDP_BUNDLE_ITEM_CLICK,
    RELOAD,
    PLACEMENT_UPDATE;

    /**
     * Uses its argument, not the receiver; null and any other event, such as CLICK or APPEND, give
     * APPEND.
     */
    fun getUpdateType(eventType: EventType?): UpdateType {
        return when (eventType) {
            REPLACE -> UpdateType.REPLACE
            PREPEND -> UpdateType.PREPEND
            else -> UpdateType.APPEND
        }
    }
}
