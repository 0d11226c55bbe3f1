/*
 * Supplies the tabbed base with two pages: a delivery pass list under the active title and the
 * order history under the expired title. Because there are two entries, the tab strip stays
 * visible.
 */
package com.zalmelix.android.app.dp.view

import androidx.fragment.app.Fragment
import com.zalmelix.android.R
import com.zalmelix.android.slots.subscription.view.DPOrderHistoryFragment
import kotlin.jvm.JvmStatic

class DPListTabbedFragment : DPTabbedBaseFragment() {

    override fun getFragmentsForTabbedAdapter(): List<Pair<Fragment, String>> {
        val list = arrayListOf<Pair<Fragment, String>>()
        list.add(Pair(DeliveryPassListFragment(), getString(R.string.active)))
        list.add(Pair(DPOrderHistoryFragment.newInstance(), getString(R.string.expired)))
        return list.toList()
    }

    /**
     * This tag also becomes the base fragment's internal tag.
     */
    override fun getFragmentTag(): String = TAG

    companion object {
        const val TAG = "DPListTabbedFragment"

        @JvmStatic
        fun newInstance(): DPListTabbedFragment {
            return DPListTabbedFragment()
        }
    }
}
