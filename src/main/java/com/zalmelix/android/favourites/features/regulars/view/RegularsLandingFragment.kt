/*
 * Renders a CMS-driven page for a fixed page id. Each time the view is created, it observes the
 * view model's page response and then asks the view model for that page's content, using the store
 * id from session metadata and the user segments. Each state update switches a progress bar, a
 * message text and an item container. On data, the zones are passed to the CMS view manager, whose
 * single resulting view replaces the container's contents. additionalInfo supplies fixed page
 * metadata with that call.
 */
package com.zalmelix.android.favourites.features.regulars.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.regulars.viewmodel.RegularsViewModel
import com.zalmelix.android.restapi.cms.model.CMSResponse

class RegularsLandingFragment : BaseFragment() {
    /**
     * Lazy, so the view model is only resolved on first use in onViewCreated, once the fragment is
     * attached. It is scoped to this fragment.
     */
    private val viewModel: RegularsViewModel by lazy {
        ViewModelProvider(this)[RegularsViewModel::class.java]
    }

    companion object {
        private const val TAG = "RegularsLandingFragment"
        /**
         * Used both in the request payload and in the view manager call, so the content requested
         * and the page it is rendered for stay the same.
         */
        private const val PAGE_ID = "app_yourRegulars"
    }

    override fun getInternalTag(): String = TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_regulars_landing_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer follows the view lifecycle. The page response is a single event, so the
        // request starts with each view, and a recreated view gets the page again.
        // onPageResponseChanged calls requireView, so it relies on the view existing whenever a
        // state arrives.
        viewModel.pageResponse.observe(viewLifecycleOwner, ::onPageResponseChanged)
        loadPageData(viewModel)
    }

    private fun loadPageData(regularsViewModel: RegularsViewModel) {
        // Builds the request from the current session store id. User segments are left null when
        // the fragment has no context, and are read from the view model otherwise.
        regularsViewModel.getRegularsPageContent(
            CMSShelfVariablesV2(
                storeId = AsdaFavoritesConfig.asdaService.lastStoreIdFromSessionMetadata,
                userSegments = if (context == null) null else regularsViewModel.getUserSegment(),
                type = "content",
                payload = Payload(pageId = PAGE_ID)
            )
        )
    }

    private fun onPageResponseChanged(response: BaseStateResponse<CMSResponse>) {
        // States: 1 = loading, 2 = data, 3 = error
        if (response.state == 2) {
            // Responses carrying a "tag" property are not rendered
            if (response.data?.additionalProperties?.get("tag") == null &&
                response.data?.data?.tempoCmsContent?.zones != null && context != null
            ) {
                // The returned view may be null. In that case the container keeps whatever it held
                // before, and the progress bar below is still hidden.
                val view = AsdaCMSConfig.viewManager.get(
                    this,
                    context!!,
                    PAGE_ID,
                    response.data!!.data!!.tempoCmsContent!!.zones!!,
                    additionalInfo
                )
                if (view != null) {
                    // The container is emptied before the new page view is added, so a repeated
                    // data state replaces the content instead of stacking a second copy under it.
                    requireView().findViewById<LinearLayout>(R.id.item_container).removeAllViews()
                    requireView().findViewById<LinearLayout>(R.id.item_container).addView(view)
                }
            }
            // Runs for every data state, including those skipped above (tagged responses, null
            // zones or no context), so the spinner never stays up once data arrives.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
            requireView().findViewById<TextView>(R.id.message)?.gone()
        } else if (response.state == 1) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visible()
            requireView().findViewById<TextView>(R.id.message).gone()
            // Loading clears the container, so earlier page content is not shown under the
            // spinner.
            requireView().findViewById<LinearLayout>(R.id.item_container).removeAllViews()
        } else if (response.state == 3) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
            // An error does not clear the container, so any content shown before the error stays
            // in place beside the message.
            requireView().findViewById<TextView>(R.id.message)?.visible()
        } else {
            // Any state value other than 1, 2 or 3 only hides the spinner and leaves the message
            // and container as they are.
            requireView().findViewById<ProgressBar>(R.id.progress_bar).gone()
        }
    }

    /**
     * A getter rather than a stored map, so each access builds a fresh mutable map with the same
     * two fixed entries. Nothing done to one copy reaches later calls.
     */
    private val additionalInfo: MutableMap<String, Any?>
        get() {
            val params: MutableMap<String, Any?> = mutableMapOf()
            params["keyHookLogicPageId"] = "viewCategoryApiFavouritesAndroid1"
            params["pageName"] = "Your Regulars"
            return params
        }
}
