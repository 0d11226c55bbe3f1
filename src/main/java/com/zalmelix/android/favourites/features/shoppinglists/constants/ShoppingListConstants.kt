/*
 * Shared string and number keys for the shopping-list features. They cover the service contract
 * paths for list and item operations, the keys used for extras and analytics, the item-type and
 * unit labels, and a limit of five.
 */
package com.zalmelix.android.favourites.features.shoppinglists.constants

object ShoppingListConstants {
    /**
     * Contract paths are relative, and each one names a single list or item operation.
     */
    const val CONTRACT_ADD_ITEMS_SL = "mobile/shopping-lists/addItemsToList"
    const val CONTRACT_UPDATE_A_SL = "mobile/shopping-lists/updateAShoppingList"
    const val CONTRACT_REMOVE_ITEMS_SL = "mobile/shopping-lists/removeItemsFromList"
    const val CONTRACT_CREATE_A_SL = "mobile/shopping-lists/createAShoppingList"
    const val CONTRACT_DELETE_A_SL = "mobile/shopping-lists/deleteList"
    const val CONTRACT_VIEW_A_SL = "mobile/shopping-lists/viewAShoppingList"
    const val CONTRACT_VIEW_ALL_SL = "mobile/shopping-lists/viewAllShoppingLists"

    /**
     * Sort-order value sent in requests.
     */
    const val SORT_ORDER_DESC = "descending"
    const val CONTRACT_GET_ALL_SL_FOR_ITEM = "mobile/shopping-lists/getItemShoppingLists"

    const val EXTRA_ORIGIN = "origin"
    const val FAVOURITES = "favourites"
    const val IS_USER_GENERATED = "is_user_generated"
    const val CREATION_DATE = "creationdate"
    const val SCREEN_NAME_EDIT_SHOPPING_LIST = "Edit Shopping Lists"
    const val STORE_ID = "store_id"
    const val ITEM_TYPE_SKU = "SKU"
    const val EXTRA_MESSAGE = "message"
    /**
     * The fixed count of five.
     */
    const val LIMIT_5 = 5
    const val EACH = "Each"
    const val WEIGHTED = "Weighted"
    const val TRUE = "true"
    const val PAGE_NAME = "page_name"

}
