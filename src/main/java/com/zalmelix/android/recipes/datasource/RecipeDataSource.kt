package com.zalmelix.android.recipes.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.zalmelix.android.recipes.model.NetworkState
import com.zalmelix.android.restapi.service.data.recipes.Facet

abstract class RecipeDataSource<T>: PageKeyedDataSource<Int, T>() {

    /**
     * Set by a subclass when a later page fails to load; retryAllFailed runs it once.
     */
    protected var retry: (() -> Any)? = null

    val networkState: MutableLiveData<NetworkState> = MutableLiveData()
    val initialLoad: MutableLiveData<NetworkState> = MutableLiveData()
    val filterData = MutableLiveData<List<Facet>>()

    fun retryAllFailed() {
        // retry is cleared before it is invoked, so a retry that fails again can set a new one
        // without it being lost.
        retry?.also {
            retry = null
            it.invoke()

        }
    }
}
