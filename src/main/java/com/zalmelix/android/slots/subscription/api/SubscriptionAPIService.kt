/*
 * Declares the Retrofit interface for the subscription endpoints, and a companion that builds one
 * implementation on first use and caches it. Each path constant is the shared "/api/subscription/"
 * prefix plus a suffix, and each method binds one of those paths to an HTTP verb. Most methods
 * take a header map, which Retrofit adds to the request, and a body serialized as the request
 * payload; they return an RxJava Single. getOrders differs: it takes only query parameters and
 * returns an Observable. Retrofit runs the call each time the returned Single or Observable is
 * subscribed, not when the method is invoked.
 */
package com.zalmelix.android.slots.subscription.api

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.slots.subscription.model.CancelSubscriptionRequest
import com.zalmelix.android.slots.subscription.model.DPOrderHistoryResponse
import com.zalmelix.android.slots.subscription.model.GetSubscriptionPlansRequest
import com.zalmelix.android.slots.subscription.model.PurchasePreProcessingRequest
import com.zalmelix.android.slots.subscription.model.RenewToggleRequest
import com.zalmelix.android.slots.subscription.model.SubscriptionPurchaseRequest
import com.zalmelix.android.slots.subscription.model.SubscriptionUpdatePaymentRequest
import com.zalmelix.android.slots.subscription.model.activesubscription.ActiveSubscriptionResponse
import com.zalmelix.android.slots.subscription.model.cancelsubscription.CancelSubscriptionResponse
import com.zalmelix.android.slots.subscription.model.purchasepreprocessing.PurchasePreProcessingResponse
import com.zalmelix.android.slots.subscription.model.renewtoggle.RenewToggleResponse
import com.zalmelix.android.slots.subscription.model.subscriptioncardchange.SubscriptionUpdatePaymentResponse
import com.zalmelix.android.slots.subscription.model.subscriptionplans.SubscriptionPlans
import com.zalmelix.android.slots.subscription.model.subscriptionpurchase.SubscriptionPurchaseResponse

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SubscriptionAPIService {
    companion object {

        /**
         * Holds the cached implementation. It stays null until service is first read.
         */
        private var subscriptionAPIService: SubscriptionAPIService? = null

        // lazily created and cached on first access
        val service: SubscriptionAPIService
            get() {
                // The implementation is built once against BASE_URL, with an empty second
                // argument; every later read returns the same instance.
                if (subscriptionAPIService == null) {
                    subscriptionAPIService = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", SubscriptionAPIService::class.java)
                }
                // The not-null assertion relies on the branch above having filled in the null case
                // on this same call.
                return subscriptionAPIService!!
            }

        /**
         * Retrofit resolves a path that starts with "/" against the host of the base URL,
         * replacing any path the base URL carries. For example, SUBSCRIPTION_CANCEL_URL resolves
         * to "/api/subscription/cancel" on that host.
         */
        private const val SUBSCRIPTION_BASE_URL = "/api/subscription/"

        const val SUBSCRIPTION_CANCEL_URL = SUBSCRIPTION_BASE_URL + "cancel"

        const val PURCHASE_PRE_PROCESSING_URL: String = SUBSCRIPTION_BASE_URL + "purchasepreprocessing"

        const val UPDATE_PRE_PROCESSING_URL: String = SUBSCRIPTION_BASE_URL + "updatecardpreprocessing"

        const val PURCHASE_SUBSCRIPTION_URL: String = SUBSCRIPTION_BASE_URL + "purchase"

        const val ACTIVE_SUBSCRIPTION_URL = SUBSCRIPTION_BASE_URL + "active"

        /**
         * The trailing slash stays in the request path. For example, getOrders(0, 10) requests
         * "/api/subscription/subscription-history/?offset=0&page_size=10".
         */
        const val SUBSCRIPTION_HISTORY_URL: String = SUBSCRIPTION_BASE_URL + "subscription-history/"

        const val SUBSCRIPTION_PLANS_URL: String = SUBSCRIPTION_BASE_URL + "plans"

        /**
         * PAYMENT_DETAIL_V2 appends "/v2" to this path. The two are separate endpoints: this one
         * is used with PUT, and the v2 path with POST.
         */
        const val SUBSCRIPTION_UPDATE_PAYMENT_DETAILS = SUBSCRIPTION_BASE_URL + "user/payment-detail"

        const val SUBSCRIPTION_RENEWAL_TOGGLE_URL = SUBSCRIPTION_BASE_URL + "renewal-toggle"

        const val PAYMENT_DETAIL_V2 = SUBSCRIPTION_BASE_URL + "user/payment-detail/v2"
    }

    @PUT(SUBSCRIPTION_RENEWAL_TOGGLE_URL)
    fun renewToggle(@HeaderMap headers: Map<String, String?>,
                    @Body renewToggleRequest: RenewToggleRequest): Single<RenewToggleResponse>

    @PUT(SUBSCRIPTION_UPDATE_PAYMENT_DETAILS)
    fun updateSubscriptionPaymentDetails(@HeaderMap headers: Map<String, String?>,
                                         @Body subscriptionUpdatePaymentRequest: SubscriptionUpdatePaymentRequest): Single<SubscriptionUpdatePaymentResponse>

    @PUT(SUBSCRIPTION_CANCEL_URL)
    fun cancelSubscription(@HeaderMap headers: Map<String, String?>,
                           @Body cancelSubscriptionRequest: CancelSubscriptionRequest): Single<CancelSubscriptionResponse>

    @POST(PURCHASE_PRE_PROCESSING_URL)
    fun purchasePreProcessing(@HeaderMap headers: Map<String, String?>,
                              @Body purchasePreProcessingRequest: PurchasePreProcessingRequest): Single<PurchasePreProcessingResponse>

    /**
     * Takes the same body type as updateSubscriptionPaymentDetails and paymentDetailV2. It returns
     * the pre-processing response type it shares with purchasePreProcessing.
     */
    @POST(UPDATE_PRE_PROCESSING_URL)
    fun updatePreProcessing(@HeaderMap headers: Map<String, String?>,
                            @Body updatePreProcessPayload: SubscriptionUpdatePaymentRequest): Single<PurchasePreProcessingResponse>

    @POST(PURCHASE_SUBSCRIPTION_URL)
    fun purchaseSubscription(@HeaderMap headers: Map<String, String?>,
                             @Body subscriptionPurchaseRequest: SubscriptionPurchaseRequest): Single<SubscriptionPurchaseResponse>

    @GET(ACTIVE_SUBSCRIPTION_URL)
    fun getActiveSubscription(@HeaderMap headers: Map<String, String?>, @Query("user_id") singleProfileId: String? = null): Single<ActiveSubscriptionResponse>

    /**
     * The string template only wraps the constant, so the path equals SUBSCRIPTION_HISTORY_URL. No
     * header map is passed here.
     */
    @GET("$SUBSCRIPTION_HISTORY_URL")
    fun getOrders(@Query("offset") offset: Int,
                  @Query("page_size") pageSize: Int): Observable<DPOrderHistoryResponse>

    /**
     * Although this call fetches plans, it is declared as POST so the request can carry
     * GetSubscriptionPlansRequest as its body.
     */
    @POST(SUBSCRIPTION_PLANS_URL)
    fun getSubscriptionPlans(@HeaderMap headers: Map<String, String?>,
                             @Body subscriptionPlansRequest: GetSubscriptionPlansRequest): Single<SubscriptionPlans>

    @POST(PAYMENT_DETAIL_V2)
    fun paymentDetailV2(@HeaderMap headers: Map<String, String?>,
                        @Body subscriptionUpdatePaymentRequest: SubscriptionUpdatePaymentRequest): Single<SubscriptionUpdatePaymentResponse>
}
