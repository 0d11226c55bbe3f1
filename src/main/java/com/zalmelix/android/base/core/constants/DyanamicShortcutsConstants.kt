/*
 * Holds shortcut identifiers. SHOP and SEARCH carry the same text as the matching
 * bottom-navigation tags.
 */
package com.zalmelix.android.base.core.constants

object DyanamicShortcutsConstants {
    const val SHORTCUT_STR = "asda_app_shortcut"
    const val SHOP = "shop"
    const val SCAN = "scan"
    const val SEARCH = "search"
    const val ORDER_STATUS = "order_status"
}
