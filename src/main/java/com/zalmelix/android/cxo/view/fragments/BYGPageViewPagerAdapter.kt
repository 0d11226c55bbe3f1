/*
 * Serves a fixed two-page FragmentPagerAdapter over a fragment list built by the caller. Each page
 * is taken straight from the list, and its title is a string resource chosen by the fragment's
 * runtime type, so tab titles follow list order.
 */
package com.zalmelix.android.cxo.view.fragments

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cxo.R

class BYGPageViewPagerAdapter(
    manager: FragmentManager,
    val context: Context,
    private val childFragments: ArrayList<BaseFragment>
) : FragmentPagerAdapter(manager) {
    /**
     * The page count ignores the list size. A list shorter than two makes getItem throw
     * IndexOutOfBoundsException, and entries past the second are never shown.
     */
    private val TAB_COUNT = 2

    override fun getCount(): Int {
        return TAB_COUNT
    }

    override fun getItem(position: Int): Fragment {
        return childFragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var tabTitle: CharSequence = ""
        val fragment = childFragments[position]
        when (fragment) {
            is IncompleteOffersFragment -> {
                tabTitle = context.getString(R.string.incomplete_offers)
            }
            is BeforeYouGoFragment ->{
                tabTitle = context.getString(R.string.have_you_forgotten)
            }
            else -> {
                tabTitle = ""
            }
        }

        return tabTitle
    }

}
