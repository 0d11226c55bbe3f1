/*
 * Declares the Retrofit endpoints for checkout: confirming and paying for a purchase order,
 * changing or adding payment cards, applying and removing vouchers and gift cards, and setting
 * carrier bags, colleague discount and substitutions. It also covers fetching and clipping
 * coupons. Each call returns an RxJava Single that emits one decoded response or an error, and the
 * request is sent only when the Single is subscribed. Most routes are keyed by the cart-id path
 * segment. The JWT, coupon and order-payment routes use their own ids, or none.
 */
package com.zalmelix.android.cxo.service

import com.zalmelix.android.restapi.service.data.ApplyVoucherRequest
import com.zalmelix.android.restapi.service.data.CXOModifyOrderRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtRequest
import com.zalmelix.android.restapi.service.data.GenerateJwtResponse
import com.zalmelix.android.restapi.service.data.checkout.AddCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.CarrierBagRequestBody
import com.zalmelix.android.restapi.service.data.checkout.ChangeCreditCardRequest
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.ColleagueDiscountRequestBody
import com.zalmelix.android.restapi.service.data.checkout.ConfirmOrderRequest
import com.zalmelix.android.restapi.service.data.checkout.RequestBody
import com.zalmelix.android.restapi.service.data.checkout.SaveAllSubstitutesRequest
import com.zalmelix.android.restapi.service.data.checkout.SaveSubstitutionRequest
import com.zalmelix.android.restapi.service.data.coupons.ClipCouponRequest
import com.zalmelix.android.restapi.service.data.coupons.CouponResponse
import com.zalmelix.android.restapi.service.data.giftcard.AddGiftCardRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CheckoutAPI {

    /**
     * Both flags are always sent in the query as true or false. The cart id goes in the path, and
     * the order details travel in ConfirmOrderRequest.
     */
    @PUT("purchase-orders/{cart-id}")
    fun confirmOrder(
        @Path("cart-id") cartId: String?,
        @Query("confirm_3ds") confirm3ds: Boolean,
        @Query("confirm_order") confirmOrder: Boolean,
        @Body body: ConfirmOrderRequest
    ) : Single<CheckoutResponse>

    /**
     * Unlike the other purchase-order calls, this one takes the cart id as the cart_id query value
     * rather than a path segment. A null id is therefore dropped from the URL instead of failing
     * when the call is built.
     */
    @POST("purchase-orders")
    fun purchaseOrder(
        @Query("cart_id") cartId: String?,
        @Query("delivery_impact") deliveryImpact: Boolean,
        @Body requestBody: RequestBody
    ): Single<CheckoutResponse>

    @PUT("purchase-orders/{cart-id}/credit-cards")
    fun changeCreditCard(
        @Path("cart-id") cartId: String?,
        @Body body: ChangeCreditCardRequest
    ) : Single<CheckoutResponse>

    @POST("purchase-orders/{cart-id}/credit-cards")
    fun addOneTimeUseCard(
        @Path("cart-id") cartId: String?,
        @Body body: AddCreditCardRequest
    ) : Single<CheckoutResponse>

    /**
     * Takes no cart id. GenerateJwtRequest is its only input, and the Single emits a
     * GenerateJwtResponse rather than a CheckoutResponse.
     */
    @POST("purchase-orders/jwt-claims")
    fun generateJWT(
        @Body body: GenerateJwtRequest
    ) : Single<GenerateJwtResponse>


    @POST("purchase-orders/{cart-id}/coupons")
    fun applyVoucher(
        @Path("cart-id") cartId: String?,
        @Body body: ApplyVoucherRequest
    ) : Single<CheckoutResponse>

    @HTTP(method = "DELETE",
        path = "purchase-orders/{cart-id}/coupons/{coupons_code}", hasBody = true)
    fun removeVoucher(
        @Path("cart-id") cartId: String?,
        @Path("coupons_code") cartVoucherId: String?,
        @Body requestBody: RequestBody
    ) : Single<CheckoutResponse>

    /**
     * usedCoupons is declared as a String and passed through as text. A null value leaves it out
     * of the query.
     */
    @GET("coupons/users/{user-id}")
    fun getVoucher(
        @Path("user-id") userId: String?,
        @Query("usedCoupons") usedCoupons: String?
    ) : Single<CouponResponse>

    @POST("coupons/clips")
    fun addVouchers(@Body addCouponRequest: ClipCouponRequest) : Single<CouponResponse>

    @PUT("purchase-orders/{cart-id}/carrier-bags")
    fun updateCarrierBag(
        @Path("cart-id") cartId: String?,
        @Body body: CarrierBagRequestBody
    ) : Single<CheckoutResponse>

    @PUT("purchase-orders/{cart-id}/colleague-discounts")
    fun updateColleagueDiscount(
        @Path("cart-id") cartId: String?,
        @Body body: ColleagueDiscountRequestBody
    ) : Single<CheckoutResponse>

    @POST("purchase-orders/{cart-id}/gift-cards")
    fun applyGiftCard(
        @Path("cart-id") cartId: String?,
        @Body body: AddGiftCardRequest
    ) : Single<CheckoutResponse>

    /**
     * Addressed by order id as a query value rather than by cart id, and under the
     * purchase-order-payments root instead of purchase-orders.
     */
    @PUT("purchase-order-payments")
    fun modifyOrder(
        @Query("order_id") orderId: String?,
        @Query("confirm_3ds") confirm3ds: Boolean,
        @Body body: CXOModifyOrderRequest
    ) : Single<CheckoutResponse>

    /**
     * This delete and the next send no body, so the plain DELETE annotation works for them.
     */
    @DELETE("purchase-orders/{cart-id}/gift-cards/{order-payment-id}")
    fun removeGiftCard(
        @Path("cart-id") cartId: String?,
        @Path("order-payment-id") orderPaymentId: String?
    ) : Single<CheckoutResponse>

    /**
     * Several gift card payments go in one String value of payment_ids, and joining the ids is
     * left to the caller.
     */
    @DELETE("purchase-orders/{cart-id}/gift-cards")
    fun removeMultipleGiftCards(
        @Path("cart-id") cartId: String?,
        @Query("payment_ids") gcPaymentIds: String?
    ) : Single<CheckoutResponse>

    /**
     * These last two calls take non-null String ids, so Kotlin callers cannot pass null here as
     * they can elsewhere in this interface.
     */
    @PUT("purchase-orders/{cart-id}/items/{cart-item-id}")
    fun saveItemSubstitution(
        @Path("cart-id") cartId: String,
        @Path("cart-item-id") cartItemId: String,
        @Body body: SaveSubstitutionRequest
    ) : Single<CheckoutResponse>

    /**
     * The literal sub-options segment sits where saveItemSubstitution puts a cart item id, so the
     * two routes differ only in that segment and in the body type.
     */
    @PUT("purchase-orders/{cart-id}/items/sub-options")
    fun saveAllItemsSubstitution(
        @Path("cart-id") cartId: String,
        @Body body: SaveAllSubstitutesRequest
    ) : Single<CheckoutResponse>
}
