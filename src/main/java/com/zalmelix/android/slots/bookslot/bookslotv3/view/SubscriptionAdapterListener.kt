/*
 * Callbacks to skip one subscription booking, given nullable ids, or to cancel.
 */
package com.zalmelix.android.slots.bookslot.bookslotv3.view

interface SubscriptionAdapterListener {
    fun onSubscriptionSkip(subscriptionId: String?, bookingId: String?, bookingStartDate: String?)
    fun onSubscriptionCancel()
}
