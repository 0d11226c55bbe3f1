/*
 * String constants shared across the shopping-list feature; `const val` inlines each value where
 * it is used at compile time.
 */
package com.zalmelix.android.favourites.features.shoppinglists.constants

object Constants {
    const val EXTRA_MESSAGE = "message"
    const val PAGE_NAME = "page_name"


    const val FAVOURITES = "favourites"

    const val STORE_ID = "store_id"
    const val WEIGHTED = "Weighted"

    const val EXTRA_ORIGIN = "origin"
    const val IS_USER_GENERATED ="is_user_generated"

}
