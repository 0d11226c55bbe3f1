/*
 * Six event kinds; reordering them changes their ordinal values.
 */
package com.zalmelix.android.base.interfaces

enum class EventType {
    LOGGED_IN,
    CLICK,
    CONFIG_UPDATE,
    FAVOURITE,
    REFRESH,
    OFFERS_CART_ADD
}
