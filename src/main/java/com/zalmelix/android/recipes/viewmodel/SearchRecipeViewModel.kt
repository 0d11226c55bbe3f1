/*
 * Sets up a paged recipe search and bundles its LiveData and callbacks into a ListingsState. Each
 * call builds a new data source factory. The initial-load, filter and network LiveData are
 * switch-mapped onto whichever data source the factory currently exposes, so they follow a new
 * source after a refresh. The refresh and retry lambdas act on that current source.
 */
package com.zalmelix.android.recipes.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.zalmelix.android.recipes.datasource.SearchRecipeDataSource
import com.zalmelix.android.recipes.datasource.SearchRecipeDataSourceFactory
import com.zalmelix.android.recipes.model.ListingsState
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe

class SearchRecipeViewModel : ViewModel() {

    fun getSearchRecipe(
        searchTerm: String, sort: String?, sortOrder: String?,
        facet: String?, isSearch: Boolean
    ): ListingsState<TrolleyRecipe> {
        // No placeholders; the first load asks for 10 items, later pages for 20, and the next page
        // loads when 10 items remain.
        val pagedListConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(10)
            .setPageSize(20)
            .setPrefetchDistance(10)
            .build()

        val sourceFactory =
            SearchRecipeDataSourceFactory(
                searchTerm, sort, sortOrder, facet, isSearch
            )

        // The cast assumes the factory produces only SearchRecipeDataSource instances.
        val start =
            sourceFactory.sourceLiveData.switchMap { dataSource -> (dataSource as SearchRecipeDataSource).initialLoad }

        val list = LivePagedListBuilder(sourceFactory, pagedListConfig).build()

        val filterData =
            sourceFactory.sourceLiveData.switchMap { dataSource -> (dataSource as SearchRecipeDataSource).filterData }

        val networkData =
            sourceFactory.sourceLiveData.switchMap { dataSource -> (dataSource as SearchRecipeDataSource).networkState }

        // Invalidating the current source makes the paged list request a new one from the factory.
        // Nothing happens if no source exists yet.
        val refresh = {
            sourceFactory.sourceLiveData.value?.invalidate()
            Unit
        }

        // Retries only the current source's failed loads, and does nothing when there is no
        // source.
        val retry = {
            (sourceFactory.sourceLiveData.value as SearchRecipeDataSource?)?.retryAllFailed()
            Unit
        }

        return ListingsState(
            pagedList = list,
            filterData = filterData,
            networkState = networkData,
            refreshState = start,
            refresh = refresh,
            retry = retry
        )
    }
}
