/*
 * Shows alternative products for one recipe ingredient and returns the user's choice to the host
 * activity. newInstance packs the recipe id, alternatives, current ingredient, index and flags
 * into the fragment arguments; getEpoxyViewController reads them back to build
 * AlternateItemController and wires its select and promo callbacks; constructList then hands the
 * alternatives from the arguments to that controller. Selecting an item sets a RESULT_OK intent on
 * the activity and finishes it, while a promo tap launches a VIEW intent. Both the view model and
 * the controller need an attached activity and throw otherwise.
 */
package com.zalmelix.android.recipes.view.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.controllers.AlternateItemController
import com.zalmelix.android.recipes.viewmodel.AlternativesViewModel
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse.MatchedSku

class AlternativesFragment : RecipeListBaseFragment<AlternativesViewModel, AlternateItemController>() {
    /**
     * Scoping the view model to the activity lets other fragments in that activity get the same
     * instance.
     */
    override fun getViewModel(): AlternativesViewModel {
        activity?.run {
            return ViewModelProviders.of(this).get(AlternativesViewModel::class.java)
        } ?: throw Throwable("activity not present")
    }

    override fun getEpoxyViewController(): AlternateItemController {
        // Bundle.getInt returns 0 when no original index was stored, and the delivery-impact flag
        // defaults to false; with no arguments at all each value passed is null.
        activity?.run {
            return AlternateItemController(
                mutableListOf(),
                applicationContext,
                arguments?.getParcelable(EXTRA_INGREDIENT),
                arguments?.getString(EXTRA_INGREDIENT_NAME),
                arguments?.getInt(EXTRA_ORIGINAL_INDEX),
                arguments?.getBoolean(EXTRA_IS_DELIVERY_IMPACT, false)

            ).also {
                // The controller supplies both indexes, which setResult forwards unchanged into
                // the result.
                it.onSelectClicked = { item: MatchedSku, originalIndex: Int, swapIndex: Int ->
                    setResult(item, originalIndex, swapIndex)

                }
                it.onPromoClicked = { id ->
                    handlePromoClick(id)
                }
            }
        } ?: throw Throwable("activity no present")
    }

    /**
     * A null id does nothing; otherwise the id becomes the promo_id query value of a VIEW intent's
     * URI.
     */
    private fun handlePromoClick(id: String?) {
        id?.run {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("asda://recipelinksave?promo_id=$id")
                )
            )
        }
    }

    /**
     * Besides the chosen item and both indexes, the out-of-stock flag and recipe id from the
     * arguments are echoed back, so the caller can match the result to its recipe. A missing flag
     * reads as false, and missing arguments put a null extra.
     */
    fun setResult(item: MatchedSku, originalIndex: Int, index: Int) {
        val resultIntent = Intent()
        resultIntent.putExtra(EXTRA_INGREDIENT, item)
        resultIntent.putExtra(EXTRA_ORIGINAL_INDEX, originalIndex)
        resultIntent.putExtra(EXTRA_SWAP_INDEX, index)
        resultIntent.putExtra(EXTRA_OUT_OF_STOCK, arguments?.getBoolean(EXTRA_OUT_OF_STOCK))
        resultIntent.putExtra(EXTRA_RECIPE_ID, arguments?.getString(EXTRA_RECIPE_ID))

        // The result has to be set before finish so it reaches the calling activity.
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_recipe_list_layout
    }

    /**
     * The alternatives come only from the fragment arguments, so each build uses the list passed
     * to newInstance.
     */
    override fun constructList(viewModel: AlternativesViewModel, controller: AlternateItemController, forceReload: Boolean) {
        controller.buildList(arguments?.getParcelableArrayList(EXTRA_PRODUCTS_TO_SWAP))
    }

    override fun getRecyclerViewLayoutManager(context: Context): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getInternalTag(): String {
        return TAG
    }

    companion object {

        const val TAG = "AlternativesFragment"

        /**
         * These keys name both the fragment arguments and the extras of the result intent.
         */
        const val EXTRA_RECIPE_ID = "recipeId"
        const val EXTRA_OUT_OF_STOCK = "out_of_stock"
        const val EXTRA_INGREDIENT = "ingredient"
        const val EXTRA_ORIGINAL_INDEX = "original_index"
        const val EXTRA_SWAP_INDEX = "swap_index"
        const val EXTRA_PRODUCTS_TO_SWAP = "products_to_swap"
        const val EXTRA_INGREDIENT_NAME = "ingredient_name"
        const val EXTRA_IS_DELIVERY_IMPACT = "is_delivery_impact"

        /**
         * The alternatives and ingredient are stored even when null, but each other value is
         * written only when non-null. Absent keys later read as Bundle defaults: 0 for the
         * original index, false for the booleans and null for the strings.
         */
        @JvmStatic
        fun newInstance(
            recipeId: String?,
            alternatives: ArrayList<MatchedSku>?,
            ingredient: MatchedSku?,
            originalIndex: Int?,
            ingredientName: String?,
            isOutOfStock: Boolean?,
            isDeliveryImpact: Boolean?
        ): AlternativesFragment {
            val fragment = AlternativesFragment()
            val args = Bundle()

            args.putParcelableArrayList(EXTRA_PRODUCTS_TO_SWAP, alternatives)
            args.putParcelable(EXTRA_INGREDIENT, ingredient)

            recipeId?.run {
                args.putString(EXTRA_RECIPE_ID, recipeId)
            }

            originalIndex?.let {
                args.putInt(EXTRA_ORIGINAL_INDEX, it)
            }

            isOutOfStock?.let {
                args.putBoolean(EXTRA_OUT_OF_STOCK, it)
            }

            ingredientName?.let {
                args.putString(EXTRA_INGREDIENT_NAME, it)
            }

            isDeliveryImpact?.let {
                args.putBoolean(EXTRA_IS_DELIVERY_IMPACT, it)
            }

            fragment.arguments = args

            return fragment
        }
    }
}
