/*
 * Routes home page content events to actions on the view model and the hosting HomeFragmentNew.
 * onHandleEvent dispatches by event type: scroll-end events page in more content, clicks branch on
 * the tag string in eventInfo, replace/append/prepend events are applied to the view registered
 * under the event's sourcePageId, and handle-scroll events record pagination tags. The post-code
 * check click makes an asynchronous eligibility call. Its success or failure is wrapped in a new
 * Event and fed back through onUpdateEvent, so the result takes the same path as content updates.
 * isValidEvent lets callers drop events whose target view is no longer in the fragment.
 */
package com.zalmelix.android.home.view

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.TransitionListener
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.home.AsdaHomeConfig
import com.zalmelix.android.home.constants.ServiceEligibilityType
import com.zalmelix.android.home.formatter.BygPageViewInfoFormatter
import com.zalmelix.android.home.formatter.ServiceEligibilityTypeFormatter
import com.zalmelix.android.home.model.HomeAPIErrorEventModel
import com.zalmelix.android.home.model.HomeOverlayInfoModel
import com.zalmelix.android.home.model.P13NInfoModel
import com.zalmelix.android.home.model.PostCodeDialogModel
import com.zalmelix.android.home.viewmodel.HomeViewModelNew
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.data.bookslotv3.Error
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.restapi.service.data.cms.Content
import io.reactivex.observers.ResourceSingleObserver

class HomeEventHandlerImpl(private val fragment: HomeFragmentNew): HomeEventHandler {

    override fun onHandleEvent(viewModel: HomeViewModelNew, event: Event?, currentFm: FragmentManager?, transitionListener: TransitionListener?) {
        event?.let {
                // A null event is ignored, and event types not listed fall to the empty else
                // branch and do nothing.
                when (it.eventType) {
                    EventType.SCROLL_END -> {
                        // maxPage comes from eventInfo through a nullable cast. A missing key
                        // gives null, which onScrollEvent counts as 0, so no page is requested.
                        onScrollEvent(viewModel,
                            it.sourcePageId,
                            it.eventInfo?.get("maxPage") as Int?
                        )
                    }

                    EventType.CLICK -> handleEventClick(viewModel, it, currentFm, transitionListener)

                    EventType.REPLACE,
                    EventType.APPEND,
                    EventType.PREPEND -> onUpdateEvent(viewModel, it, it.sourcePageId)

                    EventType.ADDED_TO_CART_ON_FIRST_LOGIN -> loadPageData(viewModel)

                    EventType.HANDLE_SCROLL -> {
                        val maxPage = it.eventInfo?.get("maxPage") as Int?
                        val sourcePageId: String? = it.sourcePageId

                        // The page id is stored together with its max page. An event without a
                        // sourcePageId adds nothing, while a null maxPage is still stored in the
                        // pair.
                        sourcePageId?.let {
                            viewModel.paginationViewTagList.add(Pair(sourcePageId, maxPage))
                        }
                    }

                    else -> {
                    }
                }
        }
    }

