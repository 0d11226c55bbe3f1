package com.zalmelix.android.cxo.service

import com.zalmelix.android.restapi.service.data.cart.BffWalletIdRequest
import com.zalmelix.android.restapi.service.data.cart.WalletBffResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for the trolley's BFF calls on BASE_URL, dispatched by the request's contract.
 */
interface CXOBffAPI {

    /** The customer's rewards wallet (contract "mobile/rewards/rewards"), whose id goes with the purchase order. */
    @POST("bff/graphql")
    fun getWalletIdResponse(@Body request: BffWalletIdRequest): Single<WalletBffResponse>
}
