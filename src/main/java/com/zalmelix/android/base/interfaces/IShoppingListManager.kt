package com.zalmelix.android.base.interfaces

import android.content.Context
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.shoppinglists.model.AllShoppingListResponse
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import com.zalmelix.android.restapi.shoppinglists.model.ShoppingListResponse
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Contract for shopping list operations; list reads and writes come back as RxJava streams.
 */
interface IShoppingListManager {

    /**
     * This method will get the shopping list
     */
    fun getShoppingLists(): Observable<List<ListUIInfo>>

    /**
     * This method will delete the shopping list
     */
    fun deleteShoppingList(listId: String): Single<AsdaResponse>

    /**
     * This method will return the list by items where cart has storesItemId
     */
    fun getItemByStoresId(itemId: String): Cart.CartItem

    /**
     * observer to be invoked
     */
    fun getListsChangeObservable(): Observable<String>

    /**
     *
     *This method will add a new list with the given name
     */

    fun addList(listName: String): Observable<ListUIInfo>

    /**
     * Renames the list with the given id; emits a single response once the call completes.
     */
    fun renameShoppingList(listId: String, newName: String): Single<AsdaResponse>
    /**
     * Quantity and price per weight are passed as strings, in the form the list service takes
     * them.
     */
    fun addItemToExistingShoppingList(listId: String, storeSkuId: String,qty:String, pricePerWt:String): Observable<ShoppingListResponse>
    /**
     * Lists for one item, sorted by the given key, so a picker can show which lists already hold
     * it.
     */
    fun getShoppingListsForItem(storeSkuId: String,qty:String, sortBy: String,pricePerWt:String): Observable<AllShoppingListResponse>
    /**
     * Creates a list with the given name and adds the item to it in one call.
     */
    fun createAndAdd(name: String,qty:String, storeSkuId: String, pricePerWt:String): Observable<ShoppingListResponse>
    /**
     * Takes the item out of the list with the given id.
     */
    fun removeItemFromExistingShoppingList(listId: String, storeSkuId: String): Observable<ShoppingListResponse>
    /**
     * Opens the shopping list flow for a product from a product listing.
     */
    fun launchShoppingList(context: Context, productDetails: IroProductDetailsPlp.Items, isTagClickable: Boolean, isBigIcon: Boolean)
    /**
     * Same flow for a product from a detail page; this overload has no icon size flag.
     */
    fun launchShoppingList(context: Context, productDetails: IroProductDetailsPdp.Items, isTagClickable: Boolean)

}
