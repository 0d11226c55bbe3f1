/*
 * A static help screen for recurring slots that inflates a fixed layout and records a page view
 * event when attached. It shows an action bar only under the listed host activities or under
 * AccountFragment. The home button pops it.
 */
package com.zalmelix.android.app.recurringslot

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.zalmelix.android.R
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.account.view.AccountFragment
import com.zalmelix.android.app.account.view.BaseAccountActivity
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity
import com.zalmelix.android.app.dp.view.DeliveryPassPurchaseActivity
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment

class RecurringSlotInfoFragment: FeaturedFragment() {
    companion object {
        const val TAG = "RecurringSlotInfoFragment"
        fun newInstance() = RecurringSlotInfoFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pageViewEvent = PageViewEvent("recurring slot info", "My Account", "My Account")
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.recurring_slots_help, container, false)
    }

    /**
     * Returns true only for these four host activity types or an AccountFragment parent. Under any
     * other host the screen has no action bar.
     */
    override fun hasActionBar(): Boolean {
        return activity is AsdaActivity ||
                activity is BookSlotActivity ||
                activity is DeliveryPassPurchaseActivity ||
                activity is BaseAccountActivity ||
                parentFragment is AccountFragment
    }
    override fun getActionBarTitle(): String {
        // Fragment.getString needs an attached fragment, so an empty title is returned while it is
        // detached.
        return if (activity != null) {
            getString(R.string.recurring_slot_info_title)
        } else {
            ""
        }
    }
    /**
     * Only the home button is handled here. Returning false lets other handlers process the
     * remaining menu items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            pop()
            return true
        }
        return false
    }
    override fun getInternalTag(): String {
        return TAG
    }

}
