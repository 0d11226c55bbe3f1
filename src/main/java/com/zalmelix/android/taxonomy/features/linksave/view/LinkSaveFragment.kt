/*
 * Shows a promotion ("link save") page built from CMS content, and keeps its header in step with
 * the cart. newInstance puts the promotion id and text into the arguments. onCreate registers
 * observers on the cart, CMS view events and the view model's page and item responses.
 * onViewCreated wires up the views and asks the view model for the page, and each response state
 * then toggles the progress bar, message and scroll container. Products come in pages, and the
 * page number decides whether the adapter replaces or appends them.
 */
package com.zalmelix.android.taxonomy.features.linksave.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.model.linksave.LinkSaveHeaderEventModel
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.OnEventListener
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.linksave.viewmodel.LinkSaveViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageEventModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

class LinkSaveFragment : BaseTaxonomyFragment() {

    /**
     * Fragment-scoped view model, created lazily on first access, so it keeps the title and page
     * number across view re-creation.
     */
    private val viewModel: LinkSaveViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_link_save, container, false)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment itself as lifecycle owner and are registered once per
        // fragment instance, before any view exists.
        setUpObservables()
        // The title must be stored here because getAdditionalInfo reads it from the view model to
        // build categoryMerchandising.
        viewModel.linkSaveTitle = arguments?.getString(PROMOTION_TEXT)
    }

    private fun setUpObservables() {
        // Any cart change refreshes the header without a product id, unlike updateHeader which
        // passes one.
        AsdaProductsConfig.cxoCartManager.updateCartLiveData.observe(this, Observer<Cart> {
            updateLinkSave()
        })
        // Only events accepted by the inherited isValidEvent are handled, and only those get their
        // state changed.
        ViewProviderEventListener.event.observe(this) {
            if (isValidEvent(it)) {
                onHandleEvent(viewModel, it.data)
                // mark the event as handled
                it.state = 4
            }
        }
        viewModel.pageResponse.observe(this) {
            onPageResponseChanged(it)
        }
        viewModel.itemsResponse.observe(this) {
            onItemResponseChanged(it)
        }
    }

    /**
     * For add or update cart events with a non-empty product_id string, only the header is
     * refreshed for that product. A cart event with a missing or empty id does nothing and does
     * not fall through to the base handler.
     */
    override fun onHandleEvent(viewModel: BaseTaxonomyViewModel, event: Event?) {
        when (event?.eventType) {
            EventType.ADD_CART, EventType.UPDATE_CART -> {
                (event?.eventInfo?.get("product_id") as? String)?.takeIf { it.isNotEmpty() }?.let {
                    updateHeader(it)
                }
            } else -> {
                super.onHandleEvent(viewModel, event)
            }
        }
    }

    // states: 1 loading, 2 success, 3 content not available
    override fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        when (it.state) {
            1 -> requireView().findViewById<ProgressBar>(R.id.progress_bar).setVisibility(View.VISIBLE)
            2 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).setVisibility(View.GONE)
                // A response that carries a "tag" property skips rendering, but its page view is
                // still tracked below.
                val type = it.data?.additionalProperties?.get("tag")
                it.data?.data?.tempoCmsContent?.zones?.let {
                    if (type == null) {
                        context?.let { safeContext ->
                            var view = AsdaCMSConfig.viewManager.get(this, safeContext, "appLinksave", it, getAdditionalInfo())
                            view?.let {
                                requireView().findViewById<NestedScrollView>(R.id.scroll_container).removeAllViews()
                                requireView().findViewById<NestedScrollView>(R.id.scroll_container).addView(view);
                            }
                        }
                    }
                }
                var cmsResponseZones = it.data?.data?.tempoCmsContent?.zones
                // Tracking runs on every success, even when zones are null, which
                // trackPageViewEvent turns into an empty list.
                trackPageViewEvent(cmsResponseZones)
            }
            3 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).setVisibility(View.GONE)
                // Shows the message view without setting its text, unlike the item error path,
                // which sets a text.
                requireView().findViewById<TextView>(R.id.message).setVisibility(View.VISIBLE)
            } else ->  requireView().findViewById<ProgressBar>(R.id.progress_bar).setVisibility(View.GONE)
        }
    }

    private fun onItemResponseChanged(it: BaseStateResponse<CMSItemsResponse>) {
        if (it.state == 2) {
            var type = it.data?.additionalProperties?.get("tag")
            // The response's "tag" names the view whose RecyclerView receives the products; with
            // no matching view, no adapter is updated but the visibility changes below still run.
            getRecyclerView(getView(type as String?))?.let { recyclerView ->
                (recyclerView.adapter as? OnUpdateListener<Any?>)?.onUpdate(
                    it.data?.data?.tempoCmsContent?.products, when (viewModel.currentPageNumber) {
                        // Page 1 replaces the list and any later page appends, e.g.
                        // currentPageNumber 3 gives APPEND.
                        1 -> UpdateType.REPLACE
                        else -> UpdateType.APPEND
                    }
                )
                (recyclerView.adapter as? com.zalmelix.android.base.core.model.OnUpdateListener<IGroupAdapterData>)?.let { onUpdateListener ->
                    val adapterUpdateType = when (viewModel.currentPageNumber) {
                        1 -> AdapterUpdateType.REPLACE()
                        else -> AdapterUpdateType.APPEND()
                    }
                    // Null entries are dropped before the group adapter manager converts them into
                    // adapter items.
                    it.data?.data?.tempoCmsContent?.products?.items?.filterNotNull()?.let { items ->
                        onUpdateListener.onUpdate(
                            AsdaBaseCoreConfig.groupAdapterManager.getAdapterItems(items), adapterUpdateType
                        )
                    }
                    (onUpdateListener as? OnEventListener)?.onChanged(com.zalmelix.android.base.interfaces.EventType.CONFIG_UPDATE, mutableMapOf<String, Any?>("maxPage" to it.data?.data?.tempoCmsContent?.maxPages) as Map<String, Any>)
                }
            }
            // On the first page, an empty or missing item list hides the scroll container and shows
            // the no products message.
            if(viewModel.currentPageNumber == 1 && it.data?.data?.tempoCmsContent?.products?.items.isNullOrEmpty()){
                requireView().findViewById<TextView>(R.id.message).visible()
                requireView().findViewById<TextView>(R.id.message).setText(getString(R.string.no_products_available))
                requireView().findViewById<NestedScrollView>(R.id.scroll_container).gone()
            }else {
                // Any page after the first keeps the container visible even with no items, e.g. an
                // empty page 2 leaves the already loaded products shown.
                requireView().findViewById<TextView>(R.id.message).gone()
                requireView().findViewById<NestedScrollView>(R.id.scroll_container).visible()
            }
            requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()

        }else if(it.state == 1) {
            // Loading hides any earlier message so it does not show beside the spinner.
            requireView().findViewById<TextView>(R.id.message).gone()
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visible()
        }else if(it.state == 3) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
            // An item error shows a generic error text in the shared message view.
            requireView().findViewById<TextView>(R.id.message).setText(getString(R.string.something_went_wrong))
            requireView().findViewById<TextView>(R.id.message).visible()
        }else{
            requireView().findViewById<ProgressBar>(R.id.progress_bar).setVisibility(View.GONE)
        }
    }

    /**
     * Extra info handed to the CMS view manager. E.g. a title "Buy 2" gives "Linksave > Buy 2",
     * and a null title gives "Linksave > ". isMobileAppPreview is null when there are no
     * arguments.
     */
    private fun getAdditionalInfo() = mutableMapOf<String, Any?>(
        "pageName" to "Link save page",
        "link_save_id" to arguments?.getString(PROMOTION_ID),
        "isScrollable" to true,
        "categoryMerchandising" to "Linksave > " + (viewModel.linkSaveTitle ?: ""),
        "isSpecialOffer" to isSpecialOffers(),
        "isMobileAppPreview" to arguments?.getBoolean("isMobileAppPreview")
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base class gets the message, scroll container and progress bar, and the scroll
        // listener lets it drive paging through the view model.
        setUpView(requireView().findViewById(R.id.message), requireView().findViewById(R.id.scroll_container), requireView().findViewById(R.id.progress_bar))
        addScrollListener(requireView().findViewById(R.id.scroll_container), viewModel)
        // The page is fetched only when a promotion id was passed; the preview date is optional
        // and may be null.
        arguments?.getString(PROMOTION_ID)?.let {
            viewModel.getPageContent(it, arguments?.getString("previewDate"))
        }
    }

    fun trackPageViewEvent(zones: List<Zone>?) {
        // Banner ids are pulled from the zones and sent as a single page view event.
        val bannerIds = AsdaTaxonomyConfig.adManager.getBannerIdsFromZones(zones.orEmpty())
        viewModel.trackPageViewEvent(TaxonomyPageEventModel(
            bannerIds = bannerIds
        ))
    }

    /**
     * To get the shelf variable for linksave,it will just get the data from viewmodel which are passed through extra bundle.
     * @param type: type of the shelf
     * @return CMSShelfVariablesV2: wrapper of shelf variables
     */
    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2 {
        // The shelf type is ignored; the variables depend only on the promotion id from the
        // arguments.
        return viewModel.getShelfVariables(arguments?.getString(PROMOTION_ID))
    }

    private fun updateHeader(itemId: String?) {
        // Header refresh is skipped silently when no view has this tag or the view is not an
        // update listener.
        getView("tag_link_save_header")?.let {
            it as? OnUpdateListener<Any?>
        }?.onUpdate(LinkSaveHeaderEventModel(isCartUpdated = true, productId = itemId), UpdateType.REPLACE)
    }

    /**
     * Same header update as updateHeader but without a product id, used for general cart changes.
     */
    private fun updateLinkSave() {
        getView("tag_link_save_header")?.let {
            it as? OnUpdateListener<Any?>
        }?.onUpdate(LinkSaveHeaderEventModel(isCartUpdated = true), UpdateType.REPLACE)
    }

    override fun getView(tag: String?): View? {
        // Looks the tag up under container, so it returns null when container is null or nothing
        // matches.
        return container?.findViewWithTag(tag)
    }

    companion object {

        private const val TAG = "LinkSaveFragment"
        private const val PROMOTION_ID = "PROMOTION_ID"
        private const val PROMOTION_TEXT = "PROMOTION_TEXT"
        /**
         * Holds the same prefix as the literal used in getAdditionalInfo.
         */
        private const val LINK_SAVE_MERCHANDISING_PREFIX = "Linksave > "

        /**
         * Both values may be null; a null promotion id means onViewCreated never requests page
         * content.
         */
        fun newInstance(promotionId: String?, promotionText: String?) =
                LinkSaveFragment().apply {
                    arguments = Bundle().apply {
                        putString(PROMOTION_ID, promotionId)
                        putString(PROMOTION_TEXT, promotionText)
                    }
                }
    }

    override fun getInternalTag(): String {
        return TAG
    }
}
