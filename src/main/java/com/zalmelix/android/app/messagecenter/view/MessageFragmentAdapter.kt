/*
 * Supplies ViewPager2 with prebuilt fragments: each Triple's first element is the page, so count
 * and position map one to one onto the list.
 */
package com.zalmelix.android.app.messagecenter.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import kotlin.Triple

class MessageFragmentAdapter(
    owner: FragmentManager, lifecycle: Lifecycle,
    private val fragmentsList: List<Triple<Fragment, String, Boolean>>,
) : FragmentStateAdapter(owner, lifecycle) {

    override fun getItemCount(): Int {
        return fragmentsList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentsList[position].first
    }

}
