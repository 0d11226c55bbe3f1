/*
 * Fetches basic views of recipes by id and maps the reply to a loaded-list state. It returns an
 * error state when the list is empty or no API client is created. The request runs on the IO
 * scheduler and results arrive on the main thread.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.ViewModel
import com.zalmelix.android.recipes.model.SimilarRecipesErrorState
import com.zalmelix.android.recipes.model.SimilarRecipesLoadedListState
import com.zalmelix.android.recipes.model.SimilarRecipesState
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SimilarRecipesViewModel : ViewModel() {
    fun getSimilarRecipes(recipeIds: List<String>?): Observable<SimilarRecipesState> {
        // An empty list fails at once, but a null list skips this check and goes out as an empty
        // id string.
        if (recipeIds != null) {
            if (recipeIds.isEmpty()) {
                return Observable.just(SimilarRecipesErrorState())
            }
        }
        // Every id gets a trailing comma, so ids a and b give "a,b,".
        var combinedIds = StringBuilder()
        recipeIds?.forEach {
            combinedIds.append(it).append(",")
        }
        val recipeApi = ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            RecipeAPI::class.java
        ) ?: return Observable.just(SimilarRecipesErrorState())

        return recipeApi.getBasicViewRecipe(combinedIds.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t -> SimilarRecipesLoadedListState(t.recipes) }
    }
}
