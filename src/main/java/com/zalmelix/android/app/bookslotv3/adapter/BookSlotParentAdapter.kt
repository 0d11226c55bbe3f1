/*
 * Serves three ready-made fragments to a view pager in a fixed order: home delivery, click and
 * collect, then your slots. It titles each tab by matching the tab's position against the
 * HOME_DELIVERY, CLICK_COLLECT and YOUR_SLOTS constants.
 */
package com.zalmelix.android.app.bookslotv3.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalmelix.android.R
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotFragment
import com.zalmelix.android.app.recurringslot.RecurringSlotDetailsFragment

class BookSlotParentAdapter(
    fm: FragmentManager,
    homeDeliveryFragment: BookSlotFragment,
    clickNCollectFragment: BookSlotFragment,
    yourSlotsFragment: RecurringSlotDetailsFragment,
    private val context: Context
) : FragmentPagerAdapter(
    fm
) {

    /**
     * The array order sets the tab positions, so it must stay in step with the constants 0, 1 and
     * 2 that getPageTitle matches.
     */
    private val childFragments: Array<Fragment> =
        arrayOf(homeDeliveryFragment, clickNCollectFragment, yourSlotsFragment)

    override fun getCount(): Int {
        return childFragments.size
    }

    /**
     * The position indexes the array directly, so tab 1 is always the click and collect fragment
     * passed in.
     */
    override fun getItem(pos: Int): Fragment {
        return childFragments[pos]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            HOME_DELIVERY -> context.getString(R.string.home_delivery)
            CLICK_COLLECT -> context.getString(R.string.click_and_collect)
            // Any position other than 0 to 2 falls back to the home delivery title.
            YOUR_SLOTS -> context.getString(R.string.your_slots)
            else -> return context.getString(R.string.home_delivery)
        }
    }
}
