/*
 * Shows a content-managed recipe collections page and opens a recipe list when one of its tiles is
 * clicked. In onViewCreated the fragment builds shelf variables from session and view-model
 * values, asks the view model for page content, and then starts observing. Each pageResponse state
 * drives the progress bar, the error message and the container's contents. Clicks arrive through
 * the shared ViewProviderEventListener.event. A click in state 2 pushes a RecipeFragment built
 * from its eventInfo and is set to state 4. Any other event in state 2 is set to state 4 only when
 * this fragment's container holds a view tagged with its sourcePageId.
 */
package com.zalmelix.android.recipes.view.fragments

import com.zalmelix.android.restapi.cms.model.Facet
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.viewmodel.RecipeCollectionsViewModel
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import kotlinx.android.synthetic.main.recipe_generic.view.*

class RecipeCollectionsFragment : BaseFragment() {

    companion object {

        /**
         * Returned as this fragment's internal tag and sent with each tile-click tracking call.
         */
        const val COLLECTIONS_TAG = "recipe_collection"
    }

    // Created on first use and scoped to this fragment through ViewModelProvider, so it is kept
    // across configuration changes while the fragment lives.
    private val viewModel: RecipeCollectionsViewModel by lazy {
        ViewModelProvider(this).get(RecipeCollectionsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.recipe_generic, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPageData()
        setUpObservables()
    }

    private fun setUpObservables() {
        // The event source is shared across screens, but this observer is tied to
        // viewLifecycleOwner, so it stops when this fragment's view is destroyed.
        ViewProviderEventListener.event.observe(viewLifecycleOwner) {
            it?.let {
                if (it.currentData?.eventType == EventType.CLICK) {
                    // state 2 is success; 4 marks the event as handled
                    if (it.state == 2) {
                        // The eventInfo values are cast without a type check. A missing isCurated
                        // becomes false through orFalse, while searchTerm, title and facets are
                        // passed on as null.
                        val isCurated = it.currentData?.eventInfo?.get("isCurated") as Boolean?
                        val searchText = it.currentData?.eventInfo?.get("searchTerm") as String?

                        val title = it.currentData?.eventInfo?.get("title") as String?
                        val facets = it.currentData?.eventInfo?.get("facets") as List<Facet>?
                        push(
                            RecipeFragment.newInstance(searchText, isCurated.orFalse(), title,facets)
                        )
                        // The observer acts only on state 2, so moving to state 4 stops the same
                        // event from pushing the recipe list a second time if it is delivered
                        // again.
                        it.state = 4
                        viewModel.trackRecipeTileClickEvent(title,COLLECTIONS_TAG)
                    }
                } else if (isValidEvent(it)) {
                    // Only events that came from a view inside this container are consumed here;
                    // the rest are left in state 2 for other listeners.
                    it.state = 4
                }
            }
        }
        viewModel.pageResponse.observe(viewLifecycleOwner) { onPageResponseChanged(it) }
    }

    // Returns false for every state except 2, for events with no data, and for any exception
    // thrown while looking up the tagged view.
    private fun isValidEvent(event: BaseStateResponse<Event>): Boolean {
        return try {
            if (event.state == 2) {
                event.data?.let {
                    getView(it.sourcePageId) != null
                } ?: false
            } else false
        } catch (e: Exception) {
            return false
        }
    }

    // view!! throws when it is called while no view exists. findViewWithTag searches the container
    // and its descendants and returns null when no view matches.
    fun getView(tag: String?): View? = view!!.container.findViewWithTag(tag)

    private fun loadPageData() {
        val propertiesList = getCMSShelfVariables()
        propertiesList?.let {
            viewModel.getPageContent(it)
        }
    }

    // The request combines the last store id from session metadata, the view model's page number
    // and user segment, the fixed "recipe" page segment, a "collections" payload for app_recipes
    // and an optional previewDate argument. The result is never null, so the let in loadPageData
    // always runs.
    private fun getCMSShelfVariables(): CMSShelfVariablesV2? {
        val asdaService = AsdaRecipeConfig.asdaService
        val storeId = asdaService.lastStoreIdFromSessionMetadata
        val pageNumber = viewModel.currentPageNumber
        val userSegment = viewModel.getUserSegment(null)
        val previewDate = arguments?.getString("previewDate")
        val location = "app_recipes"

        val payload = Payload(
            pageName = location,
            pageType = "collections"
        )

        return CMSShelfVariablesV2(
            storeId = storeId,
            page = pageNumber,
            userSegments = userSegment,
            pageSegment = "recipe",
            payload = payload,
            previewDate = previewDate
        )
    }

    private fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        when (it.state) {
            // success
            2 -> {
                // When additionalProperties holds a "tag", nothing is rendered, but the page view
                // is still tracked and the progress bar is still hidden.
                val tag = it?.data?.additionalProperties?.get("tag")
                it.data?.data?.tempoCmsContent?.zones?.let { zones ->
                    if (tag == null) {
                        context?.let { context ->
                            val tileView = AsdaCMSConfig.viewManager.get(
                                this,
                                context,
                                "app_recipes",
                                zones,
                                getAdditionalInfo()
                            )
                            // When the view manager returns null, the earlier contents stay in
                            // place. Otherwise the container is cleared first, so it holds only
                            // the new tile view.
                            tileView?.let {
                                view!!.container.removeAllViews()
                                view!!.container.addView(it)
                            }
                        }
                    }
                }
                viewModel.trackPageView()
                view!!.progress_bar.gone()
            }
            // loading
            1 -> {
                view!!.progress_bar.visible()
                view!!.message.gone()
                // Removes the old tiles while the new request is loading.
                view!!.container.removeAllViews()
            }
            // error
            3 -> {
                view!!.progress_bar.gone()
                view!!.message.visible()
            }
            else -> {
                // Any other state only hides the progress bar and leaves the message and container
                // as they are.
                view!!.progress_bar.gone()
            }
        }
    }

    // Passed to the view manager together with the zones. isMobileAppPreview is false when the
    // argument is missing, because getBoolean defaults to false, and it is null only when
    // arguments itself is null.
    private fun getAdditionalInfo(): MutableMap<String, Any?> {
        val map = mutableMapOf<String,Any?>()
        map["is_recipe_home_page"] = true
        map["M10N_SECTION"] = "Recipe"
        map["isMobileAppPreview"] = arguments?.getBoolean("isMobileAppPreview")
        return map
    }


    override fun getInternalTag() = COLLECTIONS_TAG

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while view still refers to this fragment's layout.
        AsdaRecipeConfig.adManager.removeFloatingViewFromMainView(view)
        super.onDestroyView()
    }
}
