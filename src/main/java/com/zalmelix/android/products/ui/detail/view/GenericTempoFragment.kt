/*
 * Loads a CMS page into this fragment and routes click events coming from the rendered content.
 * onViewCreated first calls getPageContent, which copies the page id, page type and preview date
 * from the arguments into the view model's shelf variables and requests the page. It then observes
 * pageResponse, which toggles the progress bar, the message and item_container by state: 1 is
 * loading, 2 is data and 3 is error. It also listens on ViewProviderEventListener; an event is
 * only handled when its sourcePageId matches a tagged view inside item_container. Handled events
 * are dispatched by their "tag" entry to the link-save, taxonomy or banner handlers.
 */
package com.zalmelix.android.products.ui.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.detail.repository.PageContentRepository
import com.zalmelix.android.products.ui.detail.viewmodel.GenericTempoViewModel
import com.zalmelix.android.products.ui.detail.viewmodel.TempoInfoViewModelFactory
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Zone

class GenericTempoFragment : BaseFragment() {
    /**
     * Built on first access, which happens in getPageContent during onViewCreated.
     * ViewProviderModelProvider scoped to this fragment hands back the same view model while the
     * fragment's store lives, so the repository from the factory is only built when no instance
     * exists yet.
     */
    private val viewModelGeneric: GenericTempoViewModel by lazy {
        ViewModelProvider(
            this,
            TempoInfoViewModelFactory(
                PageContentRepository(SchedulerProvider()),
            ),
        )[GenericTempoViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tempo_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getPageContent()
        observePageResponse()
    }

    private fun observePageResponse() {
        // pageResponse is bound to the fragment's own lifecycle, while the event stream below is
        // bound to viewLifecycleOwner.
        viewModelGeneric.pageResponse.observe(this, { onPageResponseChanged(it) })
        ViewProviderEventListener.event.observe(
            viewLifecycleOwner,

            { response: BaseStateResponse<Event>? ->
                if (response != null) {
                    // Setting state to 4 afterwards means a later redelivery of the same response,
                    // for example to a re-attached observer, fails the state == 2 check and is not
                    // dispatched twice.
                    if (isValidEvent(response)) {
                        onHandleEvent(response.data)
                        // mark the event as handled
                        response.state = 4
                    }
                }
            },
        )
    }

    /**
     * Needs state 2, non-null data and a view tagged with data.sourcePageId inside this fragment's
     * item_container, so events raised by other pages are ignored. Any exception, such as
     * requireView throwing because the view is gone, is reported as invalid rather than
     * propagated.
     */
    protected fun isValidEvent(event: BaseStateResponse<Event>): Boolean {
        return try {
            (event.state == 2 &&
                event.data != null &&
                getView(event.data!!.sourcePageId) != null)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Re-finds item_container on every call and searches its subtree for the tag; it returns null
     * when the layout has no such container.
     */
    fun getView(tag: String?): View? {
        if (requireView().findViewById<LinearLayout>(R.id.item_container) != null) {
            return requireView().findViewById<LinearLayout>(R.id.item_container).findViewWithTag(
                tag,
            )
        }
        return null
    }

    private fun onHandleEvent(event: Event?) {
        if (event != null) {
            // Event types other than CLICK are dropped.
            if (event.eventType == EventType.CLICK) {
                handleEventClick(event)
            }
        }
    }

    /**
     * Branches on the "tag" entry of eventInfo; a missing or unknown tag does nothing. For
     * linkSave, a non-String eventValue or description makes the `as String?` cast throw
     * ClassCastException.
     */
    private fun handleEventClick(event: Event) {
        val eventInfo = event.eventInfo
        if (eventInfo != null) {
            if (eventInfo["tag"] == "linkSave") {
                // Skipped while the fragment has no context.
                context?.let {
                    AsdaProductsConfig.productManager.launchLinkSave(
                        it,
                        getCurrentFragmentManager(),
                        transitionListener,
                        eventInfo["eventValue"] as String?,
                        eventInfo["description"] as String?,
                    )
                }
            } else if (eventInfo["tag"] == "taxonomyTile") {
                val taxonomyPathList = eventInfo["eventValue"]
                // Only an ArrayList payload is passed on; the cast to ArrayList<Refinement> is
                // unchecked, so element types are not verified here.
                if (taxonomyPathList is ArrayList<*>) {
                    AsdaProductsConfig.taxonomyManager.launchTaxonomy(this, taxonomyPathList as ArrayList<Refinement>)
                }
            } else if (eventInfo["tag"] == "banner") {
                // Banner clicks pass the whole eventInfo map on, together with activity, which can
                // be null when the fragment is detached.
                AsdaProductsConfig.taxonomyManager.handleClickEvent(
                    activity,
                    getCurrentFragmentManager(),
                    this,
                    eventInfo,
                )
            }
        }
    }

    private fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        if (it.state == 2) {
            val recommendationType = it.data?.additionalProperties?.get(
                "tag",
            )
            val zones: List<Zone>? = it.data?.data?.tempoCmsContent?.zones
            if (zones != null) {
                if (zones.isNotEmpty()) {
                    gone(requireView().findViewById(R.id.message))
                    // Zones are rendered only when additionalProperties has no "tag" entry. If a
                    // tag is present, the message stays hidden, the spinner is hidden and the
                    // container keeps whatever it already held.
                    if (recommendationType == null) {
                        context?.let { mContext ->
                            val view = AsdaCMSConfig.viewManager.get(
                                sourceFragment = this,
                                context = mContext,
                                sourcePage = "app_HomePage",
                                zones = zones,
                                additionalInfo = viewModelGeneric.getAdditionalInfo().apply {
                                    // arguments?.getBoolean yields null when the fragment has no
                                    // arguments, and Bundle.getBoolean returns false for a missing
                                    // key.
                                    put(
                                        "isMobileAppPreview",
                                        arguments?.getBoolean("isMobileAppPreview")
                                            .orFalse(),
                                    )
                                },
                            )
                            // Clearing before adding keeps exactly one rendered page in the
                            // container; a null view leaves the old content in place.
                            if (view != null) {
                                requireView().findViewById<LinearLayout>(R.id.item_container).removeAllViews()
                                requireView().findViewById<LinearLayout>(R.id.item_container).addView(view)
                            }
                        }
                    }
                } else {
                    // Covers a response with an empty zone list. The branch below covers a
                    // response where the zone list is missing entirely.
                    visible(requireView().findViewById(R.id.message))
                }
            } else {
                visible(requireView().findViewById(R.id.message))
            }
            // Each state-2 outcome ends with the spinner hidden.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        } else if (it.state == 1) {
            // Loading shows the spinner and clears any earlier page so that stale content is not
            // shown during a refetch.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            gone(requireView().findViewById(R.id.message))
            requireView().findViewById<LinearLayout>(R.id.item_container).removeAllViews()
        } else if (it.state == 3) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            visible(requireView().findViewById(R.id.message))
        } else {
            // Any other state value, such as 0 or 4, only hides the spinner and leaves the message
            // and the content as they were.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }
    }

    private fun getPageContent() {
        viewModelGeneric.getCMSShelfVariables().apply {
            // When payload is null, the page id and page type are not set and only previewDate
            // reaches the request. newInstance never writes PREVIEW_DATE, so that value comes only
            // from arguments built elsewhere.
            payload?.pageId = arguments?.getString(PAGE_ID)
            payload?.pageType = arguments?.getString(PAGE_TYPE)
            previewDate = arguments?.getString(PREVIEW_DATE)
            viewModelGeneric.getPageContent(this)
        }
    }

    companion object {
        private const val PAGE_ID = "pageId"
        private const val PAGE_TYPE = "page_type"
        const val TAG = "GenericTempoFragment"
        private const val PREVIEW_DATE = "previewDate"
        fun newInstance(pageId: String?, pageType: String?): GenericTempoFragment {
            val myFragment = GenericTempoFragment()
            // Arguments are attached only when both values are non-empty. For example,
            // newInstance("p1", "") returns a fragment with no arguments, so getPageContent sends
            // a null page id and a null page type.
            if (!pageId.isNullOrEmpty() && !pageType.isNullOrEmpty()) {
                val args = Bundle()
                args.putString(PAGE_ID, pageId)
                args.putString(PAGE_TYPE, pageType)
                myFragment.arguments = args
            }
            return myFragment
        }
    }

    override fun getInternalTag(): String {
        return TAG
    }
}
