/*
 * Relays the outcome of a subscription-creation request to the presenter. A result goes to
 * validateSuccessSubscription with the stored span id, label, profile id and dialog, and any error
 * goes to createSubscriptionOnError with only the dialog.
 */
package com.zalmelix.android.app.bookslot

import android.app.ProgressDialog
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import io.reactivex.observers.ResourceSingleObserver

class CreateSubscriptionObserver(
    private val singleProfileId: String,
    private val pd: ProgressDialog,
    private val presenter: SlotBookedConfirmationPresenter,
    private val spanId: String?,
    private val label: String?
) : ResourceSingleObserver<SubscriptionCreation>() {

    override fun onSuccess(subscriptionCreation: SubscriptionCreation) {
        presenter.validateSuccessSubscription(subscriptionCreation, spanId, label,
            singleProfileId, pd)
    }

    override fun onError(e: Throwable) {
        presenter.createSubscriptionOnError(pd)
    }
}
