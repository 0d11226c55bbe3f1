/*
 * Serves two pager pages, a cart page at position 0 and a recipes trolley page at position 1, with
 * titles from string resources. When a page is instantiated, the cart fragment gets the listeners
 * stored by the two setters, so those setters must run before pages are created. The trolley
 * fragment is kept so refreshTrolleyFragment can reach it. setPrimaryItem then has a
 * DynamicHeightViewPager measure the view of the selected page.
 */
package com.zalmelix.android.app.cart

import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.ui.DynamicHeightViewPager
import com.zalmelix.android.cxo.view.fragments.RecipesTrolleyFragment
import com.zalmelix.recipes.RecipeActivity

internal class ViewPagerAdapter(manager: FragmentManager, val context: Context) :
    FragmentPagerAdapter(manager) {
    private var onFragmentOpenedlistener: CartFragment.OnFragmentOpenedListener? = null
    private val TAB_COUNT = 2
    // Position of the page last measured by the pager; -1 until the first measure
    private var currentPosition = -1
    private var listener: CartFragmentListener? = null
    private var trolleyFragment: RecipesTrolleyFragment? = null
    override fun getCount(): Int {
        return TAB_COUNT
    }

    /**
     * Called only when the FragmentManager holds no fragment for this position, and any position
     * other than 0 or 1 gets a blank Fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> CartFragment()

            1 -> RecipesTrolleyFragment().apply {
                onBrowseRecipeClicked = {
                    startActivity(Intent(context, RecipeActivity::class.java))
                }
            }

            else -> Fragment()
        }

    }

    /**
     * Runs for both new and restored fragments, so the trolley click handler is set again here
     * even though getItem already sets one.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val o = super.instantiateItem(container, position)
        if (o is CartFragment) {
            listener?.onCartFragmentCreated(o)

            o.setOnFragmentOpenedListener(onFragmentOpenedlistener)
        }
        if (o is RecipesTrolleyFragment) {
            trolleyFragment = o
            o.onBrowseRecipeClicked = {
                o.startActivity(Intent(context, RecipeActivity::class.java))
            }
        }

        return o
    }

    /**
     * Any position other than 0 or 1 gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.cart_tab_departments)
            1 -> context.getString(R.string.cart_tab_recipes)
            else -> ""
        } as CharSequence
    }

    fun setCartFragmentListener(listener: CartFragmentListener) {
        this.listener = listener
    }

    fun setOnCartFragmentOpenedListener(listener: CartFragment.OnFragmentOpenedListener) {
        onFragmentOpenedlistener = listener
    }

    fun refreshTrolleyFragment() {
        trolleyFragment?.refreshItems()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // Skips repeat calls for the same page. If the page has no view yet, currentPosition stays
        // unchanged, so a later call still measures it.
        if (position != currentPosition) {
            val primaryItem: Fragment? = when (position) {
                0 -> obj as CartFragment
                1 -> obj as RecipesTrolleyFragment
                else -> null
            }

            if (container is DynamicHeightViewPager && primaryItem != null) {
                val view = primaryItem.view
                if (view != null) {
                    currentPosition = position
                    container.measureCurrentView(view)
                }
            }
        }
    }
}
