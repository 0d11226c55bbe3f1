/*
 * Builds the cart screen: a tabbed pager of child fragments plus a container filled with CMS
 * content. It ties four LiveData sources to the view lifecycle. Cart updates refresh the count and
 * total labels and the pager's trolley page. When the cart opens, trolley page content is
 * requested through TempoCMSViewModel, and each response rebuilds the container. Events from
 * ViewProviderEventListener count only when their source page id matches a tagged view inside the
 * nested scroll view; they are then handled as clicks, in-place view updates, or a content reload.
 */
package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.cxo.analytics.CXOTracker
import com.zalmelix.android.cxo.viewmodel.TempoCMSViewModel
import com.zalmelix.android.products.ui.detail.model.OffersInfoModel
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.google.android.material.tabs.TabLayout

class CXOCartPagerFragment : BaseFragment() {
    private val TAG = "CartPagerFragment"

    /**
     * Set only when the pager, child fragment manager and context are all present in onCreateView.
     */
    private var viewPager: ViewPager? = null

    /**
     * Stays null until onCreateView builds it, so adapter calls made before then do nothing.
     */
    private var adapter: ViewPagerAdapter? = null

    /**
     * Emptied on every CMS response with state 2, then refilled or hidden.
     */
    private var cartTempoContentView: LinearLayout? = null


