/*
 * Sorts a recipe's ingredient matches into six lists and builds cart requests that add, remove,
 * update, swap or rescale a recipe's ingredients. sortIngredients clears and refills six lists
 * held by the view model, and getRecipes wraps its result in a state for the view.
 * swapCxoIngredient later looks up entries by index in two of those lists, so sorting must run
 * before a swap. Each cart change builds a RecipeModifyCXORequest from a store id and an action
 * and sends it through modifyCxoRecipe to the shared cart manager. customizeCxoRecipe sends the
 * cart contents gathered by getCxoCartContents to request the recipe customised for a serving
 * size.
 */
package com.zalmelix.android.recipes.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel

import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.formatter.CartIngredientsFormatter
import com.zalmelix.android.recipes.formatter.PromoDetailFormatter
import com.zalmelix.android.recipes.model.RecipeIngredientsLoadedListState
import com.zalmelix.android.recipes.model.RecipeIngredientsState
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.cart.CartRecipeModifyData
import com.zalmelix.android.restapi.service.data.cart.CartRecipeModifyMetaData
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.RecipeModifyCXORequest
import com.zalmelix.android.restapi.service.data.cart.RecipeMoifyAction
import com.zalmelix.android.restapi.service.data.recipes.RecipeCustomizeRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Ingredients tabs View Model
 */
class IngredientsTabViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Passed to PromoDetailFormatter.format for each in-cart ingredient during sorting; it stays
     * null until a caller assigns it.
     */
    var context: Context? = null
    /**
     * These six lists belong to the view model and are cleared and refilled on each
     * sortIngredients call. SortedIngredients hands out these same instances, so a later sort also
     * changes what an earlier result holds.
     */
    private val primaryIngredients: MutableList<RecipeViewResponse.IngredientMatch> = mutableListOf()
    private val pantryIngredients: MutableList<RecipeViewResponse.IngredientMatch> = mutableListOf()
    private val cartItems: MutableList<RecipeViewResponse.IngredientMatch> = mutableListOf()
    private val partialCartIngredients: MutableList<RecipeViewResponse.IngredientMatch> = mutableListOf()
    /**
     * outOfStockItems and cartItems are also read by swapCxoIngredient, which indexes them by the
     * position the caller passes as originalIndex.
     */
    private val outOfStockItems: MutableList<RecipeViewResponse.IngredientMatch> = mutableListOf()
    private val unavailableItems: MutableList<RecipeViewResponse.IngredientMatch> = mutableListOf()

    /**
     * A single formatter instance is reused for every in-cart product on every sort.
     */
    private val promoDetailFormatter = PromoDetailFormatter()

    /**
     * Get Recipes
     */
    fun getRecipes(response: RecipeViewResponse?, isCustomize: Boolean): Observable<RecipeIngredientsState> {
        // Refills the view model's lists as a side effect before the state is built from them.
        val sortedIngredients = sortIngredients(response, isCustomize)
        // Emits one loaded state and completes. The state constructor takes outOfStockItems before
        // partialCartIngredients, which is the reverse of their order in SortedIngredients.
        return Observable.just(
            RecipeIngredientsLoadedListState(
                sortedIngredients.primaryIngredients,
                sortedIngredients.pantryIngredients,
                sortedIngredients.cartItems,
                sortedIngredients.outOfStockItems,
                sortedIngredients.partialCartIngredients,
                sortedIngredients.unavailableItems
            )
        )
    }

    /**
     * Each non-null match goes into exactly one list, except an in-cart product whose availability
     * code is 3, which lands in both outOfStockItems and cartItems. A null response, recipe or
     * match list leaves all six lists empty.
     */
    fun sortIngredients(response: RecipeViewResponse?, isCustomize: Boolean) : SortedIngredients {

        // Clearing first keeps matches from a previous response from mixing with the new ones.
        cartItems.clear()
        primaryIngredients.clear()
        pantryIngredients.clear()
        outOfStockItems.clear()
        partialCartIngredients.clear()
        unavailableItems.clear()

        // The when branches are checked in order, so a match that has both a matchedSku and an
        // ingredientProductInCart is handled only by the matchedSku branch.
        response?.recipe?.ingredientMatch?.filterNotNull()?.forEach { ingredientMatch ->
            when {
                ingredientMatch.matchedSku != null -> {
                    // A qtyFromCart of 1.0 sends the match to partialCartIngredients even if its
                    // type is "Primary". A qtyFromCart of 0.5 with type "Primary" goes to
                    // primaryIngredients, and any other type goes to pantryIngredients.
                    if (ingredientMatch.matchedSku?.qtyFromCart.orZero() >= 1.0) {
                        partialCartIngredients.add(ingredientMatch)
                    } else if (ingredientMatch.ingredientType == "Primary") {
                        primaryIngredients.add(ingredientMatch)
                    } else {
                        pantryIngredients.add(ingredientMatch)
                    }
                }
                // Covers matches that have no matched sku but do have a product already in the
                // cart.
                ingredientMatch.ingredientProductInCart != null -> {
                    ingredientMatch.ingredientProductInCart?.let { productInCart ->

                        if(RecipeUtils.getAvailability(productInCart.availability) == 3)
                            outOfStockItems.add(ingredientMatch)

                        // Code 2 sends the match to unavailableItems and skips the promo work. Any
                        // other code, for example 1, sends it to cartItems only.
                        if (RecipeUtils.getAvailability(productInCart.availability) != 2) {

                            // The price text is turned into a BigDecimal because
                            // PromotionInfo.create takes the price as a number.
                            val price = RestUtils.poundStringToBigDecimal(productInCart.price)

                            val promotionInfo = PromotionInfo.create(
                                productInCart.promoId,
                                productInCart.promoType,
                                productInCart.promoDetailFull,
                                price,
                                productInCart.meatStickerDetails,
                                false,
                                false,
                                productInCart.promoOfferTypeCode,
                                productInCart.promoQty,
                                productInCart.promoValue
                            )

                            // Writes the promo fields back onto the product as PromotionInfo holds
                            // them, so the product and promotionInfo agree. A null promotionInfo
                            // sets all six fields to null.
                            productInCart.apply {
                                promoInfo = promotionInfo?.data
                                promoIconId = promotionInfo?.iconResourceId
                                promoOfferTypeCode = promotionInfo?.data?.promoOfferTypeCode
                                promoValue = promotionInfo?.data?.promoValue
                                promoQty = promotionInfo?.data?.promoQty
                                promoType = promotionInfo?.data?.promoType
                            }

                            // The formatter runs after the write-back, so it sees the updated
                            // fields. It also runs before promoDetailFull is replaced with the
                            // display text.
                            promoDetailFormatter.format(context, productInCart, promotionInfo)
                            productInCart.promoDetailFull = promotionInfo?.data?.displayText

                            cartItems.add(ingredientMatch)
                        } else
                            unavailableItems.add(ingredientMatch)
                    }
                }
                else -> {
                    // Matches with neither a matched sku nor an in-cart product are treated as
                    // unavailable.
                    unavailableItems.add(ingredientMatch)
                }
            }
        }

        // Returns the view model's own lists rather than snapshots.
        return SortedIngredients(
            primaryIngredients,
            pantryIngredients,
            cartItems,
            outOfStockItems,
            partialCartIngredients,
            unavailableItems
        )
    }

    /**
     * Remove Cxo Ingredient
     * @param recipeId
     * @param ingredientId
     * @return
     */
    fun removeCxoIngredient(recipeId: String?, ingredientId: String?): Single<CartResponse>? {
        // For a removal, only the store id and the ingredient id are filled in; every other field
        // is null.
        val recipeModifyData = CartRecipeModifyData(RecipesManager.instance?.asdaService?.storeId, null,
            ingredientId, null, null, null, null,
            null, null, null)
        val modifyCxoRequest = RecipeModifyCXORequest(recipeModifyData,
            CartRecipeModifyMetaData(RecipeMoifyAction.REMOVE.action))
        return modifyCxoRecipe(recipeId, modifyCxoRequest)

    }

    /**
     * Add Cxo Ingredient
     * @param recipeId
     * @param item
     * @return
     */
    fun addCxoIngredient(recipeId: String?,
                         item: RecipeViewResponse.IngredientMatch?): Single<CartResponse>? {
        // Adds one unit of the matched sku, using its sales unit through RecipeUtils.getUom and
        // its quantity per serving. A null item gives null fields rather than an exception.
        val recipeModifyData = CartRecipeModifyData(RecipesManager.instance?.asdaService?.storeId, null,
            item?.ingredientId, 1.0, item?.matchedSku?.skuId,
            RecipeUtils.getUom(item?.matchedSku?.salesUom), item?.matchedSku?.qtyPerServingSize,
            0.0, null, false)
        val modifyCxoRequest = RecipeModifyCXORequest(recipeModifyData,
            CartRecipeModifyMetaData(RecipeMoifyAction.ADD.action))
        return modifyCxoRecipe(recipeId, modifyCxoRequest)
    }

    /**
     * Update Cxo Ingredient
     * @param recipeId
     * @param item
     * @param qty
     * @return
     */
    fun updateCxoIngredient(recipeId: String?,
                            item: RecipeViewResponse.IngredientMatch?, qty: String?): Single<CartResponse>? {
        val recipeModifyData = CartRecipeModifyData(RecipesManager.instance?.asdaService?.storeId, null,
            item?.ingredientId, qty?.toDouble(), null,
            RecipeUtils.getUom(item?.ingredientProductInCart?.salesUom))
        val modifyCxoRequest = RecipeModifyCXORequest(recipeModifyData,
            CartRecipeModifyMetaData(RecipeMoifyAction.UPDATE.action))
        return modifyCxoRecipe(recipeId, modifyCxoRequest)
    }

    /**
     * Update Cxo Serving
     * @param recipeId
     * @param servingSize
     * @return
     */
    fun updateCxoServing(recipeId: String?, servingSize: Int?): Single<CartResponse>? {
        // Only the store id and the new serving size are passed; the action MODIFY_SERVINGS tells
        // the cart what to change.
        val recipeModifyData = CartRecipeModifyData(RecipesManager.instance?.asdaService?.storeId, servingSize)
        val modifyCxoRequest = RecipeModifyCXORequest(recipeModifyData,
            CartRecipeModifyMetaData(RecipeMoifyAction.MODIFY_SERVINGS.action))
        return modifyCxoRecipe(recipeId, modifyCxoRequest)
    }

    /**
     * Swap Cxo Ingredient
     * @param recipe
     * @param isOutOfStock
     * @param originalIndex
     * @param item
     * @return
     */
    fun swapCxoIngredient(recipe: RecipeViewResponse.Recipe?, isOutOfStock: Boolean?,
                          originalIndex: Int, item: RecipeViewResponse.MatchedSku?): Observable<Pair<CartResponse, String>>? {
        // Holds the sku id of the product currently in the cart for the chosen entry, so the
        // caller learns which product the swap replaced.
        var originalItemId: String?=null
        var recipeModifyData: CartRecipeModifyData? = null

        // A negative index returns null without sending any request.
        if (originalIndex >= 0) {
            // The out-of-stock list is used only when isOutOfStock is true and originalIndex is
            // within it; otherwise cartItems is tried.
            if ((isOutOfStock == true) && (outOfStockItems.size > originalIndex)) {
                // indexOf compares with the MatchedSku's equals. It gives -1 when item is absent
                // and null when productsToSwap is null, and either way recipeModifyData stays
                // null.
                val productIndex: Int? = outOfStockItems[originalIndex]?.productsToSwap?.indexOf(item)
                if (productIndex != null && productIndex >= 0) {
                    // All request fields come from the chosen swap product. A missing
                    // qtyPerServingSize is sent as 0.0.
                    recipeModifyData = CartRecipeModifyData(RecipesManager.instance?.asdaService?.storeId, null,
                        outOfStockItems[originalIndex]?.ingredientId,
                        outOfStockItems[originalIndex]?.productsToSwap?.get(productIndex)?.qtyNeededForRecipe,
                        outOfStockItems[originalIndex]?.productsToSwap?.get(productIndex)?.skuId,
                        RecipeUtils.getUom(outOfStockItems[originalIndex]?.productsToSwap?.get(productIndex)?.salesUom),
                        outOfStockItems[originalIndex]?.productsToSwap?.get(productIndex)?.qtyPerServingSize ?: 0.0,
                        outOfStockItems[originalIndex]?.productsToSwap?.get(productIndex)?.qtyFromCart.orZero(),
                        emptyList(), false)
                }
                // Set whether or not the swap product was found in productsToSwap.
                originalItemId = outOfStockItems[originalIndex].ingredientProductInCart?.skuId.toString()
            } else if (cartItems.size > originalIndex) {
                val productIndex: Int? = cartItems[originalIndex]?.productsToSwap?.indexOf(item)
                if (productIndex != null && productIndex >= 0) {
                    recipeModifyData = CartRecipeModifyData(RecipesManager.instance?.asdaService?.storeId, null,
                        cartItems[originalIndex]?.ingredientId,
                        cartItems[originalIndex]?.productsToSwap?.get(productIndex)?.qtyNeededForRecipe,
                        cartItems[originalIndex]?.productsToSwap?.get(productIndex)?.skuId,
                        RecipeUtils.getUom(cartItems[originalIndex]?.productsToSwap?.get(productIndex)?.salesUom),
                        cartItems[originalIndex]?.productsToSwap?.get(productIndex)?.qtyPerServingSize ?: 0.0,
                        cartItems[originalIndex]?.productsToSwap?.get(productIndex)?.qtyFromCart.orZero(),
                        emptyList(), false)
                }
                originalItemId = cartItems[originalIndex].ingredientProductInCart?.skuId.toString()
            }

            // The SWAP request is built with whatever recipeModifyData holds at this point.
            val modifyCxoRequest = RecipeModifyCXORequest(recipeModifyData,
                CartRecipeModifyMetaData(RecipeMoifyAction.SWAP.action))
            // zipWith pairs the single cart response with the original item id, so a subscriber
            // receives one Pair holding both. The result is null when modifyCxoRecipe returns
            // null.
            return modifyCxoRecipe(recipe?.recipeId, modifyCxoRequest)?.toObservable()?.zipWith(Observable.just(originalItemId.toString())) { cart, originalItemId -> Pair(cart, originalItemId) }
        } else
            return null
    }

    /**
     * Returns null when RecipesManager.instance or its cxoCartManager is null, and each modify
     * method passes that null on to its caller.
     */
    fun modifyCxoRecipe(recipeId: String?, modifyCxoRequest: RecipeModifyCXORequest): Single<CartResponse>? =
        RecipesManager.instance?.cxoCartManager?.modifyRecipe(recipeId, modifyCxoRequest)

    /**
     * Requests the recipe customised for the given serving size and the current cart contents
     */
    fun customizeCxoRecipe(recipeId: String?, servingSize: String?): Observable<RecipeViewResponse?>? {
        // A new service instance is created on each call.
        val asdaExternalService = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "", RecipeAPI::class.java
        )
        // The request carries the recipe id, profile id, the cart items not tied to a recipe, the
        // recipe's cart items, store id, ship date and the serving size as text.
        val customizeCxoRecipe = asdaExternalService?.customizeRecipe(
            RecipeCustomizeRequest(recipeId,
                RecipesManager.instance?.authentication?.getProfileId(),
                getCxoCartContents(recipeId).first, getCxoCartContents(recipeId).second,
                RecipesManager.instance?.asdaService?.storeId, RecipesManager.instance?.asdaService?.getShipDate(),
                servingSize.toString()
            )
        )

        // subscribeOn runs the network call on the IO scheduler, and observeOn delivers the
        // response on the main thread so subscribers can update views.
        return customizeCxoRecipe?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns two empty lists when there is no cart manager.
     */
    fun getCxoCartContents(recipeId: String?): Pair<List<RecipeViewRequest.CartRequestInfo>, List<RecipeCustomizeRequest.CartRecipeItemInfo>> {
        val cart = mutableListOf<RecipeViewRequest.CartRequestInfo>()
        val recipeItems = arrayListOf<RecipeCustomizeRequest.CartRecipeItemInfo>()
        RecipesManager.instance?.cxoCartManager?.let { cxoCartManager ->
            cxoCartManager.cartItems?.forEach { item->
                if(item.associatedWithRecipe == false) {
                    // The recipe quantity is sent as text, and the remaining quantity is taken
                    // from the first recipe detail entry only.
                    cart.add(
                        RecipeViewRequest.CartRequestInfo(item.skuId, item.quantity?.toString(), item.itemRecipeInfo?.qtyPartOfRecipe.orZero().toString(),
                        item.itemRecipeInfo?.recipeDetails?.getOrNull(0)?.remainingQty.orZero(), RecipeUtils.getUom(item.catalogInfo?.catalogItem?.salesUnit),
                        item.orderedWeight?.toString(), listOf()))
                }
            }
            // The formatter fills recipeItems in place with this recipe's cart items.
            CartIngredientsFormatter().format(cxoCartManager, recipeId, recipeItems)
        }

        return Pair(cart, recipeItems)
    }

    /**
     * Groups the six lists that sortIngredients returns, in the order in which they are passed to
     * its constructor.
     */
    data class SortedIngredients(
        val primaryIngredients: List<RecipeViewResponse.IngredientMatch>,
        val pantryIngredients: List<RecipeViewResponse.IngredientMatch>,
        val cartItems: List<RecipeViewResponse.IngredientMatch>,
        val outOfStockItems: List<RecipeViewResponse.IngredientMatch>,
        val partialCartIngredients: List<RecipeViewResponse.IngredientMatch>,
        val unavailableItems: List<RecipeViewResponse.IngredientMatch>)
}
