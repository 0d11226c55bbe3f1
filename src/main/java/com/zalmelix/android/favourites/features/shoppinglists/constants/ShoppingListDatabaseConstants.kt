/*
 * Names, version and file name for the local database that records which items are checked in each
 * shopping list.
 */
package com.zalmelix.android.favourites.features.shoppinglists.constants

object ShoppingListDatabaseConstants {
    const val COLUMN_LIST_ID = "listId"
    const val COLUMN_ITEM_ID = "itemId"
    const val COLUMN_CHECKED = "checked"
    const val TABLE_SHOPPING_LISTS = "shopping_lists"
    const val DATABASE_VERSION = 1
    const val DATABASE_NAME = "shopping_lists_items_checked.db"
}
