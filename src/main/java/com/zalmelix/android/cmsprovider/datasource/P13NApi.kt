/*
 * Declares a single Retrofit call that posts a P13NRequest to the P13N_V2_API_ENDPOINT path and
 * returns an RxJava Single with the P13NResponse.
 */
package com.zalmelix.android.cmsprovider.datasource

import com.zalmelix.android.base.core.constants.P13N_V2_API_ENDPOINT
import com.zalmelix.android.cmsprovider.model.P13NRequest
import com.zalmelix.android.cmsprovider.model.P13NResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** Personalised recommendations, on the host root (BASE_URL without "api/"). */
interface P13NApi {
    @POST(P13N_V2_API_ENDPOINT)
    fun getP13NRecommendtions(@Body request: P13NRequest): Single<P13NResponse>
}
