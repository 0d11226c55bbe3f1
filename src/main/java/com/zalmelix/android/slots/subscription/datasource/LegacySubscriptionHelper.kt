/*
 * Wraps the repository's purchase and update pre-processing calls so each runs on the IO scheduler
 * and delivers on the main thread. For purchases, the response is converted into a
 * CheckoutDeliveryPassResponse by the subscription parser before it reaches the caller.
 */
package com.zalmelix.android.slots.subscription.datasource

import com.zalmelix.android.restapi.service.data.CheckoutDeliveryPassResponse
import com.zalmelix.android.slots.subscription.model.PurchasePreProcessingRequest
import com.zalmelix.android.slots.subscription.model.SubscriptionUpdatePaymentRequest
import com.zalmelix.android.slots.subscription.model.purchasepreprocessing.PurchasePreProcessingResponse
import com.zalmelix.android.slots.subscriptionparser.SubscriptionParser

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object LegacySubscriptionHelper {

    /**
     * flatMap sits before observeOn, so parsing also runs on the IO thread; only the parsed result
     * is delivered on the main thread.
     */
    fun purchasePreProcessing(purchasePreProcessingRequest: PurchasePreProcessingRequest): Single<CheckoutDeliveryPassResponse> {
        return SubscriptionRepo.purchasePreProcessing(purchasePreProcessingRequest)
            .subscribeOn(Schedulers.io())
            .flatMap(PurchasePreProcessingMapper())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns the repository's response unchanged, with no parsing step.
     */
    fun updatePreProcessing(updatePreProcessPayload: SubscriptionUpdatePaymentRequest): Single<PurchasePreProcessingResponse> {
        return SubscriptionRepo.updatePreProcessing(
            updatePreProcessPayload = updatePreProcessPayload
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * parse runs eagerly inside apply, so if it throws, RxJava turns the exception into an error
     * on the flatMap stream.
     */
    class PurchasePreProcessingMapper :
        Function<PurchasePreProcessingResponse, Single<CheckoutDeliveryPassResponse>> {
        override fun apply(t: PurchasePreProcessingResponse): Single<CheckoutDeliveryPassResponse> {
            return Single.just(
                SubscriptionParser.purchasePreProcessingParser.parse(t)
            )
        }
    }
}
