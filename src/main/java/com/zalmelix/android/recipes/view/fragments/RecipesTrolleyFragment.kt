/*
 * Shows the recipes in the user's trolley in an Epoxy list and sends actions on the recipe cards
 * back to the view model and the shared RecipesManager. When the view is created, setupView builds
 * a RecipesTrolleyController whose action callback handles delete, favorite and customize.
 * refreshItems then subscribes to the view model's list stream, which starts with a loading state,
 * and passes recipe and cart lists to the controller. Remove and favorite requests return streams
 * read by ResourceObservers that rebuild models, show error toasts or drive a progress dialog. A
 * favorites listener, added in onCreate and removed in onDestroy, rebuilds the list when favorites
 * change.
 */
package com.zalmelix.android.recipes.view.fragments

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
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.ICartManager
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity
import com.zalmelix.android.recipes.view.controllers.RecipesTrolleyController
import com.zalmelix.android.recipes.viewmodel.RecipeTrolleyViewModel
import com.zalmelix.android.recipes.viewmodel.TrolleyRecipeCardState
import com.zalmelix.android.recipes.viewmodel.TrolleyRecipeErrorCardState
import com.zalmelix.android.recipes.viewmodel.TrolleyRecipeErrorListState
import com.zalmelix.android.recipes.viewmodel.TrolleyRecipeListState
import com.zalmelix.android.recipes.viewmodel.TrolleyRecipeLoadedListState
import com.zalmelix.android.recipes.viewmodel.TrolleyRecipeLoadingListState
import com.zalmelix.android.recipes.viewmodel.TrolleyRecipeSuccessCardState
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.recipes.RecipeCartRemoveResponse

import io.reactivex.observers.ResourceObserver

import java.math.BigDecimal

class RecipesTrolleyFragment : BaseFragment() {

    /**
     * Returned by getInternalTag and used as the log tag when dismissing the removal dialog fails.
     */
    private val TAG = "RecipesTrolleyFragment"
    /**
     * Assigned in onCreate, which runs before onCreateView, so setupView and refreshItems can use
     * it; reading it earlier throws.
     */
    lateinit var viewModel: RecipeTrolleyViewModel
    /**
     * The current value is captured once, when setupView builds the controller, so assigning it
     * after the view exists does not reach that controller.
     */
    var onBrowseRecipeClicked: (() -> Unit)? = null
    /**
     * Null until setupView runs; every use is a safe call, so callbacks that arrive without a
     * controller do nothing.
     */
    private var recyclerViewController: RecipesTrolleyController? = null
    /**
     * Rebuilding models lets the favorite state on each card follow favorite changes made anywhere
     * through RecipesManager.
     */
    private val favoriteListener: IFavoritesRecipesManager.OnFavoritesChangedListener
            = object : IFavoritesRecipesManager.OnFavoritesChangedListener {
            override fun onChanged() {
                recyclerViewController?.requestModelBuild()
            }
        }

    override fun getInternalTag(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is kept across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(RecipeTrolleyViewModel::class.java)
        RecipesManager.instance?.addFavoritesChangeListener(favoriteListener)
    }

    override fun onDestroy() {
        RecipesManager.instance?.removeFavoritesChangeListener(favoriteListener)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_list, container, false)

        // The controller must exist before refreshItems subscribes, or the loading state emitted
        // on subscription would reach a null controller and be dropped.
        setupView(view.findViewById(R.id.list))

