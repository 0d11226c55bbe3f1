/*
 * Supplies the two cart tabs, departments and recipes trolley, to a FragmentPagerAdapter. getItem
 * builds a page only when the FragmentManager has none for that position. instantiateItem runs for
 * both new and restored pages, so it reports the cart fragment to the listener and reattaches the
 * trolley callback. setPrimaryItem remeasures a DynamicHeightViewPager whenever the selected page
 * changes. The listener must be set before the cart page is instantiated, or that page goes
 * unreported.
 */
package com.zalmelix.android.cxo.view.fragments

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.DynamicHeightViewPager
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R

internal class ViewPagerAdapter(manager: FragmentManager, val context: Context) :
    FragmentPagerAdapter(manager) {

    private val TAB_COUNT = 2

    /**
     * Starts at -1 so that the first primary item, even position 0, counts as a change.
     */
    private var currentPosition = -1

    private var listener: CartFragmentListener? = null

    /**
     * The latest trolley instance seen in instantiateItem; until then refreshTrolleyFragment does
     * nothing.
     */
    private var trolleyFragment: RecipesTrolleyFragment? = null

    override fun getCount(): Int {
        return TAB_COUNT
    }

    /**
     * With a count of 2 only positions 0 and 1 are requested; any other position gets a plain
     * Fragment.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> CXOCartFragment()
        1 -> RecipesTrolleyFragment().apply {
            onBrowseRecipeClicked = {
                CartManager.getInstance().browseRecipesClicked.postValue(true)
            }
        }
        else -> Fragment()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val instantiateItem = super.instantiateItem(container, position)
        if (instantiateItem is CXOCartFragment) {
            listener?.onCartFragmentCreated(instantiateItem)
        }
        if (instantiateItem is RecipesTrolleyFragment) {
            trolleyFragment = instantiateItem
            // Restored fragments skip getItem, so the lambda set there is gone and must be
            // assigned again here.
            instantiateItem.onBrowseRecipeClicked = {
                CartManager.getInstance().browseRecipesClicked.postValue(true)
            }
        }

        return instantiateItem
    }

    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> context.getString(R.string.cart_tab_departments)
        1 -> context.getString(R.string.cart_tab_recipes)
        else -> ""
    }

    fun setCartFragmentListener(listener: CartFragmentListener) {
        this.listener = listener
    }

    fun refreshTrolleyFragment() {
        trolleyFragment?.refreshItems()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        if (position != currentPosition) {
            // A page counts only if its object's type matches its position; otherwise no remeasure
            // happens.
            val fragment: BaseFragment? = when (position) {
                0 -> if (obj is CXOCartFragment) {
                    obj
                } else {
                    null
                }
                1 -> if (obj is RecipesTrolleyFragment) {
                    obj
                } else {
                    null
                }
                else -> null
            }
            // currentPosition advances only when the page has a view, so a page still without one
            // is retried on the next call.
            if (container is DynamicHeightViewPager && fragment?.view != null) {
                currentPosition = position
                container.measureCurrentView(fragment.view!!)
            }
        }
    }
}
