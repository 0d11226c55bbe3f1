/*
 * Contract for recipe favourites. Change listeners are registered and later removed. Membership is
 * queried as a nullable Boolean, and add or remove calls return nullable Observables of the recipe
 * response.
 */
package com.zalmelix.android.base.interfaces

import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import io.reactivex.Observable

interface IFavoritesRecipesManager {
    fun addFavoritesChangeListener(listener: OnFavoritesChangedListener)
    fun removeFavoritesChangeListener(listener: OnFavoritesChangedListener)
    fun isFavorite(recipeId:String): Boolean?
    fun addToFavorites(profileId:String, recipeId:String): Observable<RecipeResponse>?
    fun removeFromFavorites(profileId:String, recipeId:String): Observable<RecipeResponse>?

    interface OnFavoritesChangedListener {
        fun onChanged()
    }
}
