/*
 * Shared constants for the recipe screens: tracking page names, a payload type, a home-page flag
 * key, four integer availability codes and promotion labels and type codes.
 */
package com.zalmelix.android.recipes.constants

object Constants {
    const val CATEGORIES = "categories"
    const val COLLECTIONS = "collections"
    /**
     * Inlined at compile time, so this reads "recipe > categories".
     */
    const val RECIPE_TRACKER_PAGE_NAME = "recipe > $CATEGORIES"
    const val PAYLOAD_TYPE_RECIPE = "recipe"

    const val IS_RECIPE_HOME_PAGE = "is_recipe_home_page"

    const val AVAILABLE = 0
    const val COMING_SOON = 1
    const val UNAVAILABLE = 2
    const val OUT_OF_STOCK = 3

    const val PROMO_NEW = "new"
    const val PROMO_OUT_OF_STOCK = "out of stock"
    const val PROMO_ROLLBACK = "rollback"
    const val PROMO_BUNDLE = "bundle"
    const val PROMO_ASDA_PRICE = "asda price"
    const val PROMO_PRICE_DROP = "price drop"

    const val PROMO_TYPE_11 = "11"
    const val PROMO_TYPE_12 = "12"
    const val PROMO_TYPE_13 = "13"
}
