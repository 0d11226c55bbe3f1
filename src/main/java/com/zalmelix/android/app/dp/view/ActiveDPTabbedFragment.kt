/*
 * Shows the delivery pass details as two tabs on the shared tabbed base: the active pass and the
 * expired passes. It reports an action bar only for certain host activities or an account parent
 * fragment. It sets the bar title whenever the options menu is created, and the home button pops
 * the fragment.
 */
package com.zalmelix.android.app.dp.view

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zalmelix.android.R
import com.zalmelix.android.app.account.view.AccountFragment
import com.zalmelix.android.app.account.view.BaseAccountActivity
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.slots.subscription.view.DPOrderHistoryFragment
import kotlin.jvm.JvmStatic

class ActiveDPTabbedFragment : DPTabbedBaseFragment() {

    override fun hasActionBar(): Boolean {
        val activity = activity
        // The activity checks come first, so the parent fragment only matters when the host is
        // none of these three activities.
        return activity is AsdaActivity || activity is DeliveryPassPurchaseActivity || activity is BaseAccountActivity || parentFragment is AccountFragment
    }

    override fun getActionBarTitle(): String? {
        return when {
            // An empty title is returned while the fragment is detached from its activity, and
            // null when there is an activity but no context, so getString is never reached without
            // a context.
            activity == null -> ""
            context == null -> null
            else -> getString(R.string.asda_perks_pass)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            pop()
            return true
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        setupActionBar()
    }

    override fun setupActionBar() {
        // This cast throws if the fragment is detached or the host is not an AppCompatActivity.
        val appCompatActivity = (activity as AppCompatActivity)
        appCompatActivity.supportActionBar?.title = getActionBarTitle()
    }

    /**
     * The list order sets the tab order: position 0 is the active pass and position 1 is the
     * expired history.
     */
    override fun getFragmentsForTabbedAdapter(): List<Pair<Fragment, String>> {
        val list = arrayListOf<Pair<Fragment, String>>()
        list.add(Pair(ActiveDPFragment(), getString(R.string.active)))
        list.add(Pair(DPOrderHistoryFragment.newInstance(), getString(R.string.expired)))
        return list.toList()
    }

    override fun getFragmentTag(): String = TAG

    companion object {
        const val TAG = "DPDetailsTabbedFragment"

        @JvmStatic
        fun newInstance(): ActiveDPTabbedFragment {
            return ActiveDPTabbedFragment()
        }
    }
}
