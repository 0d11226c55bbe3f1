/*
 * Builds a fresh SearchRecipeDataSource on each createDataSource call, carrying the same search
 * term, sort, sort order, facet filter and search flag into every instance.
 */
package com.zalmelix.android.recipes.datasource

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RecipeAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe

class SearchRecipeDataSourceFactory(private val searchTerm: String, private val sort: String?,
                                    private val sortOrder: String?, private val facet: String?, private val isSearch: Boolean) : RecipeDataSourceFactory<TrolleyRecipe>() {

    override fun createDataSource(): SearchRecipeDataSource {

        // Each data source gets a newly created RecipeAPI service for the base URL, with an empty
        // string as the second argument; facet becomes its filters.
        return SearchRecipeDataSource(networkAPI = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", RecipeAPI::class.java),
                searchTerm = searchTerm, sort = sort, sortOrder = sortOrder, filters = facet, isSearch = isSearch)
    }
}
