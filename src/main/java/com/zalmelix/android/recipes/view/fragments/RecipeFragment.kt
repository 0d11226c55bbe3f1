/*
 * Shows a recipe page built from CMS zones and loads further pages of recipes as the user scrolls
 * to the bottom. onViewCreated subscribes to three LiveData streams (shared CMS view events, page
 * content, recipe items) and then reads the arguments and asks the view model for page content.
 * Page responses build the zone views into the container and, for non-curated pages, set up the
 * title, filter button, page limit and a scroll listener. Reaching the bottom bumps the view
 * model's page number and requests items, which go to the spotlight layout as a replace on page 1
 * or an append afterwards. Filter results come back through onActivityResult, reset to page 1 and
 * reload; isLoading and maxPages are shared between the scroll listener and the item handler.
 */
package com.zalmelix.android.recipes.view.fragments

import com.zalmelix.android.restapi.app.product.model.FilterGroup
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.cmsprovider.ViewProviderEventListener
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.P13NRecipeLayout
import com.zalmelix.android.recipes.view.activities.TempoRecipeActivity
import com.zalmelix.android.recipes.viewmodel.RecipeViewModel
import com.zalmelix.android.recipes.viewmodel.ViewModelFactory
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.cms.model.ProductUpdateType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewBasicResponse

class RecipeFragment : BaseFragment() {

    /**
     * Created on first access, scoped to this fragment; the factory needs the application, so the
     * `!!` throws if this is first touched while the fragment is detached. First use is in
     * observeResponse from onViewCreated.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(this.activity?.application!!)
        ).get(RecipeViewModel::class.java)
    }

    /**
     * Read from the "facets" argument in getPageContent; stays null when newInstance got no
     * facets.
     */
    private var facets: List<Facet>? = null
    /**
     * Guard for the scroll listener: set before an item request and cleared by the item handler,
     * so bottom hits during a request are ignored.
     */
    private var isLoading: Boolean = false
    /**
     * Upper bound for the view model's currentPageNumber, set from the first zone on a page
     * response and refreshed from each item response.
     */
    private var maxPages = 0
    private var searchTerm: String? = ""
    /**
     * When true, the page response skips title, filters, page limit and scroll listener, so no
     * further pages are ever requested.
     */
    private var isCurated = false

    @Suppress("UNCHECKED_CAST")
    private fun getPageContent() {
        // The `is List<*>` check only guards the outer type; element types are not checked by the
        // unchecked cast.
        if (arguments?.get("facets") != null && arguments?.get("facets") is List<*>) {
            facets = arguments!!["facets"] as List<Facet>
        }
        // orFalse turns a missing argument into false.
        isCurated = arguments?.getBoolean("isCurated").orFalse()
        searchTerm = arguments?.getString("searchTerm")
        viewModel.getPageContent(searchTerm, isCurated, facets)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recipe_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is only set when the host is TempoRecipeActivity and it has an action bar.
        if (activity != null && activity is TempoRecipeActivity) {
            (activity as TempoRecipeActivity).supportActionBar?.let {
                (activity as TempoRecipeActivity).supportActionBar?.setTitle(
                    R.string.recipes
                )
            }
        }

        // Observers are attached first, then the content request is made.
        observeResponse()
        getPageContent()
    }

    private fun observeResponse() {
        // The event stream is shared; after an event is handled its state is set to 4, so
        // isValidEvent rejects it if LiveData redelivers the same value, for example to a
        // recreated view.
        ViewProviderEventListener.event.observe(viewLifecycleOwner, Observer {
            if (it != null && isValidEvent(it)) {
                onHandleEvent(it.currentData)
                it.state = 4
            }
        })


        viewModel.pageResponse.observe(viewLifecycleOwner, Observer {
            onPageResponseChanged(it)
        })

        viewModel.itemsResponse.observe(viewLifecycleOwner, Observer {
            onItemResponseChanged(it)
        })
    }

    private fun onHandleEvent(event: Event?) {
        event?.let {
            event.eventType?.let {
                // Only REPLACE, APPEND and PREPEND events reach a view; other types are dropped.
                if (arrayOf(
                        EventType.REPLACE,
                        EventType.APPEND,
                        EventType.PREPEND
                    ).contains(event.eventType)
                ) {
                    onUpdateEvent(event, event.sourcePageId)
                }
            }
        }
    }

