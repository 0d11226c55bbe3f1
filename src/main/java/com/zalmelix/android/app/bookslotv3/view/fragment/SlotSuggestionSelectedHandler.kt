/*
 * Turns a chosen slot suggestion into a recurring-slot booking dialog built from the stored span
 * id, the label and the subscription details, then has the activity open it.
 */
package com.zalmelix.android.app.bookslotv3.view.fragment

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionCreation
import com.zalmelix.android.slots.recurringslot.view.RecurringSlotBookingDialog
import com.zalmelix.android.slots.recurringslot.view.SlotSuggestionFragment

/**
 * The span id is fixed at construction, so every suggestion this handler receives is booked
 * against the same span.
 */
internal class SlotSuggestionSelectedHandler(private val spanId: String,
                                             private val activity: BookSlotActivity) : SlotSuggestionFragment.SuggestionSelectListener {
    override fun onSuggestionSelected(subscriptionCreation: SubscriptionCreation, label: String, suggestionEvent: AsdaAnalyticsEvent) {
        val dialog = RecurringSlotBookingDialog.newInstance(spanId, label, subscriptionCreation)
        activity.openDialog(dialog)
    }
}
