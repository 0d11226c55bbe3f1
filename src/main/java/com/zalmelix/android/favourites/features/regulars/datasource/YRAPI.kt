package com.zalmelix.android.favourites.features.regulars.datasource

import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Your-regulars (autobasket) recommendations. The path is relative to the host root, which
 * YRRepository builds by removing "api/" from the service base URL; the query map carries name,
 * shipDate, storeId, userId, extraProductInfo and the optional itemLimit and cartContents.
 */
internal interface YRAPI {

    @GET("p13nservice/your-regulars")
    suspend fun getYourRegularItems(@QueryMap queryMap: Map<String, String?>): YRResponse
}
