/*
 * Promotion labels: named promos are lowercase words, while the PROMO_TYPE_ codes are digits or
 * mixed text such as "9B" held as strings, so they compare as text.
 */
package com.zalmelix.android.base.core

object Promos {
    const val PROMO_ASDA_PRICE = "asda price"
    const val PROMO_ROLLBACK = "rollback"
    const val PROMO_TYPE_NO_PROMO = "no promo"
    const val PROMO_OUT_OF_STOCK = "out of stock"
    const val PROMO_NEW = "new"
    const val PROMO_TYPE_8 = "8"
    const val PROMO_TYPE_11 = "11"
    const val PROMO_TYPE_12 = "12"
    const val PROMO_TYPE_13 = "13"
    const val PROMO_TYPE_9B = "9B"
    const val PROMO_TYPE_15 = "15"
    const val PROMO_BUNDLE = "bundle"
}
