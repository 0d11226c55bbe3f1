/*
 * Callbacks through which EditSubscriptionsAdapter passes skip and cancel requests to its host
 * fragment.
 */
package com.zalmelix.android.app.bookslotv3.subscription

import com.zalmelix.android.restapi.service.data.recurringslots.SlotSubscription

interface EditSubscriptionsListener {
    fun onSubscriptionSkip(skipId: String)

    fun onSubscriptionCancel(subscription: SlotSubscription)
}
