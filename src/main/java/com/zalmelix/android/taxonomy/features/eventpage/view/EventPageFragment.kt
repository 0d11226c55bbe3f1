/*
 * Shows a CMS-driven event page. onCreate binds an EventPageViewModel as the base taxonomy view
 * model, and it drops out if the bundle's event page URL yields no event. onViewCreated wires the
 * views, sets the taxonomy name and starts loading with the event contract. getCMSShelfVariables
 * builds the request from the bundle and view model state, and onPageResponseChanged reacts to
 * state updates. A success is rendered by the CMS view manager into the item container and
 * tracked. viewModel is lateinit, so it must be set in onCreate before any of these run.
 */
package com.zalmelix.android.taxonomy.features.eventpage.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.products.ui.utils.toCamelCase
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.eventpage.viewmodel.EventPageViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import java.util.Locale

class EventPageFragment : BaseTaxonomyFragment() {

    private lateinit var viewModel: EventPageViewModel
    override fun getInternalTag(): String {
        return TAG
    }

    /**
     * Finds a child of the item container by view tag; requireView throws if there is no view, for
     * example before onCreateView.
     */
    override fun getView(tag: String?): View? {
        requireView().apply {
            return findViewById<LinearLayout>(R.id.item_container).findViewWithTag(tag)
        }
    }

    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2? {
        // Without bundle info there is no store or event to request, so no variables are returned.
        val info = getBundleInfo() ?: return null
        val id = info.storeId
        // currentPageNumber is passed as the page, so each request follows whatever page the view
        // model is on.
        val widgetId = viewModel.currentPageNumber
        val segmentId = viewModel.userSegment
        // previewDate is null when there are no arguments or the key is absent.
        val previewDate = arguments?.getString("previewDate")
        // The page id is the event name extracted from the event page URL, which can be null.
        val payload = Payload(
            pageType = "app_contentPage",
            pageId = viewModel.getEventFromEventPageUrl(info.eventPageUrl)
        )
        return CMSShelfVariablesV2(
            storeId = id,
            page = widgetId,
            userSegments = segmentId,
            type = "event",
            payload = payload,
            previewDate = previewDate
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment, and the same instance is handed to the base
        // class through baseTaxonomyViewModel.
        viewModel = ViewModelProvider(this).get(EventPageViewModel::class.java)
        baseTaxonomyViewModel = viewModel

        getBundleInfo()?.apply {
            val taxonomyTitle = viewModel.getEventFromEventPageUrl(eventPageUrl)

            // A URL that resolves to no event cannot be loaded, so the fragment pops and returns
            // early, skipping setUpObservables.
            if (taxonomyTitle.isNullOrEmpty()) {
                Log.e(TAG, "Link Page Setup is not done for $eventPageUrl")
                pop()
                return
            }

            // When no title was supplied, the event name becomes the title, and the info object is
            // written back into the arguments under extra_info.
            if (title.isNullOrEmpty()) {
                title = taxonomyTitle
                arguments?.putParcelable("extra_info", this)
            }
        }

        setUpObservables(viewModel)
    }


    /**
     * State codes: 2 renders the content, 1 shows the progress bar, 3 hides it and shows the
     * message, and any other value only hides the progress bar.
     */
    override fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        when (it.state) {
            2 -> {
                val tag = it.data?.additionalProperties?.get("tag")
                val zones = it.data?.data?.tempoCmsContent?.zones

                // The page is rendered only when zones exist and the response has no tag; a tagged
                // response still hides the progress bar and is tracked.
                if (zones != null && tag == null) {
                    // Starts from the base map and adds fixed HookLogic and category values plus
                    // the taxonomy name that onViewCreated set.
                    val map = getAdditionalInfoMap(viewModel).apply {
                        put("keyHookLogicPageId", ROLLBACK_PAGE_APP)
                        put("keyHookLogickeyword", CATEGORY_PARAM)
                        put("taxonomyId", CATEGORY_PARAM_VAL)
                        put("categoryMerchandising", viewModel.taxonomyName)
                        put("taxonomyLevel", "promo list".toCamelCase())
                        put("pageName", viewModel.taxonomyName)

                        getBundleInfo()?.let { info ->
                            viewModel.getEventFromEventPageUrl(info.eventPageUrl)?.let {
                                put("event_name", it)
                            }
                        }
                        // The value is null when there are no arguments, and false when the key is
                        // absent.
                        put("isMobileAppPreview", arguments?.getBoolean("isMobileAppPreview"))
                    }
                    // A detached fragment has no context, so nothing is rendered; if the view
                    // manager returns null, the current content stays.
                    context?.let { context ->
                        AsdaCMSConfig.viewManager.get(
                            sourceFragment = this@EventPageFragment,
                            context = context,
                            sourcePage = "event_page",
                            zones = zones,
                            additionalInfo = map
                        )
                            ?.let { view ->
                                requireView().apply {
                                    findViewById<LinearLayout>(R.id.item_container).apply {
                                        // Clearing first makes a repeated success replace the
                                        // content rather than stack it.
                                        removeAllViews()
                                        addView(view)
                                    }
                                }
                            }
                    }
                }
                requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
                // Tracking runs for every success state, even when no view was rendered.
                trackPageViewEvent(viewModel, it.data?.data?.tempoCmsContent?.zones)
            }
            1 -> requireView().findViewById<ProgressBar>(R.id.progress_bar)
                .visible()
            3 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
                requireView().findViewById<TextView>(R.id.message).visible()
            }
            else -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.event_page_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpView(
            requireView().findViewById(R.id.message),
            requireView().findViewById(R.id.scroll_container),
            requireView().findViewById(R.id.progress_bar)
        )
        getBundleInfo()?.apply {
            when {
                // Without a pageName, a breadcrumb is built: the title "Summer Deals" gives "promo
                // list > summer deals", and a null title gives just "promo list". Otherwise the
                // pageName is lowercased.
                pageName.isNullOrEmpty() -> {
                    viewModel.taxonomyName =
                        listOf("promo list", title?.lowercase(Locale.getDefault())).filterNotNull()
                            .joinToString(" > ")
                }
                else -> {
                    viewModel.taxonomyName = pageName!!.lowercase(Locale.getDefault())
                }
            }
        }

        // Both the scroll listener and the load use the view model set in onCreate.
        addScrollListener(requireView().findViewById<NestedScrollView>(R.id.scroll_container),viewModel)
        loadPageData(
            viewModel = viewModel,
            type = "event",
            contract = EVENT_PAGE_CONTRACT
        )
    }

    companion object {
        /**
         * The contract path passed to loadPageData for event content.
         */
        private const val EVENT_PAGE_CONTRACT = "mobile/cms/v3/content"
        private const val TAG = "EventPageFragment"
        /**
         * Fixed values placed in the additional info map under the HookLogic page id, HookLogic
         * keyword and taxonomyId keys.
         */
        private const val ROLLBACK_PAGE_APP = "RollbackPageApp"
        private const val CATEGORY_PARAM = "category"
        private const val CATEGORY_PARAM_VAL = "rollback"
    }
}
