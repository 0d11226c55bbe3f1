/*
 * Serves a profile's favourite recipes as a paged list, and adds or removes favourites as Rx
 * streams of action states. getFavRecipeListings gives a data source factory to
 * LivePagedListBuilder. It then switches the refresh, filter and network LiveData onto whichever
 * source the factory currently publishes, so after an invalidate those states follow the new
 * source. The favourite actions go through RecipesManager.instance and emit a Loading state first,
 * then a Loaded or Error state.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.datasource.FavRecipeDataSource
import com.zalmelix.android.recipes.datasource.FavRecipeDataSourceFactory
import com.zalmelix.android.recipes.model.ListingsState
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FavRecipeViewModel : ViewModel(){

	fun getFavRecipeListings(profileId: String,
							 sort: String?,
							 sortOrder: String?,
							 facet: String?): ListingsState<RecipeViewResponse.Recipe> {
		// Placeholders are off, so the list holds only loaded items. The first load asks for 10
		// items and later pages ask for 20. The next page is requested once the user is within 10
		// items of the loaded end.
		val pagedListConfig = PagedList.Config.Builder()
			.setEnablePlaceholders(false)
			.setInitialLoadSizeHint(10)
			.setPageSize(20)
			.setPrefetchDistance(10)
			.build()

		val favRecipesSource =
			FavRecipeDataSourceFactory(
				profileId,
				sort,
				sortOrder,
				facet
			)
		// switchMap moves to each new source the factory publishes, so refreshState always reports
		// the initial load of the current source.
		val refreshState = Transformations.switchMap(favRecipesSource.sourceLiveData) { (it as FavRecipeDataSource).initialLoad }
		val data = LivePagedListBuilder(
			favRecipesSource,
			// config
			pagedListConfig
		).build()

		val filterInfoState = Transformations.switchMap(favRecipesSource.sourceLiveData) { (it as FavRecipeDataSource).filterData }
		val networkState = Transformations.switchMap(favRecipesSource.sourceLiveData) { (it as FavRecipeDataSource).networkState }
		// refresh invalidates the current source, and the paged list then builds a fresh source
		// from the factory. Both refresh and retry do nothing until a source has been published.
		return ListingsState(
			data,
			filterInfoState,
			networkState,
			refreshState,
			refresh = {
				favRecipesSource.sourceLiveData.value?.invalidate()
			},
			retry = {
				favRecipesSource.sourceLiveData.value?.retryAllFailed()
			})
	}

	fun addRecipeToFavourites(
		profileId: String,
		recipeId: String
	): Observable<RecipeActionState>? {

		// Returns null when RecipesManager.instance is null. Loading is emitted before the API
		// result. Because onErrorReturn comes last, a failure is delivered as one Error state and
		// the stream then completes instead of erroring.
		return RecipesManager.instance
			?.addRecipeToFavourites(
				profileId, recipeId
			)
			?.map<RecipeActionState> { response: RecipeResponse ->
				RecipeActionState.RecipeActionStateLoaded(
					response
				)
			}
			?.startWith(RecipeActionState.RecipeActionStateLoading)
			?.subscribeOn(Schedulers.io())
			?.observeOn(AndroidSchedulers.mainThread())
			?.onErrorReturn { exception: Throwable ->
				RecipeActionState.RecipeActionStateError(
					exception
				)
			}

	}


	fun removeRecipeFromFavourites(
		profileId: String,
		recipeId: String
	): Observable<RecipeActionState>? {

		// Uses the same state chain as addRecipeToFavourites, but calls the remove endpoint.
		return RecipesManager.instance
			?.removeRecipeFromFavourites(
				profileId, recipeId
			)
			?.map<RecipeActionState> { response: RecipeResponse ->
				RecipeActionState.RecipeActionStateLoaded(
					response
				)
			}
			?.startWith(RecipeActionState.RecipeActionStateLoading)
			?.subscribeOn(Schedulers.io())
			?.observeOn(AndroidSchedulers.mainThread())
			?.onErrorReturn { exception: Throwable ->
				RecipeActionState.RecipeActionStateError(
					exception
				)
			}

	}
}
