/*
 * Holds shared constants for the shopping-list feature: keys and text values, contract paths for
 * each list operation, extra and page-name keys, and item-type and order-unit labels.
 */
package com.zalmelix.android.favourites.features.shoppinglists.utils

object Constants {
    const val STORE_ID = "store_id"
    const val IS_USER_GENERATED = "is_user_generated"
    const val LIMIT_5 = 5
    const val SORT_ORDER_DESC = "desc"
    const val CREATION_DATE = "creationdate"
    const val FAVOURITES = "favourites"

    // contract names
    const val CONTRACT_CREATE_A_SL = "mobile/shopping-lists/createAShoppingList"
    /**
     * Contract names share the mobile/shopping-lists prefix and differ only in the operation
     * suffix.
     */
    const val CONTRACT_VIEW_ALL_SL = "mobile/shopping-lists/viewAllShoppingLists"
    const val CONTRACT_VIEW_A_SL = "mobile/shopping-lists/viewAShoppingList"
    const val CONTRACT_DELETE_A_SL = "mobile/shopping-lists/deleteList"
    const val CONTRACT_ADD_ITEMS_SL = "mobile/shopping-lists/addItemsToList"
    const val CONTRACT_UPDATE_A_SL = "mobile/shopping-lists/updateAShoppingList"
    const val CONTRACT_REMOVE_ITEMS_SL = "mobile/shopping-lists/removeItemsFromList"
    const val CONTRACT_GET_ALL_SL_FOR_ITEM = "mobile/shopping-lists/getItemShoppingLists"
    /**
     * String form of true, for values passed as text rather than as a Boolean.
     */
    const val TRUE = "true"

    // Origin
    const val EXTRA_ORIGIN = "origin"
    const val EXTRA_MESSAGE = "message"

    // Page Name
    const val PAGE_NAME = "page_name"

    // Item Type
    const val ITEM_TYPE_SKU = "SKU"

    //Order Units
    const val WEIGHTED = "Weighted"
    /**
     * Unit labels are capitalized, unlike the lowercase keys above.
     */
    const val EACH = "Each"
}
