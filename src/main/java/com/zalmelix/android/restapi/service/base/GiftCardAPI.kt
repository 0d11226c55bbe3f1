package com.zalmelix.android.restapi.service.base

import com.zalmelix.android.restapi.service.data.giftcard.ApplyGiftCardRequest
import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * This interface defines two methods, namely, applyGiftCard and removeGiftCard. They are both used to apply and
 * remove gift cards respectively.
 */
interface GiftCardAPI {

    /**
     * Path and body carry the order id and the card details; the response is emitted once on the
     * Observable.
     */
    @POST("v1/checkout/{order_id}/giftcard")
    fun applyGiftCard(@Path("order_id") orderId: String,
                      @Body body: ApplyGiftCardRequest?): Observable<GiftCardResponse>

    /**
     * The card to remove and the token go as query parameters, because this DELETE sends no body.
     */
    @DELETE("v1/checkout/{order_id}/giftcard")
    fun removeGiftCard(@Path("order_id") orderId: String, @Query("gc_id") giftCardId: String?,
                       @Query("token") token: String?): Observable<GiftCardResponse>

}
