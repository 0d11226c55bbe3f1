/*
 * Collects the string keys used to pass arguments to shop screens; a value stored under one of
 * these keys can be read back only with the same key.
 */
package com.zalmelix.android.base.core.constants

object ShopConstants {

    const val ARG_PREVIOUS_FRAGMENT = "prev_fragment"
    const val ARG_PROMOTION = "promotion"
    const val ARG_SHELF_LIST_ID = "shelf_list_id"
    const val ARG_SLOT = "slot"
    const val ARG_SHELF_MODE = "shelf_mode"
    const val ARG_SHELF_CONTENT_ID = "shelf_content_id"
    const val ARG_PUSH_NOTIFICATION ="push_notification"
    const val ARG_BANNER_INFO ="banner_info"
    const val ARG_PRODUCT_DETAILS ="product_details"
    const val OPEN_PRODUCT_DETAILS ="open_product_details"
    const val ARG_PRIMARY_SHELF_ID = "primary_shelf_id"
    const val ARG_ALTERNATIVE_ITEMS ="alternative_items"
    const val ARG_BANNER_ANALYTICS ="banner_analytics"
    const val ARG_SOURCE ="source"
    const val ARG_SHELF_NAME ="shelf_name"
    const val ARG_SEARCH_DATA ="search_data"
    const val ARG_SEARCH_ANALYTICS_SEARCH_TERM ="search_analytics_search_term"
    /**
     * The name ends in an underscore while the value does not, so refer to it by the name exactly
     * as spelled.
     */
    const val ARG_SEARCH_ANALYTICS_PREVIOUS_SEARCH_MODULE_ ="search_analytics_previous_search_module"
}
