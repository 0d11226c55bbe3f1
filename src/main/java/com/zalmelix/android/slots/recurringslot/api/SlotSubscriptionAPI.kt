/*
 * Declares the Retrofit endpoints for recurring slot subscriptions and for cancelling a normal
 * cart slot, each resolved against the base URL the service is built with. Every call returns an
 * RxJava Single that sends its request only when subscribed. Most calls identify the customer
 * through the WM_CONSUMER.USER_ID header, but the two-argument cancelSubscription and cancelSlot
 * send no such header. SubscriptionCreation is both the request body and the response type for
 * create, cancel and skip. cancelSlot uses @HTTP with hasBody set because Retrofit's plain @DELETE
 * annotation does not accept a @Body parameter.
 */
package com.zalmelix.android.slots.recurringslot.api

import com.zalmelix.android.restapi.service.data.recurringslots.SlotCancellation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionFreqOptionsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.UserSegmentsData

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SlotSubscriptionAPI {
    /**
     * The repository reads this response both directly and in getCustomerType, where it takes the
     * customer type and the active-subscription flag from it.
     */
    @GET("slot/subscription-eligibility")
    fun getSubscriptionEligibility(@Header("WM_CONSUMER.USER_ID") singleProfileId: String): Single<SubscriptionEligibilityResponse>?

    @GET("slot/subscription")
    fun getSubscriptions(@Header("WM_CONSUMER.USER_ID") singleProfileId: String,
                         @Query("include_all") includeAll: Boolean = true): Single<SubscriptionsResponse>?

    @GET("slot/subscription/options")
    fun getSubscriptionFrequencyOptions(@Header("WM_CONSUMER.USER_ID") singleProfileId: String,
                                        @Query("slot_date") slotDate: String): Single<SubscriptionFreqOptionsResponse>

    /**
     * This is the same path that getSubscriptions reads with GET, so only the HTTP method
     * separates creating a subscription from listing subscriptions.
     */
    @POST("slot/subscription")
    fun createSubscription(@Header("WM_CONSUMER.USER_ID") singleProfileId: String,
                           @Body subscriptionRequest: SubscriptionCreation): Single<SubscriptionCreation>

    /**
     * It takes the same header and body as createSubscription but posts to the
     * recslot/subscriptions path instead.
     */
    @POST("recslot/subscriptions")
    fun createSubscriptionForATGUsers(@Header("WM_CONSUMER.USER_ID") singleProfileId: String,
                           @Body subscriptionRequest: SubscriptionCreation): Single<SubscriptionCreation>

    /**
     * includeAll defaults to true only for Kotlin callers that omit it, and it is sent as the
     * include_all query parameter.
     */
    @GET("recslot/subscriptions")
    fun getSubscriptionForATGUsers(@Header("WM_CONSUMER.USER_ID") singleProfileId: String,
                                   @Query("include_all") includeAll: Boolean = true): Single<SubscriptionsResponse>?

    @PUT("slot/subscription/{booking_id}")
    fun cancelSubscription(@Header("WM_CONSUMER.USER_ID") singleProfileId: String,
                           @Path("booking_id") booking_id: String,
                           @Body subscriptionInfo: SubscriptionCreation): Single<SubscriptionCreation>

    /**
     * Skip sends only the header and the booking id, with no body. The two-argument
     * cancelSubscription below PUTs to this same path with a body and no header.
     */
    @PUT("slot/subscription/booking/{booking_id}")
    fun skipSubscription(@Header("WM_CONSUMER.USER_ID") singleProfileId: String,
                           @Path("booking_id") booking_id: String): Single<SubscriptionCreation>

    /**Canceling Recurring slot for migrated user*/
    @PUT("slot/subscription/booking/{booking_id}")
    fun cancelSubscription(@Path("booking_id") booking_id: String,
                           @Body subscriptionInfo: SubscriptionCreation): Single<SubscriptionCreation>

    /**Canceling Normal Slot*/
    @HTTP(method = "DELETE", path = "carts/{cartId}/slots", hasBody = true)
    fun cancelSlot(@Path("cartId") cartId : String,@Body userSegments: UserSegmentsData): Single<SlotCancellation>

}
