/*
 * Routes page events from the product details screen to the right action. Scroll-end events move
 * pagination forward through the view model. Click events open link-save, taxonomy, rich-text or
 * banner flows through the products config managers. Replace, append and prepend events push new
 * content into the child view registered under the event's source page id. The handler keeps only
 * the fragment, which it uses as the launch host, as the context source and to look up views by
 * page id. All paging and tracking state lives in the view model passed into each call.
 */
package com.zalmelix.android.products.ui.detail.view

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.model.P13NInfoModel
import com.zalmelix.android.products.ui.detail.model.PdpAPIErrorEventModel
import com.zalmelix.android.products.ui.detail.viewmodel.ProductDetailsViewModel
import com.zalmelix.android.products.ui.product.formatter.BygPageViewInfoFormatter
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.service.data.cms.Content

/**
 * One instance works with whatever view model the caller passes, since the fragment is the only
 * thing it stores.
 */
class ProductDetailsEventHandlerImpl(private val fragment: ProductDetailsFragment) : ProductDetailsEventHandler {


    /**
     * Does nothing for a null event or for an event type not listed below. It reads maxPage and
     * rattingLocation from eventInfo by key. itemId is used only for the reload after a
     * first-login add to cart.
     */
    override fun onHandleEvent(
        viewModel: ProductDetailsViewModel,
        event: Event?,
        currentFm: FragmentManager?,
        transitionListener: TransitionListener?,
        itemId: String
    ) {
        if (event != null) {
            when (event.eventType) {
                // A missing maxPage arrives as null, which onScrollEvent treats as 0, so no page
                // is fetched.
                EventType.SCROLL_END -> onScrollEvent(
                    viewModel,
                    event.sourcePageId,
                    event.eventInfo?.get("maxPage") as Int?
                )

                EventType.CLICK -> handleEventClick(event, currentFm, transitionListener)

                EventType.REPLACE, EventType.APPEND, EventType.PREPEND -> onUpdateEvent(
                    viewModel,
                    event,
                    event.sourcePageId
                )

                // Reloads the whole page content for the item instead of updating a single view.
                EventType.ADDED_TO_CART_ON_FIRST_LOGIN -> loadPageData(viewModel, itemId)

                // Fetches nothing. It only records the page id with its max page count in the view
                // model's pagination list, and drops events that have no sourcePageId.
                EventType.HANDLE_SCROLL -> {
                    val maxPage = event.eventInfo?.get("maxPage") as Int?
                    event.sourcePageId?.let { viewModel.paginationViewTagList.add(it to maxPage) }
                }
                EventType.RATING_CLICK -> {
                    val ints = (event.eventInfo?.get("rattingLocation") as IntArray)
                    fragment.scrollToRattingSection(ints)
                }
                else -> Unit
            }
        }
    }

    /**
     * Dispatches on the eventInfo "tag" value, and a null eventInfo or an unknown tag does
     * nothing. The linkSave branch is skipped when the fragment has no context.
     */
    override fun handleEventClick(event: Event, currentFm: FragmentManager?, transitionListener: TransitionListener?) {
        event.eventInfo?.apply {
            if (this["tag"] == "linkSave") {
                val context = fragment.context
                if(context != null) {
                    AsdaProductsConfig.productManager.launchLinkSave(
                        context,
                        currentFm,
                        transitionListener,
                        this["eventValue"] as String?,
                        this["description"] as String?
                    )
                }

            } else if(this["tag"] == "taxonomyTile") {
                val uids = this["eventValue"]
                if(uids is ArrayList<*>){
                    // Only the list type is checked here, and its elements are passed on as
                    // Refinement.
                    AsdaProductsConfig.taxonomyManager.launchTaxonomy(fragment, uids as ArrayList<Refinement>)
                }
            } else if(this["tag"] == "richText") {
                AsdaProductsConfig.richTextClickHandler.handleClicks(fragment, event)
            } else if(this["tag"] == "banner") {
                // Passes the whole eventInfo map on, so the manager reads its own keys.
                AsdaProductsConfig.taxonomyManager.handleClickEvent(fragment.activity, currentFm,fragment,this)
            }
        }
    }

