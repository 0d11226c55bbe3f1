/*
 * Shows a paged recipe list, either search results or a plain listing, loaded through
 * SearchRecipeViewModel and drawn by a SearchRecipePagedListController. constructList asks the
 * view model for a ListingsState built from the search term, sort mode, sort order and active
 * facets. It then observes that state's paged list and network state to feed the controller, the
 * header text and the refine panel. Filter results return through onActivityResult, which updates
 * the filter fields and forces a reload. A refresh event only sets a flag that onResume consumes.
 * In search mode nothing loads until triggerSearch holds true.
 */
package com.zalmelix.android.recipes.view.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.base.core.data.RefreshEvent
import com.zalmelix.android.base.interfaces.EventType
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.ListingsState
import com.zalmelix.android.recipes.model.NetworkState
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel
import com.zalmelix.android.recipes.view.controllers.SearchRecipePagedListController
import com.zalmelix.android.recipes.viewmodel.SearchRecipeViewModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.Facet
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe

private const val TAG = "SearchRecipeListFragment"

/**
 * The code below reads and writes these keys as string literals with the same values, so changing
 * a constant here does not change the keys this fragment uses.
 */
const val EXTRA_IS_SEARCH = "extra_is_search"
const val EXTRA_SEARCH_TERM = "extra_search_term"
const val EXTRA_FILTER_RESULT_FACETS = "extra_filter_result_facets"
const val EXTRA_FILTER_RECIPE_SORT_ORDER = "extra_filter_recipe_sort_order"
const val EXTRA_FILTER_RESULT_SORT_BY = "extra_filter_result_sort_by"
const val EXTRA_FILTER_RESULT_SORT_INDEX = "extra_filter_result_sort_index"

class SearchRecipeListFragment : RecipeListBaseFragment<SearchRecipeViewModel, SearchRecipePagedListController>() {

    /**
     * Null means no facets were ever set, and setActiveFacets then adopts the incoming array as
     * is. "Clear all" sets an empty array instead, so later calls merge into it.
     */
    var activeFilters: Array<Facet>? = null
    /**
     * Compared against the incoming request code in onActivityResult; while it is null, no result
     * is treated as a filter result.
     */
    var REQUEST_CODE_FILTER: Int? = null
    var REQUEST_CODE_RECIPE: Int = 51
    var onRefineClicked: ((View) -> Unit)? = null
    var triggerSearch: MutableLiveData<Boolean> = MutableLiveData(false)
    var isSearch = true
    var refineButtonId: Int? = null
    /**
     * Together with an empty filter list, the value "relevance" is what updateRefineButtonState
     * counts as no filtering applied.
     */
    var sortMode: String? = "relevance"
    var recipeSortOrder: String? = null
    private var listingsState: ListingsState<TrolleyRecipe>? = null
    private var refineButton: TextView? = null
    private var searchRecipesResults: String? = null
    /**
     * Set by the refresh event observer and cleared in onResume after a forced reload.
     */
    private var refreshList: Boolean = false

    /**
     * Scoped to the activity, so fragments of the same activity share this view model instance. It
     * throws if the fragment is not attached.
     */
    override fun getViewModel(): SearchRecipeViewModel {
        activity?.let {
            return ViewModelProviders.of(it).get(SearchRecipeViewModel::class.java)
        } ?: run {
            throw Throwable("activity not present")
        }
    }

