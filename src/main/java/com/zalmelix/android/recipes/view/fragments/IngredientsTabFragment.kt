/*
 * Shows one recipe's ingredients in an Epoxy list and sends the trolley changes made there through
 * the view model. The recipe comes from the arguments, or from the shared activity view model
 * whenever the details screen posts one. loadIngredients turns the recipe into states, and render
 * either builds a new controller from a state, shows an error, or marks the list as loading. Swap
 * and serving changes end in onCxoCartUpdate, which fetches the recipe customised to the new
 * trolley, stores it as the current response and reloads. response and recipeIngredientsController
 * are the state these paths share, and every path does nothing while viewModel is null.
 */
package com.zalmelix.android.recipes.view.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipeUtils
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.P13NRecipeInfo
import com.zalmelix.android.recipes.model.RecipeIngredientsErrorState
import com.zalmelix.android.recipes.model.RecipeIngredientsLoadedListState
import com.zalmelix.android.recipes.model.RecipeIngredientsLoadingState
import com.zalmelix.android.recipes.model.RecipeIngredientsState
import com.zalmelix.android.recipes.model.SuggestionModel
import com.zalmelix.android.recipes.view.activities.SuggestionsActivity
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.recipes.view.controllers.RecipeIngredientsController
import com.zalmelix.android.recipes.viewmodel.IngredientsTabViewModel
import com.zalmelix.android.recipes.viewmodel.SharedShopRecipeViewModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceObserver
import java.math.BigDecimal

/**
 * First page of the recipe details pager: the recipe's ingredients sorted into the trolley,
 * partly-in-trolley, primary, pantry, out-of-stock and unavailable groups, with add, quantity,
 * swap and serving changes sent to the trolley recipe and the list rebuilt from the customised
 * recipe that comes back.
 */
class IngredientsTabFragment : BaseFragment() {

