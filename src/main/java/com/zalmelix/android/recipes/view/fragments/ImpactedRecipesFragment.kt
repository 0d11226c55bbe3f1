/*
 * Shows the ingredients of one recipe, picked by a position argument from the activity-scoped
 * shared recipe list, and lets the user remove an ingredient or swap it for an alternative.
 * setupView first copies price, weight and image from matching cart items onto the recipe's
 * ingredients, marks those ingredients unavailable and builds the Epoxy list. A delete tap calls
 * removeCxoIngredient, and on success the ingredient is marked removed. A swap tap fetches
 * alternatives and opens SuggestionsActivity; when that activity returns, onActivityResult calls
 * swapCXOIngredients and marks the ingredient swapped. Both paths post true to the shared
 * enableCta, and the list fragment then re-checks every recipe before enabling its continue
 * button.
 */
package com.zalmelix.android.recipes.view.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.SuggestionModel
import com.zalmelix.android.recipes.view.activities.SuggestionsActivity
import com.zalmelix.android.recipes.view.controllers.ImpactedRecipesController
import com.zalmelix.android.recipes.viewmodel.ImpactedRecipeViewModel
import com.zalmelix.android.recipes.viewmodel.SharedImpactedRecipeViewModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes
import com.zalmelix.android.restapi.service.data.recipes.IngredientStatus
import com.zalmelix.android.restapi.service.data.recipes.Ingredients
import com.zalmelix.android.restapi.service.data.recipes.RecipeAltProductsResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.observers.ResourceSingleObserver

/**
 * Extra key naming the screen that opened SuggestionsActivity; the swap flow puts the same key as
 * a string literal.
 */
const val PREVIOUS_PAGE = "PREVIOUS_PAGE"

class ImpactedRecipesFragment : FeaturedFragment() {

    /**
     * Stays null when setupView runs without a context; every use is null-safe, so the list is
     * then simply left empty.
     */
    private var epoxyController: ImpactedRecipesController? = null
    /**
     * Scoped to this fragment; issues the cart remove, alternatives and swap calls.
     */
    private lateinit var viewModel: ImpactedRecipeViewModel

    /**
     * Scoped to the activity, so every recipe page and ImpactedRecipeListFragment share the same
     * recipe list and enableCta value.
     */
    private lateinit var sharedViewModel: SharedImpactedRecipeViewModel

    /**
     * Recipe whose swap was last started; onActivityResult falls back to the recipe at the
     * position argument when this is null.
     */
    private var impactedRecipe: ImpactedRecipes? = null

    /**
     * Holds only the alternatives subscriptions started by swap taps.
     */
    private val viewDisposables = CompositeDisposable()

