/*
 * Declares for Retrofit the two product detail page requests; each returns an RxJava Single that
 * emits one parsed response or an error.
 */
package com.zalmelix.android.products.ui.detail.datasource

import com.zalmelix.android.products.ui.detail.model.PdpDetailsRequestModel
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ProductsApi {

    /**
     * With no path on the annotation, the whole address comes from the caller's url argument.
     */
    @GET
    fun getReviews(@Url url: String): Single<ReviewsResponse>

    @POST("items/catalog")
    fun getProductDetails(@Body request: PdpDetailsRequestModel): Single<IroProductDetailsPdp>
}
