/*
 * Wraps the SlotSubscriptionAPI calls so that each request runs on the RxJava io scheduler and
 * delivers its result on the Android main thread. Every method first gets a service through
 * getService and returns null when that is null, so callers must handle a null Single as well as a
 * failing one. getCustomerType is the only method that transforms a response: it maps the
 * eligibility payload to a CustomerType and, as a side effect, writes the active-subscription flag
 * into AnalyticsConfig. The repository itself holds no state.
 */
package com.zalmelix.android.slots.recurringslot.repository

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.recurringslots.CustomerType
import com.zalmelix.android.restapi.service.data.recurringslots.SlotCancellation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionEligibilityResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionFreqOptionsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionsResponse
import com.zalmelix.android.restapi.service.data.recurringslots.UserSegmentsData
import com.zalmelix.android.slots.recurringslot.api.SlotSubscriptionAPI

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SlotSubscriptionRepository {

    fun getSubscriptionEligibility(singleProfileId: String): Single<SubscriptionEligibilityResponse>? {
        // subscribeOn moves the network call off the main thread, and observeOn returns the result
        // to it. Nothing is sent until the Single is subscribed.
        return getService()?.getSubscriptionEligibility(singleProfileId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun getCustomerType(singleProfileId: String): Single<CustomerType>? {
        // This sends the same eligibility request again. Each subscription triggers a new request
        // and overwrites the analytics flag.
        return getService()?.getSubscriptionEligibility(singleProfileId)
                ?.flatMap {
                    // If data, eligibility_info or active_subscription is missing, the flag is set
                    // to false rather than keeping its previous value.
                    AnalyticsConfig.activeRecurringSlot = it?.data?.eligibility_info?.active_subscription ?: false
                    // Only PAYG and DP pass through unchanged, and any other value, including a
                    // null at any level, becomes OTHERS. For example, a response with customerType
                    // DP emits DP, while one without eligibility_info emits OTHERS.
                    when (it?.data?.eligibility_info?.customerType) {
                        CustomerType.PAYG -> Single.just(CustomerType.PAYG)
                        CustomerType.DP -> Single.just(CustomerType.DP)
                        else -> Single.just(CustomerType.OTHERS)
                    }
                }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * includeAll is passed explicitly, so the interface default of true does not apply to this
     * call.
     */
    fun getSubscriptions(singleProfileId: String, includeAll: Boolean): Single<SubscriptionsResponse>? {
        return getService()?.getSubscriptions(singleProfileId, includeAll)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun getSubscriptionFrequencyOption(singleProfileId: String, slotDate: String): Single<SubscriptionFreqOptionsResponse>? {
        // slotDate is forwarded unchanged as the slot_date query, with no formatting or validation
        // here.
        return getService()?.getSubscriptionFrequencyOptions(singleProfileId, slotDate)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun createSubscription(singleProfileId: String, subscriptionRequest: SubscriptionCreation): Single<SubscriptionCreation>? {
        return getService()?.createSubscription(singleProfileId, subscriptionRequest)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun skipSubscription(singleProfileId: String, bookingId: String): Single<SubscriptionCreation>? {
        return getService()?.skipSubscription(singleProfileId, bookingId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    fun cancelSubscription(singleProfileId: String, bookingId: String, subscription: SubscriptionCreation): Single<SubscriptionCreation>? {
        // The three arguments select the overload that sends the header and PUTs the modified
        // subscription to slot/subscription/{booking_id}.
        return getService()?.cancelSubscription(singleProfileId, bookingId, subscription)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Cancels a recurring slot subscription for a migrated user, which uses a separate endpoint.
     */
    fun cancelSubscriptionMigratedUser(bookingId: String, subscription: SubscriptionCreation): Single<SubscriptionCreation>? {
        // The two arguments select the overload without a header, which targets
        // slot/subscription/booking/{booking_id}, the same path skipSubscription uses.
        return getService()?.cancelSubscription(bookingId, subscription)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
    }


    fun getService(): SlotSubscriptionAPI? {
        // This builds a new service on every call, and its nullable result is why each method
        // chains with the safe-call operator.
        return ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", SlotSubscriptionAPI::class.java)
    }
    
    /**Cancel Normal Slot*/
    fun cancelNormalSlot(cartId : String,userSegments: UserSegmentsData): Single<SlotCancellation>?{
        // This sends a DELETE with a body to carts/{cartId}/slots and returns SlotCancellation
        // rather than a subscription.
        return getService()?.cancelSlot(cartId,userSegments)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
    }
}
