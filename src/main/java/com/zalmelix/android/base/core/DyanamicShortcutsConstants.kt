/*
 * Shortcut identifiers for shop, search, order status and scan, plus a marker string.
 */
package com.zalmelix.android.base.core

object DyanamicShortcutsConstants {
    const val SHOP = "shop"
    const val SEARCH = "search"
    const val ORDER_STATUS = "order_status"
    const val SCAN = "scan"
    const val SHORTCUT_STR = "asda_app_shortcut"
}
