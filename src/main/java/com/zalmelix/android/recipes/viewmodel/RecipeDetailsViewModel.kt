/*
 * Builds recipe requests from the current cart and session, sends them through a recipe API or the
 * cart manager, and reports analytics when a recipe is added to or removed from the trolley.
 * getRecipes and customizeRecipe both read the cart through getCXOCartContents. They add the store
 * ID and ship date from RecipesManager.instance, and return streams that subscribe on the io
 * scheduler and deliver on the Android main thread. addCxoRecipe turns a recipe's matched
 * ingredients into an add-recipe cart request. The only state kept between calls is the parser
 * field, which both tracking handlers use; everything else is read from RecipesManager.instance at
 * call time.
 */
package com.zalmelix.android.recipes.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.formatter.CartIngredientsFormatter
import com.zalmelix.android.recipes.model.P13NRecipeInfo
import com.zalmelix.android.recipes.parser.RecipeItemToCartItemParser
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.RecipeAddCXORequest
import com.zalmelix.android.restapi.service.data.recipes.ItemRecipeInfo
import com.zalmelix.android.restapi.service.data.recipes.RecipeCustomizeRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecipeDetailsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Turns matched recipe ingredients into objects whose toCartItemInfo() output goes to the
     * tracker in both handle…Success methods; one instance is reused for every call.
     */
    val recipeItemToCartItemParser = RecipeItemToCartItemParser()

    /**
     * Fetches the extended recipe view with the whole cart attached. Returns null when the service
     * can't be created; a null RecipesManager.instance does not stop the call, it only leaves the
     * request's user, cart, store and date fields empty or null.
     */
    fun getRecipes(recipeId: String?): Observable<RecipeViewResponse>? {
        // prep request body
        val isUserLoggedIn: Boolean = RecipesManager.instance?.authentication?.isLoggedIn() ?: false
        // A logged-out user, or a missing manager, sends an empty IAM ID; a logged-in user whose
        // ID lookup yields null sends null.
        val iamId = if (isUserLoggedIn) RecipesManager.instance?.authentication?.getIamUserId() else ""

        // With customize false, every cart item goes into the first list together with its first
        // recipe link; the second list stays empty and is not used here.
        val cartContents: Pair<List<RecipeViewRequest.CartRequestInfo>, List<RecipeCustomizeRequest.CartRecipeItemInfo>> =
            getCXOCartContents(recipeId, false)
        val skuArray = cartContents.first

        val storeId: String? = RecipesManager.instance?.asdaService?.storeId

        val shipDate: String? = RecipesManager.instance?.asdaService?.getShipDate()

        val viewRequest = RecipeViewRequest(
            recipeId,
            iamId,
            skuArray,
            storeId,
            shipDate,
            "extended"
        )

        // A service is obtained from ServiceGenerator on each call; a null result makes the method
        // return null instead of throwing.
        val recipeAPI = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            RecipeAPI::class.java
        )

        // The network call runs on the io scheduler and results arrive on the main thread, so
        // subscribers can update views directly.
        return recipeAPI?.getRecipe(viewRequest)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches the basic recipe view by ID alone, with no cart, user or store data, using the same
     * null and threading rules as getRecipes.
     */
    fun getBasicViewRecipe(recipeId: String?): Observable<RecipeViewBasicResponse>? {
        val recipeAPI = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            RecipeAPI::class.java
        )

        return recipeAPI?.getBasicViewRecipe(recipeId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds an add-recipe request from the recipe's ingredients that are not pantry items and
     * have a non-blank SKU, then hands it to the cart manager. Returns null when
     * RecipesManager.instance or its cart manager is null.
     */
    fun addCxoRecipe(
        recipe: RecipeViewResponse.Recipe?,
        partialIngredient: List<RecipeViewResponse.IngredientMatch>?
    ): Single<CartResponse>? {
        // prep request body
        val ingredients: ArrayList<RecipeAddCXORequest.Recipe.Ingredient> = arrayListOf()
        // With a partial list, every eligible ingredient is still sent. For example, with recipe
        // SKUs A and B and a partial list holding A: A is sent with quantity 0.0 and the partial
        // entry's ID, name, unit and cart quantity, while B is sent with its qtyNeededForRecipe.
        if (!partialIngredient.isNullOrEmpty()) {
            recipe?.ingredientMatch?.forEach { item ->
                if (!item?.matchedSku?.skuId.isNullOrBlank() && item?.isPantryItem == false) {
                    // Both sides need a non-null, equal SKU ID, and the first match wins if a SKU
                    // appears twice; qtyFromRecipe below still comes from the recipe's own entry.
                    val item2 = partialIngredient.firstOrNull { it.matchedSku?.skuId != null && it.matchedSku?.skuId == item.matchedSku?.skuId }
                        if (item2 != null) {
                            ingredients.add(
                                RecipeAddCXORequest.Recipe.Ingredient(
                                    ingredientId = item2.ingredientId,
                                    ingredientName = item2.ingredientName,
                                    skuId = item2.matchedSku?.skuId,
                                    quantity = 0.0,
                                    uom = RecipeUtils.getUom(item2.matchedSku?.salesUom),
                                    qtyPerServing = item2.matchedSku?.qtyPerServingSize,
                                    qtyFromCart = item2.matchedSku?.qtyFromCart,
                                    qtyFromRecipe = item.matchedSku?.sharedQtyParentRecipes
                                )
                            )
                        } else {
                            ingredients.add(
                                RecipeAddCXORequest.Recipe.Ingredient(
                                    ingredientId = item.ingredientId,
                                    ingredientName = item.ingredientName,
                                    skuId = item.matchedSku?.skuId,
                                    quantity = item.matchedSku?.qtyNeededForRecipe,
                                    uom = RecipeUtils.getUom(item.matchedSku?.salesUom),
                                    qtyPerServing = item.matchedSku?.qtyPerServingSize,
                                    qtyFromCart = item.matchedSku?.qtyFromCart,
                                    qtyFromRecipe = item.matchedSku?.sharedQtyParentRecipes
                                )
                            )
                        }
                }
            }
        } else {
            ingredients.clear()
            // Without a partial list, each eligible ingredient is sent at its full needed
            // quantity, with qtyFromCart set to 0.0 and a null shared-recipe list replaced by an
            // empty one.
            recipe?.ingredientMatch?.forEach { item ->
                if (!item?.matchedSku?.skuId.isNullOrBlank() && item?.isPantryItem == false) {
                    ingredients.add(
                        RecipeAddCXORequest.Recipe.Ingredient(
                            ingredientId = item.ingredientId,
                            ingredientName = item.ingredientName,
                            skuId = item.matchedSku?.skuId,
                            quantity = item.matchedSku?.qtyNeededForRecipe,
                            uom = RecipeUtils.getUom(item.matchedSku?.salesUom),
                            qtyPerServing = item.matchedSku?.qtyPerServingSize,
                            qtyFromCart = 0.0,
                            qtyFromRecipe = item.matchedSku?.sharedQtyParentRecipes
                                ?: emptyList()
                        )
                    )
                }
            }
        }

        val storeId: String? = RecipesManager.instance?.asdaService?.storeId

        // With a null recipe, the metadata fields are null and the ingredients list is empty,
        // because neither loop runs.
        val recipeToAdd = RecipeAddCXORequest(
            data = RecipeAddCXORequest.Recipe(
                storeId = storeId,
                recipeId = recipe?.recipeId,
                recipeTitle = recipe?.title,
                servingSize = recipe?.servingSize,
                source = recipe?.source,
                s7AssetId = recipe?.s7AssetId,
                ingredientsList = ingredients
            )
        )

        // Sending and threading are left to the cart manager.
        return RecipesManager.instance?.cxoCartManager?.addRecipe(recipeToAdd)
    }

    /**
     * Requests the recipe rescaled to servingSize, sending only cart items not tied to a recipe
     * plus the formatter's recipe-linked items. Unlike getRecipes, the IAM ID is read without a
     * login check.
     */
    fun customizeRecipe(recipeId: String?, servingSize: String?): Observable<RecipeViewResponse>? {
        // prep request body
        val recipeAPI = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            RecipeAPI::class.java
        ) ?: return null
        val iamId = RecipesManager.instance?.authentication?.getIamUserId()
        // Each call rebuilds both lists from the current cart, and the two lists are taken from
        // separate calls, so they match only if the cart does not change between them.
        val arrAddressId = getCXOCartContents(recipeId, true).first
        val customizeAddressId = getCXOCartContents(recipeId, true).second
        val storeId: String? = RecipesManager.instance?.asdaService?.storeId

        val shipDate: String? = RecipesManager.instance?.asdaService?.getShipDate()

        return recipeAPI.customizeRecipe(
            RecipeCustomizeRequest(
                recipeId,
                iamId,
                arrAddressId,
                customizeAddressId,
                storeId,
                shipDate,
                servingSize
            )
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Walks the cart manager's items once and returns two lists. The first describes cart items
     * for view or customize requests; the second is filled only in customize mode, by
     * CartIngredientsFormatter. A null customize acts like false, and a null manager or item list
     * gives two empty lists.
     */
    internal fun getCXOCartContents(
        recipeId: String?,
        customize: Boolean?
    ): Pair<List<RecipeViewRequest.CartRequestInfo>, List<RecipeCustomizeRequest.CartRecipeItemInfo>> {

        var itemArray: ArrayList<RecipeViewRequest.CartRequestInfo> = ArrayList()

        var customizeItemArray: ArrayList<RecipeCustomizeRequest.CartRecipeItemInfo> = ArrayList()

        val cxoCartManager = RecipesManager.instance?.cxoCartManager

        cxoCartManager?.cartItems?.forEach { item ->
            if (customize == true) {
                // In customize mode, only items explicitly flagged as not linked to a recipe are
                // kept (a null flag excludes the item), and they carry an empty recipe info list.
                if (item.associatedWithRecipe == false) {
                    itemArray.add(
                        RecipeViewRequest.CartRequestInfo(
                            item.skuId,
                            item.quantity?.toString(),
                            item.itemRecipeInfo?.qtyPartOfRecipe.orZero().toString(),
                            item.itemRecipeInfo?.recipeDetails?.getOrNull(0)?.remainingQty.orZero(),
                            RecipeUtils.getUom(item.catalogInfo?.catalogItem?.salesUnit),
                            item.orderedWeight?.toString(),
                            emptyList()
                        )
                    )
                }
            } else {
                // Outside customize mode, every cart item is sent. Missing quantities become zero
                // through orZero, and only the first recipeDetails entry is read. If that entry is
                // absent, the one-element recipe list holds an entry whose three fields are null.
                itemArray.add(
                    RecipeViewRequest.CartRequestInfo(
                        item.skuId,
                        item.quantity?.toString(),
                        item.itemRecipeInfo?.qtyPartOfRecipe.orZero().toString(),
                        item.itemRecipeInfo?.recipeDetails?.getOrNull(0)?.remainingQty.orZero(),
                        RecipeUtils.getUom(item.catalogInfo?.catalogItem?.salesUnit),
                        item.orderedWeight?.toString(),
                        listOf(
                            ItemRecipeInfo(
                                recipeId = item.itemRecipeInfo?.recipeDetails?.getOrNull(0)?.recipeId,
                                qtyAvailableToShare = item.itemRecipeInfo?.recipeDetails?.getOrNull(0)?.remainingQty?.toString(),
                                qty = item.itemRecipeInfo?.recipeDetails?.getOrNull(0)?.quantity?.toString()
                            )
                        )
                    )
                )
            }

        }

        // The formatter receives the still-empty second list together with the recipe ID, and the
        // method returns whatever the formatter leaves in that list.
        if (customize == true && cxoCartManager != null) {
            CartIngredientsFormatter().format(
                cxoCartManager,
                recipeId,
                customizeItemArray
            )
        }

        return Pair(itemArray, customizeItemArray)
    }

    /**
     * Passes straight through to RecipesManager and returns null when its instance is null;
     * unFavoriteRecipe below does the same.
     */
    fun favoriteRecipe(profileId: String, recipeId: String): Observable<RecipeResponse>? {
        return RecipesManager.instance?.addRecipeToFavourites(profileId, recipeId)
    }

    fun unFavoriteRecipe(profileId: String, recipeId: String): Observable<RecipeResponse>? {
        return RecipesManager.instance?.removeRecipeFromFavourites(profileId, recipeId)
    }

    /**
     * Removes the recipe through the cart manager, passing the false flag unchanged; returns null
     * when the manager is missing.
     */
    fun removeCxoMeal(recipeId: String?): Single<CartResponse>? {
        return RecipesManager.instance?.cxoCartManager?.removeRecipe(recipeId, false)
    }

    /**
     * Records a trolleyRemove event with the recipe ID and, when the arguments hold an EXTRA_P13N
     * parcelable, its placement, strategy ID and strategy message. Nothing is tracked when the
     * tracker is null.
     */
    fun handleRemoveRecipeSuccess(
        response: RecipeViewResponse?,
        arguments: Bundle?,
        location: String?
    ) {
        val evt = AsdaAnalyticsEvent("trolleyRemove")

        evt.putString("recipeId", response?.recipe?.recipeId)
        // The parcelable is read once per field; each read yields null when the arguments or the
        // entry are absent.
        evt.putString("placement", arguments?.getParcelable<P13NRecipeInfo>("EXTRA_P13N")?.placement)
        evt.putString("strategyId", arguments?.getParcelable<P13NRecipeInfo>("EXTRA_P13N")?.strategyId)
        evt.putString("strategyTitle", arguments?.getParcelable<P13NRecipeInfo>("EXTRA_P13N")?.strategyMessage)

        val basketId: String? = RecipesManager.instance?.cxoCartManager?.basketId

        RecipesManager.instance?.tracker?.let {
            // Only ingredients explicitly marked as not pantry items are reported. Unlike the add
            // handler, ingredients without a matched SKU are not filtered out here.
            val filtered = response?.recipe?.ingredientMatch?.filter { item -> item?.isPantryItem == false }

            val trackerCartItems = recipeItemToCartItemParser.parse(filtered).map { item -> item.toCartItemInfo() }

            // Both handlers call the tracker with the same layout: the event, the parsed items,
            // the location, and the cart manager's basket ID, with the other slots fixed.
            it.trackCartUpdate(evt, trackerCartItems, null, location, "", null, basketId)
        }
    }

    /**
     * Mirrors the remove handler with a trolleyAdd event, and also copies the searchTerm and
     * searchResults strings from the arguments.
     */
    fun handleAddRecipeSuccess(response: RecipeViewResponse?, arguments: Bundle?, location: String?) {
        val evt = AsdaAnalyticsEvent("trolleyAdd")

        evt.putString("recipeId", response?.recipe?.recipeId)
        evt.putString("searchTerm", arguments?.getString("searchTerm"))
        evt.putString("searchResults", arguments?.getString("searchResults"))
        evt.putString("placement", arguments?.getParcelable<P13NRecipeInfo>("EXTRA_P13N")?.placement)
        evt.putString("strategyId", arguments?.getParcelable<P13NRecipeInfo>("EXTRA_P13N")?.strategyId)
        evt.putString("strategyTitle", arguments?.getParcelable<P13NRecipeInfo>("EXTRA_P13N")?.strategyMessage)

        val basketId: String? = RecipesManager.instance?.cxoCartManager?.basketId

        RecipesManager.instance?.tracker?.let {

            // An ingredient is tracked only if it has a matched SKU and is explicitly marked as
            // not a pantry item.
            val filtered = response?.recipe?.ingredientMatch?.filter { item -> item?.matchedSku != null && item.isPantryItem == false }

            val trackerCartItems = recipeItemToCartItemParser.parse(filtered).map { item -> item.toCartItemInfo() }

            it.trackCartUpdate(evt, trackerCartItems, null, location, "", null, basketId)

        }
    }


}
