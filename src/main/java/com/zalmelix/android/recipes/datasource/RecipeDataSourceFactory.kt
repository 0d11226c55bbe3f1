/*
 * Gets each data source from the subclass's createDataSource and posts it to sourceLiveData before
 * returning it to the Paging library.
 */
package com.zalmelix.android.recipes.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource

abstract class RecipeDataSourceFactory<T> : DataSource.Factory<Int, T>() {

    val sourceLiveData = MutableLiveData<PageKeyedDataSource<Int, T>>()

    override fun create(): DataSource<Int, T> {
        val source = createDataSource()
        sourceLiveData.postValue(source)
        return source
    }

    abstract fun createDataSource(): PageKeyedDataSource<Int, T>

}
