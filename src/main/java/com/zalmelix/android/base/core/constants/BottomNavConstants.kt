/*
 * Holds fixed tags for bottom-navigation destinations, each distinct, so any one identifies a tab
 * without clashing.
 */
package com.zalmelix.android.base.core.constants

object BottomNavConstants {
    const val TAG_HOME = "home"
    const val TAG_SHOP = "shop"
    const val TAG_SHOP_OLD = "shop_old"
    const val TAG_FAVORITES = "favourites"
    const val TAG_ACCOUNT = "account"
    const val TAG_ORDERS = "orders"
    const val TAG_SEARCH = "search"
}
