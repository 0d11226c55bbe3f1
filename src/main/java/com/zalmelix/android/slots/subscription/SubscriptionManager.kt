/*
 * Builds a subscription purchase pre-processing request from the caller's plan id, card id and
 * free-trial flag, adds the configured single profile id and CSRF token, and sends it through
 * LegacySubscriptionHelper. Any failure in that call becomes a normal response that carries parsed
 * errors, produced by PurchasePreProcessingError. The accessor functions at the bottom read
 * collaborators from the shared slots config each time they run. Because the apply blocks run
 * eagerly, the profile id and token are captured when subscriptionPreProcessingObservable is
 * called, not when the stream is subscribed.
 */
package com.zalmelix.android.slots.subscription

import android.content.Context

import com.zalmelix.android.base.interfaces.ISubscriptionManager
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.subscription.datasource.LegacySubscriptionHelper
import com.zalmelix.android.slots.subscription.model.PurchasePreProcessingRequest
import com.zalmelix.android.slots.subscription.model.PurchasePreProcessingRequestData
import com.zalmelix.android.slots.subscriptionparser.SubscriptionParser

import io.reactivex.Observable
import io.reactivex.functions.Function

object SubscriptionManager : ISubscriptionManager {

    override fun subscriptionPreProcessingObservable(context: Context,
                                                     planId: String?,
                                                     isFreeTrial: Boolean,
                                                     cardId: String?,
                                                     authenticationToken: String?): Observable<CheckoutDeliveryPassResponse> {
        // onErrorReturn turns an upstream error into an ordinary emission, so subscribers never
        // reach onError from this call. Callers must inspect the response's errors field to detect
        // failure. The result is then converted to an Observable to match the interface's return
        // type.
        return LegacySubscriptionHelper.purchasePreProcessing(
                PurchasePreProcessingRequest().apply {
                    purchasePreProcessingRequestData = PurchasePreProcessingRequestData().apply {
                        // The user id comes from the configured profile id emitter, not from any
                        // parameter.
                        userId = getSingleProfileId()
                        // The this. qualifier is needed because the bare name resolves to the
                        // function parameter, which shadows the receiver's property inside the
                        // apply block.
                        this.planId = planId
                        freeTrialEligible = isFreeTrial
                        this.cardId = cardId
                        // the CSRF token is sent, not the passed authentication token
                        token = getAuthentication().getCsrfToken()
                    }
                }).onErrorReturn(PurchasePreProcessingError()).toObservable()
    }

    /**
     * Used as the onErrorReturn mapper above: it maps any Throwable to a response value, so the
     * error stream ends with one item instead of an error.
     */
    class PurchasePreProcessingError : Function<Throwable, CheckoutDeliveryPassResponse> {
        override fun apply(t: Throwable): CheckoutDeliveryPassResponse {
            return CheckoutDeliveryPassResponse().apply {
                // Only the parser result's errors list is copied into an otherwise empty response.
                errors = SubscriptionParser.subscriptionAPIThrowableParser.parse(t).errors
            }
        }
    }

    /**
     * Each of these accessors returns whatever the shared config holds at call time. Nothing is
     * cached in this object.
     */
    fun getFeatureSettingsManager(): IFeatureSettingManager = AsdaSlotsConfig.featureSettingsManager

    fun getSingleProfileId() = AsdaSlotsConfig.interfaceProfileIdEmitter.singleProfileId

    fun getAsdaService(): IAsdaService = AsdaSlotsConfig.asdaService

    fun getAuthentication(): IAuthentication = AsdaSlotsConfig.authentication
}
