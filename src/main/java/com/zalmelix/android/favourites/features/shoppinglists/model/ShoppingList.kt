/*
 * Outcome of loading a shopping list: either an error message or the response.
 */
package com.zalmelix.android.favourites.features.shoppinglists.model

sealed class ShoppingList {
    class Error(val message: String) : ShoppingList()
    class Success(val shoppingListResponse: ShoppingListResponse) : ShoppingList()
}