    companion object {
        /**
         * TAG serves both as this fragment's internal tag and as the PREVIOUS_PAGE extra.
         * SWAP_REQUEST_CODE links the swap screen launch to its result in onActivityResult.
         */
        const val TAG = "IngredientsTabFragment"
        const val RECIPE_DATA = "recipe_data"
        const val P13N_RECIPE_INFO = "p13n_recipe_info"
        private const val SWAP_REQUEST_CODE = 5

        @JvmStatic
        fun newInstance(recipeViewResponse: RecipeViewResponse?, p13NRecipeInfo: P13NRecipeInfo?): IngredientsTabFragment {
            val fragment = IngredientsTabFragment()
            // Either argument may be null. Keeping them in the arguments bundle lets them survive
            // the fragment being recreated.
            val bundle = Bundle()
            bundle.putParcelable(RECIPE_DATA, recipeViewResponse)
            bundle.putParcelable(P13N_RECIPE_INFO, p13NRecipeInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null until onAttach runs. Every use goes through a safe call, so actions taken before
     * attach quietly do nothing.
     */
    private var viewModel: IngredientsTabViewModel? = null
    /**
     * The recipe currently shown. It is replaced when the shared view model posts a recipe and
     * when a customised recipe comes back, and recipeId is read from it.
     */
    private var response: RecipeViewResponse? = null
    /**
     * A new controller replaces this one on each loaded state. The loading state only toggles the
     * latest controller, and its servingSize is read in onCxoCartUpdate.
     */
    var recipeIngredientsController: RecipeIngredientsController? = null
    /**
     * Holds only the subscriptions made by loadIngredients. They are cleared when the view is
     * destroyed so later states are not rendered into a view that no longer exists.
     */
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to this fragment, and the context is assigned again on each attach.
        viewModel = ViewModelProviders.of(this).get(IngredientsTabViewModel::class.java).also {
            it.context = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read every time the view is created, so after onCxoCartUpdate has written the customised
        // recipe into the arguments, a recreated view starts from that recipe.
        response = arguments?.getParcelable(RECIPE_DATA)
        return inflater.inflate(R.layout.fragment_recipe_ingredients_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadIngredients(false)
        // The details screen posts each recipe it reloads (after adding or removing the meal).
        ViewModelProviders.of(requireActivity()).get(SharedShopRecipeViewModel::class.java).recipeViewResponse
            .observe(viewLifecycleOwner, Observer { response = it; loadIngredients(false) })
    }

    override fun onDestroyView() {
        // clear disposes the subscriptions but keeps the container usable for the next view.
        disposables.clear()
        super.onDestroyView()
    }

    override fun getInternalTag(): String = TAG

    private fun loadIngredients(isCustomize: Boolean) {
        // The subscription is kept only when both the view model and its stream exist. isCustomize
        // is passed through unchanged.
        viewModel?.getRecipes(response, isCustomize)?.subscribe { state -> render(state) }?.let { disposables.add(it) }
    }

    private fun render(state: RecipeIngredientsState) {
        // States that arrive while detached are dropped.
        val context = context ?: return
        when (state) {
            is RecipeIngredientsLoadedListState -> {
                // Null groups become empty mutable lists, and a missing title becomes an empty
                // string.
                val controller = RecipeIngredientsController(
                    response?.recipe?.title.orEmpty(),
                    state.primeIngredients.orEmpty().toMutableList(),
                    state.secondaryIngredients.orEmpty().toMutableList(),
                    state.cartIngredients.orEmpty().toMutableList(),
                    state.outOfStockItems.orEmpty().toMutableList(),
                    state.partialCartIngredients.orEmpty().toMutableList(),
                    state.unavailableItems.orEmpty().toMutableList(),
                    context,
                    response?.recipe?.servingSize
                )
                // The handlers keep this state, so swap indexes and quantity changes refer to the
                // lists this controller was built from.
                val addHandler = AddItemClickHandler(this)
                val qtyHandler = IngredientQtyControlClickHandler(this, state)
                val swapHandler = IngredientSwapClickHandler(this, state)
                // Clicks that arrive with a null item are ignored.
                controller.onAddItemClicked = { item, holder -> item?.let { addHandler(it, holder) } }
                controller.onQtyChangeClicked = { item, holder -> item?.let { qtyHandler(it, holder) } }
                controller.onSwapClicked = { item, isOutOfStock -> item?.let { swapHandler(it, isOutOfStock) } }
                controller.onItemClicked = ItemClickHandler(this)
                controller.onPromoClicked = PromoClickHandler(this)
                controller.servingSizeChangeClicked = ServingChangeClickHandler(this)
                controller.onSwapHintCloseClicked = RecipeSwapCoachingAction(controller, this)
                controller.onPairingItemClicked = { openSuggestions("ProductPairingsFragment") }
                controller.onSimilarRecipeItemClicked = { openSuggestions("SimilarRecipesFragment") }
                controller.onCookModeItemClicked = { openSuggestions("CookModeFragment") }
                recipeIngredientsController = controller
                // Attaching the new controller replaces any earlier one. Loading is switched off
                // only after that.
                view?.findViewById<EpoxyRecyclerView>(R.id.list)?.setController(controller)
                controller.setIsLoading(false)
            }
            is RecipeIngredientsErrorState -> showError(state.error)
            // Before the first loaded state there is no controller, so nothing is shown as
            // loading.
            RecipeIngredientsLoadingState -> recipeIngredientsController?.setIsLoading(true)
        }
    }

    private fun openSuggestions(fragmentTag: String) {
        // Passes the current recipe along, and the tag names the screen to open.
        startActivity(SuggestionsActivity.newIntent(activity, response, fragmentTag))
    }

    private val recipeId: String?
        get() = response?.recipe?.recipeId

    fun handleAddItemClick(item: RecipeViewResponse.IngredientMatch, parentView: IngredientViewHolder) {
        // The add button is swapped for a spinner while the request runs. The result is handled by
        // the observer, which receives the row.
        parentView.addQty.visibility = View.GONE
        parentView.progressIndicator.visibility = View.VISIBLE
        viewModel?.addCxoIngredient(recipeId, item)?.subscribe(AddItemCartObserver(parentView, this))
    }

    fun handleQtyControlClick(
        state: RecipeIngredientsLoadedListState,
        item: RecipeViewResponse.IngredientMatch,
        parentView: IngredientViewHolder
    ) {
        // The product already in the trolley takes priority over the matched SKU. The trolley item
        // is then looked up by that product's SKU.
        val product = item.ingredientProductInCart ?: item.matchedSku
        val cartItem = RecipesManager.instance?.cxoCartManager?.getCXOCartItem(product?.skuId)
        val quantityController = ItemQuantityController(
            RestUtils.poundStringToBigDecimal(product?.price),
            product?.weight,
            product?.salesUom,
            product?.maxQty?.toFloatOrNull() ?: 0f,
            true
        )
        // The controller is seeded with the current trolley quantity before the popup opens.
        quantityController.update(cartItem)
        quantityController.showQtyPopup(activity, parentView.addQty, true)
        quantityController.setListener(object : IQuantityController.Listener {
            override fun onQuantityChanged() {
                val newQty = quantityController.getCurrentQuantity()
                parentView.addQty.visibility = View.GONE
                parentView.progressIndicator.visibility = View.VISIBLE
                // A quantity of zero takes the ingredient out of the trolley recipe.
                val call: Single<CartResponse>? = if (newQty == null || newQty.compareTo(BigDecimal.ZERO) == 0) {
                    // compareTo is used rather than equals, so a scaled zero such as 0.00 also
                    // counts as zero and leads to removal.
                    viewModel?.removeCxoIngredient(recipeId, item.ingredientId)
                        ?.also { it.subscribe(RemoveIngredientCartObserver(parentView, this@IngredientsTabFragment)) }
                } else {
                    // toPlainString avoids exponent notation; for example, 1E+1 is sent as "10".
                    viewModel?.updateCxoIngredient(recipeId, item, newQty.toPlainString())
                        ?.also { it.subscribe(UpdateIngredientCartObserver(parentView, this@IngredientsTabFragment)) }
                }
                // The call is null when the view model or its request is missing. The row is then
                // restored and an error is shown, because no observer will ever reset it.
                if (call == null) {
                    handleCartUpdateError(parentView, IllegalStateException("no trolley"))
                }
            }
        })
    }

    /**
     * Opens the alternatives screen for the ingredient; its index is taken from the out-of-stock or
     * trolley list of the state the list was built from, which is what swapCxoIngredient indexes.
     */
    fun handleSwapClick(
        state: RecipeIngredientsLoadedListState,
        item: RecipeViewResponse.IngredientMatch,
        isInPatchQntyCoaching: Boolean
    ) {
        // Membership in the out-of-stock list decides which list the index comes from. An item
        // found in neither list gives index -1 from the trolley list.
        val outOfStock = state.outOfStockItems.orEmpty().contains(item)
        val index = if (outOfStock) state.outOfStockItems.orEmpty().indexOf(item)
        else state.cartIngredients.orEmpty().indexOf(item)
        // Null alternatives are dropped into a new list.
        val alternatives = ArrayList(item.productsToSwap.orEmpty().filterNotNull())
        val intent = SuggestionsActivity.newIntent(
            activity, "AlternativesFragment",
            SuggestionModel(recipeId, alternatives, item.ingredientProductInCart, index, item.ingredientName, outOfStock, false)
        )
        intent.putExtra("PREVIOUS_PAGE", TAG)
        intent.putExtra("is_in_patch_qnty_coaching", isInPatchQntyCoaching)
        startActivityForResult(intent, SWAP_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful swap result that carries data is handled.
        if (requestCode != SWAP_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return
        val swapped: RecipeViewResponse.MatchedSku? = data.getParcelableExtra(AlternativesFragment.EXTRA_INGREDIENT)
        // Falls back to -1 when the index extra is missing.
        val originalIndex = data.getIntExtra(AlternativesFragment.EXTRA_ORIGINAL_INDEX, -1)
        val outOfStock = data.getBooleanExtra(AlternativesFragment.EXTRA_OUT_OF_STOCK, false)
        // May be null while detached, so every dismiss is a safe call.
        val dialog = showLoading()
        val observable = viewModel?.swapCxoIngredient(response?.recipe, outOfStock, originalIndex, swapped)
        if (observable == null) {
            dialog?.dismiss()
            return
        }
        observable.subscribe(object : ResourceObserver<Pair<CartResponse, String>>() {
            override fun onNext(result: Pair<CartResponse, String>) {
                // The trolley response goes to onCxoCartUpdate, which closes the dialog once the
                // recustomised recipe arrives.
                onCxoCartUpdate(result.first, dialog)
            }

            override fun onError(e: Throwable) {
                // Ending the observer on error or completion releases it, since it is not held in
                // disposables.
                dispose()
                dialog?.dismiss()
                handleCartUpdateError(null, e)
            }

            override fun onComplete() {
                dispose()
            }
        })
    }

    fun handleItemClick(item: RecipeViewResponse.IngredientMatch) {
        // Nothing opens when the item has no product with a SKU.
        val skuId = (item.ingredientProductInCart ?: item.matchedSku)?.skuId ?: return
        // The product page is opened through the app's own product link, handled by its deep links.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://groceries.zalmelix.com/product/$skuId"))
        // Setting the package keeps the link inside this app instead of offering other handlers.
        activity?.packageName?.let { intent.setPackage(it) }
        startActivity(intent)
    }

    fun handlePromoClick(promoCode: String?) {
        // A null promo code opens nothing.
        promoCode?.let {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("asda://recipelinksave?promo_id=$it")))
        }
    }

    fun handleServingChangeClick(servings: Int?) {
        val dialog = showLoading()
        val call = viewModel?.updateCxoServing(recipeId, servings)
        if (call == null) {
            dialog?.dismiss()
            return
        }
        call.subscribe(object : io.reactivex.observers.ResourceSingleObserver<CartResponse>() {
            override fun onSuccess(t: CartResponse) {
                // Stored before onCxoCartUpdate runs, because that method reads the serving size
                // from the controller first.
                recipeIngredientsController?.servingSize = servings
                onCxoCartUpdate(t, dialog)
            }

            override fun onError(e: Throwable) {
                dispose()
                dialog?.dismiss()
                handleCartUpdateError(null, e)
            }
        })
    }

    /**
     * The trolley has changed: the recipe is customised again against the new trolley contents and
     * the ingredient groups are rebuilt from it; the dialog closes when that answer arrives.
     */
    fun onCxoCartUpdate(t: CartResponse, dialog: Dialog?) {
        // The controller's serving size is preferred over the recipe's. For example, a controller
        // value of 4 gives "4", and when both are null, null is passed.
        val servingSize = recipeIngredientsController?.servingSize ?: response?.recipe?.servingSize
        val customize = viewModel?.customizeCxoRecipe(recipeId, servingSize?.toString())
        if (customize == null) {
            dialog?.dismiss()
            return
        }
        customize.subscribe(object : ResourceObserver<RecipeViewResponse?>() {
            // The dialog closes only once the customised recipe is in. The recipe is stored both
            // in response and in the arguments, and the list is then reloaded with customisation
            // on.
            override fun onNext(customized: RecipeViewResponse) {
                dialog?.dismiss()
                response = customized
                arguments?.putParcelable(RECIPE_DATA, customized)
                loadIngredients(true)
            }

            override fun onError(e: Throwable) {
                dispose()
                dialog?.dismiss()
                handleCartUpdateError(null, e)
            }

            override fun onComplete() {
                dispose()
            }
        })
    }

    fun handleCartUpdateError(parentView: IngredientViewHolder?, e: Throwable) {
        // parentView is null for the flows driven by the loading dialog, which have no row to
        // restore.
        parentView?.addQty?.visibility = View.VISIBLE
        parentView?.progressIndicator?.visibility = View.GONE
        showError(e)
    }

    private fun showError(e: Throwable?) {
        val context = context ?: return
        // HTTP failures get the dialog built by RecipeUtils, which may be null and then shows
        // nothing. Every other error gets the generic alert.
        if (e is HttpException) {
            RecipeUtils.handleHttpException(context, e, null)?.show()
        } else {
            DialogFactory.createAlertDialog(getString(R.string.error), getString(R.string.oops_error), context, null).show()
        }
    }

    private fun showLoading(): Dialog? {
        val activity = activity ?: return null
        // Returns null while detached. Otherwise the dialog is shown before it is returned, so
        // callers only need to dismiss it.
        return DialogFactory.createDialog(1, getString(R.string.loading), activity)?.also { it.show() }
    }
}
