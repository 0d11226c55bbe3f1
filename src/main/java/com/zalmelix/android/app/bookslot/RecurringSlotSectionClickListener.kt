/*
 * On a tap, swaps the book button for a loader and requests the subscription frequency options for
 * the current profile and the cart's slot start time. FrequencyOptionsObserver then shows the
 * choices and restores the buttons. The tap also records the show-frequencies page view.
 */
package com.zalmelix.android.app.bookslot

import android.view.View
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.base.core.view.OnSingleClickListener
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.slots.recurringslot.repository.SlotSubscriptionRepository

class RecurringSlotSectionClickListener(
    featuredFragment: FeaturedFragment,
    val presenter: SlotBookedConfirmationPresenter) : OnSingleClickListener(featuredFragment) {

    override fun onSingleClick(v: View) {
        // Nothing happens without a presenter context, because the observer is built with it as
        // its Activity.
        presenter.mContext?.let { context ->
            presenter.recurringSlotLoader?.visibility = View.VISIBLE
            presenter.bookButton?.visibility = View.GONE
            val startDate = CartManager.getInstance().cartResponse
                ?.data?.cart?.fulfillmentDetails?.slotInfo?.startDateTime
            val repo = SlotSubscriptionRepository()
            // A missing profile id or start time is sent as an empty string. The subscribe runs
            // only when the repository returns a non-null source.
            repo.getSubscriptionFrequencyOption(SingleProfile.getProfileResponse()?.profileId ?: "", startDate ?: "")
                ?.subscribe(FrequencyOptionsObserver(context, this))
            presenter.pageViewEvent = presenter.mAniviaEventShowFrequencies
            Tracker.get().trackPageView(presenter.mAniviaEventShowFrequencies)
        }
    }
}
