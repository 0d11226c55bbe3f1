/*
 * Handles a suggestion chosen in SlotSuggestionFragment by resending the subscription request and
 * passing the reply to SubscriptionCreationObserver. It holds the presenter, the progress dialog,
 * the profile id and the original frequency as spanId, so the observer can report back to the same
 * presenter with the same dialog.
 */
package com.zalmelix.android.app.bookslot

import android.app.ProgressDialog

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.slots.recurringslot.repository.SlotSubscriptionRepository
import com.zalmelix.android.slots.recurringslot.view.SlotSuggestionFragment

class ValidateSuccessSubscriptionListener(
    val presenter: SlotBookedConfirmationPresenter,
    val progressDialog: ProgressDialog,
    val singleProfileId: String,
    val spanId: String?
) : SlotSuggestionFragment.SuggestionSelectListener {

    override fun onSuggestionSelected(subscriptionCreation: SubscriptionCreation, label: String, suggestionEvent  : AsdaAnalyticsEvent) {
        try {
            // The dialog was dismissed when the suggestion screen opened, so it is shown again
            // while the new request runs.
            progressDialog.show()
        } catch (exception: Exception) {
            // Failing to show the progress dialog does not stop the subscription request
        }

        val single = SlotSubscriptionRepository().createSubscription(singleProfileId, subscriptionCreation)
        single?.subscribe(SubscriptionCreationObserver(this, label, suggestionEvent))
    }
}
