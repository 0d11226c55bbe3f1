/*
 * Gives the recipe trolley screen its data as RxJava observables of sealed state types. Loading
 * pairs the cart manager's recipe list with its loose items, and the remove, favourite and
 * unfavourite actions each produce card states. If the manager or the service is missing, the call
 * emits a single error state instead of a stream.
 */
package com.zalmelix.android.recipes.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel

import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.recipes.RemoveRecipeRequest

import io.reactivex.Observable
import io.reactivex.Observable.just
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class RecipeTrolleyViewModel(application: Application) : AndroidViewModel(application) {

  /**
   * Zip pairs the nth emission of each source, so a loaded state appears only once both lists have
   * emitted. If the manager or its cart manager is null, the result is one error state.
   */
  fun loadItems(): Observable<TrolleyRecipeListState> {
    return RecipesManager
        .instance
        ?.cartManager
        ?.let {
          Observable.zip(
              it.recipeItemList, it.cartItemsNotInRecipes,
              BiFunction { recipeItems, loose ->
                TrolleyRecipeLoadedListState(
                    recipeItems,
                    loose
                )
              })
        }
        ?: just(TrolleyRecipeErrorListState())
  }

  fun removeRecipe(token: String?, recipeId: String?): Observable<TrolleyRecipeCardState> {
    // A null service skips the network call and emits the error card state.
    val recipeAPI = ServiceGenerator.createService(
        AsdaServiceSettings.BASE_URL,
        "",
        RecipeAPI::class.java
    )
    return if (recipeAPI != null)
      // This is the only method that sets schedulers: it subscribes on IO and delivers on the main
      // thread. API failures are not mapped to an error state and reach the subscriber as onError.
      recipeAPI
          .cartRemoveRecipe(RemoveRecipeRequest(token, recipeId))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .flatMap { response ->
            just<TrolleyRecipeCardState>(TrolleyRecipeSuccessCardState(
                response
            ))
          }
    else
      just<TrolleyRecipeCardState>(TrolleyRecipeErrorCardState())
  }

  fun favoriteRecipe(
    profileId: String,
    recipeId: String
  ): Observable<TrolleyRecipeCardState> {
    // Each result from the manager is wrapped in a success card state, and a null manager yields
    // one error state.
    return RecipesManager.instance
        ?.addRecipeToFavourites(
            profileId,
            recipeId
        )
        ?.flatMap { just(TrolleyRecipeSuccessCardState(it)) }
        ?: just(TrolleyRecipeErrorCardState())
  }

  fun unFavoriteRecipe(
    profileId: String,
    recipeId: String
  ): Observable<TrolleyRecipeCardState> {
    return RecipesManager.instance
        ?.removeRecipeFromFavourites(
            profileId,
            recipeId
        )
        ?.flatMap { just(TrolleyRecipeSuccessCardState(it)) }
        ?: just(TrolleyRecipeErrorCardState())
  }

  /**
   * Uses the application's context, so the toast does not need an activity.
   */
  fun displayErrorToast() {
    Toast.makeText(getApplication<Application>().baseContext, R.string.error, Toast.LENGTH_SHORT)
        .show()
  }
}
