/*
 * Holds five distinct integer view codes, with RIGHT_VIEW_NONE as 0, and string tags for
 * fragments.
 */
package com.zalmelix.android.base.core.constants

object FragmentConfigConstants {

    /**
     * Codes 1 to 4 each select a view; 0 is kept for none.
     */
    const val RIGHT_VIEW_CART = 1
    const val RIGHT_VIEW_RECIPES = 2
    const val RIGHT_VIEW_MAP = 3
    const val RIGHT_VIEW_LISTS = 4
    const val RIGHT_VIEW_NONE = 0
    const val TAG_CART = "cart"
    const val TAG_LIST = "shopping_lists"
    const val TAG_ORDER_DETAILS = "orderDetails"

    const val TAG_MAPS = "maps"
    const val TAG_MSG_CENTER = "mesg_center"
    const val TAG_REFUND_STATUS = "refund_status"
}
