/*
 * Requests the "mobile/cms/v3/topOffers" CMS content through OffersForYouViewModel and renders its
 * zones into top_offers_scroll_container. The view model is handed to setUpObservables in
 * onCreate. Requests start in onViewCreated and again on every retry tap. loadPageData builds
 * shelf variables from bundle info and the view model's current page and user segments, and
 * results arrive in onPageResponseChanged. That method switches on the numeric response state to
 * toggle the progress bar and the shared error view, and it builds the content view with
 * AsdaCMSConfig.viewManager.
 */
package com.zalmelix.android.taxonomy.features.offersForYou.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.offersForYou.viewmodel.OffersForYouViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import kotlinx.android.synthetic.main.fragment_offers_for_you.*

class OffersForYouFragment : BaseTaxonomyFragment() {

    companion object {
        const val TAG = "OffersForYouFragment"
    }

    private val viewModel: OffersForYouViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs once per fragment instance, before the first loadPageData call in
        // onViewCreated.
        setUpObservables(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        inflater.inflate(R.layout.fragment_offers_for_you, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs every time the view is recreated, so returning to the fragment requests the
        // content again.
        loadPageData()
        // Retry button inside the error view reloads the page content
        shopGenericError.findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)
            ?.setOnClickListener { loadPageData() }
    }

    fun loadPageData() {
        val cmsVariables = getCMSShelfVariables(null)
        // Without shelf variables no request is made and only a warning is logged, so the progress
        // bar and error view stay as they were.
        if (cmsVariables != null) {
            viewModel.getPageContent(cmsVariables, "mobile/cms/v3/topOffers")
        } else {
            Log.w(TAG, "shelf variable null, couldn't make page content call")
        }
    }

    override fun getView(tag: String?): View? =
        top_offers_scroll_container.findViewWithTag<View>(tag)

    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2? {
        // A null bundle info makes the whole result null, and loadPageData then skips the request.
        val info = getBundleInfo() ?: return null
        return CMSShelfVariablesV2(
            storeId = info.storeId,
            page = viewModel.currentPageNumber,
            userSegments = viewModel.getUserSegment(),
            type = "offersForYou",
            payload = Payload(null, "app_offersForYou")
        )
    }

    override fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        when (it.state) {
            1 -> {
                progress_bar.visibility = View.VISIBLE
                shopGenericError.gone()
            }
            2 -> {
                progress_bar.gone()
                // A non-null "tag" property skips rebuilding the content view, yet the error view
                // is still hidden and the page view is still tracked.
                val tag = it.data?.additionalProperties?.get("tag")
                val tempoCmsContent = it.data?.data?.tempoCmsContent
                // The error view is shown both when the content is null and when it has an empty
                // zone list.
                if (tempoCmsContent != null && it.data?.data?.tempoCmsContent?.zones?.isNotEmpty() == true) {

                    shopGenericError.gone()
                    if (tag == null) {
                        getContext()?.let { context ->
                            val scrollView = AsdaCMSConfig.viewManager
                                .get(
                                    this,
                                    context,
                                    "app_offersForYou",
                                    it.data?.data?.tempoCmsContent?.zones!!,
                                    getAdditionalInfo()
                                )
                            // If the view manager returns null, the views already in the container
                            // are left in place.
                            if (scrollView != null) {
                                // Clearing first means that repeated successful responses, such as
                                // after a retry, replace the content instead of stacking it.
                                top_offers_scroll_container.removeAllViews()
                                top_offers_scroll_container.addView(scrollView)
                            }
                        }
                    }
                } else {
                    shopGenericError.visible()
                }
                // The page view is tracked on every state 2 response, even when the zones are null
                // or empty.
                trackPageViewEvent(viewModel, it.data?.data?.tempoCmsContent?.zones)
            }
            3 -> {
                progress_bar.gone()
                shopGenericError.visible()

            }
            else -> {
                // Any other state only hides the progress bar, and the error view keeps its
                // current visibility.
                progress_bar.gone()
            }
        }
    }

    // LinkedHashMap keeps the keys in insertion order.
    private fun getAdditionalInfo(): MutableMap<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        map["categoryMerchandising"] = "Offers For You"
        map["pageName"] = "Offers For You"
        map["isScrollable"] = true
        // Every literal %name% in the header string is replaced by the view model's user name.
        map["OFFERS_FOR_YOU_HEADER"] =
            getString(R.string.offers_for_you_header).replace("%name%", viewModel.getUserName())
        map["OFFERS_FOR_YOU_TEXT"] = getString(R.string.offers_for_you_text)
        map["isSpecialOffer"] = isSpecialOffers()
        return map
    }

    override fun getInternalTag(): String = TAG
}
