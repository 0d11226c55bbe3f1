/*
 * Turns the cart snapshot held by the CartManager singleton into RxJava state streams for a
 * trolley recipe screen. loadItems reads the cached cart recipes and items once and emits a single
 * list state, or an error state when any part of the cart is missing. The remove, favorite and
 * unfavorite calls pass work on to CartManager and wrap each response in a card state. The view
 * model keeps no state of its own, so each call sees whatever CartManager holds at that moment.
 */
package com.zalmelix.android.cxo.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import io.reactivex.Observable

class RecipeTrolleyViewModel(application: Application) : AndroidViewModel(application) {

    fun loadItems(): Observable<TrolleyRecipeListState> {
        // A null cart response, or null or empty recipes or items, gives one error state instead
        // of a partial list.
        if (CartManager.getInstance().cartResponse == null || CartManager.getInstance().cartRecipes.isNullOrEmpty() || CartManager.getInstance().cartItems.isNullOrEmpty()) {
            return Observable.just(TrolleyRecipeErrorListState())
        }

        // Both sources are single-value Observables, so zip emits exactly one loaded state and
        // then completes.
        return Observable.zip(
            Observable.just(CartManager.getInstance().cartRecipes),
            Observable.just(CartManager.getInstance().cartItems)
        ) { recipes, items ->
            TrolleyRecipeLoadedListState(
                recipes,
                // Items without a quantity, or whose whole quantity belongs to a recipe, are left out
                items.filterNot { cartItem ->
                    val partOfRecipeQty = cartItem.itemRecipeInfo?.qtyPartOfRecipe ?: 0.0
                    // Quantity 3 with 2 in a recipe is kept, quantity 2 with 2 in a recipe is
                    // dropped, and a recipe share of 0 is kept; a negative share is also dropped.
                    cartItem.quantity?.let { quantity -> partOfRecipeQty != 0.0 && !(partOfRecipeQty > 0.0 && quantity - partOfRecipeQty > 0.0) } ?: true
                }
            )
        }
    }

    /**
     * Errors from CartManager pass through unchanged; each successful CartResponse becomes one
     * success card state.
     */
    fun removeRecipe(recipeId: String?): Observable<TrolleyRecipeCardState> =
        CartManager.getInstance().removeRecipe(recipeId = recipeId, retainIngredients = false).toObservable().flatMap { t: CartResponse -> Observable.just<TrolleyRecipeCardState>(TrolleyRecipeSuccessCardState(t)) }

    fun favoriteRecipe(profileId: String, recipeId: String): Observable<TrolleyRecipeCardState> {
        // If CartManager returns no Observable, a single error card state is emitted in its place.
        return CartManager.getInstance().addToFavorites(profileId, recipeId)?.flatMap { t: RecipeResponse -> Observable.just(TrolleyRecipeFavoriteSuccessCardState(t)) } ?: Observable.just(TrolleyRecipeErrorCardState())
    }

    fun unFavoriteRecipe(profileId: String, recipeId: String): Observable<TrolleyRecipeCardState> {
        return CartManager.getInstance().removeFromFavorites(profileId, recipeId)?.flatMap { t: RecipeResponse -> Observable.just(TrolleyRecipeFavoriteSuccessCardState(t)) } ?: Observable.just(TrolleyRecipeErrorCardState())
    }

    fun displayErrorToast() {
        // The application context is used, so the toast does not depend on any Activity.
        Toast.makeText(getApplication<Application>().baseContext, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
