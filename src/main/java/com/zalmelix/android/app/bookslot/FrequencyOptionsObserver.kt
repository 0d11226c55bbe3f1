/*
 * Receives the frequency options for a recurring slot, hides the loader, shows the book button
 * again, and opens a single-choice dialog of readable labels built from those options. Picking a
 * label dismisses the dialog and has the presenter book the recurring slot with the matching
 * frequency and the label text. On failure it restores the same two views and shows a long toast.
 */
package com.zalmelix.android.app.bookslot

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.zalmelix.android.R
import com.zalmelix.android.restapi.service.data.recurringslots.CustomerType
import com.zalmelix.android.restapi.service.data.recurringslots.SubscriptionFreqOptionsResponse
import com.zalmelix.android.slots.utils.SlotUtils
import io.reactivex.observers.ResourceSingleObserver

class FrequencyOptionsObserver(private val context: Activity, private val listener: RecurringSlotSectionClickListener)
    : ResourceSingleObserver<SubscriptionFreqOptionsResponse>() {

    override fun onSuccess(subscriptionFrequencyResponse: SubscriptionFreqOptionsResponse) {
        listener.presenter.recurringSlotLoader?.visibility = View.GONE
        listener.presenter.bookButton?.visibility = View.VISIBLE
        // The array has one slot per returned frequency, and missing data or a missing list gives
        // an empty array. Slots stay null when the presenter has no context.
        var freqLabels =
            arrayOfNulls<String>(subscriptionFrequencyResponse.data?.frequencies?.size ?: 0)
        for (i in freqLabels.indices) {
            listener.presenter.mContext?.let { context ->
                freqLabels[i] = SlotUtils.getFrequencyLabel(context,
                    subscriptionFrequencyResponse.data?.frequencies?.get(i)?.frequency)
            }
        }
        // Keeps the unfiltered array. The filter below builds a new array, so this one still lines
        // up index for index with the frequencies.
        val allLabels = freqLabels
        // PAYG customers do not get the "Every 2 weeks" choice, and remove drops only its first
        // occurrence.
        if(listener.presenter.subscriptionEligibilityInfo?.customerType == CustomerType.PAYG && freqLabels.contains("Every 2 weeks")){
            freqLabels = freqLabels.toMutableList().apply {
                remove("Every 2 weeks")
            }.toTypedArray()
        }
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.choose_frequency)
        // An index of -1 means no item starts checked.
        builder.setSingleChoiceItems(freqLabels, -1
        ) { dialogInterface, item ->
            run {
                dialogInterface.dismiss()
                subscriptionFrequencyResponse.data?.frequencies?.let { frequencies ->
                    // the shown labels may be filtered, so map back to the frequency's original position
                    listener.presenter.bookRecurringSlot(
                        frequencies[allLabels.indexOf(freqLabels[item])].frequency, freqLabels[item] ?: ""
                    )
                }
            }
        }
        builder.setOnDismissListener {
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    override fun onError(e: Throwable) {
        listener.presenter.recurringSlotLoader?.visibility = View.GONE
        listener.presenter.bookButton?.visibility = View.VISIBLE
        Toast.makeText(listener.presenter.mContext, listener.presenter.mContext?.getString(R.string.get_subscription_error_msg), Toast.LENGTH_LONG).show()
    }
}