    override fun handleEventClick(viewModel: HomeViewModelNew, event: Event, currentFm: FragmentManager?, transitionListener: TransitionListener?) {
        // Only events that carry eventInfo are handled. The first matching tag wins, and an
        // unknown tag does nothing.
        event.eventInfo?.also { eventInfo ->
            when {
                eventInfo["tag"] == "linkSave" -> {
                    // Skipped when the fragment has no context. The eventValue and description
                    // entries are passed on as nullable strings.
                    fragment.context?.let {
                        AsdaHomeConfig.productManager.launchLinkSave(
                            it, fragment,transitionListener, eventInfo["eventValue"] as String?, eventInfo["description"] as String?
                        )
                    }
                }

                eventInfo["tag"] == "taxonomyTile" -> {
                    val eventValue = eventInfo["eventValue"]
                    // Only a list value launches the taxonomy screen; any other value is ignored.
                    if (eventValue is ArrayList<*>) {
                        AsdaHomeConfig.taxonomyManager.launchTaxonomy(
                            fragment,
                            eventValue as ArrayList<Refinement>
                        )
                    }
                }

                eventInfo["tag"] == "richText" -> {
                    AsdaHomeConfig.richTextClickHandler.handleClicks(fragment, event)
                }

                eventInfo["tag"] == "banner" -> {
                    AsdaHomeConfig.taxonomyManager.handleClickEvent(fragment.requireActivity(), currentFm!!, fragment, eventInfo)
                }

                eventInfo["tag"] == "check_post_code_dialog" -> {
                    val eventValue = eventInfo["eventValue"]
                    // The dialog opens only when eventValue is a PostCodeDialogModel. The same
                    // bundle becomes the fragment's arguments and is handed to showDialog, and the
                    // dialog's title and message are then tracked.
                    if (eventValue is PostCodeDialogModel) {
                        val bundle = Bundle().apply {
                            putParcelable("post_code_dialog_model", eventValue)
                        }
                        fragment.arguments = bundle
                        fragment.showDialog(5, bundle)
                        viewModel.track(HomeOverlayInfoModel(eventValue.title, eventValue.message, null))
                    }
                }

                eventInfo["tag"] == "check_post_code" -> {
                    // A missing or non-string value becomes an empty post code, and a missing API
                    // key becomes an empty key, so the call is still made.
                    val postCode = eventInfo["eventValue"] as? String
                    AsdaHomeConfig.bookSlotHelper.makeServiceEligibilityCall(
                        postCode.orEmpty(),
                        AsdaServiceSettings.apiKey.orEmpty()
                    )
                        .subscribe(object :
                            ResourceSingleObserver<ServiceEligibilityData>() {
                            override fun onSuccess(serviceEligibilityData: ServiceEligibilityData) {
                                val eligibilityType = ServiceEligibilityTypeFormatter().format(serviceEligibilityData)
                                // The store id changes only for an eligibility type other than
                                // INVALID or NONE, and only when the first eligibility entry's
                                // first access point has a non-empty fulfil store id. In every
                                // case the data is still passed on below.
                                if(eligibilityType != ServiceEligibilityType.INVALID && eligibilityType != ServiceEligibilityType.NONE){
                                    val fulfillStoreId = serviceEligibilityData.data?.service_eligibility?.firstOrNull()?.accesspoint_list?.firstOrNull()?.fulfill_store_id
                                    if(!fulfillStoreId.isNullOrEmpty()){
                                        AsdaHomeConfig.asdaService.setStoreId(fulfillStoreId)
                                    }
                                }
                                // Putting the data under eventValue makes onUpdate take its
                                // ServiceEligibilityData branch for the view under the clicked
                                // event's sourcePageId.
                                onUpdateEvent(
                                    viewModel,
                                    Event(
                                        eventInfo = mutableMapOf<String, Any>().apply {
                                            put("eventValue", serviceEligibilityData)
                                        }),
                                    event.sourcePageId
                                )
                            }

                            override fun onError(e: Throwable) {
                                onUpdateEvent(
                                    viewModel,
                                    Event(
                                        eventInfo = mutableMapOf<String, Any>().apply {
                                            // The failure becomes a ServiceEligibilityData holding
                                            // one Error with the throwable's message, so the view
                                            // receives it through the same replace update as a
                                            // success.
                                            put("eventValue", ServiceEligibilityData(errors = listOf(
                                                Error(message = e.message))))
                                        }),
                                    event.sourcePageId
                                )
                            }
                        })
                    // Called as soon as subscribe returns, whether or not the eligibility result
                    // has arrived yet.
                    viewModel.triggerCheckPostCodeButtonClickEvent()
                }
            }
        }
    }

    override fun onScrollEvent(viewModel: HomeViewModelNew, tag: String?, maxPage: Int?) {
        val itemsResponse = viewModel.itemsResponse.value
        // A page request is already in progress
        if (itemsResponse?.state == 1) return

        // Example: with currentPageNumber 1 and maxPage 3, page 2 is requested; at 3 nothing more
        // is requested. The preview date comes from the fragment's arguments and is null when
        // absent.
        if (viewModel.currentPageNumber < maxPage ?: 0) {
            viewModel.currentPageNumber++
            viewModel.getItems(tag, fragment.arguments?.getString("previewDate"))
        }
    }

