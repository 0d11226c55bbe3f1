/*
 * Cart contract: exposes the current cart with its items and recipes, changes them through
 * Single-returning calls, and handles amending, rebooking and cancelling orders. Changes are
 * reported through several MediatorLiveData fields that callers observe.
 */
package com.zalmelix.android.base.interfaces

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.Items
import com.zalmelix.android.restapi.service.data.cart.RecipeAddCXORequest
import com.zalmelix.android.restapi.service.data.cart.RecipeModifyCXORequest

import io.reactivex.Single

import java.util.ArrayList

import kotlin.Pair

/**
 * Both Cart.CartItems and com.zalmelix.android.restapi.service.data.Cart.CartItem appear in these
 * APIs; they are different types.
 */
interface ICXOCartManager {
    /**
     * The basket id, items, recipes and cart are all nullable, so callers must handle a missing
     * cart.
     */
    val basketId: String?
    val cartItems: List<Cart.CartItems>?
    val cartRecipes: List<Cart.CartRecipes>?
    fun findCart(): Single<Boolean>
    fun addUpdateMultipleItems(
        itemList: ArrayList<Items>,
        location: String?,
        regularsInfo: RegularsInfo?
    ): Single<Any>

    /**
     * Price and quantity are nullable Doubles, the item is untyped, and the analytics info
     * defaults to null.
     */
    fun updateItem(
        cartItemId: String,
        unitPrice: Double?,
        quantity: Double?,
        item: Any,
        location: String?,
        name: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo? = null,
    ): Single<Boolean>

    fun removeItem(
        cartItemId: String,
        unitPrice: Double?,
        quantity: Double?,
        name: String?,
        location: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo? = null,
    ): Single<Boolean>

    /**
     * The list holds Any, so items of different types may be passed together.
     */
    fun addItem(
        itemList: ArrayList<Any>,
        spotlightValue: String?,
        location: String?,
        cartItemAnalyticsInfo: CartItemAnalyticsInfo? = null,
    ): Single<Boolean>

    /**
     * One of three MediatorLiveData<Cart> fields, alongside cartUpdatedLiveData and
     * singleEventCartUpdatedLiveData, so observers must pick the right one.
     */
    val updateCartLiveData: MediatorLiveData<Cart>
    fun setBffCartResponse(cart: Cart?)
    val cxoCart: Cart?
    fun hasRecipe(recipeId:String?):Boolean?
    fun addRecipe(recipeAddCXORequest: RecipeAddCXORequest):Single<CartResponse>
    val cartUpdatedLiveData: MediatorLiveData<Cart>
    val singleEventCartUpdatedLiveData: MediatorLiveData<Cart>
    fun getCXOCartItem(itemId: String?): Cart.CartItems?
    fun removeRecipe(recipeId:String?,retainIngredients:Boolean):Single<CartResponse>
    /**
     * Overloaded: this form checks a given order id, and the form below takes no argument.
     */
    fun isOrderBeingAmended(orderId: String?): Boolean
    fun setNextOrderParams(hasOrders: Boolean?, expressOrder: Boolean?, orderNo: String?)
    val refreshLiveData: MediatorLiveData<Boolean>?
    fun getRecipeLiveData(): MediatorLiveData<Boolean>
    fun amendOrder(
        orderId: String,
        performPreviewAmend: Boolean,
        pageName: String
    ): Single<CartResponse>

    fun rebookOrder(originalOrderId: String): Single<CartResponse>
    /**
     * Returns a nullable Boolean, so callers must handle a null answer apart from false.
     */
    fun isAmendable(orderId:String?):Boolean?
    val skipButtonLiveData: MediatorLiveData<Boolean>?
    val recurringSlotLiveData: MediatorLiveData<Pair<Int, String>>?
    fun isOrderBeingAmended(): Boolean
    fun cancelAmends():Single<Boolean>
    fun setOrdersCount(orderCount: Int)
    fun addToExistingOrder(orderId: String, performPreviewAmend: Boolean):Single<CartResponse>
    /**
     * The fully written request type is the same RecipeModifyCXORequest imported above.
     */
    fun modifyRecipe(recipeId: String?,cartRecipeModifyRequest: com.zalmelix.android.restapi.service.data.cart.RecipeModifyCXORequest):Single<CartResponse>
    /**
     * Both separators default to the constants in ICXOCartManagerKt, each a pipe character; the
     * result is nullable.
     */
    fun getItemsAndQuantitiesFromCart(itemSeparator:String =ITEM_SEPARATOR,qtySeparator:String = QTY_SEPARATOR):Pair<String,String>?
    val cardId: String?
    fun isAmendCutOffTimePassed(skuId:String):Boolean
    fun getCartRecipe(recipeId: String?): Cart.CartRecipes?
}