    private fun onUpdateEvent(event: Event, sourcePageId: String?) {
        // The target view is the container child whose tag equals sourcePageId; with no match
        // nothing happens.
        getView(sourcePageId)?.let { onUpdate(it, event) }
    }

    private fun onUpdate(view: View, items: Event) {

        val eventValue = items.eventInfo?.get("eventValue")

        // Only ProductUpdateType values in eventInfo["eventValue"] are handled; any other value is
        // ignored.
        when (eventValue) {
            is ProductUpdateType -> {
                onUpdateProducts(view, eventValue, items)
            }

        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onUpdateProducts(view: View, items: ProductUpdateType, event: Event) {
        // With no update type derived from the event type the listener is not called.
        val type = event.eventType?.getUpdateType(event.eventType)

        // The star check confirms only the listener interface, not its type argument, so the cast
        // below is unchecked.
        if (view is OnUpdateListener<*>) {
            val listener1 = view as OnUpdateListener<ProductUpdateType>

            type?.let { listener1.onUpdate(items, type) }
        }
    }

    private fun onPageResponseChanged(it: BaseStateResponse<CMSResponse>) {
        when (it.state) {
            2 -> {
                val tag = it.data?.additionalProperties?.get("tag")
                val zones = it.data?.data?.tempoCmsContent?.zones
                // Zone views are built only when the response carries no "tag" additional
                // property.
                if (zones != null && tag == null) {
                    context?.let {
                        AsdaCMSConfig.viewManager.get(
                            this,
                            it,
                            "app_recipes",
                            zones,
                            viewModel.getAdditionalInfo(zones).apply {
                                // newInstance never puts this key, so for fragments made there the
                                // value is null.
                                this["isMobileAppPreview"] =
                                    arguments?.getBoolean("isMobileAppPreview")
                            }
                        )?.let { view ->
                            requireView().findViewById<LinearLayout>(R.id.container)
                                .removeAllViews()
                            requireView().findViewById<LinearLayout>(R.id.container).addView(view)
                        }

                    }
                    if (!isCurated) {
                        if (zones.isNotEmpty()) {
                            // Example: a first zone with maxPages 3 lets scrolling request pages
                            // until currentPageNumber reaches 3.
                            updateMaximumPage(zones.firstOrNull()?.configs?.maxPages.orZero())
                            setUpTitle(zones)
                            setUpFilters(zones)
                            addScrollListener(requireView().findViewById(R.id.recipe_scroll_container))
                        }
                    }

                }
                // The page view is tracked for any response in this branch that has a title
                // argument, even without zones.
                arguments?.getString("title")?.let { it1 ->
                    viewModel.trackPageView(it1)
                }
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE

            }

            // Hides the message and empties the container so only the progress bar shows.
            1 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.message).gone()
                requireView().findViewById<LinearLayout>(R.id.container).removeAllViews()
            }

            3 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                // The message is shown with whatever text it already holds; no text is set here.
                requireView().findViewById<TextView>(R.id.message).visibility = View.VISIBLE
            }

            else -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
            }
        }
    }

    private fun updateMaximumPage(maxPages: Int) {
        this.maxPages = maxPages
    }

    private fun setUpFilters(zones: List<Zone>) {
        // Only the first RECIPE_LISTING zone's facets go to the view model; with no such zone
        // nothing is processed.
        zones.filter { it.type == ZoneType.RECIPE_LISTING.value }
            .also { it1 ->
                if (it1.isNotEmpty()) {
                    viewModel.processFacets(it1.firstOrNull()?.configs?.facets)
                }
            }
        getFilterButton()?.run {
            visible()
            setSafeOnClickListener {
                // Disabling blocks a second launch from quick taps; onActivityResult re-enables
                // the button for every request code.
                it.isEnabled = false
                AsdaRecipeConfig.productManager.launchFilter(
                    this@RecipeFragment,
                    FILTER_REQ_CODE,
                    "Recipes"
                )
            }
        }
    }

    private fun setUpTitle(zones: List<Zone>) {
        // Count comes from the first RECIPE_LISTING zone's totalRecords; missing or 0 leaves the
        // title untouched.
        val count =
            zones.firstOrNull { it.type == ZoneType.RECIPE_LISTING.value }?.configs?.totalRecords
                .orZero()
        if (count > 0) {
            val pageTitle =
                requireView().findViewById<LinearLayout>(R.id.container)
                    .findViewById<TextView>(R.id.title)
            // Formatted from the first zone's title, falling back to the text already shown, plus
            // the count, e.g. 24.
            pageTitle.text =
                getString(
                    R.string.recipe_listing_title,
                    (zones.firstOrNull()?.configs?.title ?: pageTitle.text),
                    count
                )
        }
    }

    private fun getFilterButton(): Button? {
        // Looked up inside the CMS-built view on each call, so it is null until that view is in
        // the container or if it has no such button.
        return requireView().findViewById<LinearLayout>(R.id.container)?.findViewById(R.id.filter_button)
    }

    private fun addScrollListener(scrollView: NestedScrollView) {
        val listener = getOnScrollListener(scrollView)
        scrollView.viewTreeObserver.addOnScrollChangedListener(listener)
        // The listener is removed when the scroll view detaches so it is not left on the view tree
        // observer.
        scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                scrollView.viewTreeObserver?.removeOnScrollChangedListener(listener)
            }
        })
    }

    private fun getOnScrollListener(scrollView: NestedScrollView) =
        ViewTreeObserver.OnScrollChangedListener {
            // grab the last child placed in the ScrollView, we need it to determinate the bottom position.
            val view = scrollView
                .getChildAt(scrollView.childCount - 1) as View

            // Example: last child bottom 2400, scroll view height 1800, scrollY 600 gives 0 and
            // triggers a load; scrollY 590 gives 10 and does not. Only an exact 0 counts.
            val diff = view.bottom - (scrollView.height + scrollView.scrollY)

            // if diff is zero, then the bottom has been reached
            if (diff == 0 && !isLoading) {
                // load the next page if there is one
                if (viewModel.currentPageNumber < maxPages) {
                    // isLoading is set here and cleared on items success or error. This listener
                    // skips loading while it is set, so one page request runs at a time.
                    isLoading = true
                    // Incremented before the request; the item handler later reads this number to
                    // choose replace or append.
                    viewModel.currentPageNumber = viewModel.currentPageNumber.inc()
                    viewModel.getItems()
                }
            }
        }


    @Suppress("UNCHECKED_CAST")
    private fun onItemResponseChanged(it: BaseStateResponse<CMSItemsResponse>) {
        when (it.state) {
            2 -> {

                // Items are only pushed when the spotlight layout, found by tag inside the
                // container, exists and implements OnUpdateListener.
                if (requireView().findViewById<LinearLayout>(R.id.container)
                        .findViewWithTag<P13NRecipeLayout>("\$ recipes_spotlight_layout \$") is OnUpdateListener<*>
                ) {

                    val listener = requireView().findViewById<LinearLayout>(R.id.container)
                        .findViewWithTag<P13NRecipeLayout>("\$ recipes_spotlight_layout \$") as OnUpdateListener<RecipeViewBasicResponse>
                    val updateType =
                        if (viewModel.currentPageNumber == 1) UpdateType.REPLACE else UpdateType.APPEND
                    val sortedRecipes =
                        it.currentData?.data?.tempoCmsContent
                    // Refreshed per response, so a filtered result set can raise or lower the page
                    // limit.
                    updateMaximumPage(sortedRecipes?.maxPages.orZero())
                    listener.onUpdate(
                        RecipeViewBasicResponse(
                            recipes = sortedRecipes?.recipes,
                            totalRecords = sortedRecipes?.totalRecords
                        ), updateType
                    )
                    isLoading = false

                }
                // The empty message appears only when page 1 or lower returns no recipes; an empty
                // later page leaves the shown list visible.
                if (it.currentData?.data?.tempoCmsContent?.recipes.isNullOrEmpty() &&
                    viewModel.currentPageNumber <= 1
                ) {
                    requireView().findViewById<TextView>(R.id.message)?.visible()
                    requireView().findViewById<TextView>(R.id.message)
                        ?.apply { text = getString(R.string.no_recipes_available) }
                    requireView().findViewById<LinearLayout>(R.id.container)?.gone()
                } else {
                    requireView().findViewById<TextView>(R.id.message)?.gone()
                    requireView().findViewById<LinearLayout>(R.id.container)?.visible()
                }
                requireView().findViewById<ProgressBar>(R.id.progress_bar)?.gone()
            }

            1 -> {
                requireView().findViewById<TextView>(R.id.message)?.gone()
                requireView().findViewById<ProgressBar>(R.id.progress_bar)?.visible()
            }

            3 -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar)?.gone()
                // Clearing here lets a later bottom hit request again; currentPageNumber keeps its
                // incremented value.
                this.isLoading = false
            }
            else -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar)?.gone()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILTER_REQ_CODE) {
            // Cancelled results or a missing intent skip the reload, but the button below is still
            // re-enabled.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val fieldsList =
                    data.getParcelableArrayListExtra<FilterGroup>("FILTER_GROUPS")
                // A null list leaves the view model's earlier filter queries unchanged, yet page 1
                // is still reloaded.
                fieldsList?.let { viewModel.setFilterQueries(it) }
                viewModel.currentPageNumber = 1
                // Example: two groups with clear_filter false shows the active icon; the same
                // groups with clear_filter true show the inactive one.
                setRefineButtonDrawable(
                    !fieldsList.isNullOrEmpty()
                            && !data.getBooleanExtra(
                        "clear_filter",
                        false
                    )
                )
                // Reloads from page 1, which the item handler applies as a REPLACE.
                viewModel.getItems()
            }
        }
        getFilterButton()?.apply {
            isEnabled = true
        }
    }

    private fun setRefineButtonDrawable(isFiltersApplied: Boolean) {
        // Only the start drawable is set; the padding below adds 5 dp between icon and text.
        getFilterButton()?.setCompoundDrawablesWithIntrinsicBounds(
            if (isFiltersApplied) (R.drawable.icn_activefilter) else (R.drawable.icn_inactivefilter),
            0,
            0,
            0
        )
        getFilterButton()?.let {
            it.compoundDrawablePadding =
                ViewUtil.dpToPixels(5, context)
        }
        if (isFiltersApplied)
            getFilterButton()?.contentDescription = "${getString(R.string.filter_applied)}"
        else
            getFilterButton()?.contentDescription = getString(R.string.filter_not_applied)
    }

    /**
     * Valid only for state 2 with non-null data whose sourcePageId tags a view in the container;
     * any exception, such as requireView with no view, yields false.
     */
    private fun isValidEvent(event: BaseStateResponse<Event>) = try {
        when {
            event.state != 2 -> false
            event.data == null -> false
            getView(event.data?.sourcePageId) != null -> true
            else -> false
        }
    } catch (e: Exception) {
        false
    }

    private fun getView(tag: String?): View? {
        return requireView().findViewById<LinearLayout>(R.id.container)?.findViewWithTag(tag)
    }


    override fun onDestroyView() {
        // Runs before super so the fragment's view is still available to the ad manager.
        AsdaRecipeConfig.adManager.removeFloatingViewFromMainView(view)
        super.onDestroyView()
    }


    companion object {
        /**
         * Ties the launchFilter call in setUpFilters to the result check in onActivityResult.
         */
        private const val FILTER_REQ_CODE = 100

        /**
         * The argument keys must match those read in getPageContent and the page handler; facets
         * are copied into an ArrayList for the parcelable list and omitted when null.
         */
        fun newInstance(
            searchTerm: String? = null,
            isCurated: Boolean = false,
            recipeTitle: String? = null,
            facets: List<Facet>?
        ): RecipeFragment {
            val fragment = RecipeFragment()
            val args = Bundle()
            args.putString("searchTerm", searchTerm)
            args.putString("title", recipeTitle)
            args.putBoolean("isCurated", isCurated)
            facets?.let {
                args.putParcelableArrayList(
                    "facets",
                    ArrayList(it)
                )
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun getInternalTag(): String = "Recipe"
}
