/*
 * Extra key and merchandising category name for the product details page.
 */
package com.zalmelix.android.base.core

object PDPConstants {
    const val PDP_EXTRA_INFO = "pdp_extra_info"
    const val PDP_CATEGORY_MERCHANDISING = "Product Information Page"
}