    companion object {
        const val TAG = "ImpactedRecipesFragment"
        const val IMPACTED_RECIPE_POSITION = "impacted_recipe_position"

        @JvmStatic
        fun newInstance(position: Int?): ImpactedRecipesFragment {
            val fragment = ImpactedRecipesFragment()

            val bundle = Bundle()
            position?.let {
                bundle.putInt(IMPACTED_RECIPE_POSITION, it)
            }

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * sharedViewModel is assigned only when an activity is attached; because it is lateinit,
     * reading it otherwise throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            sharedViewModel = ViewModelProviders.of(it).get(
                SharedImpactedRecipeViewModel::class.java
            )
        }

        viewModel = ViewModelProviders.of(this).get(ImpactedRecipeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_unavailable_recipes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    override fun onDestroyView() {
        // clear() rather than dispose() keeps the composite usable, so subscriptions added after
        // the view is recreated are not disposed at once.
        viewDisposables.clear()
        super.onDestroyView()
    }

    private fun setupView() {
        // The click callback branches on the tapped view id: delete removes the ingredient from
        // the cart, ingredientSwap loads alternatives, and any other id does nothing.
        epoxyController = context?.let { ImpactedRecipesController(
            { viewId: Int, recipe: ImpactedRecipes?, ingredient: Ingredients? ->
                if (viewId == R.id.delete) {
                    val prgDialog = DialogFactory.createDialog(
                        1,
                        getString(R.string.loading),
                        activity
                    )
                    prgDialog?.show()
                    val singleObserver = viewModel.removeCxoIngredient(
                        recipe?.recipeId,
                        ingredient?.ingredientId
                    )
                    // This subscription is not added to viewDisposables; the observer disposes
                    // itself only on error.
                    singleObserver?.subscribe(createCXOCartObserver(recipe, ingredient, prgDialog))
                }
                else if(viewId == R.id.ingredientSwap){
                    val prgDialog = DialogFactory.createDialog(
                        1,
                        getString(R.string.loading),
                        activity
                    )
                    prgDialog?.show()
                    // Kept so onActivityResult can read the original ingredient's sku and id by
                    // index after SuggestionsActivity returns.
                    impactedRecipe = recipe
                    val observer = viewModel.getAltProducts(ingredient, recipe)
                    observer?.subscribeWith(createSwapObserver(recipe, ingredient, prgDialog))?.let {
                        viewDisposables.add(it)
                    }
                }
            },
            null,
            it,
            AsdaBaseUtils.getScene7Host(RecipesManager.instance?.asdaService)
        ) }
        epoxyController?.let {
            view?.findViewById<EpoxyRecyclerView>(R.id.list)?.setController(it)
        }
        arguments?.let {
            val position = it.getInt(IMPACTED_RECIPE_POSITION)
            // If cartItems is not an ArrayList, the safe cast gives null and no cart data is
            // merged.
            val cartItems = RecipesManager.instance?.cxoCartManager?.cartItems as? ArrayList

            // Each ingredient whose skuId equals a cart item's skuId takes that item's unit price,
            // weight and image, gets qtyPresentForIngredient set to quantity and is marked
            // unavailable. For a recipe with A and B and a cart holding A, only A becomes
            // unavailable.
            cartItems?.forEach { cartItem ->
                val ingredient = sharedViewModel.impactedRecipes?.get(position)?.ingredients
                ingredient?.forEach {
                    if (cartItem.skuId == it.skuId){
                        it.uom = cartItem.catalogInfo?.catalogPriceInfo?.priceInfo?.pricePerUom
                        it.weight = cartItem.catalogInfo?.catalogItem?.weight
                        val scene7Host = cartItem.catalogInfo?.catalogItem?.catalogImages?.scene7Host
                        val scene7Id = cartItem.catalogInfo?.catalogItem?.catalogImages?.scene7Id
                        it.imageUrl = RestUtils.composeScene7ImageUrl(scene7Host, scene7Id, false)
                        it.qtyPresentForIngredient = it.quantity
                        it.ingredientStatus = IngredientStatus.INGREDIENT_UNAVAILABLE
                    }
                }
            }
            epoxyController?.buildList(sharedViewModel.impactedRecipes?.get(position))
        }
    }

    private fun createCXOCartObserver(
        recipe: ImpactedRecipes?,
        ingredient: Ingredients?,
        prgDialog: Dialog?
    ): ResourceSingleObserver<CartResponse> {
        // Runs after the remove call: success marks the ingredient removed and rebuilds the list,
        // error shows a dialog; the loading dialog is dismissed in both cases.
        return object : ResourceSingleObserver<CartResponse>() {
            override fun onSuccess(t: CartResponse) {
                dismissDialog(prgDialog)
                updateController(recipe, ingredient)
            }

            override fun onError(e: Throwable) {
                dismissDialog(prgDialog)
                dispose()
                if (e is HttpException) {
                    // An HTTP error goes to RecipeUtils, whose dialog callback sends the user to
                    // log in; any other error shows a generic alert.
                    RecipeUtils.handleHttpException(context, e) { _, _ ->
                        promptLogIn()
                    }?.show()
                } else {
                    DialogFactory.createAlertDialog(
                        context?.getString(R.string.error),
                        context?.getString(R.string.oops_error),
                        context,
                        null
                    ).show()
                }
            }
        }
    }

    private fun createSwapObserver(recipe: ImpactedRecipes?, ingredient: Ingredients?, prgDlg: Dialog?):ResourceObserver<RecipeAltProductsResponse> {
        // onNext dismisses the loading dialog before any checks, so the dialog also closes when no
        // alternatives screen is opened.
        return object : ResourceObserver<RecipeAltProductsResponse>() {
            override fun onComplete() {
                dispose()
            }

            override fun onNext(res: RecipeAltProductsResponse) {
                dismissDialog(prgDlg)
                // indexOf gives -1 when the ingredient is not in the recipe; index is null only
                // when recipe or its ingredients are null.
                val index: Int? = recipe?.ingredients?.indexOf(ingredient)
                // MatchedSku's fields in declaration order; only those the ingredient carries are set.
                val matchedSku = RecipeViewResponse.MatchedSku(
                    ingredient?.ingredientId, ingredient?.skuId, ingredient?.qtyNeededForRecipe, ingredient?.qtyPresentForIngredient, null, null, null, null,
                    null, null, null, null, null, ingredient?.weight, null, null,
                    null, null, null, ingredient?.ingredientName, null, null, null, null,
                    null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null,
                    null, null, null, ingredient?.availability, null, null, null, null,
                    ingredient?.price, null, null, ingredient?.imageUrl, null, null, null, null,
                    null, null, null, null, null, null, null, ingredient?.uom)

                if (index != null) {
                    // SuggestionsActivity opens only for a found ingredient and a response with at
                    // least one ingredient; the first response ingredient's items become the
                    // alternatives.
                    if (index >= 0) {
                        res.recipe?.ingredients?.let {
                            if (it.size > 0) {
                                val intent = SuggestionsActivity.newIntent(activity?.baseContext, "AlternativesFragment", SuggestionModel(recipe?.recipeId,
                                    res.recipe?.ingredients?.get(0)?.items as? ArrayList,
                                    matchedSku, index, res.recipe?.ingredients?.get(0)?.ingredientName,
                                    true, true))
                                intent.putExtra("PREVIOUS_PAGE", "ImpactedRecipesFragment")

                                // Request code 5 is the only code onActivityResult acts on.
                                startActivityForResult(intent, 5)
                            }
                        }
                    }
            }
            }

            override fun onError(e: Throwable) {
                dismissDialog(prgDlg)
                dispose()
                if (e is HttpException) {
                    RecipeUtils.handleHttpException(context, e) { _, _ ->
                        promptLogIn()
                    }?.show()
                } else {
                    DialogFactory.createAlertDialog(
                        context?.getString(R.string.error),
                        context?.getString(R.string.oops_error),
                        context,
                        null
                    ).show()
                }
            }
        }
    }

    /**
     * Marks the removed ingredient, then posts true for each ingredient already marked removed.
     * Example: with A and B unavailable, removing A posts true, the list fragment finds B still
     * unavailable, posts false and keeps its button disabled.
     */
    private fun updateController(recipe: ImpactedRecipes?, ingredient: Ingredients?) {
        val index: Int? = recipe?.ingredients?.indexOf(ingredient)
        index?.let {
            if (it >= 0) {
                // With index -1 nothing is marked, but earlier removals still post true and the
                // list is rebuilt.
                recipe?.ingredients?.get(it)?.ingredientStatus =
                    IngredientStatus.INGREDIENT_REMOVED
            }
            recipe?.ingredients?.forEach {
                if (IngredientStatus.INGREDIENT_REMOVED == it.ingredientStatus) {
                    sharedViewModel.enableCta?.postValue(true)
                }
            }
            epoxyController?.buildList(recipe)
        }
    }

    private fun promptLogIn() {
        activity?.let { startOnRestrictedAccess(it, R.string.recipe_activity_title, TAG, null) }
    }

    /**
     * Opens login with a message naming the content, plus a bypass_data bundle carrying the
     * fragment tag and arguments; onActivityResult here does not act on request code 7.
     */
    fun startOnRestrictedAccess(
        activity: Activity,
        contentDescription: Int,
        fragmentTag: String,
        arguments: Bundle?
    ) {
        val loginIntent = Intent(activity, LoginSpActivity::class.java)
        val message = activity.getString(R.string.please_signin_to_view, activity.getString(contentDescription))
        loginIntent.putExtra("android.intent.extra.alarm.MESSAGE", message)
        loginIntent.putExtra("origin", activity.getString(contentDescription))
        val bundle = Bundle()
        bundle.putString("fragment_tag", fragmentTag)
        bundle.putBundle("fragment_args", arguments)
        loginIntent.putExtra("bypass_data", bundle)
        startActivityForResult(loginIntent, 7)
    }

    /**
     * Marks the swapped ingredient in the shared recipe at this page's position. Example: with 3
     * ingredients, index 3 fails the bounds check, so nothing is marked and enableCta is not
     * posted, yet the list is still rebuilt.
     */
    private fun updateController(originalIndex: Int?) {
        arguments?.let {
            val position = it.getInt(IMPACTED_RECIPE_POSITION)
            originalIndex?.let { index ->
                if (position >= 0) {
                    sharedViewModel.impactedRecipes?.get(position)?.ingredients?.let { ingredients ->
                        if (index >= 0 && index <= ingredients.size - 1) {
                            sharedViewModel.impactedRecipes?.get(position)?.ingredients?.get(index)?.ingredientStatus =
                                IngredientStatus.INGREDIENT_SWAPPED
                            sharedViewModel.enableCta?.postValue(true)
                        }
                        epoxyController?.buildList(sharedViewModel.impactedRecipes?.get(position))
                    }
                }
            }
        }
    }

    /**
     * Runs only for a successful swap result with data: it calls swapCXOIngredients with the
     * original sku and ingredient id, then marks the ingredient and tracks the swap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5
            && resultCode == Activity.RESULT_OK
            && data != null
        ) {
            val initPrgDlg = DialogFactory.createDialog(
                1,
                getString(R.string.loading),
                activity
            )
            initPrgDlg?.show()
            val swappedSku = data.getParcelableExtra<RecipeViewResponse.MatchedSku>("ingredient")
            val recipeId = data.getStringExtra("recipeId")
            // Defaults to 0 when the extra is missing, so the first ingredient is swapped.
            val index = data.getIntExtra("original_index", 0)
            if (impactedRecipe == null) {
                impactedRecipe = arguments?.let { sharedViewModel.impactedRecipes?.get(it.getInt(IMPACTED_RECIPE_POSITION)) }
            }
            // Original sku and ingredient id are read by the same index later used for marking and
            // analytics.
            val observableSet: Observable<Pair<CartResponse, String>>? = viewModel.swapCXOIngredients(recipeId,
                impactedRecipe?.ingredients?.get(index)?.skuId,
                impactedRecipe?.ingredients?.get(index)?.ingredientId,
                swappedSku
            )
            observableSet?.subscribe(object : ResourceObserver<Pair<CartResponse, String>>(){
                override fun onNext(t: Pair<CartResponse, String>) {
                    dismissDialog(initPrgDlg)
                    updateController(index)

                    // Records the recipe, the original product and the chosen replacement under
                    // the recipesSwap event.
                    val analyticsEvent = AsdaAnalyticsEvent("recipesSwap")
                    analyticsEvent.putString("recipeId", recipeId)
                    analyticsEvent.putString("originalProductId", impactedRecipe?.ingredients?.get(index)?.skuId)
                    analyticsEvent.putString("swappedProductId", swappedSku?.skuId)
                    RecipesManager.instance?.tracker?.trackEvent(analyticsEvent)
                }

                override fun onComplete() {
                    dispose()
                }

                override fun onError(e: Throwable) {
                    dispose()
                    dismissDialog(initPrgDlg)
                    DialogFactory.createAlertDialog(context?.getString(R.string.error),
                        context?.getString(R.string.oops_error),
                        context,
                        null).show()
                }
            })
        }
    }

    /**
     * An exception thrown by dismiss is logged as a warning and swallowed, so the callback that
     * called this goes on to update the list or show errors.
     */
    private fun dismissDialog(dialog: Dialog?) {
        try {
            dialog?.dismiss()
        } catch (e: java.lang.Exception) {
            Log.w(TAG, e)
        }
    }

    override fun getInternalTag(): String {
        return TAG
    }
}
