/*
 * Supplies the tabs for the delivery pass details screen. The Active tab is always present, and
 * the Expired order-history tab is added when its feature setting is on. It also sets the action
 * bar title when the options menu is created, shows the action bar only for certain host
 * activities or an account parent, and pops itself when home is pressed.
 */
package com.zalmelix.android.app.dp.view

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zalmelix.android.R
import com.zalmelix.android.app.account.view.AccountFragment
import com.zalmelix.android.app.account.view.BaseAccountActivity
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.settings.FeatureSettingManager
import com.zalmelix.android.slots.subscription.view.DPOrderHistoryFragment

/**
 * Fragment to house the Active and Expired delivery passes tabbed fragment
 */
class DPDetailsTabbedFragment : DPTabbedBaseFragment() {


    override fun getFragmentsForTabbedAdapter(): List<Pair<Fragment, String>> {
        val fragments = mutableListOf<Pair<Fragment,String>>()

        // Active DP tab
        fragments.add(Pair( DPDetailsFragment(), getString(R.string.active)))
        // When the fragment has no context, the feature check cannot run, so only the Active tab
        // is returned.
        val ctx : Context? = context
        ctx?.let {
            if(FeatureSettingManager.isDPOrderHistoryEnabled(it)) {
                fragments.add(Pair(DPOrderHistoryFragment.newInstance(), getString(R.string.expired)))
            }
        }

        // Returns a read-only copy of the list it built.
        return fragments.toList()
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    override fun hasActionBar(): Boolean {
        // The check is against the type of the host activity, or an AccountFragment parent; in
        // every other case there is no action bar.
        return activity is AsdaActivity ||
             activity is DeliveryPassPurchaseActivity||
                activity is BaseAccountActivity||
                parentFragment is AccountFragment
    }

    override fun getActionBarTitle(): String {
        // getString needs an attached fragment, so a detached fragment gets an empty title.
        return if(activity != null) getString(R.string.delivery_pass)
        else ""
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The title is applied again each time the options menu is created.
        setupActionBar()
    }

    override fun setupActionBar() {
        (activity as AppCompatActivity).supportActionBar?.title = getActionBarTitle()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow pops this fragment; other items return false so that others can
                // handle them.
                pop()
                return true
            }
        }
        return false
    }

    companion object {

        const val TAG = "DPDetailsTabbedFragment"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment DPDetailsTabbedFragment.
         */
        @JvmStatic
        fun newInstance(): DPDetailsTabbedFragment {
            return DPDetailsTabbedFragment()
        }
    }
}
