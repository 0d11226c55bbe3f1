/*
 * Wraps the subscription REST service in RxJava calls. The request methods build a header map
 * naming the subscription service and hand it, with the request, to SubscriptionAPIService,
 * returning its Single unchanged. The cancel, renew and active-subscription calls get their user
 * id from the profile-id emitter in AsdaSlotsConfig. Purchases can be gated on an app bootstrap
 * run, so the response is released only after the bootstrap has also emitted, while the given
 * lifecycle is active. The object keeps no state: the service and config dependencies are read
 * through getters on every access.
 */
package com.zalmelix.android.slots.subscription.datasource

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.flowWithLifecycle
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.subscription.api.SubscriptionAPIService
import com.zalmelix.android.slots.subscription.model.CancelSubscriptionRequest
import com.zalmelix.android.slots.subscription.model.CancelSubscriptionRequestData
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
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.reactive.asPublisher

object SubscriptionRepo {

    fun getSubscriptionPlans(subscriptionPlansRequest: GetSubscriptionPlansRequest): Single<SubscriptionPlans> {
        val headers = mapOf(Pair("WM_SVC.NAME", "ASDA-SUBSCRIPTION-SERVICE"))
        return subscriptionAPIService.getSubscriptionPlans(headers, subscriptionPlansRequest)
    }

    fun renewToggle(renewToggleRequest: RenewToggleRequest): Single<RenewToggleResponse> {
        val headers = mapOf(Pair("WM_SVC.NAME", "ASDA-SUBSCRIPTION-SERVICE"))
        // Overwrites any caller-supplied user id, but only when renewRequestData is non-null;
        // otherwise the request goes out without one. The id itself may be null.
        renewToggleRequest.renewRequestData?.userId = singleProfileId
        return subscriptionAPIService.renewToggle(headers, renewToggleRequest)
    }

    fun cancelSubscription(): Single<CancelSubscriptionResponse> {
        val headers = mapOf(Pair("WM_SVC.NAME", "ASDA-SUBSCRIPTION-SERVICE"))
        val request = CancelSubscriptionRequest().apply {
            cancelSubscriptionRequestData = CancelSubscriptionRequestData(
                userId = singleProfileId
            )
        }

        return subscriptionAPIService.cancelSubscription(headers, request)
    }

    fun updateSubscriptionPaymentDetails(subscriptionUpdatePaymentRequest: SubscriptionUpdatePaymentRequest): Single<SubscriptionUpdatePaymentResponse> {
        val headers = mapOf(Pair("WM_SVC.NAME", "ASDA-SUBSCRIPTION-SERVICE"))
        // The 3DS flag is checked on every call, so toggling the feature setting switches the
        // update between the V2 endpoint and the older one without a restart.
        return if(AsdaSlotsConfig.featureSettingsManager.isThreedsEnabledForEditDp(AsdaSlotsConfig.application)) {
            subscriptionAPIService.paymentDetailV2(headers, subscriptionUpdatePaymentRequest)
        } else{
            subscriptionAPIService.updateSubscriptionPaymentDetails(headers, subscriptionUpdatePaymentRequest)
        }
    }


    fun getActiveSubscription(): Single<ActiveSubscriptionResponse> {
        val headers = mapOf(Pair("WM_SVC.NAME", "ASDA-SUBSCRIPTION-SERVICE"))
        val profileId = singleProfileId
        return subscriptionAPIService.getActiveSubscription(headers, profileId)
    }

    fun purchaseSubscription(
        lifeCycleOwner: LifecycleOwner,
        subscriptionPurchaseRequest: SubscriptionPurchaseRequest,
        zipWithInitSession: Boolean = true
    ): Single<SubscriptionPurchaseResponse> {
        val headers = mapOf(Pair("WM_SVC.NAME", "ASDA-SUBSCRIPTION-SERVICE"))
        // The default is true, so callers get bootstrap gating unless they pass false explicitly.
        if (zipWithInitSession) {
            return purchaseSubscriptionWithBootStrap(lifeCycleOwner, headers, subscriptionPurchaseRequest)
        } else {
            return subscriptionAPIService.purchaseSubscription(headers, subscriptionPurchaseRequest)
        }
    }

    fun purchasePreProcessing(purchasePreProcessingRequest: PurchasePreProcessingRequest): Single<PurchasePreProcessingResponse> {
        return subscriptionAPIService.purchasePreProcessing(
            mapOf(Pair("WM_SVC.NAME", "ASDA-SUBSCRIPTION-SERVICE")),
            purchasePreProcessingRequest
        )
    }

    fun updatePreProcessing(updatePreProcessPayload: SubscriptionUpdatePaymentRequest): Single<PurchasePreProcessingResponse> {
        return subscriptionAPIService.updatePreProcessing(
            mapOf(Pair("WM_SVC.NAME", "ASDA-SUBSCRIPTION-SERVICE")),
            updatePreProcessPayload
        )
    }

    fun purchaseSubscriptionWithBootStrap(
        lifeCycleOwner: LifecycleOwner,
        headers: Map<String, String>,
        subscriptionPurchaseRequest: SubscriptionPurchaseRequest
    ): Single<SubscriptionPurchaseResponse> {
        val sessionObserver: Observable<SubscriptionPurchaseResponse> =
            subscriptionAPIService.purchaseSubscription(headers, subscriptionPurchaseRequest).toObservable()
        // Passing false forces the bootstrap branch, so this path always waits for a bootstrap
        // emission.
        val firstToCompleteObserver = chainRequestWithBootStrap(lifeCycleOwner, sessionObserver, false)
        // Zipping with a Single-derived observable yields at most one item. If the bootstrap
        // completes without emitting, zip yields nothing and the resulting Single fails with
        // NoSuchElementException.
        return Single.fromObservable(firstToCompleteObserver)
    }

    fun <T> chainRequestWithBootStrap(
        lifeCycleOwner: LifecycleOwner,
        firstApiObservable: Observable<T>,
        auto: Boolean
    ): Observable<T> {
        // Wrapping the choice in just(auto).flatMap runs the lambda at subscription time. This
        // means performBootstrap starts only when someone subscribes, and a fresh bootstrap starts
        // on each subscription.
        return Observable.just(auto).flatMap { isAuto ->
            return@flatMap if (isAuto) {
                firstApiObservable
            } else {
                val bootstrapStatus = AsdaSlotsConfig.bootStrapManager.performBootstrap(
                    true,
                    AsdaSlotsConfig.application
                )
                // flowWithLifecycle collects the LiveData only while the owner is at least
                // STARTED. If the screen is stopped, bootstrap emissions pause and the purchase
                // result is held back until it resumes.
                val bootStrapTask = bootstrapStatus.asFlow().flowWithLifecycle(lifeCycleOwner.lifecycle).asPublisher()
                val bootstrapObservable = Observable.fromPublisher(bootStrapTask)
                // Emit the API result only once the bootstrap has also emitted
                val combined = Observable
                    .zip(firstApiObservable, bootstrapObservable, BiFunction { sessionResult, _ -> sessionResult })

                return@flatMap combined
            }
        }
    }

    /**
     * The service is fetched anew on each access rather than cached.
     */
    val subscriptionAPIService: SubscriptionAPIService
        get() = SubscriptionAPIService.service

    val singleProfileId: String?
        get() = AsdaSlotsConfig.interfaceProfileIdEmitter.singleProfileId

    val asdaService: IAsdaService
        get() = AsdaSlotsConfig.asdaService


    val authentication: IAuthentication
        get() = AsdaSlotsConfig.authentication

}
