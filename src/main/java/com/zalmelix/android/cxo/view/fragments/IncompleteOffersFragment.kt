/*
 * Lists the cart's incomplete offers on the checkout "Before You Go" page. setData gets incomplete
 * SKU ids from the cart through CartViewModel, switches between the empty view and the items
 * container, and requests IRO product details. When those details arrive, the iROLiveData observer
 * wraps the items in a grid product-listing zone and adds the CMS-built view to the container. CMS
 * click events are handled only if their source page id matches a view tag in that container. Cart
 * updates rerun setData only when the item count changes.
 */
package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.constants.ViewFormat
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.viewmodel.CartViewModel
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import kotlinx.android.synthetic.main.cxo_incomplete_offers.view.*

class IncompleteOffersFragment : BaseFragment() {
    private val TAG = "IncompleteOffersFragment"
    // Cleared and refilled on each product-details result, so it only ever holds the one zone
    // passed to the CMS view manager.
    private val zoneList = ArrayList<Zone>()
    private val cartViewModel by viewModels<CartViewModel>()
    // Item count seen by the last setData call, which the updatedCart observer compares against to
    // spot additions or removals.
    private var cartItemCount: Int = 0


    override fun getInternalTag(): String {
        return TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cxo_incomplete_offers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // First render uses the cached cart response and passes true, the same flag used when
        // items are added.
        setData(CartManager.getInstance().cartResponse?.data?.cart?.cartItems,true)
        cartViewModel.iROLiveData.observe(viewLifecycleOwner, Observer {
            // iroDetailsFetched gates handling to one pass per fetch and is reset below. Without
            // the reset, LiveData redelivering its last value to a new observer would add a second
            // listing.
            if (it != null && cartViewModel.iroDetailsFetched) {
                zoneList.clear()
                var configs = Configs()
                configs.mobileViewFormat = ViewFormat.GRID.value
                // Products come from the uber item's items, and a missing item list is passed on
                // as null.
                configs.products = Products(it.data?.uberItem?.items as MutableList<IroProductDetailsPlp.Items>?, null)
                zoneList.add(Zone(null, ZoneType.PRODUCT_LISTING.value, null, configs))
                cartViewModel.iroDetailsFetched = false

                var bundle = mutableMapOf<String, Any?>()
                bundle["categoryMerchandising"] = "Before You Go"

                // No view is built or added while the fragment has no context.
                val poiSWebView: View? = context?.let {
                    AsdaCMSConfig.viewManager.get(
                        this, it, TAG,
                        zoneList, bundle
                    )
                }
                // Add the CMS product listing to the items container
                if (poiSWebView != null) {
                    requireView().incomplete_item_container_items.addView(poiSWebView)
                }
            }
        })

        // Observe on POIS specific events
        ViewProviderEventListener.event.observe(viewLifecycleOwner,
            Observer {
                // Setting state to 4 after handling makes isValidEvent, which needs state 2,
                // reject the same event if the shared LiveData delivers it again.
                if (isValidEvent(it)) {
                    onHandleEvent(it.data)
                    it.state = 4
                }
            })

        //CartManager cart repo observer is to observe the live cart data to react to the changes
        CartManager.getInstance().updatedCart.observe(viewLifecycleOwner) {
            if (it != null) {
                val cartItems = it.cartItems
                if (cartItems != null) {
                    if (cartItemCount < cartItems.size) {
                        setData(cartItems,true)
                    } else if (cartItemCount > cartItems.size) {
                        setData(cartItems,false)
                    }
                }
            }
        }

        // Tracked on every view creation, including when the view is recreated.
        var pageview = PageViewEvent("incomplete offers", "Checkout", "Before You Go")
        CartManager.getInstance().tracker.trackPageView(pageview)
    }

    // Old listing views are removed first, so a refresh replaces the listing instead of stacking a
    // second one. flag is passed unchanged to getIroProductDetails.
    private fun setData(cartItems: List<Cart.CartItems>?, flag: Boolean) {
        requireView().incomplete_item_container_items.removeAllViews()
        cartItemCount = cartItems?.size ?:0
        cartViewModel.createIncompleteSkuIds(cartItems).apply {
            // With no incomplete SKUs, a tab index is posted to bygPageTabChange: 0 if the BYG
            // default tab setting is on, otherwise 1. Nothing is posted while the fragment is
            // detached.
            if (this.isEmpty()){
                requireView().incomplete_item_container_empty_view.visibility = View.VISIBLE
                requireView().incomplete_item_container_items.visibility = View.GONE
                context?.let {
                    if (AsdaCXOConfig.featureSettingManager.isBYGDefaultTabEnabled(it)){
                        CartManager.getInstance().bygPageTabChange.postValue(0)
                    } else CartManager.getInstance().bygPageTabChange.postValue(1)
                }
            } else {
                requireView().incomplete_item_container_empty_view.visibility = View.GONE
                requireView().incomplete_item_container_items.visibility = View.VISIBLE
                // The SKU ids are sent as one comma-and-space separated string.
                cartViewModel.getIroProductDetails(this.joinToString(),flag)
            }
        }
    }

    private fun onHandleEvent(
        event: Event?
    ) {
        // Only click events tagged "linkSave" do anything; eventValue and description are passed
        // on as nullable strings.
        if (event != null && event.eventType == EventType.CLICK) {
            when {
                event.eventInfo?.get("tag") == "linkSave" -> context?.let { ctx ->
                    val productManager = CartManager.getInstance().productManager
                    val currentFragmentManager = getCurrentFragmentManager()
                    val transitionListener: TransitionListener? = transitionListener
                    productManager.launchLinkSave(
                        ctx,
                        currentFragmentManager,
                        transitionListener,
                        event.eventInfo?.get("eventValue") as String?,
                        event.eventInfo?.get("description") as String?
                    )
                }
            }
        }
    }

    // Returns true only when the state is 2 and the event's sourcePageId matches a tagged view
    // under the items container. Any exception, such as requireView throwing once the view is
    // gone, gives false.
    private fun isValidEvent(event: BaseStateResponse<Event>): Boolean {
        return try {
            if (event.state == 2) {
                event.data?.let {
                    getView(it.sourcePageId) != null
                } ?: false
            } else false
        } catch (ex: Exception) {
            false
        }
    }

    private fun getView(tag: String?): View? {
        // findViewWithTag also searches nested children, so a tag deep inside the CMS-built view
        // still matches.
        return requireView().incomplete_item_container_items.findViewWithTag(tag)
    }

    companion object {
        private const val KEY_ITEMS: String = "key_items"
        /**
         * Puts the given cart items into the arguments bundle under KEY_ITEMS; a null list is
         * stored as null.
         */
        fun newInstance(cartItems: ArrayList<com.zalmelix.android.restapi.service.data.Cart.CartItem>?): IncompleteOffersFragment {
            val args = Bundle()
            args.putParcelableArrayList(KEY_ITEMS, cartItems)
            val fragment = IncompleteOffersFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
