/*
 * Builds a new FavRecipeDataSource whenever the Paging library asks, each with a freshly generated
 * RecipeAPI service and the same profile, sort, order and facet values. Each source is posted to
 * sourceLiveData, so observers can reach its networkState, filterData and retryAllFailed.
 */
package com.zalmelix.android.recipes.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse.Recipe

class FavRecipeDataSourceFactory(
        val profileId: String,
        private val sort: String?,
        private val sortOrder: String?,
        private val facet: String?
) : DataSource.Factory<Int, Recipe>() {

    val sourceLiveData = MutableLiveData<FavRecipeDataSource>()

    override fun create(): DataSource<Int, Recipe> {


        val recipeService = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL,
                "", RecipeAPI::class.java
        )
        val source = FavRecipeDataSource(recipeService, profileId, sort, sortOrder, facet)

        // postValue delivers later on the main thread, so the source is returned before observers
        // see it.
        sourceLiveData.postValue(source)

        return source
    }

}
