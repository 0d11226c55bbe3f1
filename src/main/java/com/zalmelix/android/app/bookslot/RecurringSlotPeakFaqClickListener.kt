/*
 * Opens the peak-season FAQ address in a web page through ViewUtil.openWebPage. It uses the
 * context passed to the constructor, not the clicked view's.
 */
package com.zalmelix.android.app.bookslot

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.slots.bookslot.model.PeakSeasonConfig

class RecurringSlotPeakFaqClickListener(private val faqUrl: String, private val config: PeakSeasonConfig,
                                    private val presenter: SlotBookedConfirmationPresenter,
                                    private val rsPeakMessage: TextView,
                                    private val context : Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A fixed tag string is passed along with the address and the context.
        ViewUtil.openWebPage(faqUrl, context, "SlotBookedConfPresenter")
    }
}