    /**
     * Clearing all filters empties the facets and forces a reload, but sortMode is left as it is.
     * A non-relevance sort therefore keeps the refine button in its active state.
     */
    override fun getEpoxyViewController(): SearchRecipePagedListController {
        activity?.let {
            return SearchRecipePagedListController(it, false).apply {
                onClearAllClicked = {
                    activeFilters = arrayOf()
                    epoxyController?.let { epoxyController ->
                        constructList(androidViewModel, epoxyController, true)
                    }
                    updateRefineButtonState()
                }
            }
        } ?: run {
            throw Throwable("activity no present")
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_recipe_list_layout
    }

    /**
     * Merges the facets by equality and keeps the existing order. For example, existing [A] merged
     * with [A, B] gives [A, B]. Passing null while filters exist changes nothing.
     */
    fun setActiveFacets(activeFacets: Array<Facet>?) {
        if (activeFilters == null) {
            activeFilters = activeFacets
        } else if (activeFacets != null) {
            for (facet in activeFacets) {
                if (activeFilters?.contains(facet) == false) activeFilters = activeFilters!!.plus(facet)
            }
        }
    }

    override fun constructList(
        viewModel: SearchRecipeViewModel,
        controller: SearchRecipePagedListController,
        forceReload: Boolean
    ) {
        // Search lists load only once a search is triggered; other lists load right away
        if ((isSearch && triggerSearch.value == true) || !isSearch) {
            // Without forceReload, an existing listing and its observers are kept as they are.
            // onViewCreated clears the listing so that a new view always builds one.
            if (listingsState == null || forceReload) {
                // This local shadows the field and is read fresh from the arguments, defaulting to
                // true when there are no arguments.
                val isSearch = arguments?.getBoolean("extra_is_search") ?: true
                val searchTerm = arguments?.getString("extra_search_term") ?: ""
                listingsState = viewModel.getSearchRecipe(
                    searchTerm,
                    sortMode,
                    recipeSortOrder,
                    RecipeUtils.createFacetParam(activeFilters, false),
                    isSearch
                )
                // Each emitted page list goes to the controller. The refine panel is hidden only
                // for tablet searches; on tablets the refine button is looked up in the activity
                // instead of this view.
                listingsState?.pagedList?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
                    controller.submitList(it)
                    if (RestUtils.isTablet(context) && isSearch) {
                        requireView().findViewById<LinearLayout>(R.id.refine_panel)?.visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.refine_panel)?.visibility =
                            View.VISIBLE
                    }
                })
                listingsState?.networkState?.observe(viewLifecycleOwner, androidx.lifecycle.Observer { networkState ->
                    when (networkState) {
                        NetworkState.Loading -> {
                            controller.setIsLoading(true)
                        }
                        is NetworkState.NetworkError -> {
                            controller.setListError(networkState.error)
                        }
                        is NetworkState.Loaded -> {
                            // Kept as text so it can be passed on as EXTRA_SEARCH_RESULTS when a
                            // recipe is opened. It is null when the total count is unknown.
                            searchRecipesResults = networkState.totalCount?.toString()
                            setSearchHeaderText(arguments?.getString("extra_search_term"), networkState.totalCount)
                            controller.setListError(null)
                        }
                    }
                })
            }
        }
    }

    /**
     * Tablets get a two-column grid. GridLayoutManager extends LinearLayoutManager, which lets
     * both fit the declared return type.
     */
    override fun getRecyclerViewLayoutManager(context: Context): LinearLayoutManager {
        return if (RestUtils.isTablet(context))
            GridLayoutManager(context, 2)
        else
            LinearLayoutManager(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment's own lifecycle, so it survives view recreation. It only sets
        // a flag, and the reload waits until the next onResume.
        RefreshEvent.refreshEventLiveData.observe(this, androidx.lifecycle.Observer<EventType>{
            refreshList = true
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new view needs its own observers, so the listing is rebuilt for it.
        listingsState = null
        super.onViewCreated(view, savedInstanceState)
        setupRefineButton()
        // Used only for the first header text; setSearchHeaderText replaces it once a load reports
        // its count.
        val searchQuery = arguments?.getString("extra_search_term") ?: "search"
        requireView().findViewById<TextView>(R.id.header_view_in_refine_bar)
            ?.apply {
                text = getString(R.string.search_header, searchQuery)
            }
        isSearch = arguments?.getBoolean("extra_is_search") ?: true
        if (isSearch)
            // LiveData delivers its current value when observed, so constructList runs at once.
            // With the initial false it loads nothing until triggerSearch is set to true.
            triggerSearch.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
                epoxyController?.let {
                    constructList(androidViewModel, it, false)
                }
            })
        epoxyController?.apply {
            // Logged-in users open the recipe either in customize mode, when it is already in the
            // cart, or in view mode. Logged-out users open it for a result, so that returning with
            // RESULT_OK can reload the list. When the login state is unknown (null), a click does
            // nothing.
            onRecipeClicked = { model ->
                if (RecipesManager.instance?.authentication?.isLoggedIn() == true) {
                    if (RecipesManager.instance?.cxoCartManager?.hasRecipe(model.recipeId) == true) {
                        startRecipeActivityToCustomize(isSearch, model)
                    } else {
                        startRecipeActivityToView(isSearch, model)
                    }
                } else if (RecipesManager.instance?.authentication?.isLoggedIn() == false) {
                    // This path always adds the search term and results, whether or not the list
                    // is a search.
                    startActivityForResult(Intent(context, RecipeDetailsActivity::class.java)
                        .putExtra("EXTRA_RECIPE_ID", model.recipeId)
                        .putExtra("EXTRA_SEARCH_TERM", arguments?.getString("extra_search_term"))
                        .putExtra("EXTRA_SEARCH_RESULTS", searchRecipesResults), REQUEST_CODE_RECIPE)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A forced reload rebuilds the listing with the current filters, and the flag is cleared
        // so that later resumes do not reload again.
        if (refreshList) {
            epoxyController?.let {
                constructList(androidViewModel, it, true)
            }
            refreshList = false
        }
    }

    /**
     * The customize screen also receives the serving size the manager holds for this recipe id.
     */
    private fun startRecipeActivityToCustomize(isSearch: Boolean, model: FavRecipeItemEpoxyModel) {
        val recipeDetailsIntent = Intent(context, RecipeDetailsActivity::class.java)

        addSearchResults(isSearch, recipeDetailsIntent)

        startActivity(recipeDetailsIntent
            .putExtra(
                "EXTRA_SERVING_SIZE", RecipesManager.instance
                    ?.getServingSize(model.recipeId)
            )
            .putExtra("EXTRA_CUSTOMIZE", true)
            .putExtra("EXTRA_RECIPE_ID", model.recipeId))
    }

    private fun startRecipeActivityToView(isSearch: Boolean, model: FavRecipeItemEpoxyModel) {
        val recipeDetailsIntent = Intent(context, RecipeDetailsActivity::class.java)
        addSearchResults(isSearch, recipeDetailsIntent)

        startActivity(recipeDetailsIntent
            .putExtra("EXTRA_RECIPE_ID", model.recipeId))
    }

    /**
     * Search context is attached only for search lists; the detail screen gets no search extras
     * otherwise.
     */
    private fun addSearchResults(isSearch: Boolean, recipeDetailsIntent: Intent) {
        if (isSearch) {
            recipeDetailsIntent
                .putExtra("EXTRA_SEARCH_TERM", arguments?.getString("extra_search_term"))
                .putExtra("EXTRA_SEARCH_RESULTS", searchRecipesResults)
        }
    }

    /**
     * onRefineClicked and refineButtonId must be set before this runs, which happens from
     * onViewCreated. A null handler removes any click listener from the button.
     */
    fun setupRefineButton() {
        refineButtonId?.let { resId ->
            val tempRefineButton = if (RestUtils.isTablet(context)) {
                activity?.findViewById<TextView>(resId)
            } else {
                view?.findViewById(resId) as TextView?
            }
            refineButton = tempRefineButton
            refineButton?.setOnClickListener(onRefineClicked?.let { onClickListener ->
                View.OnClickListener { v -> onClickListener(v) }
            })
        }
        updateRefineButtonState()
    }

    /**
     * With a count, the header uses the counted format. Without one, it falls back to the plain
     * search header.
     */
    private fun setSearchHeaderText(searchTerm: String?, count: Int?) {
        val headerPrefix = count?.let {
            getString(R.string.search_header_count, searchTerm, count)
        }
        requireView().findViewById<TextView>(R.id.header_view_in_refine_bar)
            ?.apply {
                text = headerPrefix ?: getString(R.string.search_header, searchTerm)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_FILTER) {
            if (resultCode == Activity.RESULT_OK) {
                data?.apply {
                    // Each missing extra becomes null. A null sortMode is not "relevance", so the
                    // refine button then shows as filtered.
                    activeFilters = getParcelableArrayListExtra<Facet>("extra_filter_result_facets")?.toTypedArray()
                    sortMode = getStringExtra("extra_filter_result_sort_by")
                    recipeSortOrder = getStringExtra("extra_filter_recipe_sort_order")
                    updateRefineButtonState()
                    epoxyController?.let { epoxyController ->
                        constructList(androidViewModel, epoxyController, true)
                    }
                    // An empty or null filter array both give false.
                    epoxyController?.hasActiveFilters =
                        activeFilters?.isNotEmpty() ?: false
                }
            }
        } else if (requestCode == REQUEST_CODE_RECIPE
            && resultCode == Activity.RESULT_OK) {
            // After returning from a recipe, the list reloads only if the user is logged in by
            // then.
            if (RecipesManager.instance?.authentication?.isLoggedIn() == true) {
                epoxyController?.let { epoxyController ->
                    constructList(androidViewModel, epoxyController, true)
                }
            }
        }
    }

    /**
     * The icon and the content description share the same test, so both always agree on whether
     * filtering is applied.
     */
    fun updateRefineButtonState() {
        refineButton?.setCompoundDrawablesWithIntrinsicBounds(
            if (activeFilters.isNullOrEmpty() && "relevance" == sortMode) {
                R.drawable.icn_inactivefilter
            } else {
                R.drawable.icn_activefilter
            },
            0,
            0,
            0
        )
        refineButton?.contentDescription =
            if (activeFilters.isNullOrEmpty() && "relevance" == sortMode) {
                getString(R.string.filter_not_applied)
            } else {
                getString(R.string.filter_applied)
            }
    }

    override fun getInternalTag(): String {
        return "SearchRecipeListFragment"
    }

    /**
     * Only the search term and the search flag go into the arguments; the filter fields keep their
     * defaults.
     */
    companion object {
        @JvmStatic
        fun newInstance(searchTerm: String, isSearch: Boolean = true): SearchRecipeListFragment {
            return SearchRecipeListFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_search_term", searchTerm)
                    putBoolean("extra_is_search", isSearch)
                }
            }
        }
    }
}
