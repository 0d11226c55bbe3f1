/*
 * Shows the recipes in the shopping trolley and their ingredient products as an Epoxy list. From
 * the list the user can remove or favorite recipes, ask to customize them, and change item
 * quantities. onCreate creates the view model and registers a favorites listener with the shared
 * CartManager, and onDestroy unregisters it; onCreateView inflates the cart layout, builds the
 * controller in setupView and then calls refreshItems. List states from the view model drive the
 * controller, and card button clicks come back through one controller callback that calls
 * view-model or CartManager methods. Each call gets its own observer, which rebuilds the list,
 * shows an error toast, sends analytics or restores the row.
 */
package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.IFavoritesRecipesManager
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.view.adapters.controllers.RecipesTrolleyController
import com.zalmelix.android.cxo.viewmodel.RecipeTrolleyViewModel
import com.zalmelix.android.cxo.viewmodel.TrolleyRecipeCardState
import com.zalmelix.android.cxo.viewmodel.TrolleyRecipeErrorCardState
import com.zalmelix.android.cxo.viewmodel.TrolleyRecipeErrorListState
import com.zalmelix.android.cxo.viewmodel.TrolleyRecipeListState
import com.zalmelix.android.cxo.viewmodel.TrolleyRecipeLoadedListState
import com.zalmelix.android.cxo.viewmodel.TrolleyRecipeLoadingListState
import com.zalmelix.android.cxo.viewmodel.TrolleyRecipeSuccessCardState
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyProductModule
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.CustomizeFromCartRequest
import com.zalmelix.android.restapi.service.data.cart.Items
import io.reactivex.observers.ResourceObserver
import io.reactivex.observers.ResourceSingleObserver
import java.math.BigDecimal

class RecipesTrolleyFragment : BaseFragment() {

    override fun getInternalTag(): String = TAG

    internal val TAG = "RecipesTrolleyFragment"

    companion object {
        private const val location = "Your Trolley"
    }

