/*
 * Base fragment for the delivery pass tab screens. Subclasses provide a list of fragment and title
 * pairs. After the view is inflated, that single list feeds both the ViewPager2 adapter and the
 * TabLayoutMediator, so each page at position n gets title n. When the list holds only one page,
 * the tab strip is hidden and the mediator is never attached.
 */
package com.zalmelix.android.app.dp.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

abstract class DPTabbedBaseFragment : BaseFragment() {

    /**
     * This is called once per view creation. The list must not be empty for the tabs to show
     * anything, and the pager builds each page from its entry.
     */
    abstract fun getFragmentsForTabbedAdapter(): List<Pair<Fragment, String>>
    abstract fun getFragmentTag(): String

    /**
     * The subclass tag is reused as the internal tag, so every subclass must return a distinct
     * value to be told apart.
     */
    override fun getInternalTag(): String {
        return getFragmentTag()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is fetched once and shared by both steps, so page order and tab titles cannot
        // drift apart.
        val fragmentsList: List<Pair<Fragment, String>> = getFragmentsForTabbedAdapter()
        addFragmentsToPager(fragmentsList)
        addFragmentsTitleToTabs(fragmentsList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_dpdetails_tabbed, container, false)
    }

    private fun addFragmentsToPager(fragmentsList: List<Pair<Fragment, String>>) {
        val adapter = DPTabbedFragmentsAdapter(
            this,
            fragmentsList
        )
        // This needs the inflated view, so it must run after onCreateView, as it does from
        // onViewCreated.
        requireView().findViewById<ViewPager2>(R.id.pager).adapter = adapter
    }

    private fun addFragmentsTitleToTabs(fragmentsList: List<Pair<Fragment, String>>) {
        val tabLayoutMediator = TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tab_layout),
            requireView().findViewById<ViewPager2>(R.id.pager)
        ) { tab, position -> tab.text = fragmentsList[position].second }
        // A single page gets no tab strip. The mediator is detached without ever having been
        // attached.
        if (fragmentsList.size == 1) {
            requireView().findViewById<TabLayout>(R.id.tab_layout).gone()
            tabLayoutMediator.run { detach() }
        } else {
            tabLayoutMediator.run { attach() }
        }
    }

    /**
     * Returning false keeps child fragments in place when the view is created again.
     */
    override fun popChildFragmentsOnViewCreated(): Boolean {
        return false
    }
}
