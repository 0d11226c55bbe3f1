/*
 * Declares the cart operations a data source offers, each returning a nullable Single of
 * CartResponse, so callers must handle a null call as well as a request that runs only when
 * subscribed. Items and recipes are addressed by cartId plus an item or recipe id. Order-level
 * calls such as amend, rebook and cancel take an order id or a RequestBody instead.
 */
package com.zalmelix.android.cxo.datasource

import com.zalmelix.android.restapi.service.data.cart.AddCartRequestBody
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.RecipeAddCXORequest
import com.zalmelix.android.restapi.service.data.cart.RecipeModifyCXORequest
import com.zalmelix.android.restapi.service.data.cart.UpdateCartRequestBody
import com.zalmelix.android.restapi.service.data.checkout.RequestBody
import io.reactivex.Single

interface ICartDataSource {

    fun findCart(): Single<CartResponse>?
    fun addItem(cartId: String, addItemRequest: AddCartRequestBody): Single<CartResponse>?
    fun addUpdateShoppingList(cartId: String, addItemRequest: AddCartRequestBody): Single<CartResponse>?
    fun amendOrder(orderId: String, preformPreviewAmend: Boolean = true, createNew: Boolean = false,empty: RequestBody): Single<CartResponse>?
    fun addToExistingOrder(orderId: String, preformPreviewAmend: Boolean = true, createNew: Boolean = true,empty: RequestBody): Single<CartResponse>?
    fun updateItem(
        cartId: String,
        cartItemId: String,
        updateItemRequest: UpdateCartRequestBody
    ): Single<CartResponse>?

    fun removeItem(
        cartId: String,
        cartItemId: String
    ): Single<CartResponse>?

    fun removeMultipleItems(
        cartId: String,
        cartItemId: String
    ): Single<CartResponse>?

    fun addRecipe(
        cartId: String,
        addRecipeCXORequest: RecipeAddCXORequest
    ): Single<CartResponse>?

    fun modifyRecipe(
        cartId: String,
        recipeId: String,
        modifyRecipeRequest: RecipeModifyCXORequest
    ): Single<CartResponse>?

    fun removeRecipe(
        cartId: String,
        recipeId: String,
        retainIngredients: Boolean
    ): Single<CartResponse>?

    fun cancelAmends(empty: RequestBody): Single<CartResponse>?
    fun rebookOrder(originalOrderId: String, empty: RequestBody): Single<CartResponse>?
    fun emptyTrolley(cartId: String): Single<CartResponse>?
}
