/*
 * Shows a department page built from CMS zones. onCreate binds the view model and its observers,
 * onViewCreated starts the page load either at once or after a legislative ID arrives, and
 * onPageResponseChanged renders each response by its state code (1 loading, 2 success, 3 error).
 * The legislativeId field is read both by the additional-info map and by the shelf-variables
 * payload, so it only reaches them if set before loadPageData runs. Rendered zone views live in
 * department_item_container, which getView searches by tag.
 */
package com.zalmelix.android.taxonomy.features.department.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.department.viewmodel.DepartmentViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import kotlinx.android.synthetic.main.fragment_department.*

class DepartmentFragment : BaseTaxonomyFragment() {

    companion object {
        private const val TAG = "DepartmentFragment"
    }

    private lateinit var viewModel: DepartmentViewModel
    // Stays null unless observeLegislativeIdData's observer has fired, so when that path is
    // skipped the info map and payload carry null.
    private var legislativeId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(DepartmentViewModel::class.java)
        // The same instance is handed to the base class, so the base helpers and this fragment
        // work on one view model.
        baseTaxonomyViewModel = viewModel
        setUpObservables(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_department, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With HFSS on, loading waits for the legislative ID, except on special-offer pages whose
        // own HFSS flag is off, which load at once with a null ID; with HFSS off, loading always
        // starts immediately.
        if (viewModel.isHFSSEnabled()) {
            if (getIsSpecialOffer()) {
                if (viewModel.isHFSSForSpecialOffersEnabled()) {
                    observeLegislativeIdData()
                } else {
                    loadPageData(viewModel)
                }
            } else {
                observeLegislativeIdData()
            }
        } else {
            loadPageData(viewModel)
        }
        setUpView(message, department_scroll_container, progress_bar)
        updateTitle(viewModel, header_text)

        addScrollListener(department_scroll_container, viewModel)

        val btnRetry = shopGenericError.findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)
        // Retry reloads with whatever legislativeId is already stored; it does not request the ID
        // again.
        btnRetry?.setOnClickListener {
            loadPageData(viewModel)
        }
    }

    override fun onPageResponseChanged(result: BaseStateResponse<CMSResponse>) {
        when (result.state) {
            // success
            2 -> {
                // A non-null "tag" in the additional properties skips rendering, though the error
                // is still hidden and tracking still runs.
                val tag = result.data?.additionalProperties?.get("tag")
                val cmsContent = result.data?.data?.tempoCmsContent
                if (cmsContent != null) {
                    viewModel.pageMetaInfo = cmsContent.pageMetaInfo
                    updateTitle(viewModel, header_text)
                    val zones = cmsContent.zones
                    // Null and empty zone lists both show the generic error; only a non-empty list
                    // reaches rendering.
                    if (zones == null) {
                        shopGenericError.visible()
                    } else if (zones.isNotEmpty()) {
                        shopGenericError.gone()
                        if (tag == null) {
                            val additionalInfoMap = getAdditionalInfoMap(viewModel,legislativeId)
                            // The refinement zone is added to cmsContent after the info map is
                            // built and before the view manager builds the page.
                            viewModel.prependRefinementZone(cmsContent,getIsSpecialOffer())
                            context?.let { context ->
                                val view = AsdaCMSConfig.viewManager.get(
                                    this,
                                    context,
                                    "app_departmentPage",
                                    zones,
                                    additionalInfoMap
                                )
                                // Old views are cleared only when a new view was built, so a null
                                // result leaves the previous content showing.
                                if (view != null) {
                                    department_item_container.removeAllViews()
                                    department_item_container.addView(view)
                                }
                            }
                        }
                    } else {
                        shopGenericError.visible()
                    }
                } else {
                    shopGenericError.visible()
                }
                progress_bar.visibility = View.GONE
                // Tracking runs on every success response, including ones that ended in the error
                // view.
                trackPageViewEvent(viewModel, result.data?.data?.tempoCmsContent?.zones)
            }

            // loading
            1 -> {
                progress_bar.visibility = View.VISIBLE
                shopGenericError.gone()
            }

            // error
            3 -> {
                progress_bar.visibility = View.GONE
                shopGenericError.visible()
            }

            else -> {
                // Any other state only hides the progress bar and leaves the error view as it was.
                progress_bar.visibility = View.GONE
            }
        }
    }

    private fun observeLegislativeIdData() {
        // Bound to viewLifecycleOwner; every emitted ID is stored and triggers a fresh page load,
        // so repeated emissions load the page again.
        viewModel.getLegislativeId(getBundleInfo()?.hierarchyId, getIsSpecialOffer()).observe(viewLifecycleOwner, Observer {
            legislativeId = it
            loadPageData(viewModel)
        })
    }

    override fun getView(tag: String?): View? {
        // Searches only inside the zone container, returning null when no view carries the tag.
        return department_item_container.findViewWithTag(tag)
    }

    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2? {
        // Returns null when the fragment is detached or has no bundle info; the page number is
        // read from the view model at call time.
        context?.let {
            getBundleInfo()?.let {
                return CMSShelfVariablesV2(it.storeId,
                        viewModel.currentPageNumber,
                        viewModel.getUserSegment().toUserSegmentList(),
                        null,
                        null,
                        type,
                        Payload(pageType = "app_departmentPage", hierarchyId = it.hierarchyId,
                                legislativeId = legislativeId))
            }
        }
        return null
    }

    override fun getInternalTag(): String {
        return TAG
    }

}
