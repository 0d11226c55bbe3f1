/*
 * Wraps the cart, recipe, slot and order-amend calls of the inherited cartService in RxJava
 * Singles, with the network work subscribed on the io scheduler. Several methods first build or
 * fill a request from the user segments returned by
 * AsdaCXOConfig.asdaService.getUserSegments(null, null) and converted with toUserSegmentList.
 * Those segments are read when the method is called, not when the Single is subscribed. Each
 * method returns null if cartService is null or its call yields null, so callers must handle a
 * null Single.
 */
package com.zalmelix.android.cxo.repository

import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.datasource.ICartDataSource
import com.zalmelix.android.cxo.service.ServiceCreator
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXORequest
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotCXOResponse
import com.zalmelix.android.restapi.service.data.cart.AddCartRequestBody
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.FindCartData
import com.zalmelix.android.restapi.service.data.cart.FindCartRequestBody
import com.zalmelix.android.restapi.service.data.cart.RecipeAddCXORequest
import com.zalmelix.android.restapi.service.data.cart.RecipeModifyCXORequest
import com.zalmelix.android.restapi.service.data.cart.UpdateCartRequestBody
import com.zalmelix.android.restapi.service.data.checkout.CXOData
import com.zalmelix.android.restapi.service.data.checkout.RequestBody
import com.zalmelix.android.restapi.utils.toUserSegmentList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * cartService comes from ServiceCreator; every method except reserveSlot implements
 * ICartDataSource.
 */
class CartRepository : ServiceCreator(), ICartDataSource {

    override fun findCart(): Single<CartResponse>? {
        // The cart lookup carries the current user segments inside FindCartData. The Single is
        // then shifted to the io scheduler for the request and to the main thread for results.
        cartService?.findCart(FindCartRequestBody(FindCartData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList())))
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                // This return exits findCart itself, not just the lambda, and is reached only when
                // every safe call in the chain produced a value.
                return it
            }
        // Reached only when cartService is null or its findCart returned null.
        return null
    }

    override fun addItem(cartId: String, addItemRequest: AddCartRequestBody): Single<CartResponse>? {
        // The caller's request body is passed unchanged, so no user segments are added here.
        cartService?.addItem(cartId, addItemRequest)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

    override fun removeItem(cartId: String, cartItemId: String): Single<CartResponse>? {
        // Removal sends the segments wrapped as RequestBody(CXOData(...)) alongside the path
        // identifiers.
        cartService?.removeItem(
            cartId,
            cartItemId,
            RequestBody(CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()))
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

    override fun removeMultipleItems(
        cartId: String,
        cartItemIds: String
    ): Single<CartResponse>? {
        // cartItemIds is one String that is forwarded as given, so any joining of several ids is
        // left to the caller.
        cartService?.removeMultipleItems(
            cartId,
            cartItemIds,
            RequestBody(CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()))
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

    override fun updateItem(cartId: String, cartItemId: String, updateItemRequest: UpdateCartRequestBody): Single<CartResponse>? {
        // Like addItem, the caller's update body goes out as it is, with no segments injected.
        cartService?.updateItem(cartId, cartItemId, updateItemRequest)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

    override fun emptyTrolley(cartId: String): Single<CartResponse>? {
        // Emptying the trolley needs only the cart id plus the same segment-bearing RequestBody
        // used by removeItem.
        cartService?.emptyTrolley(cartId,
            RequestBody(CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList())))
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

    fun reserveSlot(cartId: String?, deliveryImpact: Boolean, reserveSlotCXORequest: ReserveSlotCXORequest): Single<ReserveSlotCXOResponse>? {
        // There is no observeOn, so results arrive on an io thread unless the subscriber switches
        // threads. cartId may be null and is forwarded as is.
        cartService?.reserveSlot(cartId, deliveryImpact, reserveSlotCXORequest)
            ?.subscribeOn(Schedulers.io())
            ?.let {
                return it
            }
        return null
    }

    override fun addUpdateShoppingList(cartId: String, addItemRequest: AddCartRequestBody): Single<CartResponse>? {
        // Same scheduling as addItem, with the body forwarded unchanged.
        cartService?.addUpdateShoppingList(cartId, addItemRequest)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

    override fun addRecipe(
        cartId: String,
        addRecipeCXORequest: RecipeAddCXORequest
    ): Single<CartResponse>? {
        // This mutates the caller's request object. If its data is null, no segments are set, but
        // the request is still sent.
        addRecipeCXORequest.data?.userSegments = AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()

        cartService?.addRecipe(cartId, addRecipeCXORequest)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

    override fun removeRecipe(
        cartId: String,
        recipeId: String,
        retainIngredients: Boolean
    ): Single<CartResponse>? {
        // retainIngredients is forwarded with the segment-bearing body so the service decides
        // whether the recipe's items stay in the cart.
        cartService?.removeRecipe(
            cartId,
            recipeId,
            retainIngredients,
            RequestBody(CXOData(AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()))
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }


    override fun modifyRecipe(
        cartId: String,
        recipeId: String,
        modifyRecipeRequest: RecipeModifyCXORequest
    ): Single<CartResponse>? {
        // The segment list is copied into a mutable list of nullable strings before assignment. A
        // null list stays null through the safe call.
        modifyRecipeRequest.data?.userSegments = AsdaCXOConfig.asdaService.getUserSegments(null, null).toUserSegmentList()?.toMutableList<String?>()

        cartService?.modifyRecipe(
            cartId,
            recipeId,
            modifyRecipeRequest
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

    override fun amendOrder(
        orderId: String,
        preformPreviewAmend: Boolean,
        createNew: Boolean,
        requestBody: RequestBody
    ): Single<CartResponse>? {
        // Like reserveSlot, this chain has no observeOn, so emissions stay off the main thread.
        cartService?.amendOrder(orderId, preformPreviewAmend, createNew, requestBody)
            ?.subscribeOn(Schedulers.io())
            ?.let {
                return it
            }
        return null
    }

    override fun addToExistingOrder(
        orderId: String,
        preformPreviewAmend: Boolean,
        createNew: Boolean,
        requestBody: RequestBody
    ): Single<CartResponse>? {
        // This calls cartService.amendOrder with the same arguments as amendOrder, so both methods
        // issue the same request.
        cartService?.amendOrder(orderId, preformPreviewAmend, createNew, requestBody)
            ?.subscribeOn(Schedulers.io())
            ?.let {
                return it
            }
        return null
    }

    override fun cancelAmends(requestBody: RequestBody): Single<CartResponse>? {
        // The caller supplies the whole body. Nothing is added to it, and results are delivered on
        // the main thread.
        cartService?.cancelAmends(requestBody)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

    override fun rebookOrder(
        originalOrderId: String,
        empty: RequestBody
    ): Single<CartResponse>? {
        // The original order id is passed by name and the body positionally. The caller's body is
        // sent unchanged.
        cartService?.rebookOrder(originalOrderId = originalOrderId, empty)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                return it
            }
        return null
    }

}
