package com.zalmelix.android.app.dp.view

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Each page is a new instance of the list's fragment, with its arguments. Positions must stay within the list's size.
 */
class DPTabbedFragmentsAdapter(
    owner: Fragment,
    private val fragmentsList: List<Pair<Fragment, String>>,
) :
    FragmentStateAdapter(owner) {

    override fun getItemCount(): Int = fragmentsList.size

    override fun createFragment(position: Int): Fragment {
        // A new instance is returned every time, since the adapter may ask again for a position.
        val template = fragmentsList[position].first
        return template.javaClass.getDeclaredConstructor().newInstance().apply {
            arguments = template.arguments
        }
    }
}
