/*
 * Shows a shop page built from CMS content, with loading, error and retry states. onCreate creates
 * the view model, hands it to the base class and passes it to setUpObservables. onViewCreated
 * wires the views, the scroll listener and the retry button, then requests the page.
 * onPageResponseChanged reacts to the page state; on success it subscribes to the taxonomy
 * response, which renders the zones into the item container. Retries go through a lazily created
 * CMSRetryHandler that reloads the page when it reports state 4, and back presses pop the child
 * back stack and re-show whatever is then on top.
 */
package com.zalmelix.android.taxonomy.features.shop.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.base.core.CMSRetryHandler
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.search.view.SearchableFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.designlibrary.view.errorview.GenericErrorView
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.TempoCmsContent
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.shop.viewmodel.ShopViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment

import java.lang.ref.WeakReference

class ShopFragment : BaseTaxonomyFragment() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ShopViewModel

    var tempoCmsContent: TempoCmsContent?=null

    companion object {
        private const val TAG = "ShopFragment"
    }

    /**
     * One handler for the fragment's lifetime, created on the first retry click.
     */
    private val retryHandler by lazy {
        CMSRetryHandler()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the same instance survives configuration changes.
        viewModel = ViewModelProvider(this)[ShopViewModel::class.java]
        // The base class uses this same instance for loading, scrolling and tracking.
        baseTaxonomyViewModel = viewModel
        viewModel.let { setUpObservables(it) }
    }


    /**
     * State codes: 1 is loading, 2 is success, 3 is error, and any other value only hides the
     * progress bar.
     */
    override fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        when (it.state) {
            2 -> {
                // When the response carries a "tag" property, the taxonomy observer leaves the
                // zones unrendered.
                val hasAdditionalInfo = it.data?.additionalProperties?.get("tag")
                val tempoCmsContent = it.data?.data?.tempoCmsContent
                // If the response has no content, the error view is shown; the progress bar is
                // hidden either way.
                tempoCmsContent?.let {
                    observeTaxonomyResponse(hasAdditionalInfo, tempoCmsContent)
                    viewModel.setShopZones(tempoCmsContent)
                } ?: kotlin.run { requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible() }
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                // Zones may be null here, and tracking still runs.
                trackPageViewEvent(viewModel,it.data?.data?.tempoCmsContent?.zones)
            }
            1 -> {//Loading
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
            }
            3 -> {//Error
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
            }
            else -> {
                // The error view keeps whatever visibility it already had.
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }
        }
    }

    /**
     * Finds a zone view by its tag, searching only inside the scroll container.
     */
    override fun getView(tag: String?): View {
        return requireView().findViewById<NestedScrollView>(R.id.shop_scroll_container)
            .findViewWithTag(tag)
    }


    /**
     * Registered with viewLifecycleOwner on each success state, and null responses are ignored.
     * For example, null or empty zones show the error view, while non-empty zones with no tag
     * replace the container's content.
     */
    private fun observeTaxonomyResponse(hasAdditionalInfo: Any?, tempoCmsContent: TempoCmsContent) {

        viewModel.observeCmsRepoTaxonomyResp().observe(viewLifecycleOwner) { taxonomyResp ->
            taxonomyResp?.let {
                viewModel.pageMetaInfo = tempoCmsContent.pageMetaInfo

                tempoCmsContent.zones?.let { zones ->
                    if (zones.isNotEmpty()) {
                        requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
                        if (hasAdditionalInfo == null) {
                            val additionalInfoMap = getAdditionalInfoMap(viewModel)
                            viewModel.setShopZones(tempoCmsContent)
                            // A null context (fragment detached) skips rendering, leaving the old
                            // content in place.
                            context?.let { context ->
                                AsdaCMSConfig.viewManager.get(
                                    this,
                                    context,
                                    "app_shopPage",
                                    zones, additionalInfoMap
                                )?.let { view ->
                                    requireView().findViewById<LinearLayout>(R.id.shop_item_container).removeAllViews()
                                    // The container is cleared first, so a repeated delivery
                                    // replaces the zone view rather than stacking a second copy.
                                    requireView().findViewById<LinearLayout>(R.id.shop_item_container)
                                        .addView(view)
                                }
                            }
                        }
                    } else {//content list is empty
                        requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
                    }
                } ?: kotlin.run { requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible() }
            }
        }
    }

    private fun handleRetryClick() {

        // The lifecycle owner is passed weakly, so the handler does not keep the view's owner
        // alive.
        retryHandler.handleRetry(WeakReference(viewLifecycleOwner))
        // State 1 shows progress, 4 reloads the page, 3 shows the error, and all others are
        // ignored.
        retryHandler.response.observe(viewLifecycleOwner) {
            when (it.currentState) {
                1 -> {
                    showProgressAndHideErrorView()
                }
                4 -> {
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
                    loadPageData()
                }
                3 -> {
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
                    requireView().findViewById<GenericErrorView>(R.id.shopGenericError).visible()
                }
                else -> {}
            }
        }
    }

    private fun showProgressAndHideErrorView() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visible()
        requireView().findViewById<GenericErrorView>(R.id.shopGenericError).gone()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_shop, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageText = requireView().findViewById<TextView>(R.id.message)
        val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.shop_scroll_container)
        val progressBar = requireView().findViewById<ProgressBar>(R.id.progress_bar)
        setUpView(
            messageText,
            nestedScrollView,
            progressBar
        )
        // Uses the same scroll container that getView searches.
        addScrollListener(requireView().findViewById(R.id.shop_scroll_container),viewModel)
        // Loading starts only once the views exist, because the state handlers call requireView.
        loadPageData()
        // The retry button comes from the design library's layout; if it is absent, retry is left
        // unwired.
        requireView().findViewById<GenericErrorView>(R.id.shopGenericError).findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)?.setOnClickListener {
            handleRetryClick()
        }


    }

    private fun loadPageData() {
        // The endpoint path and the "content" key are passed to the base class loader.
        loadPageData(
            viewModel,
            "content",
            "mobile/cms/v3/shop"
        )
    }

    /**
     * Combines the session's last store id, the requested type, the same page type used for
     * rendering and the user's segments.
     */
    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2 {
        return CMSShelfVariablesV2(
            AsdaTaxonomyConfig.asdaService.lastStoreIdFromSessionMetadata,
            type = type,
            payload = Payload(pageType = "app_shopPage"),
            userSegments = viewModel.getUserSegment().toUserSegmentList()
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on the first display.
        AsdaTaxonomyConfig.taxonomyManager.processArguments(this)
    }

    /**
     * Returns true only when an entry was popped. With 2 entries, one is popped and the new top
     * fragment is restarted if it is searchable and attached. With 1 entry, popping leaves 0 and
     * this fragment is re-shown. With 0 entries, false lets the caller handle the press.
     */
    override fun onBackPressed(): Boolean {
        val fragmentManager = getCurrentFragmentManager()
        if ((fragmentManager?.backStackEntryCount ?: 0) > 0) {
            return try {
                fragmentManager?.popBackStackImmediate()
                if ((fragmentManager?.backStackEntryCount ?: 0) > 0) {
                    val fragment =
                        fragmentManager?.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name)
                    if (fragment is SearchableFragment) {
                        val activity = fragment.activity
                        if (activity != null) {
                            fragment.helper?.onStart(activity, true, fragment)
                            fragment.onShown()
                        }
                    }
                } else {
                    super.onShown()
                }
                true
            } catch (ise: IllegalStateException) {
                false
            }
        }
        return false
    }

    /**
     * Fixed tag that identifies this page as "shop".
     */
    override fun getInternalTag(): String {
        return "shop"
    }
}
