/*
 * Shows a frequency-choice dialog built from labels supplied by the caller and books the recurring
 * slot for the chosen one, with the OnSingleClickListener base handling the click. Each time the
 * dialog opens, it is also recorded as the presenter's page-view event and sent to the tracker.
 */
package com.zalmelix.android.app.bookslot

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.base.core.view.OnSingleClickListener
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment

class RecurringSlotLabelsClickListener(private val labels: Array<String?>, featuredFragment: FeaturedFragment,
                                       private val presenter: SlotBookedConfirmationPresenter) :
    OnSingleClickListener(featuredFragment) {

    override fun onSingleClick(v: View) {
        val context = presenter.mContext
        if(context != null) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.choose_frequency)
            builder.setSingleChoiceItems(labels, -1
            ) { dialogInterface, item ->
                run {
                    dialogInterface.dismiss()
                    presenter.mAvailableSlots?.availableFrequencies?.let { frequencies ->
                        presenter.bookRecurringSlot(frequencies[item].frequency, labels[item] ?: "")
                    }
                }
            }
            builder.setOnDismissListener {
            }
            val alertDialog = builder.create()
            alertDialog.show()
            presenter.pageViewEvent = presenter.mAniviaEventShowFrequencies
            Tracker.get().trackPageView(presenter.mAniviaEventShowFrequencies)
        }
    }
}
