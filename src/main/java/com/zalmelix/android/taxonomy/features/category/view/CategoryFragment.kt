/*
 * Shows a CMS-driven category page. In onCreate it creates a CategoryViewModel, hands it to the
 * base fragment and subscribes to it. Once the view exists, it sets up the container, title and
 * scroll paging, then starts the first load. Page states switch between the progress bar and the
 * generic error view. A successful response with no tag is rendered as a single view, built by the
 * CMS view manager, inside the item container.
 */
package com.zalmelix.android.taxonomy.features.category.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
import com.zalmelix.android.taxonomy.features.category.viewmodel.CategoryViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import kotlinx.android.synthetic.main.fragment_category.*

class CategoryFragment : BaseTaxonomyFragment() {

    private lateinit var viewModel: CategoryViewModel

    companion object {
        private const val TAG = "CategoryFragment"
    }

    override fun getInternalTag(): String = TAG

    override fun getCMSShelfVariables(type: String?): CMSShelfVariablesV2? {
        // Returns null when there is no bundle info. Otherwise the request uses the bundle's store
        // and hierarchy ids, the view model's current page number and segments, and an
        // app_categoryPage payload.
        getBundleInfo()?.run {
            return CMSShelfVariablesV2(
                this.storeId,
                viewModel.currentPageNumber,
                viewModel.userSegment.toUserSegmentList(),
                null,
                null,
                type,
                Payload(
                    pageType = "app_categoryPage",
                    hierarchyId = this.hierarchyId
                )
            )
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, which reads the lateinit viewModel. Assigning
        // baseTaxonomyViewModel lets the base-class helpers use this same instance.
        viewModel = ViewModelProviders.of(this)[CategoryViewModel::class.java]
        baseTaxonomyViewModel = viewModel
        setUpObservables(viewModel)
    }

    override fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        when (it.state) {
            // error
            3 -> {
                progress_bar.visibility = View.GONE
                shopGenericError.visible()
            }

            // loading
            1 -> {
                shopGenericError.gone()
                progress_bar.visibility = View.VISIBLE
            }

            // success
            2 -> {
                // A non-null "tag" entry skips zone rendering below. Progress hiding and page-view
                // tracking still run.
                val taggingPlacement = it.data?.additionalProperties?.get("tag")
                it.data?.data?.tempoCmsContent?.also { content ->
                    viewModel.pageMetaInfo = content.pageMetaInfo
                    updateTitle(viewModel, header_text)
                    val dataFromCMS = content.zones
                    // Null zones and an empty zone list both show the generic error. If the
                    // response has no CMS content at all, the elvis branch after this block shows
                    // it as well.
                    if (dataFromCMS == null) {
                        shopGenericError.visible()
                    } else {
                        if(dataFromCMS.isEmpty()) {
                            shopGenericError.visible()
                        } else {
                            shopGenericError.gone()
                            // Zones are only rendered here when the response carries no tag
                            taggingPlacement ?: run {
                                val additionalInfo = getAdditionalInfoMap(viewModel)
                                viewModel.prependRefinementZone(content, getIsSpecialOffer())
                                context?.let { ctx ->
                                    AsdaCMSConfig.viewManager.get(this, ctx, "app_categoryPage", dataFromCMS, additionalInfo)?.let { view ->
                                        with(category_item_container) {
                                            // The old view is removed so that a reload replaces
                                            // the page instead of adding a second copy. Nothing
                                            // changes if the view manager returns null or the
                                            // fragment has no context.
                                            removeAllViews()
                                            addView(view)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } ?: shopGenericError.visible()

                with(progress_bar) { visibility = View.GONE }
                // Tracking runs for every success state, including tagged responses and responses
                // that showed the error view.
                trackPageViewEvent(viewModel, it.data?.data?.tempoCmsContent?.zones)
            }

            else -> {
                // Any other state code only hides the progress bar.
                progress_bar.visibility = View.GONE
            }
        }
    }

    // Looks up a rendered CMS child by its tag, searching only inside the page container.
    override fun getView(tag: String?): View? = category_item_container.findViewWithTag(tag)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpView(
            messageTextView = message,
            container = category_scroll_container,
            progressBar = progress_bar
        )

        // These calls use the view model set in onCreate, which has already run by this point.
        updateTitle(viewModel, header_text)
        addScrollListener(category_scroll_container, viewModel)
        loadPageData(viewModel)

        // Because of the ?., the error view gets no handler if it lacks this button; a tap repeats
        // the same load as the first one.
        shopGenericError
            .findViewById<Button>(com.zalmelix.android.designlibrary.R.id.btnRetryApi)
            ?.setOnClickListener {
                loadPageData(viewModel)
            }
    }
}
