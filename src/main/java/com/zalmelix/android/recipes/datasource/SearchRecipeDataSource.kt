/*
 * Loads recipe pages, either by search term or as a plain list, through the paging hooks
 * loadInitial, loadAfter and loadBefore. Each hook subscribes to the request built by
 * getObservable. Each response passes through applyUrlTransform, which rewrites recipe image URLs
 * from the site config, and is then delivered on the main thread. The first load asks for no page;
 * later keys are integers, and a next key is offered only while the pagination end index is below
 * the total result count. Load state, errors and facets go out through the inherited networkState
 * and filterData holders, and the first page also sends analytics.
 */
package com.zalmelix.android.recipes.datasource

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.NetworkState
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.data.recipes.SearchRecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers

/**
 * Passed as the previous-page argument of the page view event tracked for non-search list loads.
 */
private const val PREVIOUS_PAGE = "ShelfRecipesTab"

class SearchRecipeDataSource(
        private val networkAPI: RecipeAPI?,
        private val searchTerm: String,
        private val sort: String? = null,
        private val sortOrder: String? = null,
        private val filters: String? = null,
        private val isSearch: Boolean
) : RecipeDataSource<TrolleyRecipe>() {

    /**
     * Wrapped in a Throwable and posted as a network error whenever a response has no recipe list.
     */
    private val emptyRecipeMessage = "Empty Recipe List"

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, TrolleyRecipe>) {
        networkState?.postValue(NetworkState.Loading)
        // If getObservable returns null because networkAPI is null, nothing is subscribed, and the
        // Loading state posted above is never followed by Loaded or an error.
        getObservable(isSearch, null)?.run {
            // The image URL rewrite, including the site config lookup, runs on the io scheduler
            // with the request; only the observer callbacks run on the main thread.
            compose(applyUrlTransform())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResourceObserver<SearchRecipeResponse>() {
                        override fun onComplete() {
                            dispose()
                        }

                        override fun onNext(responseResults: SearchRecipeResponse) {

                            responseResults.recipes?.run {
                                // Joins recipe ids with commas, so ids 7 and 9 give "7,9," and the
                                // trailing comma is trimmed to "7,9" below; an empty list gives an
                                // empty string.
                                var prodString = StringBuilder()
                                forEachIndexed { _, recipe ->
                                    prodString.append("${recipe.id},")
                                }
                                var pageView = prodString.toString()
                                if (pageView.endsWith(","))
                                    pageView = RecipeUtils.getSubstring(pageView, 0, pageView.length - 1)
                                // Search loads hand the term, result count and id string to
                                // RecipesManager, while list loads track a page view carrying the
                                // ids under "recipes".
                                if (isSearch)
                                    RecipesManager.instance?.setSearchParams(searchTerm, this.size.toString(), pageView)
                                else
                                    RecipesManager.instance?.tracker?.trackPageView(PageViewEvent(searchTerm, "Recipe list view", PREVIOUS_PAGE).apply {
                                        this.putString("recipes", pageView)
                                    })

                                // The first page has no previous key; for example endIndex 30 with
                                // totalResults 95 gives next key 2, and a missing pagination gives
                                // no next key.
                                callback.onResult(this, null,
                                        responseResults.pagination?.endIndex?.let { if (it.toInt() < (responseResults.pagination?.totalResults ?: 0)) 2 else null })
                                // An empty but non-null list still counts as loaded; the total is
                                // null when pagination is absent.
                                networkState?.postValue(NetworkState.Loaded(responseResults.pagination?.totalResults))
                                // Facets are published only from the initial load, not from later
                                // pages.
                                responseResults.facets?.run {
                                    filterData?.postValue(this)
                                }
                            }

                            //when passed data is null pass exception so that no results view is shown
                            if (responseResults.recipes == null) networkState?.postValue(NetworkState.NetworkError(Throwable(emptyRecipeMessage)))
                        }

                        // Unlike loadAfter, no retry action is stored here, so a failed first page
                        // is only reported.
                        override fun onError(e: Throwable) {
                            dispose()
                            networkState?.postValue(NetworkState.NetworkError(e))
                        }
                    })

        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, TrolleyRecipe>) {
        getObservable(isSearch, params.key.toString())?.run {

            compose(applyUrlTransform())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResourceObserver<SearchRecipeResponse>() {
                        override fun onComplete() {
                            dispose()
                        }

                        override fun onNext(responseResults: SearchRecipeResponse) {

                            responseResults.recipes?.run {
                                // Continues the key sequence, e.g. key 2 with endIndex 60 and
                                // totalResults 95 gives key 3, while endIndex 95 gives null and
                                // paging stops.
                                callback.onResult(this,
                                        responseResults.pagination?.endIndex?.let { if (it.toInt() < (responseResults.pagination?.totalResults
                                                        ?: 0)) params.key + 1 else null })
                            }

                            //when passed data is null pass exception so that no results view is shown
                            if (responseResults.recipes == null) networkState?.postValue(NetworkState.NetworkError(Throwable(emptyRecipeMessage)))
                        }

                        override fun onError(e: Throwable) {
                            dispose()
                            // The callback is held back, so retryAllFailed loads this page again.
                            retry = { loadAfter(params, callback) }
                            networkState?.postValue(NetworkState.NetworkError(e))
                        }
                    })

        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, TrolleyRecipe>) {
        getObservable(isSearch, params.key.toString())?.run {
            compose(applyUrlTransform())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResourceObserver<SearchRecipeResponse>() {
                        override fun onComplete() {
                            dispose()
                        }

                        override fun onNext(responseResults: SearchRecipeResponse) {

                            responseResults.recipes?.run {
                                // Steps back one page, so key 3 gives 2 and key 1 gives no
                                // previous key.
                                callback.onResult(this, if (params.key > 1) params.key - 1 else null)
                            }

                            //when passed data is null pass exception so that no results view is shown
                            if (responseResults.recipes == null) networkState?.postValue(NetworkState.NetworkError(Throwable(emptyRecipeMessage)))
                        }

                        override fun onError(e: Throwable) {
                            dispose()
                            networkState?.postValue(NetworkState.NetworkError(e))
                        }
                    })
        }
    }

    /**
     * Always requests 30 items per page; a null page asks for the first one, and the list request
     * also sends the ship date from RecipesManager when available.
     */
    fun getObservable(isSearch: Boolean, page: String?): Observable<SearchRecipeResponse>? {
        return if (isSearch)
            networkAPI?.searchRecipes(searchTerm, page, "30", sort, sortOrder, filters)
        else
            networkAPI?.listRecipes(page, "30", sort, sortOrder, filters,
                    RecipesManager.instance?.asdaService?.getShipDate())
    }

    /**
     * Mutates each recipe's imageUrl in place, joining the site config's scene7 host with the
     * existing URL.
     */
    fun applyUrlTransform(): ObservableTransformer<SearchRecipeResponse, SearchRecipeResponse> {
        return ObservableTransformer { upstream ->
            upstream.flatMap { response ->
                Single.fromCallable { AsdaRecipeConfig.bootstrapManager.getSiteConfig() }
                        .toObservable()
                        .map { siteConfig ->
                            response.recipes?.forEach { it.imageUrl = RecipeUtils.composeScene7ImageUrl(siteConfig.scene7Host, it.imageUrl) }
                            response
                        }
                        .onErrorReturn {
                            // If the site config lookup or the rewrite throws, the response is
                            // passed on unchanged rather than failing the load.
                            response
                        }
            }
        }
    }
}