    override fun onUpdateEvent(viewModel: HomeViewModelNew, event: Event, sourcePageId: String?) {
        // Nothing happens when the fragment returns no view for sourcePageId.
        fragment.getView(sourcePageId)?.also {
            onUpdate(viewModel, it, event)
        }
    }

    private fun onUpdate(viewModel: HomeViewModelNew, view: View, event: Event) {
        // The payload's class picks the path. Product updates and P13N results take their update
        // kind from the event type, while eligibility data always replaces. A view that is not an
        // OnUpdateListener is skipped without error, and a P13N result is applied only to a
        // LinearLayout.
        val items = event.eventInfo?.get("eventValue")
        if (items is ProductUpdateType) {
            onUpdateProducts(view, items, event)
        }
        if (items is P13NResponse) {
            if (view is LinearLayout) onUpdateP13N(viewModel, view, event)
        }
        if (items is ServiceEligibilityData) {
            (view as? OnUpdateListener<Any>)?.onUpdate(items, UpdateType.REPLACE)
        }
    }

    private fun onUpdateP13N(
        viewModel: HomeViewModelNew,
        view: LinearLayout,
        event: Event
    ) {
        val items = event.eventInfo?.get("eventValue")
        if(items is P13NResponse) {
            // With no event type, updateType stays null and the view is left as it is, but the
            // tracking below still runs.
            var updateType: UpdateType? = null
            event.eventType?.let {
                updateType = it.getUpdateType(event.eventType)
            }
            (view as? OnUpdateListener<Any>)?.let {
                updateType?.let { updateType ->
                    it.onUpdate(items, updateType)
                }
            }

            trackP13NEvent(viewModel, items)
        }
    }

    private fun trackP13NEvent(
        viewModel: HomeViewModelNew,
        event: P13NResponse
    ) {
        (event as? P13NResponse)?.let { p ->
            p.results?.forEach {
                // Each result is formatted with the response's placement and tracked only when
                // Content.checkArray accepts the formatted list.
                val infoModelList = BygPageViewInfoFormatter().format(p.placement, it)
                if (Content.checkArray(infoModelList)) {
                    viewModel.track(P13NInfoModel(infoModelList, true, "Home"))
                }
            }

            // Each error entry is tracked as a home API error for the recommendations endpoint,
            // along with the placement. A null entry is still tracked, with a null code and
            // message.
            if (p.errors.isNullOrEmpty().not()) {
                for (it in p.errors!!) {
                    viewModel.track(
                        HomeAPIErrorEventModel(
                            "Home", "p13nservice/v2/recommendations",
                            it?.errorCode, it?.errorMessage, p.placement
                        )
                    )
                }
            }
        }
    }

    private fun onUpdateProducts(
        view: View,
        items: ProductUpdateType,
        event: Event
    ) {
        // With no event type, the update kind stays null and the view is not updated.
        var updateType: UpdateType? = null
        event.eventType?.let {
            updateType = it.getUpdateType(event.eventType)
        }

        (view as? OnUpdateListener<Any>)?.let {
            updateType?.let { updateType ->
                it.onUpdate(items, updateType)
            }
        }
    }

    /**
     * True only in state 2 with data whose sourcePageId resolves to a view in the fragment. Any
     * other state, null data or an exception during the lookup gives false.
     */
    override fun isValidEvent(event: BaseStateResponse<Event>): Boolean = try {
        when (event.state) {
            2 -> {
                event.data?.let {
                    if (fragment.getView(it.sourcePageId) != null) {
                        true
                    } else {
                        false
                    }
                } ?: false
            }

            else -> {
                false
            }
        }
    } catch (e: Exception) {
        false
    }

    override fun loadPageData(viewModel: HomeViewModelNew) {
        // Reached for ADDED_TO_CART_ON_FIRST_LOGIN events; it reloads the whole page content.
        viewModel.getPageContent()
    }
}
