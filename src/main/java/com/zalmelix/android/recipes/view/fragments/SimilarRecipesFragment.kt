/*
 * Shows a list of recipes similar to a given one, built from recipe ids passed in the fragment
 * arguments. constructList asks the view model for a stream of states, rewrites image URLs of
 * loaded recipes through applyUrlTransform, emits a loading state first, and hands each state to
 * the controller. The controller's callbacks either toggle a favourite through RecipesManager or
 * open recipe details in the host SuggestionsActivity. The view model and controller both need an
 * attached activity, and throw a Throwable without one.
 */
package com.zalmelix.android.recipes.view.fragments

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.SimilarRecipesErrorState
import com.zalmelix.android.recipes.model.SimilarRecipesLoadedListState
import com.zalmelix.android.recipes.model.SimilarRecipesLoadingState
import com.zalmelix.android.recipes.model.SimilarRecipesState
import com.zalmelix.android.recipes.view.activities.SuggestionsActivity
import com.zalmelix.android.recipes.view.controllers.SimilarRecipesController
import com.zalmelix.android.recipes.viewmodel.SimilarRecipesViewModel
import com.zalmelix.android.restapi.service.data.recipes.RecipeResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.observers.ResourceObserver

class SimilarRecipesFragment : RecipeListBaseFragment<SimilarRecipesViewModel, SimilarRecipesController>() {

    companion object {
        const val TAG = "SimilarRecipesFragment"
        const val EXTRA_RECIPE_IDS = "recipe_ids"
        const val EXTRA_RECIPE_NAME = "recipe_name"

        @JvmStatic
        fun newInstance(recipes: ArrayList<String>?, recipeName: String?) : SimilarRecipesFragment {
            return SimilarRecipesFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(EXTRA_RECIPE_IDS, recipes)
                    putString(EXTRA_RECIPE_NAME, recipeName)
                }
            }
        }
    }

    /**
     * Scoped to the activity, so the same instance is returned across fragment recreation and to
     * any other caller using that activity.
     */
    override fun getViewModel(): SimilarRecipesViewModel {
        return activity?.let {
            ViewModelProviders.of(it).get(SimilarRecipesViewModel::class.java)
        } ?: throw Throwable("activity no present")
    }

    override fun getEpoxyViewController(): SimilarRecipesController {
        return activity?.let {
            // Starts with an empty list; the recipe name comes from the arguments and may be null.
            SimilarRecipesController(arrayListOf(), it.applicationContext, arguments?.getString(EXTRA_RECIPE_NAME)).apply {
                // Does nothing without a profile id or recipe id. The current favourite state
                // picks remove or add, and each request gets its own observer.
                onFavoriteClicked = { item, position ->
                    RecipesManager.instance?.authentication?.getProfileId()?.let { profileId ->
                        item.recipeId?.let { recipeId ->
                            if (RecipesManager.instance?.isFavorite(item.recipeId) == true) {
                                RecipesManager.instance
                                    ?.removeRecipeFromFavourites(profileId, recipeId)
                                    ?.subscribe(createFavoriteObserver())
                            } else {
                                RecipesManager.instance
                                    ?.addRecipeToFavourites(profileId, recipeId)
                                    ?.subscribe(createFavoriteObserver())
                            }
                        }
                    }
                }

                onRecipeClicked = { item, position ->
                    item.recipeId?.let {
                        (activity as SuggestionsActivity).loadRecipeDetails(it)
                    }
                }
            }
        } ?: throw Throwable("activity no present")
    }

    /**
     * Disposes itself on completion or error. The dialog is shown only while the fragment is
     * added, because context may be null after detaching.
     */
    private fun createFavoriteObserver() = object : ResourceObserver<RecipeResponse>() {
        override fun onError(e: Throwable) {
            dispose()
            if (isAdded) {
                DialogFactory.createAlertDialog(context?.getString(R.string.error), context?.getString(R.string.oops_error), context, null).show()
            }
        }

        override fun onComplete() {
            dispose()
        }

        // The returned recipe is ignored; only success or failure matters here.
        override fun onNext(t: RecipeResponse) {
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_recipe_list_layout
    }

    override fun constructList(viewModel: SimilarRecipesViewModel,
                               controller: SimilarRecipesController, forceReload: Boolean) {

        var recipes = arguments?.getStringArrayList(EXTRA_RECIPE_IDS)
        recipes?.let {
            // Each call starts a new subscription with its own observer, disposed when the stream
            // ends.
            viewModel.getSimilarRecipes(it)
                    .compose(applyUrlTransform())
                    ?.startWith(SimilarRecipesLoadingState)
                    ?.subscribe(object : ResourceObserver<SimilarRecipesState>() {
                        override fun onComplete() {
                            dispose()
                        }

                        override fun onNext(state: SimilarRecipesState) {
                            // Compared by equality because the loading state is a single shared
                            // value, the same one passed to startWith.
                            if (state == SimilarRecipesLoadingState) {
                                controller.setIsLoading(true)
                            } else if (state is SimilarRecipesLoadedListState) {
                                controller?.buildList(state.recipes as? MutableList<RecipeViewResponse.Recipe>)
                            } else if (state is SimilarRecipesErrorState) {
                                // An error state builds the list with null, the same as when no
                                // ids were passed.
                                controller?.buildList(null)
                            }
                        }

                        override fun onError(e: Throwable) {
                            dispose()
                            // Unlike the favourite observer, this does not check isAdded before
                            // showing the dialog.
                            DialogFactory.createAlertDialog(context?.getString(R.string.error), context?.getString(R.string.oops_error), context, null).show()
                        }
                    })

        } ?: run {
            // Reached only when the arguments hold no ids list.
            controller.buildList(null)
        }
    }

    override fun getRecyclerViewLayoutManager(context: Context): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * Only loaded states are changed: each recipe's imageUrl is set in place from the site's
     * scene7 host and the recipe's s7AssetId. Every other state passes through unchanged. A loaded
     * state with null recipes makes the !! throw, and that error reaches the subscriber's onError.
     */
    private fun applyUrlTransform(): ObservableTransformer<SimilarRecipesState, SimilarRecipesState> {
        return ObservableTransformer { upstream ->
            upstream.flatMap { searchRecipeState ->
                if (searchRecipeState is SimilarRecipesLoadedListState) {
                    // The site config is read once for each loaded state, when flatMap handles it.
                    Single.just(AsdaRecipeConfig.bootstrapManager.getSiteConfig())
                            ?.toObservable()
                            ?.map { siteConfig ->
                                searchRecipeState.recipes!!.forEach { recipe ->
                                    recipe.imageUrl = RecipeUtils.composeScene7ImageUrl(siteConfig.scene7Host, recipe.s7AssetId)
                                }
                                searchRecipeState
                            } ?: Observable.just(searchRecipeState)
                } else {
                    Observable.just(searchRecipeState)
                }
            }
        }
    }
}
