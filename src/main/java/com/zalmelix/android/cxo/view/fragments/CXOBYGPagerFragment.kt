/*
 * Hosts the before-you-go screen as two tabs: a BeforeYouGoFragment and an
 * IncompleteOffersFragment built from the cart items in the arguments. A feature flag decides the
 * tab order. The pager is wired to the tab layout when the view is created, a cart-manager
 * LiveData selects tabs by index, and a page view is tracked on each view creation.
 */
package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.analytics.CXOTracker
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.data.Cart
import com.google.android.material.tabs.TabLayout

class CXOBYGPagerFragment : BaseFragment() {

    companion object {
        private const val KEY_STORE_ID = "store_id"
        private const val KEY_CART_ITEMS = "cart_items"

        /**
         * Records the cart's store id at creation time together with the items, which may be null.
         */
        fun newInstance(cartItems: ArrayList<Cart.CartItem>?): CXOBYGPagerFragment {
            val bundle = Bundle()
            bundle.putString(KEY_STORE_ID, CartManager.getInstance().storeId)
            bundle.putParcelableArrayList(KEY_CART_ITEMS, cartItems)
            val fragment = CXOBYGPagerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var adapter: BYGPageViewPagerAdapter? = null
    private var items: ArrayList<Cart.CartItem>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.before_you_go, container, false)
        tabLayout = view?.findViewById(R.id.tabs)
        val pager: ViewPager? = view?.findViewById(R.id.pager)
        // Nothing is wired when the pager is missing or no context is attached, and the tab
        // layout's visibility then stays as inflated.
        pager?.let { pager ->
            context?.let {
                // Null when there are no arguments or no such key; it is passed on to
                // IncompleteOffersFragment unchanged.
                items = arguments?.getParcelableArrayList(KEY_CART_ITEMS)
                val fragments = ArrayList<BaseFragment>()
                fragments.clear()
                // With the flag on, BeforeYouGoFragment is the first tab, otherwise the second.
                // The adapter titles tabs by type, so the titles follow this order.
                adapter = if (featureSettingsManager.isBYGDefaultTabEnabled(it)) {
                    fragments.add(BeforeYouGoFragment())
                    fragments.add(
                        IncompleteOffersFragment.newInstance(
                            items
                        )
                    )
                    // The child fragment manager keeps the tab fragments nested under this
                    // fragment.
                    BYGPageViewPagerAdapter(childFragmentManager, it, fragments)
                } else {
                    fragments.add(IncompleteOffersFragment.newInstance(items))
                    fragments.add(BeforeYouGoFragment())
                    BYGPageViewPagerAdapter(childFragmentManager, it, fragments)

                }
                pager.adapter = adapter
                this.viewPager = pager
                tabLayout?.setupWithViewPager(pager)
                tabLayout?.visibility = View.VISIBLE
            }

        }

        // A posted index with no matching tab is ignored through the null-safe calls. The observer
        // ends with the view lifecycle.
        CartManager.getInstance().bygPageTabChange
            .observe(viewLifecycleOwner, Observer { selectTab ->
                tabLayout?.getTabAt(selectTab)?.select()
            })

        CartManager.getInstance().tracker.trackPageView(CXOTracker().getBYGPageView())
        return view

    }

    /**
     * Detaching the adapter and dropping the view references means the next onCreateView wires
     * fresh ones.
     */
    override fun onDestroyView() {
        viewPager?.adapter = null
        viewPager = null
        tabLayout = null
        super.onDestroyView()
    }

    override fun getInternalTag(): String {
        return "CXOBYGPagerFragment"
    }

    /**
     * Fetched from the CXO config on every access, not cached.
     */
    private val featureSettingsManager: IFeatureSettingManager
        get() = AsdaCXOConfig.getFeatureSettingManager()
}
