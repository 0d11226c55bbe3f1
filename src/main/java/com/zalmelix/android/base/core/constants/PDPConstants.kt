/*
 * Holds two text constants for product details: a category label and an extra key.
 */
package com.zalmelix.android.base.core.constants

object PDPConstants {
    const val PDP_CATEGORY_MERCHANDISING = "Product Information Page"
    const val PDP_EXTRA_INFO = "pdp_extra_info"
}
