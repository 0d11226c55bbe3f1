/*
 * Integer codes naming the modes a product list can be shown in.
 */
package com.zalmelix.android.products.ui.product.constants

object ListMode {
    const val LIST_MODE_ADD_TO_TROLLEY_SELECTION = 0
    const val LIST_MODE_DYNAMIC_SHELF = 1
    const val LIST_MODE_BROWSE_MULTIPLE = 2
    const val LIST_MODE_STATIC = 3
    const val LIST_MODE_STATIC_CART = 4
    /**
     * The values are neither contiguous nor in numeric order, so use them only as codes and never
     * as indices or ranges.
     */
    const val LIST_MODE_BROWSE_SINGLE = 103
    const val LIST_MODE_MERCHANDISING_SPECIAL_OFFERS = 101
    const val LIST_MODE_BROWSE_DEPARTMENT_OFFERS = 102
    const val LIST_MODE_SEARCH = 100
    const val LIST_MODE_BANNER_PROMOTIONS = 107
    const val LIST_MODE_PROMOTIONS = 105
    const val LIST_MODE_SIMILAR = 108
}
