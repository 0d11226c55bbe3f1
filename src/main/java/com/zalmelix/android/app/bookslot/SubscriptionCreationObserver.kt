/*
 * Receives the reply to a subscription request retried after a suggested slot is chosen, and
 * returns it to the presenter that the listener holds. Success calls validateSuccessSubscription
 * with the listener's spanId as the frequency, the chosen label and the suggestion event. An error
 * calls createSubscriptionOnError with the same progress dialog.
 */
package com.zalmelix.android.app.bookslot

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation

import io.reactivex.observers.ResourceSingleObserver

class SubscriptionCreationObserver(
    private val listener: ValidateSuccessSubscriptionListener,
    private val label: String,
    private val suggestionEvent: AsdaAnalyticsEvent
): ResourceSingleObserver<SubscriptionCreation>() {

    override fun onSuccess(it: SubscriptionCreation) {
        listener.presenter.validateSuccessSubscription(it,
            listener.spanId,
            label,
            listener.singleProfileId,
            listener.progressDialog,
            suggestionEvent
        )
    }

    override fun onError(e: Throwable) {
        listener.presenter.createSubscriptionOnError(listener.progressDialog)
    }
}
