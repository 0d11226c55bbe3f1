/*
 * Builds cart actions for an affected recipe: fetching alternative products for one ingredient,
 * removing an ingredient, or swapping an ingredient's SKU. The request fields come from
 * RecipesManager.instance (CSRF token, profile id, store id, ship date), and nullable inputs pass
 * through as null. Removal and swap both go through modifyCxoRecipe, which hands the request to
 * the CXO cart manager. Each method returns null when the service or manager it needs is missing.
 */
package com.zalmelix.android.recipes.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.cart.CartRecipeModifyData
import com.zalmelix.android.restapi.service.data.cart.CartRecipeModifyMetaData
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.RecipeModifyCXORequest
import com.zalmelix.android.restapi.service.data.cart.RecipeMoifyAction
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes
import com.zalmelix.android.restapi.service.data.recipes.Ingredients
import com.zalmelix.android.restapi.service.data.recipes.RecipeAltProductsRequest
import com.zalmelix.android.restapi.service.data.recipes.RecipeAltProductsResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ImpactedRecipeViewModel(application: Application) : AndroidViewModel(application) {

	fun getAltProducts(
		ingredient: Ingredients?,
		recipe: ImpactedRecipes?
	): Observable<RecipeAltProductsResponse>? {

		// The request lists only the one ingredient passed in. Its quantity is formatted together
		// with its unit of measure, and its last flag is set to false.
		val request = RecipeAltProductsRequest(
			RecipesManager.instance?.authentication?.getCsrfToken(),
			recipe?.recipeId,
			RecipesManager.instance?.authentication?.getSingleProfileId(),
			RecipesManager.instance?.asdaService?.storeId,
			RecipesManager.instance?.asdaService?.getShipDate(),
			recipe?.servingSize?.toInt(),
			arrayListOf(
				RecipeAltProductsRequest.Ingredient(
					ingredient?.ingredientId,
					ingredient?.ingredientName,
					ingredient?.skuId,
					AsdaBaseUtils.formatQuantity(ingredient?.quantity?.toString(), ingredient?.uom),
					ingredient?.qtyPresentForIngredient,
					ingredient?.uom,
					ingredient?.weight,
					false
				)
			)
		)

		// A service instance is created on every call rather than reused.
		val api = ServiceGenerator.createService(
			baseUrl = AsdaServiceSettings.BASE_URL,
			consumerId = "",
			serviceClass = RecipeAPI::class.java
		)
		// The network call runs on the io scheduler and results arrive on the main thread. Errors
		// are not caught here; they reach the subscriber.
		return api?.getAltProducts(request)
				?.subscribeOn(Schedulers.io())
				?.observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * Only the store id and ingredient id are set, with the REMOVE action. Every other modify
	 * field is null.
	 */
	fun removeCxoIngredient(recipeId: String?, ingredientId: String?): Single<CartResponse>? {
		return modifyCxoRecipe(
			recipeId = recipeId,
			modifyCxoRequest = RecipeModifyCXORequest(
				CartRecipeModifyData(
					RecipesManager.instance?.asdaService?.storeId,
					null,
					ingredientId,
					null,
					null,
					null,
					null,
					null,
					null,
					null
				),
				CartRecipeModifyMetaData(RecipeMoifyAction.REMOVE.action)
			)
		)
	}

	/**
	 * Returns null when RecipesManager.instance or its cxoCartManager is null. No scheduler is
	 * applied here, so threading is left to the caller.
	 */
	fun modifyCxoRecipe(recipeId: String?, modifyCxoRequest: RecipeModifyCXORequest): Single<CartResponse>? {
		return RecipesManager.instance?.cxoCartManager?.modifyRecipe(recipeId, modifyCxoRequest)
	}

	fun swapCXOIngredients(
		recipeId: String?,
		skuId: String?,
		ingredientId: String?,
		item: RecipeViewResponse.MatchedSku?
	): Observable<Pair<CartResponse, String>>? {
		// Sends a SWAP with the new skuId, and the matched SKU's per-serving and cart quantities
		// default to 0.0 when item is null. The Single becomes an Observable and is zipped with a
		// one-item Observable of skuId (empty if null). The result is exactly one pair of (cart
		// response, sku id), which tells the caller which SKU the response belongs to.
		return modifyCxoRecipe(
			recipeId = recipeId, modifyCxoRequest = RecipeModifyCXORequest(
				CartRecipeModifyData(
					RecipesManager.instance?.asdaService?.storeId,
					null,
					ingredientId,
					item?.qtyNeededForRecipe,
					skuId,
					RecipeUtils.getUom(item?.salesUom),
					item?.qtyPerServingSize ?: 0.0,
					item?.qtyFromCart ?: 0.0,
					listOf(),
					false
				),
				CartRecipeModifyMetaData(RecipeMoifyAction.SWAP.action)
			)
		)?.toObservable()?.zipWith(Observable.just(skuId.orEmpty())) { t1, t2 ->
			return@zipWith Pair(t1, t2)
		}

	}
}
