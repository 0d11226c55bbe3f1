/*
 * Thin view model that passes shopping-list reads and edits to the shopping list manager held in
 * FavouritesConfig. The manager's observables are returned as they are, so callers choose
 * threading, subscribe and dispose. The only logic here is adding a weighted-quantity suffix
 * before an item is added to an existing list.
 */
package com.zalmelix.android.favourites.features.shoppinglists.viewmodel

import androidx.lifecycle.ViewModel
import com.zalmelix.android.base.interfaces.IShoppingListManager
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig
import com.zalmelix.android.restapi.shoppinglists.model.AllShoppingListResponse
import com.zalmelix.android.restapi.shoppinglists.model.ShoppingListResponse
import io.reactivex.Observable

class ManagedShoppingListViewModel : ViewModel() {

    /**
     * A getter rather than a stored field, so each access reads whatever manager FavouritesConfig
     * holds at that moment.
     */
    val shoppingListManager: IShoppingListManager
        get() = FavouritesConfig.shoppingListManager

    /**
     * Fetched fresh on every read and may be null; nothing here caches it.
     */
    val authenticationToken: String?
        get() = FavouritesConfig.authentication.getCsrfToken()

    fun getAllShoppingListsForItem(itemId: String,
                                   sortBy: String,
                                   sortOrder: String,
                                   pricePerWt: String): Observable<AllShoppingListResponse> {
        return shoppingListManager.getShoppingListsForItem(itemId, sortBy, sortOrder, pricePerWt)
    }

    fun removeItemFromExistingList(listId: String, itemId: String): Observable<ShoppingListResponse> {
        return shoppingListManager.removeItemFromExistingShoppingList(listId, itemId)
    }

    /**
     * For example, "2" with pricePerWt "weighted" (matched in any case) becomes "2:wt", while any
     * other pricePerWt sends "2" unchanged. pricePerWt is passed on either way.
     */
    fun addItemToExistingList(listId: String, itemId: String, newQuantity: String, pricePerWt: String): Observable<ShoppingListResponse> {
        // weighted items carry a ":wt" suffix on the quantity
        val quantityTobeUpdated = if (pricePerWt.equals("Weighted", ignoreCase = true)) newQuantity + ":wt" else newQuantity
        return shoppingListManager.addItemToExistingShoppingList(listId, itemId, quantityTobeUpdated, pricePerWt)
    }

    fun createAndAddToShoppingList(listName: String, qty: String, itemId: String, pricePerWt: String): Observable<ShoppingListResponse> {
        return shoppingListManager.createAndAdd(listName, qty, itemId, pricePerWt)
    }
}