    /**
     * Read only once, when setupView passes its current value to the controller's constructor, so
     * the host must assign it before onCreateView runs.
     */
    var onBrowseRecipeClicked: (() -> Unit)? = null
    /**
     * Stays null until onCreateView calls setupView; every use goes through ?. so list states or
     * favorites changes that arrive before then are dropped.
     */
    private var recyclerViewController: RecipesTrolleyController? = null
    lateinit var viewModel: RecipeTrolleyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it is kept across configuration changes
        // and is not shared with other screens.
        viewModel = ViewModelProviders.of(this).get(RecipeTrolleyViewModel::class.java)
        // The listener is tied to the fragment's whole lifetime, not to its view; the removal in
        // onDestroy is the matching step that stops the shared CartManager from calling into a
        // destroyed fragment.
        CartManager.getInstance().addFavoritesChangeListener(favoriteListener)
    }

    override fun onDestroy() {
        CartManager.getInstance().removeFavoritesChangeListener(favoriteListener)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.cxo_cart_view, container, false)
        val epoxyView = view.findViewById<EpoxyRecyclerView>(R.id.cxo_list)
        // Only the trolley page fills the count and total lines; on this page they stay out of view.
        view.findViewById<View>(R.id.cart_count_in_trolley).gone()
        view.findViewById<View>(R.id.cart_total_price_in_trolley).gone()

        // setupView has to come before refreshItems, otherwise the first loading state would reach
        // a null controller and be lost.
        setupView(epoxyView)

        refreshItems()

        return view
    }

    /**
     * The controller gets a single callback for all card buttons, which is dispatched on the
     * clicked view id together with the card's recipe id and servings; any other id is ignored.
     */
    private fun setupView(view: EpoxyRecyclerView) {
        recyclerViewController = RecipesTrolleyController({ button: Int, recipeId: String, servings: String ->
            if (button == R.id.delete) {
                // removeRecipe may return null, in which case nothing is subscribed and no dialog
                // is shown; a fresh observer is built for each click so the analytics event
                // carries this recipe id.
                viewModel.removeRecipe(recipeId)?.subscribe(createCartObserver(recipeId))
            } else if (button == R.id.favorite) {
                // Comparing with true treats a null favorite state as not favorited, so such a
                // recipe takes the favorite branch.
                if (CartManager.getInstance().isFavorite(recipeId) == true) {
                    viewModel.unFavoriteRecipe(CartManager.getInstance().authentication.getProfileId() ?: "", recipeId).subscribe(createFavoriteObserver())
                } else {
                    viewModel.favoriteRecipe(CartManager.getInstance().authentication.getProfileId() ?: "", recipeId).subscribe(createFavoriteObserver())
                }
            } else if (button == R.id.customize) {
                // Customizing is not done here; the request is posted on CartManager's
                // customizeRecipesClicked for whatever observes it.
                CartManager.getInstance().customizeRecipesClicked.postValue(CustomizeFromCartRequest(recipeId, servings))
            }
        }, onBrowseRecipeClicked, context)
        view.setController(recyclerViewController as RecipesTrolleyController)
    }

    /**
     * A new one-shot observer for each favorite click. A success state only asks the controller to
     * rebuild so the cards show the changed favorite state, and an error state or a stream error
     * shows the view model's error toast.
     */
    private fun createFavoriteObserver(): ResourceObserver<TrolleyRecipeCardState> = object : ResourceObserver<TrolleyRecipeCardState>() {
        override fun onNext(t: TrolleyRecipeCardState) {
            if (t is TrolleyRecipeSuccessCardState) {
                recyclerViewController?.requestModelBuild()
            } else if (t is TrolleyRecipeErrorCardState) {
                viewModel.displayErrorToast();
            }
        }

        override fun onError(e: Throwable) {
            viewModel.displayErrorToast();
            // Disposing on each terminal event ends the subscription held by this one-shot
            // observer.
            dispose()
        }

        override fun onComplete() {
            dispose()
        }
    }

    /**
     * The removing dialog is created along with the observer, shown in onStart when the
     * subscription begins, and dismissed on error or completion, so it stays up for the whole
     * removal call.
     */
    private fun createCartObserver(recipeId : String): ResourceObserver<TrolleyRecipeCardState> = object : ResourceObserver<TrolleyRecipeCardState>() {

        val dialog = DialogFactory.createDialog(1, getString(R.string.dialog_removing), context)

        override fun onNext(t: TrolleyRecipeCardState) {
            val cartItems=arrayListOf<Items>()
            // Expects each emitted state to be a success state whose response is a CartResponse;
            // the remaining cart lines in it are what gets reported.
            val response = (t as TrolleyRecipeSuccessCardState).response as CartResponse
            val cartList = response.data?.cart?.cartItems
            val trackEvent= AsdaAnalyticsEvent("trolleyRemove")
            trackEvent.putString("recipeId",recipeId)
            // Each cart line becomes an Items entry with its sku id as text, its quantity (0.0
            // when null) and a blank unit; for example skuId 123 with quantity 2.0 gives
            // Items("123", 2.0, ""). A null item list sends an empty list.
            cartList?.forEach { item ->
                val cartItem=Items(item.skuId.toString(),item.quantity?:0.0,"")
                cartItems.add(cartItem)
            }
            CartManager.getInstance().trackCartUpdate(trackEvent,cartItems)
        }

        override fun onError(e: Throwable) {
            dismissDialog()

            dispose()
        }

        override fun onComplete() {
            dismissDialog()

            dispose()
        }

        override fun onStart() {
            super.onStart()
            dialog?.show()
        }

        // dismiss is wrapped because it can throw when the dialog's window is no longer attached,
        // for example after the activity has gone; such failures are only logged.
        private fun dismissDialog() {
            try {
                dialog?.dismiss()
            } catch (e: Throwable) {
                Log.w(TAG, e)
            }

        }
    }

    /**
     * startWith puts the loading state ahead of the view model's states so the spinner shows
     * before any data. All row click handlers are assigned again on each loaded state.
     */
    fun refreshItems() {
        viewModel.loadItems().startWith(TrolleyRecipeLoadingListState)?.subscribe(object : ResourceObserver<TrolleyRecipeListState>() {
            override fun onNext(t: TrolleyRecipeListState) {
                if (t == TrolleyRecipeLoadingListState) {
                    recyclerViewController?.setIsLoading(true)
                } else if (t is TrolleyRecipeLoadedListState) {
                    recyclerViewController?.setLists(t.recipeList, t.cartList)
                    // The quantity handler passes the row's view holder on so the popup can be
                    // anchored to that row's quantity view.
                    recyclerViewController?.onProductQtyClicked = { parentView, item -> handleQtyControlClick(item, parentView) }
                    recyclerViewController?.onPromoClicked = ::handleOnPromoClicked
                    recyclerViewController?.onProductClicked = {
                        it.skuId?.let { id -> context?.let { ctx -> AsdaCXOConfig.productManager.launchProductDetail(null, ctx, id, false) } }
                    }
                    // Only the first catalog promotion's link-save id and detail are passed on.
                    recyclerViewController?.onLinkSaveLableClicked = {
                        context?.let { context ->
                            AsdaCXOConfig.productManager.launchLinkSave(context, this@RecipesTrolleyFragment, null, it.catalogInfo?.catalogPromotion?.get(0)?.linksave?.promoId, it.catalogInfo?.catalogPromotion?.get(0)?.linksave?.promoDetail)
                        }
                    }

                    // Opens a dialog with one row for each recipe that uses this item; tapping a
                    // row asks to customize that recipe at its stored serving size.
                    recyclerViewController?.onQtyNeededForRecipeClicked = { item ->
                        context?.let { context ->
                            val builder = AlertDialog.Builder(context)
                            builder
                                    .setAdapter(object : ArrayAdapter<Cart.ItemRecipeInfo>(context, R.layout.simple_list_item, item.itemRecipeInfo?.recipeDetails as MutableList<Cart.ItemRecipeInfo>) {
                                        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                                            val view = super.getView(position, convertView, parent)
                                            val text = view.findViewById<TextView>(R.id.text1)
                                            // Each row fills the used_in_recipe text with the
                                            // quantity formatted with "qt" and the recipe name
                                            // looked up in CartManager, then parses the result as
                                            // HTML.
                                            text.text = RestUtils.fromHtml(getString(R.string.used_in_recipe, AsdaBaseUtils.formatQuantity(item.itemRecipeInfo?.recipeDetails?.get(position)?.quantity?.toString(), "qt"), item.itemRecipeInfo?.recipeDetails?.get(position)?.recipeId?.let { CartManager.getInstance().getRecipe(it) }?.name))

                                            return view
                                        }
                                    }) { _, which ->
                                        val recipeId = item.itemRecipeInfo?.recipeDetails?.get(which)?.recipeId
                                        val recipe = CartManager.getInstance().getRecipe(recipeId)
                                        val servings = recipe?.servingSize?.toString()
                                        // toString on a null recipe id or serving size gives the
                                        // text "null", which is then sent in the request.
                                        CartManager.getInstance().customizeRecipesClicked.postValue(CustomizeFromCartRequest(recipeId.toString(), servings.toString()))
                                    }
                                    .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                                        try {
                                            dialog.dismiss()
                                        } catch (exception: Exception) {
                                            // A failed dismissal is silent outside debug builds.
                                            if (AsdaBaseUtils.isDebug()) {
                                                Log.d(TAG, "Failed to dismiss dialog")
                                            }
                                        }
                                    }
                                    .show()
                        }

                    }

                } else if (t is TrolleyRecipeErrorListState) {
                    // Passing nulls for both lists is how the controller is told to show the error
                    // or empty form.
                    recyclerViewController?.setLists(null, null)
                }
            }

            // Errors only end the subscription; the controller keeps whatever state it last
            // received.
            override fun onError(e: Throwable) {
                dispose()
            }

            override fun onComplete() {
                dispose()
            }

        })
    }

    /**
     * Builds a quantity popup from the item's price, average weight, sales unit and maximum
     * quantity (0 when unknown), loads the item's current values into it and anchors it on the
     * row's quantity view. Confirming a change calls onQtyChangeRequested.
     */
    private fun handleQtyControlClick(item: Cart.CartItems, parentView: EpoxyProductModule.ProductViewHolder) {
        val price = RestUtils.poundStringToBigDecimal(item.catalogInfo?.catalogPriceInfo?.priceInfo?.price)
        val itemQuantityController = ItemQuantityController(price,
                item.catalogInfo?.catalogPriceInfo?.priceInfo?.avgWeight?.toString(),
                item.catalogInfo?.catalogItem?.salesUnit,
                item.catalogInfo?.inventory?.availabilityInfo?.maxQuantity?.toFloat() ?: 0f,
                false)
        itemQuantityController.update(item)
        itemQuantityController.showQtyPopup(activity, parentView.productQtyView, true)

        itemQuantityController.setListener(object : IQuantityController.Listener {
            override fun onQuantityChanged() {
                onQtyChangeRequested(item, itemQuantityController, parentView)
            }
        })
    }

    /**
     * Replaces the row's quantity view with a progress indicator, then removes the item when the
     * new quantity is zero or updates it otherwise; both calls restore the row whether they
     * succeed or fail.
     */
    private fun onQtyChangeRequested(item: Cart.CartItems?, itemQuantityController: ItemQuantityController?, parentView: EpoxyProductModule.ProductViewHolder) {
        parentView.productQtyView.gone()
        parentView.progressIndicator.visible()

        val cin = item?.catalogInfo?.catalogItem?.cin
        val currentQuantity = itemQuantityController?.getCurrentQuantity()

        // Kotlin's == calls BigDecimal.equals, which also compares scale, so only a zero with the
        // same scale as BigDecimal.ZERO takes the removal branch.
        if (currentQuantity == BigDecimal.ZERO) {
            // The removal is tracked before the request is sent, so it is recorded whatever the
            // call's outcome.
            CartManager.getInstance().trackCartRemoval(AsdaAnalyticsEvent("trolleyRemove"),item?.cartItemId, item?.unitPrice, item?.quantity,item?.catalogInfo?.catalogItem?.name)
            CartManager.getInstance().removeItem(item?.cartItemId.toString(),item?.unitPrice,item?.quantity,item?.catalogInfo?.catalogItem?.name,"trolley", CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder().setCin(cin).build())
                    .subscribe(object : ResourceSingleObserver<Boolean>() {

                        override fun onSuccess(t: Boolean) {
                            hideProgressBar(parentView)
                        }

                        override fun onError(e: Throwable) {
                            hideProgressBar(parentView)
                        }

                    })
        } else if (currentQuantity != null) {
            // The new quantity is sent twice, once as the line quantity and once inside Items,
            // with the unit value derived from the sales unit. When the popup reports no quantity,
            // neither call is made and the row keeps showing the progress indicator.
            CartManager.getInstance().updateItem(item?.cartItemId.toString(),item?.unitPrice,currentQuantity.toDouble(),Items(item?.skuId.toString(),currentQuantity.toDouble(),RestUtils.getUomValue(item?.catalogInfo?.catalogItem?.salesUnit)),"trolley",item?.catalogInfo?.catalogItem?.name,CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder().setCin(cin).build())
                    .subscribe(object : ResourceSingleObserver<Boolean>() {
                        override fun onSuccess(t: Boolean) {
                            hideProgressBar(parentView)
                        }

                        override fun onError(e: Throwable) {
                            hideProgressBar(parentView)
                        }

                    })
        }
    }

    /**
     * Undoes the swap made at the start of onQtyChangeRequested.
     */
    private fun hideProgressBar(parentView: EpoxyProductModule.ProductViewHolder) {
        parentView.productQtyView.visible()
        parentView.progressIndicator.gone()
    }

    internal fun handleOnPromoClicked(cartItem: Cart.CartItems) {
    }

    /**
     * Property initializers run while the fragment is constructed, before onCreate, so this
     * listener already exists when it is registered there. Any favorites change, including one
     * from another screen, triggers a rebuild.
     */
    private val favoriteListener = object : IFavoritesRecipesManager.OnFavoritesChangedListener {
        override fun onChanged() {
            recyclerViewController?.requestModelBuild()
        }
    }
}
