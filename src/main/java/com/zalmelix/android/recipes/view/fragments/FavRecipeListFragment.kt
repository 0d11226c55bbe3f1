/*
 * Shows the signed-in user's favourite recipes as a paged list, two columns on tablets and one
 * column otherwise. The current facet filters, sort mode and sort order are shared state:
 * constructList turns them into a listing from the view model, and updateRefineButtonState turns
 * them into the refine button's icon and description. The listing's network state and pages are
 * observed into the Epoxy controller. A heart tap adds or removes a favourite, and a card tap
 * opens the details screen. A filter result arriving through onActivityResult replaces the filters
 * and sort, then forces a reload.
 */
package com.zalmelix.android.recipes.view.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.ListingsState
import com.zalmelix.android.recipes.model.NetworkState
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity
import com.zalmelix.android.recipes.view.adapters.model.FavRecipeItemEpoxyModel
import com.zalmelix.android.recipes.view.controllers.FavRecipeListController
import com.zalmelix.android.recipes.viewmodel.FavRecipeViewModel
import com.zalmelix.android.recipes.viewmodel.FavRecipeViewModelFactory
import com.zalmelix.android.recipes.viewmodel.RecipeActionState
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.recipes.Facet
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import io.reactivex.observers.ResourceObserver

private const val TAG = "FavRecipeListFragment"

class FavRecipeListFragment : RecipeListBaseFragment<FavRecipeViewModel, FavRecipeListController>() {

    /**
     * Null until the first constructList call; each forced reload replaces it after detaching
     * observers from the previous one.
     */
    private var listingsState: ListingsState<RecipeViewResponse.Recipe>? = null
    private var lifeCycleOwner: LifecycleOwner? = null
    /**
     * Compared with the incoming request code in onActivityResult; while this is null no Int
     * matches it, so every result goes to super.
     */
    var REQUEST_CODE_FILTER: Int? = null
    /**
     * Null and empty both count as "no filters" for the button state and for hasActiveFilters.
     */
    var activeFilters: Array<Facet>? = null

    /**
     * Read only once, in onViewCreated, so it must be set before the view is created to reach the
     * filter button.
     */
    var onRefineClicked: ((View) -> Unit)? = null

    /**
     * Any value other than "relevance" makes the refine button show as active, even with no
     * filters.
     */
    var sortMode = "relevance"
    var recipeSortOrder = "ascending"
    var sortIndex: Int = 2

    companion object {
        @JvmStatic
        fun newInstance() = FavRecipeListFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set only after super.onViewCreated has returned.
        lifeCycleOwner = this

        val refineBar = requireView().findViewById<LinearLayout>(R.id.refine_panel)
        refineBar?.visibility = View.VISIBLE

        val filterButton = requireView().findViewById<Button>(R.id.filter_button)
        filterButton?.setOnClickListener(onRefineClicked)

        // Needs the view to exist, because it calls requireView.
        updateRefineButtonState()

        // Force-reloads on each view creation, so a recreated view gets a fresh listing and fresh
        // observers.
        epoxyController?.let {
            constructList(androidViewModel, it, true)
        }
    }

    override fun getViewModel(): FavRecipeViewModel {
        return ViewModelProviders.of(this, FavRecipeViewModelFactory()).get(FavRecipeViewModel::class.java)
    }

    override fun getEpoxyViewController(): FavRecipeListController {
        // Uses the application context; throws if the fragment is not attached to an activity.
        val controller = FavRecipeListController(
            activity?.let { it -> it.applicationContext } ?: run { throw Throwable("activity no present")!! },
            false
        )

        // Does nothing without a profile id. The current favourite state decides whether to remove
        // or add, so each tap toggles it, and the result goes to a self-disposing observer.
        controller.onHeartClicked = { view, recipeModel ->
            RecipesManager.instance?.authentication?.getProfileId()?.let {
                if (RecipesManager.instance?.isFavorite(recipeModel?.recipeId.toString()) == true) {
                    androidViewModel.removeRecipeFromFavourites(
                        it, recipeModel?.recipeId.toString()
                    )?.subscribe(createFavoriteObserver())
                } else {
                    androidViewModel.addRecipeToFavourites(
                        it, recipeModel?.recipeId.toString()
                    )?.subscribe(createFavoriteObserver())
                }
            }
        }

        // A recipe already held by the cart manager opens in customise mode with its stored
        // serving size; any other recipe opens read-only.
        controller.onRecipeClicked = { _, recipeModel ->

            if (RecipesManager.instance?.cxoCartManager?.hasRecipe(recipeModel?.recipeId) == true) {
                startRecipeActivityToCustomize(recipeModel)
            } else {
                startRecipeActivityToView(recipeModel)
            }
        }

        // Resets only the facets; sortMode is kept, so the button can still show as active
        // afterwards.
        controller.onClearAllClicked = {
            activeFilters = emptyArray()
            epoxyController?.hasActiveFilters = false
            epoxyController?.let {
                constructList(androidViewModel, it, true)
            }
            updateRefineButtonState()
        }

        return controller
    }

