/*
 * Declares a source that returns a Flow of YRResponse for an item limit and tracks autobasket
 * impressions.
 */
package com.zalmelix.android.favourites.features.regulars.datasource

import com.zalmelix.android.favourites.features.regulars.model.YRResponse

import kotlinx.coroutines.flow.Flow

interface IYRDataSource {
    suspend fun getYourRegulars(itemLimit:String): Flow<YRResponse>
    fun trackAutobasketImpression(itemsShown: String)
}
