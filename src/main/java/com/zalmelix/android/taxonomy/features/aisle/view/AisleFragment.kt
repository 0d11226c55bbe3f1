/*
 * Shows a CMS-driven aisle page. When the view is created, the fragment either loads the page
 * straight away or first waits for a legislative id from the view model, depending on view-model
 * flags and whether the page is a special offer. getCMSShelfVariables builds request variables
 * from the bundle info, the view model's paging and cart state, and the stored legislativeId.
 * onPageResponseChanged renders the returned zones into aisle_item_container and switches the
 * progress bar and error view by state. viewModel must be set in onCreate before any other member
 * runs.
 */
package com.zalmelix.android.taxonomy.features.aisle.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.aisle.viewmodel.AisleViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import kotlinx.android.synthetic.main.fragment_aisle.view.*

class AisleFragment : BaseTaxonomyFragment() {

    companion object {
        private const val TAG = "AisleFragment"
    }

    // Stays null until the observer in observeLegislativeIdData sets it. On paths that load
    // without that observer, the payload and slot map carry null.
    private var legislativeId: String? = null

    // Also stored as baseTaxonomyViewModel, so the base class works on the same instance. Any use
    // before onCreate throws UninitializedPropertyAccessException.
    private lateinit var viewModel: AisleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AisleViewModel::class.java)
        baseTaxonomyViewModel = viewModel
        setUpObservables(viewModel)
    }

    override fun getInternalTag(): String = TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_aisle, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With HFSS on, the page is loaded only once the legislative id is known
        if(viewModel.isHFSSEnabled()) {
            // HFSS on and not a special offer: the id is fetched first. Special offer: the id is
            // fetched only when the special-offer flag is also on, otherwise the page loads with a
            // null legislativeId.
            if(getIsSpecialOffer()){
                if(viewModel.isHFSSForSpecialOffersEnabled()) {
                    observeLegislativeIdData()
                }else{
                    loadPageData(viewModel)
                }
            }else{
                observeLegislativeIdData()
            }
        }else{
            loadPageData(viewModel)
        }
        setUpView(requireView().message, requireView().aisle_scroll_container, requireView().progress_bar)
        updateTitle(viewModel, requireView().header_text)
        addScrollListener(requireView().aisle_scroll_container, viewModel)

        // Retry calls loadPageData with whatever legislativeId holds at that moment. It does not
        // fetch the id again.
        requireView().shopGenericError.findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)?.setOnClickListener {

            loadPageData(viewModel)
        }

    }

    // Returns null when the fragment has no context or no bundle info. Page number and cart
    // contents are read from the view model on each call, so every request reflects the current
    // state.
    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2? {
        context?.let {
            getBundleInfo()?.let {
                return CMSShelfVariablesV2(
                    storeId = it.storeId,
                    page = viewModel.currentPageNumber,
                    userSegments = viewModel.getUserSegment(),
                    type = type,
                    payload = Payload(
                        pageType = "app_aislePage",
                        profileId = AsdaTaxonomyConfig.authentication.profileIdForP13N,
                        cartContents = viewModel.getCartContents(),
                        hierarchyId = it.hierarchyId,
                        legislativeId = legislativeId
                    )
                )
            }

        }
        return null
    }

    override fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        // States: 2 = loaded, 1 = loading, 3 = failed
        if (it.state == 2) {
            // Only whether the "tag" key exists matters. When it does, the zones are neither
            // prepended nor rendered, and only the recycler tag is attached.
            val isRefinementZone: Any? =
                it.data?.additionalProperties?.get("tag")
            val zones = it.data?.data?.tempoCmsContent
            // Computed before the null checks so the page-view tracking below receives it on error
            // outcomes too.
            val slots = getAdditionalInfoMap(viewModel, legislativeId)
            if (zones != null) {
                viewModel.pageMetaInfo = zones.pageMetaInfo
                updateTitle(
                    viewModel,
                    requireView().header_text
                )
                val mzones: List<Zone>? = zones?.zones
                // A null or empty zone list shows the generic error, the same as a missing
                // tempoCmsContent.
                if (mzones == null) {
                    requireView().shopGenericError.visible()
                } else {
                    if (mzones.isNotEmpty()) {
                        requireView().shopGenericError.gone()
                        if (isRefinementZone == null) {
                            viewModel.prependRefinementZone(
                                zones,
                                getIsSpecialOffer()
                            )
                            context?.let {
                                // If the view manager returns null, the previously rendered
                                // content is left in place.
                                AsdaCMSConfig.viewManager.get(
                                    sourceFragment = this,
                                    context = it,
                                    sourcePage = "app_aislePage",
                                    zones = mzones,
                                    additionalInfo = slots
                                )?.let { aisleView ->
                                    requireView().aisle_item_container.removeAllViews()
                                    // removeAllViews runs first, so each loaded response replaces
                                    // the rendered page instead of stacking under it.
                                    requireView().aisle_item_container.addView(
                                        aisleView
                                    )
                                }
                            }

                        }
                        // orZero passes 0 when the fragment's view is null.
                        attachRecyclerViewTag(
                            "listing_type_product",
                            view?.height.orZero()
                        )
                    } else {
                        requireView().shopGenericError.visible()

                    }
                }
            } else {
                requireView().shopGenericError.visible()
            }
            requireView().progress_bar.visibility = View.GONE
            // Tracking runs for every loaded response, including those that ended by showing the
            // error view.
            trackPageViewEvent(viewModel, it.data?.data?.tempoCmsContent?.zones, slots)
        } else if (it.state == 1) {
            requireView().progress_bar.visibility = View.VISIBLE
            requireView().shopGenericError.gone()
        } else if (it.state == 3) {
            requireView().progress_bar.visibility = View.GONE
            requireView().shopGenericError.visible()
        } else {
            // Other states only hide the progress bar and leave the error view as it was.
            requireView().progress_bar.visibility = View.GONE
        }
    }

    private fun observeLegislativeIdData(){
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. Each
        // emitted id overwrites the field and triggers another load, so repeated emissions reload
        // the page repeatedly.
        viewModel.getLegislativeId(
            getBundleInfo()?.hierarchyId,
                        getIsSpecialOffer()).observe(viewLifecycleOwner, Observer {
            legislativeId = it
            loadPageData(viewModel)
                        })
                    }

    // Looks the tag up among the aisle container's descendants and returns null when nothing
    // matches. requireView throws if the fragment has no view yet.
    override fun getView(tag: String?): View? = requireView().aisle_item_container?.findViewWithTag(tag)
}
