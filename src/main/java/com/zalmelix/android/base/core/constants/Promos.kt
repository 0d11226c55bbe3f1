/*
 * Holds promotion labels and promotion type codes as string constants, with no behaviour of its
 * own.
 */
package com.zalmelix.android.base.core.constants

object Promos{

    const val PROMO_BUNDLE = "bundle"
    const val PROMO_ROLLBACK = "rollback"
    const val PROMO_SALE = "sale"
    const val PROMO_NEW = "new"
    const val PROMO_OUT_OF_STOCK = "out of stock"
    const val PROMO_NEW_PRICE_DROP = "price drop"
    const val PROMO_ASDA_PRICE = "asda price"

    /**
     * Type codes are strings, not numbers, since one of them is "9B", so compare them as text.
     */
    const val PROMO_TYPE_8  =  "8"
    const val PROMO_TYPE_11  =  "11"
    const val PROMO_TYPE_12  =  "12"
    const val PROMO_TYPE_13  =  "13"
    const val PROMO_TYPE_15  =  "15"
    const val PROMO_TYPE_9B  =  "9B"
    const val PROMO_TYPE_NO_PROMO  =  "no promo"
}
