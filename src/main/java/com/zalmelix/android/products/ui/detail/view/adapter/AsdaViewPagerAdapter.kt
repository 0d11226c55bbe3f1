/*
 * Supplies a three-tab pager of GenericTempoFragment pages. Position 0 loads the page id passed in
 * as sizeGuidePageId, and positions 1 and 2 load fixed page ids. Every page gets the same
 * pageType. getPageTitle picks each tab's title from string resources using the same positions as
 * getItem.
 */
package com.zalmelix.android.products.ui.detail.view.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.detail.view.GenericTempoFragment

class AsdaViewPagerAdapter(
    val context: Context,
    val pageType: String?,
    private val sizeGuidePageId: String?,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {
    private val pages = 3

    override fun getCount() = pages

    /**
     * Any position other than 1 or 2, including 0, falls to the else branch, so the first tab uses
     * sizeGuidePageId as given, even when it is null.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        1 -> GenericTempoFragment.newInstance("dep_george_care_guide", pageType)
        2 -> GenericTempoFragment.newInstance("dep_george_wash_guide", pageType)
        else -> GenericTempoFragment.newInstance(sizeGuidePageId, pageType)
    }

    /**
     * Titles must stay in the same order as the pages in getItem; a position outside 0 to 2 gets
     * an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.sizeGuideTab)
            1 -> context.getString(R.string.careGuideTab)
            2 -> context.getString(R.string.washGuideTab)
            else -> ""
        }
    }
}