    private fun startRecipeActivityToCustomize(recipeModel: FavRecipeItemEpoxyModel?) {

        // The details screen reads the extras "EXTRA_SERVING_SIZE", "EXTRA_CUSTOMIZE" and
        // "EXTRA_RECIPE_ID".
        val intent = Intent(context, RecipeDetailsActivity::class.java)

        startActivity(
            intent.putExtra(
                "EXTRA_SERVING_SIZE",
                recipeModel?.recipeId?.let { RecipesManager.instance?.getServingSize(it) })
                .putExtra("EXTRA_CUSTOMIZE", true)
                .putExtra("EXTRA_RECIPE_ID", recipeModel?.recipeId))
    }

    private fun startRecipeActivityToView(recipeModel: FavRecipeItemEpoxyModel?) {

        val intent = Intent(context, RecipeDetailsActivity::class.java)

        startActivity(
            intent
                .putExtra("EXTRA_RECIPE_ID", recipeModel?.recipeId))
    }

    override fun constructList(viewModel: FavRecipeViewModel, controller: FavRecipeListController, forceReload: Boolean) {
        // Skips the rebuild when a listing already exists and no reload is forced.
        if (listingsState == null || forceReload == true) {

            // The old LiveData is unobserved before it is replaced; otherwise both the old and new
            // listings would keep feeding the same controller.
            listingsState?.networkState?.removeObservers(getViewLifecycleOwner())
            listingsState?.pagedList?.removeObservers(getViewLifecycleOwner())

            listingsState = viewModel.getFavRecipeListings(
                RecipesManager.instance?.authentication?.getProfileId() ?: "",
                sortMode,
                recipeSortOrder,
                RecipeUtils.createFacetParam(activeFilters, true)
            )

            // Loading, error and loaded states are mapped onto the controller's spinner and error
            // row; any other state is ignored.
            listingsState?.networkState?.observe(getViewLifecycleOwner(), Observer {
                it?.let { networkState ->
                    when (networkState) {
                        NetworkState.Loading -> {
                            controller.setIsLoading(true)
                        }
                        is NetworkState.NetworkError -> {
                            controller.setListError(networkState.error)
                        }
                        is NetworkState.Loaded -> {
                            controller.setListError(null)
                        }
                        else -> {}
                    }
                }
            })

            // Each new page snapshot replaces the controller's list.
            listingsState?.pagedList?.observe(getViewLifecycleOwner(), Observer {
                controller.submitList(it)
            })
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_recipe_list_layout
    }

    override fun getRecyclerViewLayoutManager(context: Context): LinearLayoutManager {
        // On tablets the grid uses the controller's span lookup, so some rows can span both
        // columns.
        return if (RestUtils.isTablet(context)) {
            val gridLayoutManager = GridLayoutManager(context, 2)
            gridLayoutManager.spanSizeLookup = epoxyController?.spanSizeLookup
            gridLayoutManager
        } else {
            LinearLayoutManager(context)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_FILTER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Missing extras fall back to null filters, an empty sortMode, sortIndex 1 and an
                // empty order. Because "" differs from "relevance", the button then shows as
                // active.
                this.activeFilters = data.getParcelableArrayListExtra<Facet>("extra_filter_result_facets")?.toTypedArray()
                sortMode = data.getStringExtra("extra_filter_result_sort_by") ?: ""
                sortIndex = data.getIntExtra("extra_filter_result_sort_index", 1)
                recipeSortOrder = data.getStringExtra("extra_filter_recipe_sort_order") ?: ""

                // The button is refreshed before the reload. hasActiveFilters is set only after
                // constructList returns.
                updateRefineButtonState()
                epoxyController?.let {
                    constructList(androidViewModel, it, true)
                }
                // True only for a non-empty array; for example, a result with zero facets gives
                // false.
                epoxyController?.hasActiveFilters = !(activeFilters == null || activeFilters?.isEmpty()!!)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The same test drives both the icon and the accessibility text. For example, empty filters
     * with sortMode "rating" give the active icon and the "applied" description.
     */
    private fun updateRefineButtonState() {
        requireView().findViewById<Button>(R.id.filter_button)?.let { filterButton ->
            filterButton.setCompoundDrawablesWithIntrinsicBounds(
                if (!(activeFilters == null || activeFilters?.isEmpty()!!) || "relevance" != sortMode) R.drawable.icn_activefilter else R.drawable.icn_inactivefilter, 0, 0, 0
            )
        }

        requireView().findViewById<Button>(R.id.filter_button)?.let { filterButton ->
            if (!(activeFilters == null || activeFilters?.isEmpty()!!) || "relevance" != sortMode)
                filterButton.setContentDescription(getString(R.string.filter_applied))
            else
                filterButton.setContentDescription(getString(R.string.filter_not_applied))
        }

    }

    /**
     * A fresh observer is made for each call. It ignores emitted states and disposes itself on
     * completion or error.
     */
    private fun createFavoriteObserver(): ResourceObserver<RecipeActionState> {
        return object : ResourceObserver<RecipeActionState>() {
            override fun onComplete() {
                dispose()
            }

            override fun onNext(recipe: RecipeActionState) {
            }

            override fun onError(e: Throwable) {
                dispose()
            }
        }
    }

    /**
     * Returns the file-level TAG constant.
     */
    override fun getInternalTag(): String = TAG

}
