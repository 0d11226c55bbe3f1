/*
 * Wraps SlotSubscriptionAPI so each request runs on the RxJava io scheduler and its result arrives
 * on the Android main thread. Every method builds the service through getService and returns null
 * when that yields null, so callers must null-check before subscribing. The returned Single sends
 * nothing until subscribed. The ATG methods map to the recslot endpoints, and the migrated-user
 * cancel maps to the header-less overload.
 */
package com.zalmelix.android.app.recurringslot

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionFreqOptionsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionsResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no state, so a fresh instance, like the one SlotSubscriptionManager creates on each
 * refresh, behaves the same as a shared one.
 */
class SlotSubscriptionRepository {
    /**
     * subscribeOn sets where the HTTP call runs and observeOn where the subscriber is called, so
     * subscribers such as SlotSubscriptionManager receive the response on the main thread.
     */
    fun getSubscriptionEligibility(singleProfileId: String): Single<SubscriptionEligibilityResponse>? =
        getService()?.getSubscriptionEligibility(singleProfileId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

    /**
     * includeAll is passed by name because the interface gives it a default; here the caller's
     * value always wins.
     */
    fun getSubscriptions(
        singleProfileId: String,
        includeAll: Boolean
    ): Single<SubscriptionsResponse>? =
        getService()?.getSubscriptions(singleProfileId, includeAll = includeAll)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

    fun getSubscriptionFrequencyOption(
        singleProfileId: String,
        slotDate: String
    ): Single<SubscriptionFreqOptionsResponse>? =
        getService()?.getSubscriptionFrequencyOptions(singleProfileId, slotDate)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

    fun createSubscription(
        singleProfileId: String,
        subscriptionRequest: SubscriptionCreation
    ): Single<SubscriptionCreation>? =
        getService()?.createSubscription(singleProfileId, subscriptionRequest)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

    /**
     * Same request and response types as createSubscription, sent to the recslot path instead.
     */
    fun createSubscriptionForATG(
        singleProfileId: String,
        subscriptionRequest: SubscriptionCreation
    ): Single<SubscriptionCreation>? =
        getService()?.createSubscriptionForATGUsers(singleProfileId, subscriptionRequest)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

    fun getSubscriptionForATGUsers(
        singleProfileId: String,
        includeAll: Boolean
    ): Single<SubscriptionsResponse>? =
        getService()?.getSubscriptionForATGUsers(singleProfileId, includeAll = includeAll)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

    /**
     * Issues the bodiless PUT on the booking path; the reply is read as a SubscriptionCreation.
     */
    fun skipSubscription(
        singleProfileId: String,
        bookingId: String
    ): Single<SubscriptionCreation>? =
        getService()?.skipSubscription(singleProfileId, bookingId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())

    /**
     * Uses the three-argument overload, so the profile header is sent and the path is
     * slot/subscription/{booking_id}, not the booking path.
     */
    fun cancelSubscription(
        singleProfileId: String,
        bookingId: String,
        subscription: SubscriptionCreation
    ): Single<SubscriptionCreation>? =
        getService()?.cancelSubscription(singleProfileId, bookingId, subscription)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())


    /**
     * Uses the two-argument cancelSubscription, which sends no WM_CONSUMER.USER_ID header, to the
     * same booking path as skipSubscription but with the subscription as body.
     */
    fun cancelSubscriptionMigratedUser(
        bookingId: String,
        subscription: SubscriptionCreation
    ): Single<SubscriptionCreation>? =
        getService()?.cancelSubscription(bookingId, subscription)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())


    /**
     * No service instance is held here, so each repository method asks ServiceGenerator again,
     * passing BASE_URL and the interface class.
     */
    fun getService(): SlotSubscriptionAPI? {
        return ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            SlotSubscriptionAPI::class.java
        )
    }
}
