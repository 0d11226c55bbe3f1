/*
 * Pager adapter whose page fragments are staged in one fragment transaction per ViewPager update
 * pass and committed synchronously in finishUpdate. instantiateItem always builds a fresh fragment
 * through getItem, first removing any fragment already under the same tag. setPrimaryItem moves
 * menu visibility and the user visible hint to the current page. No page state is saved, so
 * restored pagers build their pages again.
 */
package com.zalmelix.android.base.core.view.adapter

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import com.zalmelix.android.base.core.view.fragments.getASDAFragmentTransaction

/**
 * Base pager adapter whose pages are fragments. It does not support saving
 * and restoring of the page fragments.
 */
abstract class CustomFragmentPagerAdapter(private val fragmentManager: FragmentManager):PagerAdapter() {

    /**
     * Shared by instantiateItem and destroyItem within one pass, and reset to null once
     * finishUpdate commits it.
     */
    private var currentTransaction: FragmentTransaction? = null
    private var currentPrimaryItem: Fragment? = null

    abstract fun getItem(position: Int): Fragment

    override fun startUpdate(container: ViewGroup) {
        // Tags and add calls use the container id, so a pager without an id cannot place its
        // pages.
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id")
        }
    }

    /**
     * Position doubles as the id, so a tag names a page slot rather than a particular fragment.
     */
    fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.getASDAFragmentTransaction()
        }
        val itemId = getItemId(position)
        // Container 42 and position 2 give the tag android:switcher:42:2.
        val name = makeFragmentName(container.id, itemId)
        var fragment = fragmentManager.findFragmentByTag(name)
        if (fragment != null) {
            currentTransaction!!.remove(fragment)
        }
        fragment = getItem(position)
        currentTransaction!!.add(container.id, fragment, name)
        // Pages other than the current one start with menu visibility and the user visible hint
        // off.
        if (fragment !== currentPrimaryItem) {
            fragment.setMenuVisibility(false)
            fragment.userVisibleHint = false
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.getASDAFragmentTransaction()
        }
        // Removal joins the same pending transaction and takes effect in finishUpdate.
        currentTransaction!!.remove(obj as Fragment)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        if (fragment !== currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem!!.setMenuVisibility(false)
                currentPrimaryItem!!.setUserVisibleHint(false)
            }
            fragment.setMenuVisibility(true)
            fragment.setUserVisibleHint(true)
            currentPrimaryItem = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        if (currentTransaction != null) {
            // Committing now rather than later means page views exist before the pager calls
            // isViewFromObject.
            currentTransaction!!.commitNowAllowingStateLoss()
            currentTransaction = null
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return (`object` as Fragment).view === view
    }

    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) { // do nothing
    }

    /**
     * Makes and returns a tag for a CustomPagerFragmentAdapter
     *
     * @param viewId the id of the view the pager adapter is attached to
     * @param id the id from [CustomFragmentPagerAdapter.getItemId]
     */
    private fun makeFragmentName(viewId: Int, id: Long): String {
        return "android:switcher:$viewId:$id"
    }
}
