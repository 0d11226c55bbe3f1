/*
 * Sealed result holding either a parsed response or a message, so a `when` can cover both cases
 * exhaustively.
 */
package com.zalmelix.android.favourites.features.shoppinglists.datasource.model

sealed class ShoppingList {
    class Success(val shoppingListResponse: ShoppingListResponse) : ShoppingList()
    class Error(val message: String) : ShoppingList()
}
