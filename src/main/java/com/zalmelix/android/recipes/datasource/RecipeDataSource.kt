package com.zalmelix.android.recipes.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import com.zalmelix.android.recipes.model.NetworkState
import com.zalmelix.android.restapi.service.data.recipes.Facet

abstract class RecipeDataSource<T>: PageKeyedDataSource<Int, T>() {

    /**
     * Nothing in this class ever sets retry, so retryAllFailed does nothing until a subclass
     * assigns it.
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
