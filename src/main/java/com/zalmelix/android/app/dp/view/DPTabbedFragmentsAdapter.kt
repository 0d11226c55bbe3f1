package com.zalmelix.android.app.dp.view

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Each page comes from the list as it is given. Positions must stay within the list's size.
 */
class DPTabbedFragmentsAdapter(
    owner: Fragment,
    private val fragmentsList: List<Pair<Fragment, String>>,
) :
    FragmentStateAdapter(owner) {

    override fun getItemCount(): Int = fragmentsList.size

    override fun createFragment(position: Int): Fragment {
        // The same instance is returned every time, instead of a new one, so this relies on the
        // adapter asking only once per position.
        return fragmentsList[position].first
    }
}
