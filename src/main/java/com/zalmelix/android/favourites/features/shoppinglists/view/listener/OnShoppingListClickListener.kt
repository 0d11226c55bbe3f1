/*
 * A single callback that reports a chosen shopping list by its list name.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view.listener

interface OnShoppingListClickListener {
    fun onShoppingListClick(listName: String)
}
