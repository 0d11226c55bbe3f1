/*
 * Promotion type strings: lower-case words, some containing spaces, followed by short codes kept
 * as strings. Comparisons must match case and spacing exactly.
 */
package com.zalmelix.android.restapi.constants

object Promos {
    // promotion types
    const val PROMO_ROLLBACK = "rollback"
    const val PROMO_ASDA_PRICE = "asda price"
    const val PROMO_NEW_PRICE_DROP = "price drop"
    const val PROMO_NEW = "new"
    const val PROMO_OUT_OF_STOCK = "out of stock"
    const val PROMO_BUNDLE = "bundle"
    const val PROMO_TYPE_NO_PROMO = "no promo"

    /**
     * The codes are strings, so "8" never equals the Int 8; compare them as text.
     */
    const val PROMO_TYPE_9B = "9B"
    const val PROMO_TYPE_11 = "11"
    const val PROMO_TYPE_15 = "15"
    const val PROMO_TYPE_12 ="12"
    const val PROMO_TYPE_13 = "13"
    const val PROMO_TYPE_8 = "8"

}
