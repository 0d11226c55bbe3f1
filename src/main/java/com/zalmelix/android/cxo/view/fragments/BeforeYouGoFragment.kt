/*
 * Shows a CMS-driven before-you-go page. Once the view exists, it subscribes to the view model's
 * page response and to a shared CMS event stream, then requests page content for the cart's store.
 * A response with state 2 and zones is handed to the CMS view manager, and the returned view
 * replaces the scroll container's contents; other states toggle the progress bar and the no-items
 * text. Events are dispatched by type: clicks may launch a link-save flow, REPLACE/APPEND/PREPEND
 * feed data into a tagged child view, and ADDED_TO_CART_ON_FIRST_LOGIN reloads the page.
 */
package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.constants.ViewFormat
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.analytics.CXOTracker
import com.zalmelix.android.cxo.viewmodel.TempoCMSViewModel
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone

class BeforeYouGoFragment : BaseFragment() {
    private val TAG = "BeforeYouGoFragment"
    override fun getInternalTag(): String {
        return TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cxo_have_you_forgotten, container, false)
    }

    /**
     * viewModels() scopes this to the fragment, so each instance has its own. It is first touched
     * in onViewCreated, after the view exists.
     */
    val tempoCMSViewModel: TempoCMSViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are registered before the request is sent. They are bound to
        // viewLifecycleOwner, so they end with the view.
        setUpObservables()
        loadPageData(tempoCMSViewModel)
    }

    /**
     * Builds the request from the cart's current store id, the view model's user segments, the
     * content page type and a fixed page id. previewDate is null when there are no arguments or no
     * such key. It runs again on ADDED_TO_CART_ON_FIRST_LOGIN.
     */
    private fun loadPageData(tempoCMSViewModel: TempoCMSViewModel) {
        val cmsShelfVariables =
            CMSShelfVariablesV2(
                storeId = CartManager.getInstance().storeId,
                userSegments = tempoCMSViewModel.getUserSegmentForBYGScanAndGo(),
                type = PAGE_TYPE_CONTENT,
                payload = Payload(
                    pageId = "app_beforeYouGo"
                ),
                previewDate = arguments?.getString("previewDate")
            )
        tempoCMSViewModel.getCheckoutPageContent(cmsShelfVariables)
    }

    /**
     * Searches the scroll container for a descendant with this tag, and yields null for a null tag
     * or no match. requireView throws if the fragment has no view.
     */
    private fun getView(tag: String?): View? {
        return requireView().findViewById<NestedScrollView>(R.id.have_you_forgotten_items)
            .findViewWithTag(tag)
    }

    /**
     * An event passes only when its state is 2, it carries data, and its sourcePageId tags a view
     * inside the scroll container. Any exception thrown during the check counts as invalid.
     */
    private fun isValidEvent(it: BaseStateResponse<Event>): Boolean {
        return try {
            if (it.state == 2) {
                val event = it.data
                event != null && getView(event.sourcePageId) != null
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Only the "linkSave" tag is acted on, and only while a context is attached. eventValue and
     * description are cast to String?, so a non-String value there throws ClassCastException.
     */
    private fun handleEventClick(event: Event) {
        var eventInfo = event.eventInfo
        when (eventInfo?.get("tag")) {
            "linkSave" -> {
                context?.let { context ->
                    CartManager.getInstance().productManager.launchLinkSave(
                        context, getCurrentFragmentManager(), transitionListener,
                        eventInfo?.get("eventValue") as String?, eventInfo?.get("description") as String?
                    )
                }
            }

        }
    }

    /**
     * The event is dropped silently when no child carries the sourcePageId tag.
     */
    private fun onUpdateEvent(event: Event, sourcePageId: String?) {
        val view = getView(sourcePageId)
        if (view != null) onUpdate(view, event)
    }

    /**
     * REPLACE and PREPEND map to themselves, and every other type falls back to APPEND. The items
     * reach the view only if it implements OnUpdateListener; the unchecked cast passes them
     * through untyped.
     */
    private fun onUpdateProducts(view: View, items: ProductUpdateType?, event: Event) {
        val updateType = when (event.eventType) {
            EventType.REPLACE -> UpdateType.REPLACE
            EventType.PREPEND -> UpdateType.PREPEND
            else -> UpdateType.APPEND
        }
        if (view is OnUpdateListener<*>) {
            @Suppress("UNCHECKED_CAST")
            (view as OnUpdateListener<Any?>).onUpdate(items, updateType)
        }
    }

    /**
     * Same mapping as in onUpdateProducts; a null type also yields APPEND.
     */
    private fun getUpdateType(eventType: EventType?): UpdateType {
        return when (eventType) {
            EventType.REPLACE -> UpdateType.REPLACE
            EventType.PREPEND -> UpdateType.PREPEND
            else -> UpdateType.APPEND
        }
    }

    /**
     * Only a P13NResponse payload is applied. The tracking call with the fixed Checkout labels
     * runs whether or not the view is an OnUpdateListener.
     */
    private fun onUpdateP13N(view: LinearLayout, event: Event) {
        val data = event.eventInfo?.get("eventValue")
        if (data is P13NResponse) {
            val updateType = getUpdateType(event.eventType)
            if (view is OnUpdateListener<*>) {
                @Suppress("UNCHECKED_CAST")
                (view as OnUpdateListener<Any?>).onUpdate(data, updateType)
            }
            val cxoTracker = CXOTracker()
            cxoTracker.trackP13NEvent(
                tempoCMSViewModel,
                data,
                "Checkout",
                "Checkout",
                "Checkout : Before You Go"
            )
        }
    }

    /**
     * A P13NResponse is applied only when the target view is a LinearLayout. A payload of any
     * other type causes no update.
     */
    private fun onUpdate(view: View, event: Event) {
        val data = event.eventInfo?.get("eventValue")
        if (data is ProductUpdateType) {
            onUpdateProducts(view, data, event)
        }
        if (data is P13NResponse && view is LinearLayout) {
            onUpdateP13N(view, event)
        }
    }

    /**
     * A null event is ignored, and so are event types not listed. ADDED_TO_CART_ON_FIRST_LOGIN
     * resends the page request, so the response observer redraws the page.
     */
    private fun onHandleEvent(viewModel: TempoCMSViewModel, event: Event?) {
        if (event == null) return
        when (event.eventType) {
            EventType.CLICK -> {
                handleEventClick(event)
            }

            EventType.REPLACE,
            EventType.APPEND,
            EventType.PREPEND,
            -> {
                onUpdateEvent(event, event.sourcePageId)
            }
            EventType.ADDED_TO_CART_ON_FIRST_LOGIN -> {
                loadPageData(viewModel)
            }
            else -> {}
        }
    }

    private fun setUpObservables() {
        tempoCMSViewModel.tempoCMSRepository.response.observe(this.viewLifecycleOwner) {
            onPageResponseChanged(it)
        }
        ViewProviderEventListener.event.observe(this.viewLifecycleOwner) {
            if (it != null && isValidEvent(it)) {
                onHandleEvent(tempoCMSViewModel, it.data)
                // Setting state to 4 makes isValidEvent reject this same object if the shared
                // LiveData delivers it again, because 4 is not 2.
                it.state = 4
            }

        }
    }


    /**
     * State 2 draws the page, or the empty view when zones is null. State 1 shows the progress
     * bar. State 3 hides it and shows the no-items text. Any other state only hides the progress
     * bar.
     */
    private fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        if (it.state == 2) {

            val zones: List<Zone>? = it.data?.data?.tempoCmsContent?.zones
            zones?.let {
                requireView().findViewById<LinearLayout>(R.id.have_you_forgotten_empty_view).visibility =
                    View.GONE
                requireView().findViewById<NestedScrollView>(R.id.have_you_forgotten_items).visibility =
                    View.VISIBLE
                // Every zone whose configs have products is switched to the horizontal view format
                // before rendering.
                it.forEach { zone ->
                    zone.configs?.let { it ->
                        if (it.products != null) {
                            it.mobileViewFormat = ViewFormat.HORIZONTAL.value
                        }
                    }
                }

                // Extra parameters for the view manager. The hook-logic page id is added only
                // while a context is attached, and isMobileAppPreview is null without arguments.
                val map: MutableMap<String, Any?> = mutableMapOf()
                context?.let {
                    map.put(
                        "keyHookLogicPageId",
                        tempoCMSViewModel.bygHlPageId
                    )
                }
                map.put(
                    "M10N_SECTION",
                    "Checkout : Before You Go"
                )
                map.put(
                    "keyHookLogicPageNum",
                    NO_OF_PAGES
                )
                map.put("categoryMerchandising", "Before You Go")
                map.put("isMobileAppPreview", arguments?.getBoolean("isMobileAppPreview"))
                val cartItemsAndQuantities =
                    tempoCMSViewModel.getCartItemsAndQuantities()
                // Items and quantities are added as separate keys only when the view model returns
                // a pair.
                if (cartItemsAndQuantities != null) {
                    val cartItems = cartItemsAndQuantities.first
                    map.put("item", cartItems)
                    val quantities = cartItemsAndQuantities.second
                    map.put("quantity", quantities)
                }

                // removeAllViews must come first because a NestedScrollView accepts only one
                // direct child, so addView would otherwise throw. If the manager returns null or
                // no context is attached, the earlier content stays.
                context?.let { context ->
                    AsdaCMSConfig.viewManager.get(
                        this,
                        context,
                        "HOME_FORGOTTEN",
                        it,
                        map
                    )
                        ?.let { view ->
                            requireView().findViewById<NestedScrollView>(R.id.have_you_forgotten_items)
                                .removeAllViews()
                            requireView().findViewById<NestedScrollView>(R.id.have_you_forgotten_items)
                                .addView(view)

                        }

                }
            } ?: run {
                requireView().findViewById<LinearLayout>(R.id.have_you_forgotten_empty_view).visibility =
                    View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.have_you_forgotten_items).visibility =
                    View.GONE
            }
            // These run for every state-2 response, whether or not zones were present.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.no_forgotten_items_text).gone()
        } else if (it.state == 1) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE

        } else if (it.state == 3) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.no_forgotten_items_text).visible()
        } else {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }

    }

    /**
     * Runs before super.onDestroyView, while this.view is still available.
     */
    override fun onDestroyView() {
        AsdaProductsConfig.adBannerManager
            .removeFloatingViewFromMainView(this.view)
        super.onDestroyView()
    }

}
