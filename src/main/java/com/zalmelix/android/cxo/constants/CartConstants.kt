/*
 * Groups compile-time constants: strings ending in HEADER_VALUE give a platform tag, service
 * names, a version, a cart type and a vertical id, and others are short codes, flag strings and
 * one integer. Being const val, each is inlined where it is used, so changing a value needs every
 * dependent module recompiled.
 */
package com.zalmelix.android.cxo.constants

object CartConstants {
    const val REQUEST_HEADER_VALUE = "android"
    const val API_GRAPH_QL_MATCHER = "graphql"

    const val SVC_NAME_CART_HEADER_VALUE = "ASDA_CART_SERVICE"
    const val SVC_NAME_COUPONS_HEADER_VALUE = "ASDA_CART_PRICING"
    const val SVC_NAME_CHECKOUT_HEADER_VALUE = "CHECKOUT_SERVICE"

    const val SVC_VERSION_HEADER_VALUE = "1.0.0"
    const val AVAILABILITY_UNAVAILABLE = "I"
    const val AVAILABILITY_OUT_OF_STOCK = "O"
    const val ASDA_REWARDS_PRODUCT_SUPERSTAR = "Super Star"
    const val ASDA_REWARDS_PRODUCT_TRUE = "true"
    const val ASDA_REWARDS_PRODUCT_FALSE = "false"
    const val PRODUCT_SLOT_LIMIT_REACHED = 1

    const val CRITEO_PROMO_AVAILABLE = "Y"
    const val CRITEO_PROMO_UNAVAILABLE = "N"
    const val SLOT_SUBSCRIPTION_USER = "Slot-subscription-user"

    const val WM_CART_TYPE_HEADER_VALUE = "GROCERY"
    const val WM_VERTICAL_ID_HEADER_VALUE = "ASDAGR"
}
