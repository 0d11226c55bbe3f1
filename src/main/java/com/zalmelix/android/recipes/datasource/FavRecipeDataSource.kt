/*
 * Loads a user's favourite recipes page by page for the Paging library, keyed by page number
 * starting at 1. Every request asks for PAGE_SIZE items with the same sort, order and facet
 * values, passes through applyUrlTransform to set image URLs, and is delivered on the main thread.
 * Pages go to the paging callbacks, while progress and failures are posted to networkState from
 * RecipeDataSource. Only the first page also posts facets to filterData and sends a page view
 * event. A failed later page stores a retry lambda that retryAllFailed runs.
 */
package com.zalmelix.android.recipes.datasource

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.model.NetworkState
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse.Recipe

import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

/**
 * If networkAPI is null no request is made and no callback is called, so after loadInitial
 * networkState stays at Loading.
 */
class FavRecipeDataSource(private val networkAPI: RecipeAPI?,
                          private val profileId: String,
                          private val sort: String? = null,
                          private val sortOrder: String? = null,
                          private val filters: String? = null) :
        RecipeDataSource<Recipe>() {
    /**
     * Message of the Throwable posted when a response has no payload or no recipe list.
     */
    val emptyRecipeMessage = "Empty Recipe List"
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Recipe>) {
        networkState.postValue(NetworkState.Loading)
        networkAPI
                ?.getFavoriteRecipes(profileId, page = 1, pageSize = PAGE_SIZE, sortBy = sort, sortOrder = sortOrder, facet = filters)
                ?.compose(applyUrlTransform())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ResourceObserver<RecipeViewResponse>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(it: RecipeViewResponse) {
                        val recipeList = it.payload?.recipes
                        // A non-null but empty list still counts as success; a missing payload or
                        // list posts an error and skips callback.onResult.
                        if (it.payload != null && recipeList != null) {

                            // Builds a comma-separated id list, for example ids 4 and 9 give
                            // "4,9," and the call below is given the range that leaves out the
                            // last comma, giving "4,9".
                            var recipes = ""
                            for (i in recipeList) {
                                recipes += "${i.recipeId},"
                            }
                            if (recipes.endsWith(",")) {
                                recipes = RecipeUtils.getSubstring(recipes, 0, recipes.length - 1)
                            }
                            val pageEvent = PageViewEvent("Favourites > Recipes", "Recipe list view", "Home")
                            pageEvent.putString("recipes", recipes)
                            AsdaRecipeConfig.tracker.trackPageView(pageEvent)

                            // Page 1 was just loaded, so the next key is 2 while currentPage is
                            // below maxPages, for example 1 and 3 give 2; otherwise null tells the
                            // pager there are no more pages.
                            val nextPage = it.payload?.let { payload ->
                                if (payload.currentPage < it.payload?.maxPages ?: 0) 2 else null
                            }
                            // The previous key is null because nothing comes before page 1.
                            callback.onResult(recipeList, null, nextPage)
                            networkState.postValue(NetworkState.Loaded(it.payload?.total_results))

                            // Facets are taken only from the first page, so filterData reflects
                            // the initial response.
                            it.payload?.facets?.let {
                                filterData.postValue(it)
                            }
                        } else {
                            networkState.postValue(NetworkState.NetworkError(Throwable(emptyRecipeMessage)))
                        }

                    }

                    override fun onError(e: Throwable) {
                        dispose()
                        networkState.postValue(NetworkState.NetworkError(e))
                    }
                })
    }

    /**
     * Loads page params.key; the next key is key + 1 while key is below maxPages, for example key
     * 2 with maxPages 2 gives null and paging stops.
     */
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Recipe>) {
        networkAPI
                ?.getFavoriteRecipes(profileId,
                        page = params.key,
                        pageSize = PAGE_SIZE,
                        sortBy = sort,
                        sortOrder = sortOrder,
                        facet = filters
                )
                ?.compose(applyUrlTransform())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ResourceObserver<RecipeViewResponse>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(it: RecipeViewResponse) {
                        val payload = it.payload
                        if (payload != null) {
                            val nextPage = if (params.key < payload.maxPages) params.key + 1 else null
                            val recipesList = payload.recipes
                            if (recipesList != null) {
                                callback.onResult(recipesList, nextPage)
                            } else {
                                networkState.postValue(NetworkState.NetworkError(Throwable(emptyRecipeMessage)))
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        dispose()
                        // The callback is held back, so retryAllFailed loads this page again.
                        retry = { loadAfter(params, callback) }
                        networkState.postValue(NetworkState.NetworkError(e))
                    }
                })
    }

    /**
     * Loads page params.key going backwards; the previous key is key - 1, for example key 3 gives
     * 2, and null once key reaches 1.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Recipe>) {
        networkAPI
                ?.getFavoriteRecipes(profileId,
                        page = params.key,
                        pageSize = PAGE_SIZE,
                        sortBy = sort,
                        sortOrder = sortOrder,
                        facet = filters
                )
                ?.compose(applyUrlTransform())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : ResourceObserver<RecipeViewResponse>() {
                    override fun onComplete() {
                        dispose()
                    }

                    override fun onNext(it: RecipeViewResponse) {
                        val payload = it.payload
                        if (payload != null) {
                            val previousPage = if (params.key > 1) params.key - 1 else null
                            val recipesList = payload.recipes
                            if (recipesList != null) {
                                callback.onResult(recipesList, previousPage)
                            } else {
                                networkState.postValue(NetworkState.NetworkError(Throwable(emptyRecipeMessage)))
                            }
                        }
                    }

                    // No retry is stored here, unlike loadAfter, so retryAllFailed does not reload
                    // a failed earlier page.
                    override fun onError(e: Throwable) {
                        networkState.postValue(NetworkState.NetworkError(e))
                        dispose()
                    }
                })
    }

    // Sets each recipe's image URL from the Scene7 host; on failure the response passes through unchanged.
    fun applyUrlTransform(): ObservableTransformer<RecipeViewResponse, RecipeViewResponse> {
        // Recipes are changed in place and the same response object is emitted, so a failure part
        // way through leaves earlier recipes with new URLs in the response that onErrorReturn
        // passes on.
        return ObservableTransformer { observable ->
            observable.flatMap { response ->
                Single.just(AsdaRecipeConfig.bootstrapManager.getSiteConfig())
                        .toObservable()
                        .map { siteConfig ->
                            response.payload?.recipes?.forEach {
                                it.imageUrl = RecipeUtils.composeScene7ImageUrl(siteConfig.scene7Host, it.s7AssetId)
                            }
                            response
                        }
                        .onErrorReturn { response }
            }
        }
    }
}