        refreshItems()
        // A page view is tracked each time the view is created, not once per fragment.
        val event = PageViewEvent("full trolley > recipe view", "Trolley", "Home")
        RecipesManager.instance?.tracker?.let {
            it.trackPageView(event)
        }
        return view
    }

    private fun setupView(view: EpoxyRecyclerView) {
        recyclerViewController = RecipesTrolleyController(
            { action, recipeId, servingSize ->
                //handle onTrolleyAction event
                when (action) {
                    R.id.delete -> {
                        // If removeRecipe returns null, nothing subscribes, so no removal dialog
                        // is shown and no tracking happens.
                        viewModel.removeRecipe(
                            RecipesManager.instance?.authentication?.getCsrfToken(),
                            recipeId
                        )?.subscribe(createCartObserver(recipeId))
                    }
                    R.id.favorite -> {
                        // Comparing with true makes a missing manager count as not a favorite,
                        // which selects the favorite branch.
                        if (RecipesManager.instance?.isFavorite(recipeId) == true) {
                            // An empty string is sent as the profile id when no authentication is
                            // available.
                            viewModel.unFavoriteRecipe(
                                RecipesManager.instance?.authentication?.getProfileId()
                                    ?: "", recipeId
                            )?.subscribe(createFavoriteObserver())
                        } else {
                            viewModel.favoriteRecipe(
                                RecipesManager.instance?.authentication?.getProfileId()
                                    ?: "", recipeId
                            )?.subscribe(createFavoriteObserver())

                        }
                    }
                    R.id.customize -> {
                        // Nothing starts when the fragment has no context; the serving size from
                        // the card is passed on so the details screen can open with it.
                        context?.startActivity(
                            Intent(
                                context,
                                RecipeDetailsActivity::class.java
                            ).putExtra("EXTRA_RECIPE_ID", recipeId)
                                .putExtra("EXTRA_CUSTOMIZE", true)
                                .putExtra("EXTRA_SERVING_SIZE", servingSize))
                    }
                }
            }, onBrowseRecipeClicked, context
        )

        // Attaching the controller to the EpoxyRecyclerView lets requestModelBuild calls redraw
        // this list.
        recyclerViewController?.let { view.setController(it) }
    }

    private fun createFavoriteObserver(): ResourceObserver<TrolleyRecipeCardState> {
        return object : ResourceObserver<TrolleyRecipeCardState>() {

            /**
             * Success rebuilds models so the favorite state is redrawn; an error card shows a
             * toast; any other state is ignored.
             */
            override fun onNext(state: TrolleyRecipeCardState) {
                when (state) {

                    is TrolleyRecipeSuccessCardState -> {
                        recyclerViewController?.requestModelBuild()
                    }

                    is TrolleyRecipeErrorCardState -> {
                        viewModel.displayErrorToast()
                    }
                }
            }

            /**
             * Each observer disposes itself on its terminal event, so its subscription is released
             * once the request ends.
             */
            override fun onError(e: Throwable) {
                viewModel.displayErrorToast()
                dispose()
            }

            override fun onComplete() {
                dispose()
            }

        }
    }

    private fun createCartObserver(recipeId: String): ResourceObserver<TrolleyRecipeCardState> {
        return object : ResourceObserver<TrolleyRecipeCardState>() {

            /**
             * The dialog is created when the observer is built, before subscription, and is shown
             * only in onStart.
             */
            val dialog: Dialog? =
                DialogFactory.createDialog(1, getString(R.string.dialog_removing), context)

            /**
             * Every emission is treated as a successful removal: the cart is refreshed, then the
             * removed items in the response are turned into cart item info for the analytics
             * event.
             */
            override fun onNext(t: TrolleyRecipeCardState) {
                context?.let {
                    RecipesManager.instance?.getCartManager()?.refreshCart(it)
                }
                val response = (t as TrolleyRecipeSuccessCardState).response as RecipeCartRemoveResponse
                val items = response.items
                val cartItemInfoList = items?.map {
                    it.toCartItemInfo()
                }
                RecipesManager.instance?.tracker?.let {
                    val basketId = RecipesManager.instance?.getCartManager()?.getBasketId()
                    val event = AsdaAnalyticsEvent("trolleyRemove")
                    event.putString("recipeId", recipeId)
                    // The event carries the recipe id, the basket id at this moment and the screen
                    // location from the companion object.
                    it.trackCartUpdate(event,cartItemInfoList,null,location,"",null,basketId)
                }
            }

            override fun onComplete() {
                dismissDialog()
                dispose()
            }

            override fun onError(e: Throwable) {
                dismissDialog()
                dispose()
            }

            /**
             * onStart runs on subscription, before any result arrives, so the dialog covers the
             * whole request.
             */
            override fun onStart() {
                super.onStart()
                // Show the removing dialog while the request runs
                dialog?.let { it.show() }
            }

            /**
             * Dismisses the dialog, logging any failure instead of letting it crash the app.
             */
            private fun dismissDialog() {
                try {
                    dialog?.let { it.dismiss() }
                } catch (e: Throwable) {
                    Log.w(TAG, e)
                }
            }
        }
    }

    fun refreshItems() {
        // startWith emits TrolleyRecipeLoadingListState first, so the controller shows loading
        // before any server result.
        viewModel.loadItems()?.startWith(TrolleyRecipeLoadingListState)?.subscribe(object :
            ResourceObserver<TrolleyRecipeListState>() {
            override fun onNext(state: TrolleyRecipeListState) {
                when (state) {
                    // The loading state is matched by equality rather than a type check, because
                    // it is a single object.
                    TrolleyRecipeLoadingListState -> {
                        recyclerViewController?.setIsLoading(true)
                    }
                    is TrolleyRecipeLoadedListState -> {
                        // Click handlers are rebound on every load, and each one captures this
                        // state, so quantity clicks search the latest cart list.
                        recyclerViewController?.setLists(state.recipeList, state.cartList)
                        recyclerViewController?.onProductQtyClicked = { clickedView, item ->
                            handleQtyControlClick(state, item, clickedView)
                        }

                        recyclerViewController?.onPromoClicked = { cartItem: Cart.CartItem ->
                            handleOnPromoClicked(cartItem)
                        }

                        recyclerViewController?.onProductClicked = { cartItem ->
                            cartItem.id?.let { productId ->
                                context?.let { context ->
                                    AsdaRecipeConfig.productManager.launchProductDetail(
                                        null,
                                        context, productId, false
                                    )
                                }
                            }
                        }
                    }
                    is TrolleyRecipeErrorListState -> {
                        // Passing nulls for both lists clears whatever the controller showed
                        // before.
                        recyclerViewController?.setLists(null, null)
                    }
                }
            }

            // Errors are not reported here; the list keeps whatever state it last received.
            override fun onError(e: Throwable) {
                dispose()
            }

            override fun onComplete() {
                dispose()
            }


        })
    }

    private fun handleOnPromoClicked(cartItem: Cart.CartItem) {
        context?.let { context ->
            RecipesManager.instance?.getCartManager()?.onPromoClicked(context, cartItem.id)
        }
    }

    private fun handleQtyControlClick(
        state: TrolleyRecipeLoadedListState?,
        item: Cart.CartItem?,
        clickedView: View
    ) {

        // The clicked item is matched by id against the loaded cart list; if there is no match, no
        // popup opens.
        state?.cartList?.find {
            it.id == item?.id
        }?.let { product ->
            val productPrice = RestUtils.poundStringToBigDecimal(product.pricePerUOM)
            // A missing maxQty becomes 0f.
            val itemQuantityController = ItemQuantityController(
                productPrice, product.avgWeight,
                product.pricePerWt, product.maxQty?.toFloat() ?: 0f, true
            )
            itemQuantityController.showQtyPopup(activity, clickedView, true, true)
            // The listener is set after the popup is shown; each quantity change starts a cart
            // request.
            itemQuantityController.setListener(object : IQuantityController.Listener {
                override fun onQuantityChanged() {
                    onQtyChangeRequested(item, itemQuantityController)
                }
            })
        }
    }

    private fun onQtyChangeRequested(item: Cart.CartItem?, itemQuantityController: ItemQuantityController?) {
        item?.let {
            // newQty is a difference, not a total: a popup value of 5 against a cart quantity of 2
            // gives 3. In the else branch that difference is sent to updateInCart, so going from 5
            // down to 3 sends "-2". If the controller or its quantity is null, the string "null"
            // is sent.
            val newQty = itemQuantityController?.currentQuantity?.subtract(it.itemQty)
            // Results are ignored; the observer only disposes itself when the request ends.
            val emptyObserver = object : ResourceObserver<ICartManager.CartUpdateResponse>() {
                override fun onError(e: Throwable) {
                    dispose()
                }

                override fun onComplete() {
                    dispose()
                }

                override fun onNext(t: ICartManager.CartUpdateResponse) {

                }
            }
            when {
                // When the item's cart quantity is zero, the difference equals the popup quantity,
                // so choosing 3 adds 3.
                it.itemQty.compareTo(BigDecimal.ZERO) == 0 -> {
                    RecipesManager.instance?.addToCart(it.id ?: "", newQty.toString(), "Trolley")
                        ?.subscribe(emptyObserver)
                }
                // A popup quantity of zero tracks the removal with the previous quantity, then
                // removes the item by id instead of sending a negative update.
                itemQuantityController?.currentQuantity?.compareTo(BigDecimal.ZERO) == 0 -> {
                    val basketId = RecipesManager.instance?.getCartManager()?.getBasketId()
                    RecipesManager.instance?.tracker?.trackCartRemoval("trolleyRemove",it.toCartItemInfo(),null, it.itemQty, location, "", basketId)
                    RecipesManager.instance?.removeFromCart(it.id ?: "")?.subscribe(emptyObserver)
                }
                else -> RecipesManager.instance?.updateInCart(it.id ?: "", newQty.toString())
                    ?.subscribe(emptyObserver)
            }
        }
    }

    companion object {
        /**
         * Screen label passed to both cart analytics calls in this fragment.
         */
        private const val location = "Your Trolley"
    }
 }
