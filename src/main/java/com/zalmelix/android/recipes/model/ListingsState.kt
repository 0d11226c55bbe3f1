/*
 * Bundles what a paged listing screen observes: the paged list, filter facets, load and refresh
 * states, plus optional refresh and retry actions.
 */
package com.zalmelix.android.recipes.model

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.zalmelix.android.restapi.service.data.recipes.Facet

data class ListingsState<T>(
    val pagedList: LiveData<PagedList<T>>,
    val filterData: LiveData<List<Facet>>?,
    val networkState: LiveData<NetworkState>?,
    val refreshState: LiveData<NetworkState>? = null,
    val refresh: (() -> Unit)? = null,
    val retry: (() -> Unit)? = null

)
