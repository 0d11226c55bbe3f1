/*
 * Groups string constants for the product detail page code: three rating levels, plus several keys
 * and identifiers.
 */
package com.zalmelix.android.products.ui.detail.constants

object PdpConstants {
    const val RATING_LOW = "low"
    const val RATING_MED = "med"
    const val RATING_HIGH = "high"
    const val KEY_HOOK_LOGIC_KEYWORD = "viewed-sku"
    const val KEY_HOOK_LOGIC_PAGE_ID = "PDPApp"
    const val CONSUMER_CONTRACT = "mobileapp_pdp"
    const val SOURCE_SCREEN_NAME = "sourceScreenName"
    const val CIN = "cin"

}