    /**
     * Raises the view model's page counter before calling getItems. Example: counter 2 and maxPage
     * 3 raises it to 3 and requests; counter 3 and maxPage 3 does nothing. The preview date comes
     * from the fragment arguments and may be null.
     */
    override fun onScrollEvent(viewModel: ProductDetailsViewModel, tag: String?, maxPage: Int?) {
        val dataResponse = viewModel.itemsResponse.value
        // While itemsResponse is in state 1, scroll-end events request nothing.
        if (dataResponse != null && dataResponse.state == 1) {
            return
        }
        if (viewModel.currentPageNumber < (maxPage ?: 0)) {
            viewModel.currentPageNumber = viewModel.currentPageNumber + 1
            viewModel.getItems(tag, fragment.arguments?.getString("previewDate"))
        }
    }

    /**
     * Does nothing when the fragment has no view for sourcePageId.
     */
    override fun onUpdateEvent(viewModel: ProductDetailsViewModel, event: Event, sourcePageId: String?) {
        fragment.getView(sourcePageId)?.let {
            onUpdate(
                viewModel,
                it,
                event
            )
        }
    }


    /**
     * Picks the path by the runtime type of eventValue. P13N content is applied only to a
     * LinearLayout target, and any other value type is ignored.
     */
    private fun onUpdate(viewModel: ProductDetailsViewModel, view: View, event: Event){
        when (val content = event.eventInfo?.get("eventValue")) {
            is ProductUpdateType -> onUpdateProducts(view, content, event)
            is P13NResponse -> if (view is LinearLayout) onUpdateP13N(viewModel, view, event)
        }
    }

    /**
     * Tracking runs even when the view is not an update listener or no update type is derived.
     */
    private fun onUpdateP13N(viewModel: ProductDetailsViewModel, view: LinearLayout, event: Event) {
        (event.eventInfo?.get("eventValue") as? P13NResponse)?.let {
            val onUpdateListener = view as? OnUpdateListener<Any?>
            // A null update type skips delivery to the view but not the tracking below.
            val updateType = event.eventType?.getUpdateType(event.eventType)

            if (updateType != null) {
                onUpdateListener?.onUpdate(it, updateType)
            }
            trackP13NEvent(viewModel,it)
        }
    }

    /**
     * Sends one page-view model for each result whose formatted info passes Content.checkArray. It
     * then sends one error model for each non-null error. Each model carries the view model's page
     * name and the response placement.
     */
    private fun trackP13NEvent(viewModel: ProductDetailsViewModel, response: P13NResponse) {
        response.results?.let {
            it.forEach { data ->
                BygPageViewInfoFormatter().format(response.placement,data)?.let { info ->
                    if(Content.checkArray(info)) {
                        viewModel.track(P13NInfoModel(info,true,viewModel.pageName))
                    }
                }
            }
        }
        if (!response.errors.isNullOrEmpty()) {
            requireNotNull(response.errors).forEach { error ->
                error?.let { errorObj ->
                    viewModel.track(
                        PdpAPIErrorEventModel(
                            pageName = viewModel.pageName,
                            apiEndPoint = "p13nservice/v2/recommendations",
                            errorCode = errorObj.errorCode,
                            errorMessage = errorObj.errorMessage,
                            placement = response.placement,
                        )
                    )
                }
            }
        }

    }

    /**
     * Delivers the same way as the P13N path but without tracking. A view that is not an
     * OnUpdateListener receives nothing.
     */
    private fun onUpdateProducts(view: View, items: ProductUpdateType, event: Event) {
        val onUpdateListener = view as? OnUpdateListener<Any?>
        val updateType = event.eventType?.getUpdateType(event.eventType)

        if (updateType != null) {
            onUpdateListener?.onUpdate(items,updateType)
        }
    }

    /**
     * An event is valid only in state 2 with a data payload whose sourcePageId resolves to an
     * existing fragment view. Any exception thrown during the lookup gives false instead of
     * propagating.
     */
    override fun isValidEvent(event: BaseStateResponse<Event>): Boolean {
        return try {
            return when (event.state) {
                2 -> event.data?.let { (fragment.getView(it.sourcePageId) != null) } ?: false
                else -> false
            }
        } catch (ex: Exception) {
            false
        }
    }

    override fun loadPageData(viewModel: ProductDetailsViewModel, itemId: String) {
        viewModel.getPageContent(itemId)
    }

}