    override fun getInternalTag(): String {
        return TAG
    }
    /**
     * Scoped to the fragment rather than its view, so it survives view recreation while the
     * observers below are registered again on each onCreateView.
     */
    val tempoViewModel by viewModels<TempoCMSViewModel>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.cxo_cart, container, false)



        cartTempoContentView = view?.findViewById(R.id.cart_tempo_content_view)

        val viewPager = view?.findViewById<ViewPager>(R.id.pager)

        val tabLayout: TabLayout?

        if (viewPager != null) {
            // Pager pages belong to this fragment's child manager, so their lifecycle follows this
            // fragment.
            val fm = childFragmentManager
            val context = context
            if (fm != null && context != null) {
                tabLayout = view?.findViewById(R.id.sliding_tabs)
                adapter = ViewPagerAdapter(fm, context)
                viewPager.adapter = adapter
                this.viewPager = viewPager
                // Tabs are taken from the adapter's pages, so this must run after the adapter is
                // set.
                tabLayout?.setupWithViewPager(viewPager)
                tabLayout?.visibility=View.VISIBLE
            }
        }

        // Shared singleton; the observers below read its cart state, and handleEventClick posts to
        // it.
        val cartManager = CartManager.getInstance()

        (cartManager.updatedCart).observe(
                viewLifecycleOwner,
                Observer {
                    // This observer uses the view owner, so it only fires while the view exists.
                    val txtCartCount: TextView? = this@CXOCartPagerFragment.view!!.findViewById(R.id.cart_count_in_trolley)
                    // If any link in the chain is null, the label text becomes null and shows
                    // empty.
                    txtCartCount?.text =
                            CartManager.getInstance().cartResponse?.data?.cart?.cartItemSummary?.totalQuantity?.toString()
                    val txtCartPrice: TextView? = this@CXOCartPagerFragment.view!!.findViewById(R.id.cart_total_price_in_trolley)
                    txtCartPrice?.text =
                            RestUtils.addPoundIfNecessary(CartManager.getInstance().cartResponse?.data?.cart?.cartPriceSummary?.itemCost?.totalCost?.toString())

                    adapter?.refreshTrolleyFragment()
                }
        )

        tempoViewModel.tempoCMSRepository.response.observe(
                viewLifecycleOwner,
                Observer { onPageResponseChanged(it) }
        )

        // Only a true value triggers a load; false is ignored.
        cartManager.cartFragmentOpened.observe(
                viewLifecycleOwner,
                Observer { opened ->
                    if (opened) {
                        // Runs on every true emission, so reopening the cart requests fresh
                        // content each time.
                        loadPageData(tempoViewModel)
                    }
                }
        )

        ViewProviderEventListener.event
                .observe(
                        viewLifecycleOwner,
                        Observer {
                                event ->
                            if (event != null && this.isValidEvent(event)) {
                                onHandleEvent(tempoViewModel, event.data)
                                // Changing the state away from 2 makes isValidEvent reject this
                                // same event if it is delivered again, for example when a
                                // recreated view registers a new observer.
                                event.state = 4
                            }
                        }
                )
        return view
    }

    /**
     * Builds a request for the fixed page id "app_fullTrolley" from the current store, profile id,
     * cart contents, user segments and optional preview date, then passes it to the view model,
     * whose response reaches onPageResponseChanged.
     */
    private fun loadPageData(tempoCMSViewModel: TempoCMSViewModel) {
        val cartManager = CartManager.getInstance()
        val storeId = cartManager.storeId
        val payload = Payload(
                pageId = "app_fullTrolley",
                profileId = AsdaCXOConfig.authentication.profileIdForP13N,
                cartContents = tempoViewModel.getCartContents(),
            )
         val shelf = CMSShelfVariablesV2(
                 storeId = storeId,
                 type = "content",
                 userSegments = context?.let { tempoViewModel.getUserSegment() },
                 payload = payload,
                 previewDate = arguments?.getString("previewDate")
        )

        tempoCMSViewModel.getTrolleyPageContent(shelf)
    }

    /**
     * Finds the CMS-rendered view whose tag equals the event's source page id; throws if the
     * fragment has no view.
     */
    private fun getView(tag: String?): View? {
        return this.view!!.findViewById<NestedScrollView>(R.id.nested_scroll_view_cart).findViewWithTag(tag)
    }

    /**
     * Returns true only when the state is 2, sourcePageId is non-null and a view with that tag
     * exists; any exception, such as a missing view, is logged and yields false.
     */
    private fun isValidEvent(event: BaseStateResponse<Event>): Boolean {
        try {
            if (event.state != 2)
                return false
            val sourcePageId = event.data?.sourcePageId
            val view: View? =
                if (sourcePageId != null)
                    this.getView(sourcePageId)
                else
                    null

            if (view != null)
                return true
        } catch (e: Exception) {
            Log.w(getInternalTag(), "Error parsing event", e)
        }
        return false
    }

    /**
     * Does nothing when no view carries that tag.
     */
    private fun onUpdateEvent(event: Event?, sourcePageId: String?) {
        this.getView(sourcePageId)?.let { onUpdate(it, event) }
    }

    private fun onUpdateProducts(
            view: View,
            value: ProductUpdateType,
            event: Event?
    ) {
        // REPLACE and PREPEND map directly; every other type, including APPEND and null, becomes
        // APPEND.
        val updateType = when(event?.eventType) {
            EventType.REPLACE -> UpdateType.REPLACE
            EventType.PREPEND -> UpdateType.PREPEND
            else -> UpdateType.APPEND
        }

        // Only views that implement OnUpdateListener receive the value; the cast lets it be passed
        // whatever the listener's type parameter is.
        if (view is OnUpdateListener<*>) {
            @Suppress("UNCHECKED_CAST")
            (view as OnUpdateListener<Any?>).onUpdate(value, updateType)
        }
    }


    private fun getUpdateType(eventType: EventType?): UpdateType {
        return when (eventType) {
            EventType.REPLACE -> UpdateType.REPLACE
            EventType.PREPEND -> UpdateType.PREPEND
            else -> UpdateType.APPEND
        }
    }

    /**
     * Tracking at the end runs for every P13NResponse, even when the view does not implement
     * OnUpdateListener.
     */
    private fun onUpdateP13N(
            view: LinearLayout,
            event: Event?
    ) {
        val value = event?.eventInfo?.get("eventValue")
        if (value is P13NResponse) {
            val updateType = getUpdateType(event?.eventType);
            if (view is OnUpdateListener<*>) {
                @Suppress("UNCHECKED_CAST")
                (view as OnUpdateListener<Any?>).onUpdate(value, updateType)
            }
            CXOTracker().trackP13NEvent(tempoViewModel, value, "Trolley", "Trolley", "Trolley")

        }
    }

    /**
     * The eventValue entry picks the path: ProductUpdateType values go to any view, and
     * P13NResponse values only to a LinearLayout.
     */
    private fun onUpdate(view: View, event: Event?) {
        val value = event?.eventInfo?.get("eventValue")

        if (value is ProductUpdateType) {
            onUpdateProducts(view, value, event)
        }

        if (value is P13NResponse && view is LinearLayout) {
            onUpdateP13N(view, event)
        }
    }

    /**
     * CLICK goes to handleEventClick, REPLACE/APPEND/PREPEND update the tagged view,
     * ADDED_TO_CART_ON_FIRST_LOGIN reloads the page content, and other types or a null event are
     * ignored.
     */
    private fun onHandleEvent(viewModel: TempoCMSViewModel, event: Event?) {
        if (event != null) {
            if (event.eventType == EventType.CLICK) {
                handleEventClick(event, transitionListener)
            } else if (arrayOf(EventType.REPLACE, EventType.APPEND, EventType.PREPEND).contains(event.eventType)) {
                onUpdateEvent(event, event.sourcePageId)
            } else if (event.eventType == EventType.ADDED_TO_CART_ON_FIRST_LOGIN) {
                loadPageData(viewModel)
            }
        }
    }
    /**
     * Acts only on a "linkSave" tag while attached to a context. It closes the cart first, then
     * launches link save with the event value and description; a non-String value there throws
     * ClassCastException.
     */
    fun handleEventClick(it: Event, transitionListener: TransitionListener?) {
        val eventInfo = it.eventInfo

        if (eventInfo != null && eventInfo["tag"] == "linkSave") {
            val context = context
            context?.let {
                CartManager.getInstance().closeCart.postValue(true)
                AsdaCXOConfig.getProductManager()
                        .launchLinkSave(
                                it,
                                this,
                                transitionListener,
                                eventInfo["eventValue"] as String?,
                                eventInfo["description"] as String?
                        )

            }
        }
    }


    /**
     * With state 2, the container is cleared and, when zones exist, made visible with the view
     * manager's view added. With any other state the container is hidden.
     */
    private fun onPageResponseChanged(response: BaseStateResponse<CMSResponse>) {
        if (response.state == 2) {
            cartTempoContentView?.removeAllViews()
            response.data
                    ?.data
                    ?.tempoCmsContent
                    ?.zones
                    ?.let { zoneTypeZones ->
                        cartTempoContentView?.visible()
                        context?.let {
                            AsdaCMSConfig.viewManager
                                    .get(this, it, getInternalTag(), zoneTypeZones,
                                            tempoViewModel.getAdditionalInfo().apply {
                                                // Null when the fragment has no arguments.
                                                put("isMobileAppPreview", arguments?.getBoolean("isMobileAppPreview"))
                                            })
                                    ?.let { childView -> cartTempoContentView?.addView(childView) }
                        }
                        // Reads the offers state from the same zones, labels it "Trolley" and
                        // tracks it; nothing is tracked when no state is returned.
                        AsdaCXOConfig.getTaxonomyManager()
                                .getOffersForYouStateFromZones(response.data?.data?.tempoCmsContent?.zones)
                                ?.apply {
                                    this.offersForYouState= "Trolley"
                                    tempoViewModel.track(OffersInfoModel(this,"Trolley"),"Trolley","Trolley")
                                }
                    } ?: cartTempoContentView?.gone()
        } else {
            cartTempoContentView?.gone()

        }
    }

    /**
     * Forwarded to the adapter, so calls made before onCreateView are dropped.
     */
    fun setCartFragmentListener(listener: CartFragmentListener) {
        adapter?.setCartFragmentListener(listener)
    }
}
