/*
 * Declares the Retrofit endpoints for slot subscriptions, each returning an RxJava Single, so no
 * request is sent until the Single is subscribed. Most calls pass the profile id in the
 * WM_CONSUMER.USER_ID header. The overloaded cancelSubscription that takes only a booking id and
 * body sends no such header and uses the same path as skipSubscription. Reads and creates come in
 * two families: the slot/subscription paths and the recslot/subscriptions paths used by the ATG
 * variants.
 */
package com.zalmelix.android.app.recurringslot

import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionFreqOptionsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionsResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SlotSubscriptionAPI {
    @GET("slot/subscription-eligibility")
    fun getSubscriptionEligibility(
        @Header("WM_CONSUMER.USER_ID") singleProfileId: String
    ):
            Single<SubscriptionEligibilityResponse>

    /**
     * includeAll defaults to true, but SlotSubscriptionRepository always passes its own value, so
     * the default only applies to direct callers of this interface.
     */
    @GET("slot/subscription")
    fun getSubscriptions(
        @Header("WM_CONSUMER.USER_ID") singleProfileId: String,
        @Query("include_all") includeAll: Boolean = true
    ): Single<SubscriptionsResponse>

    @GET("slot/subscription/options")
    fun getSubscriptionFrequencyOptions(
        @Header("WM_CONSUMER.USER_ID") singleProfileId: String,
        @Query("slot_date") slotDate: String
    ): Single<SubscriptionFreqOptionsResponse>

    @POST("slot/subscription")
    fun createSubscription(
        @Header("WM_CONSUMER.USER_ID") singleProfileId: String,
        @Body subscriptionRequest: SubscriptionCreation
    ): Single<SubscriptionCreation>

    /**
     * A PUT with no body on the booking path; the migrated-user cancel below uses the same path
     * but adds a body and drops the header.
     */
    @PUT("slot/subscription/booking/{booking_id}")
    fun skipSubscription(
        @Header("WM_CONSUMER.USER_ID") singleProfileId: String,
        @Path("booking_id") booking_id: String
    ):
            Single<SubscriptionCreation>


    /**
     * Shares its name with the two-argument overload below; Kotlin picks between them by argument
     * count, three here versus two there.
     */
    @PUT("slot/subscription/{booking_id}")
    fun cancelSubscription(
        @Header("WM_CONSUMER.USER_ID") singleProfileId: String,
        @Path("booking_id") booking_id: String,
        @Body subscriptionInfo: SubscriptionCreation
    ):
            Single<SubscriptionCreation>

    /**
     * Same header, query and response type as getSubscriptions, but on the recslot path.
     */
    @GET("recslot/subscriptions")
    fun getSubscriptionForATGUsers(
        @Header("WM_CONSUMER.USER_ID") singleProfileId: String,
        @Query("include_all") includeAll: Boolean = true
    ): Single<SubscriptionsResponse>

    //cancel Subscription - Migrated Users
    @PUT("slot/subscription/booking/{booking_id}")
    fun cancelSubscription(
        @Path("booking_id") booking_id: String,
        @Body subscriptionInfo: SubscriptionCreation
    ):
            Single<SubscriptionCreation>

    /**
     * Mirrors createSubscription on the recslot path, with the same request and response type.
     */
    @POST("recslot/subscriptions")
    fun createSubscriptionForATGUsers(
        @Header("WM_CONSUMER.USER_ID") singleProfileId: String,
        @Body subscriptionRequest: SubscriptionCreation
    ): Single<SubscriptionCreation>


}
