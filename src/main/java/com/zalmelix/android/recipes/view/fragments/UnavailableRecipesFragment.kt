/*
 * Shows a list of unavailable recipes passed in as fragment arguments and lets the user either
 * delete each recipe or keep its items, with each choice sent to the cart manager. The fragment is
 * also a single-value source: a caller subscribes and gets true when Continue is tapped after
 * every recipe is handled, or false if the view is destroyed first. Each cart call gets its own
 * observer, which shows a loading dialog, marks that recipe handled on success, sets whether
 * Continue is enabled and rebuilds the list.
 */
package com.zalmelix.android.recipes.view.fragments

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.controllers.UnavailableRecipesController
import com.zalmelix.android.recipes.viewmodel.UnavailableRecipesViewModel
import com.zalmelix.android.restapi.service.data.bookslotv3.ReserveSlotResponseV3
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeStatus
import com.zalmelix.android.restapi.service.data.recipes.UnavailableRecipes
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposables
import io.reactivex.observers.ResourceSingleObserver
import kotlinx.android.synthetic.main.fragment_unavailable_recipes.view.*
import kotlin.jvm.JvmStatic

class UnavailableRecipesFragment : BaseFragment(), SingleSource<Boolean> {
    private var viewModel: UnavailableRecipesViewModel? = null
    private var epoxyController: UnavailableRecipesController? = null
    private var unavailableRecipes: List<UnavailableRecipes>? = null
    /**
     * Set by subscribe and cleared once true is sent, so at most one value reaches the subscriber.
     */
    private var observer: SingleObserver<in Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(UnavailableRecipesViewModel::class.java)
    }


    override fun onCreateView(inflater: LayoutInflater, fragmentContainer: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_unavailable_recipes, fragmentContainer, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    private fun setupView() {
        activity?.title = context?.getString(R.string.changes_to_trolley)

        // Continue starts dimmed and without a listener until every recipe is handled.
        requireView().continueBtnContainer?.visibility = View.VISIBLE
        requireView().continueBtn?.setOnClickListener(null)
        requireView().continueBtn?.alpha = 0.5f

        val data = arguments?.getParcelableArray(UNAVAILABLE_RECIPE_DATA)
        // filterIsInstance drops entries of any other type; missing arguments leave this null, so
        // later status loops do nothing and an empty list is shown.
        unavailableRecipes = data?.filterIsInstance<UnavailableRecipes>()

        // The callback gets the tapped view id and its recipe. Recipes with no id are ignored, and
        // ids other than delete and keepItems do nothing.
        epoxyController = UnavailableRecipesController( { id, unavailableRecipe ->
            when (id) {
                R.id.delete -> {
                    unavailableRecipe?.recipeId?.let { safeRecipeId ->
                        unavailableRecipe.removeAll = true
                        // removeRecipe gets false here and true for keepItems. Each subscription
                        // gets a new observer bound to this recipe id, so a response marks only
                        // its own recipe.
                        RecipesManager.instance?.cxoCartManager?.removeRecipe(safeRecipeId, false)?.subscribe(createRecipeCXOObserver(safeRecipeId))
                    }
                }

                R.id.keepItems -> {
                    unavailableRecipe?.recipeId?.let { safeRecipeId ->
                        unavailableRecipe.removeAll = false
                        RecipesManager.instance?.cxoCartManager?.removeRecipe(safeRecipeId, true)?.subscribe(createRecipeCXOObserver(safeRecipeId))
                    }
                }

                else -> {
                }
            }

        }, arrayListOf(),
                this, AsdaBaseUtils.getScene7Host(RecipesManager.instance?.asdaService)
        )

        epoxyController?.let { requireView().list?.setController(it) }
        // Every recipe starts unavailable, so Continue stays disabled until each one has had a
        // successful cart call. For example, with three recipes, two successes still leave
        // Continue dimmed.
        unavailableRecipes?.forEach { it.recipeStatus = RecipeStatus.RECIPE_UNAVAILABLE }

        // A copy of the list is passed, so the controller never holds the fragment's own list.
        epoxyController?.buildList((unavailableRecipes?.toList() ?: arrayListOf()) as MutableList<UnavailableRecipes>)
    }

    /**
     * Turns the dimmed Continue button into an active one. A tap sends true, clears the observer
     * so onDestroyView sends nothing more, then pops the fragment.
     */
    private fun setCtaClickListener() {
        requireView().continueBtn?.alpha = 1f
        requireView().continueBtn?.setSafeOnClickListener {
            observer?.onSuccess(true)
            observer = null
            pop()
        }
    }

    private fun createRecipeCXOObserver(recipeId: String?): ResourceSingleObserver<CartResponse> {

        return object : ResourceSingleObserver<CartResponse>() {

            /**
             * The dialog is built with the observer and shown only in onStart, when the
             * subscription begins.
             */
            val dialog: Dialog? = DialogFactory.createDialog(1, getString(R.string.loading), context)

            override fun onSuccess(t: CartResponse) {
                dismissDialog()
                dispose()

                // The button becomes active only once no recipe in the list is left unavailable.
                unavailableRecipes?.forEach {
                    if (it.recipeId == recipeId) {
                        it.recipeStatus = RecipeStatus.RECIPE_HANDLED
                    }
                }
                // A null list makes this false, so Continue is enabled. With two recipes where
                // only one has succeeded, one is still unavailable and the button stays dimmed.
                if (unavailableRecipes?.any { it.recipeStatus == RecipeStatus.RECIPE_UNAVAILABLE } == true) {
                    requireView().continueBtn?.setOnClickListener(null)
                    requireView().continueBtn?.alpha = 0.5f
                } else {
                    setCtaClickListener()
                }
                // Rebuilding after the status change lets the controller show the updated state of
                // each recipe.
                epoxyController?.buildList(unavailableRecipes?.toList() as MutableList<UnavailableRecipes>)
            }

            override fun onStart() {
                super.onStart()
                this.dialog?.show()
            }

            /**
             * A failure only closes the dialog. The recipe stays unavailable, so it can be tried
             * again and Continue keeps its current state.
             */
            override fun onError(e: Throwable) {
                dismissDialog()
                dispose()
            }

            private fun dismissDialog() {
                // Any exception thrown while closing the dialog is only logged, so the cart result
                // is still handled.
                try {
                    this.dialog?.dismiss()
                } catch (e: Throwable) {
                    Log.w(TAG, e)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Leaving the screen reports false. If continue was already tapped, true was sent and the
        // observer cleared before pop, so nothing more is sent.
        observer?.onSuccess(false)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setupActionBar()
    }

    override fun getInternalTag(): String {
        return TAG
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    /**
     * Called when the fragment is shown again, to set up the action bar once more.
     */
    override fun onShown() {
        setupActionBar()
    }

    override fun onHidden() {
        // hasActionBar always returns true here, so hiding always restores the action bar.
        if (hasActionBar()) {
            restoreActionBar()
        }
    }

    override fun getActionBarTitle(): String? {
        return context?.getString(R.string.changes_to_trolley)
    }

    override fun subscribe(obs: SingleObserver<in Boolean>) {
        // The disposable is empty, so disposing it does not detach the fragment. A later subscribe
        // replaces the stored observer, and the earlier one never receives a value.
        obs.onSubscribe(Disposables.empty())
        observer = obs
    }

    companion object {
        const val TAG = "UnavailableRecipesFrag"
        private const val IS_CHECKOUT = "is_checkout"
        const val UNAVAILABLE_RECIPE_DATA: String = "unavailable_recipe_data"

        /**
         * A null list stores a null array, which leads to an empty screen. IS_CHECKOUT is always
         * written as false.
         */
        fun newInstance(unavailableRecipes: ArrayList<UnavailableRecipes>?): UnavailableRecipesFragment {
            val fragment = UnavailableRecipesFragment()
            val args = Bundle()
            args.putParcelableArray(UNAVAILABLE_RECIPE_DATA, unavailableRecipes?.toTypedArray())
            args.putBoolean(IS_CHECKOUT, false)
            fragment.arguments = args
            return fragment
        }

        /**
         * Takes the recipes from the reservation response. A null anywhere along the data chain
         * stores a null array, the same as a null list in the other newInstance.
         */
        @JvmStatic
        fun newInstance(reserveSlotResp3: ReserveSlotResponseV3?): UnavailableRecipesFragment {
            val fragment = UnavailableRecipesFragment()
            val args = Bundle()
            args.putParcelableArray(UNAVAILABLE_RECIPE_DATA, reserveSlotResp3?.data?.unavailable_recipes?.toTypedArray())
            args.putBoolean(IS_CHECKOUT, false)
            fragment.arguments = args
            return fragment
        }
    }

}
