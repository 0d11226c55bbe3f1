/*
 * Shows products paired with a recipe and lets a logged-in shopper add, change or remove them in
 * the CXO cart. constructList loads pairings for the SKU ids in the arguments, fills each item's
 * qtyInCart from the cart manager and hands the list to the Epoxy controller. The controller's add
 * callback opens a quantity popup. Each change in that popup goes to onQtyChangeRequested, which
 * picks add, remove or update and sends analytics. updateQty shows a spinner on the row while the
 * cart call runs, then rewrites the item's quantity text. A logged-out tap opens a login screen,
 * and its result retries the add with quantity one, using the item and row saved at tap time.
 */
package com.zalmelix.android.recipes.view.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.CartItemInfo
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.RecipesManager
import com.zalmelix.android.recipes.model.ProductPairingErrorState
import com.zalmelix.android.recipes.model.ProductPairingLoadedListState
import com.zalmelix.android.recipes.model.ProductPairingLoadingState
import com.zalmelix.android.recipes.model.ProductPairingState
import com.zalmelix.android.recipes.view.adapters.model.IngredientViewHolder
import com.zalmelix.android.recipes.view.controllers.ProductPairingController
import com.zalmelix.android.recipes.viewmodel.ProductPairingViewModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Cart.CartItem
import com.zalmelix.android.restapi.service.data.ProductDetails
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.math.BigDecimal

class ProductPairingsFragment :
    RecipeListBaseFragment<ProductPairingViewModel, ProductPairingController>() {

    /**
     * Saved on every add tap so onActivityResult can finish the add after the login screen
     * returns; each tap overwrites it.
     */
    private var pairedItem: ProductDetails.Item? = null
    private var parentView: IngredientViewHolder? = null
    /**
     * Holds cart-update subscriptions so onDestroyView can cancel them before their callbacks
     * touch row views that no longer exist.
     */
    private val pendingUpdates = CompositeDisposable()

    override fun getViewModel(): ProductPairingViewModel {
        // Scoped to the activity rather than the fragment, so the instance outlives this
        // fragment's view and can be shared with other fragments of that activity.
        return ViewModelProviders.of(activity ?: throw Throwable("activity no present"))
            .get(ProductPairingViewModel::class.java)
    }

    override fun getEpoxyViewController(): ProductPairingController {
        return ProductPairingController(
            ArrayList(),
            activity?.applicationContext ?: throw Throwable("activity no present"),
            arguments?.getString(EXTRA_RECIPE_NAME)
        )
            .apply {
                // The item and row are stored in fields before the call because a login detour
                // ends this callback, and onActivityResult later reads these fields.
                onAddClicked = {item, parentView ->
                    pairedItem = item
                    this@ProductPairingsFragment.parentView = parentView
                    handleQtyControlClick(pairedItem, this@ProductPairingsFragment.parentView)
                }
                onPromoClicked = { promoId ->
                    handlePromoClick(promoId)
                }
            }
    }

    private fun handleQtyControlClick(item: ProductDetails.Item?, parentView: IngredientViewHolder?) {
        // A null manager or null authentication counts as logged out and leads to the login
        // prompt.
        if (RecipesManager.instance?.authentication?.isLoggedIn() == true) {
            val qtyController = ItemQuantityController(
                RestUtils.poundStringToBigDecimal(item?.pricePerUOM),
                item?.avgWeight,
                item?.pricePerWt,
                item?.maxQty ?: 0f,
                false
            )
            qtyController.update(item)

            qtyController.showQtyPopup(activity, parentView?.addQty, true)
            // The listener is attached after the popup is shown. Every quantity change then goes
            // through onQtyChangeRequested with the same item and row captured here.
            qtyController.listener = object : IQuantityController.Listener {
                override fun onQuantityChanged() {
                    onQtyChangeRequested(item, qtyController, parentView)
                }
            }
        } else {
            promptLogIn()
        }
    }

    private fun handlePromoClick(promoId: String?) {
        // A null promo id opens nothing; otherwise the id is put into a view intent as a query
        // parameter.
        promoId?.let {
            startActivity(
                Intent("android.intent.action.VIEW", Uri.parse("asda://recipelinksave?promo_id=${it}")))
        }
    }

    private fun onQtyChangeRequested(item: ProductDetails.Item?,
                             qtyController: ItemQuantityController?,
                             parentView: IngredientViewHolder?) {

        // The cart manager's quantity, not item.qtyInCart, decides the branch. A missing id or
        // cart entry gives zero through orZero, and toString turns any numeric type into a
        // BigDecimal.
        val currentCXOQty = item?.id?.let { AsdaRecipeConfig.cxoCartManager.getCXOCartItem(it) }
            ?.quantity.orZero().toString().toBigDecimal()
        val newItemQty = qtyController?.getCurrentQuantity()

        // Cart 0 and new quantity non-zero adds. Cart non-zero and new quantity zero removes. Both
        // non-zero updates, for example cart 2 and popup 3. Cart 0 and popup 0 does nothing.
        if (RestUtils.isZero(currentCXOQty)) {
            if (newItemQty != BigDecimal.ZERO) {
                //add
                updateQty(item, parentView, getViewModel().addItemToCart(item, newItemQty))
                val trolleyAddEvent = AsdaAnalyticsEvent("trolleyAdd")
                trolleyAddEvent.putString("recipeId", arguments?.getString(EXTRA_RECIPE_ID))

                val cxoCartId = RecipesManager.instance?.cxoCartManager?.basketId
                // Tracking fires right after the cart call is started, not in its success
                // callback, so the event is recorded even if the call later fails.
                RecipesManager.instance?.tracker?.trackCartUpdate(
                    trolleyAddEvent, listOfNotNull(getCartItem(item)?.toCartItemInfo()), null,
                    location, "", null, cxoCartId
                )
            }
        } else {
            if (newItemQty == BigDecimal.ZERO) {
                //remove
                updateQty(item, parentView, getViewModel().removeItem(item))
                val trolleyRemoveEvent = AsdaAnalyticsEvent("trolleyRemove")
                trolleyRemoveEvent.putString("recipeId", arguments?.getString(EXTRA_RECIPE_ID))

                val cxoCartId = RecipesManager.instance?.cxoCartManager?.basketId
                // The quantity reported as removed is item.qtyInCart, the text currently held for
                // the row.
                trackCartRemoval(
                    trolleyRemoveEvent, getCartItem(item)?.toCartItemInfo(),
                    item?.qtyInCart?.toBigDecimal(), location, "", cxoCartId
                )
            } else {
                //change qty
                val newQty = ItemQuantityController.addQtySuffix(newItemQty?.toPlainString(), item?.pricePerWt).replace(":kg",":wt")
                // newQty is the popup quantity with the unit suffix from addQtySuffix, with ":kg"
                // rewritten to ":wt" before it reaches the view model.
                updateQty(item, parentView, getViewModel().updateItem(item, newQty))
            }
        }
    }

    /**
     * Rebuilds a CartItem from the tracking info so quantity and cost can be set, then converts it
     * back and sends one cart-update event; a null item sends nothing.
     */
    private fun trackCartRemoval(event: AsdaAnalyticsEvent, item: CartItemInfo?, qtyDiff: BigDecimal?,
                                 location: String?, spotlightName: String?, basketId: String?) {
        item?.let { it ->
            val builder = CartItem.CartItemBuilder()
                .setId(it.id)
                .setName(it.name)
                .setPromoType(it.promoType)
                .setImageURL(it.imageURL)
                .setDeptName(it.deptName)

            if (qtyDiff != null) {
                // abs makes the reported quantity positive whatever its sign. Cost comes from
                // calcCost with the item's price, average weight, price per weight and that
                // quantity.
                val qtyStr = qtyDiff.abs().toString()
                builder.setQuantityString(qtyStr)
                builder.setCost(ItemQuantityController.calcCost(RestUtils.poundStringToBigDecimal(
                    item.price), item.avgWeight, item.pricePerWt, qtyStr))
            } else {
                // Without a quantity, both quantity and cost are reported as "0".
                builder.setQuantityString("0")
                builder.setCost("0")
            }
            builder.setCin(it.cin)
            builder.setPrice(it.price)

            val cartItem = builder.build()
            // If build returns null, no event is sent.
            cartItem?.let {
                val cartItems = ArrayList<CartItemInfo?>()
                cartItems.add(cartItem.toCartItemInfo())
                RecipesManager.instance?.tracker
                    ?.trackCartUpdate(event, cartItems.filterNotNull(), null, location, spotlightName, null, basketId)
            }
        }
    }

    private fun updateQty(item: ProductDetails.Item?, vh: IngredientViewHolder?, observable: Single<Boolean>?) {
        vh?.addQty?.visibility = View.GONE
        vh?.progressIndicator?.visibility = View.VISIBLE

        // The position is found before subscribing. indexOf relies on item equality and gives -1
        // (or null with no controller) when the item is not listed, which skips the refresh on
        // success.
        val pos = epoxyController?.productDetails?.indexOf(item)
        observable?.subscribe(
            { success ->
                //hide progress and show add button again
                vh?.addQty?.visibility = View.VISIBLE
                vh?.progressIndicator?.visibility = View.GONE

                // The success flag is not checked. The row always reverts and its text is re-read
                // from the cart manager.
                if (pos != null && pos >= 0) {
                    val cartItem = item?.id?.let { AsdaRecipeConfig.cxoCartManager.getCXOCartItem(it) }
                    val qty = cartItem?.quantity.orZero().toString().toBigDecimal()
                    val updatedProductItem = epoxyController?.productDetails?.get(pos)
                    updatedProductItem?.let {
                        // Zero shows the localized add label; otherwise the plain number is shown,
                        // so a cart quantity of 2 becomes "2".
                        val qtyString = if (RestUtils.isZero(qty)) {
                            context?.getString(R.string.add_caps)
                        } else {
                            qty.toPlainString()
                        }
                        updatedProductItem.qtyInCart = qtyString
                    }

                    // Rebuilding the models is what makes the new quantity text appear in the
                    // list.
                    epoxyController?.requestModelBuild()
                }
            },
            {
                // Only the error path checks isAdded, because the alert needs a live context; a
                // detached fragment shows no dialog and leaves the row as it is.
                if(isAdded ) {
                    vh?.addQty?.visibility = View.VISIBLE
                    vh?.progressIndicator?.visibility = View.GONE
                    DialogFactory.createAlertDialog(context?.getString(R.string.error),
                        context?.getString(R.string.oops_error),
                        context,
                        null).show()
                }
            })?.let { pendingUpdates.add(it) }
    }

    /**
     * Builds a minimal CartItem for analytics with id, cin, name, promo type and price, but no
     * quantity or cost.
     */
    private fun getCartItem(item: ProductDetails.Item?): CartItem? {
        val builder = CartItem.CartItemBuilder()
        builder.setId(item?.id)
        builder.setCin(item?.cin)
        builder.setName(item?.name)
        builder.setPromoType(item?.promoType)
        builder.setPrice(item?.price)
        return builder.build()
    }

    override fun onDestroyView() {
        // Disposes in-flight cart calls before the base class tears down the view, so no callback
        // runs against a destroyed view.
        pendingUpdates.clear()
        super.onDestroyView()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_recipe_list_layout
    }

    override fun constructList(viewModel: ProductPairingViewModel,
                      controller: ProductPairingController,
                      forceReload: Boolean) {
        // startWith emits the loading state first, so the controller shows loading before any
        // result arrives. The subscription goes through safeAdd from the base class.
        safeAdd(viewModel.getPairedProducts(arguments?.getStringArrayList(EXTRA_SKU_IDS))
            ?.startWith(ProductPairingLoadingState)
            ?.subscribeWith(
                object : DisposableObserver<ProductPairingState>() {
                    override fun onNext(state: ProductPairingState) {
                        when (state) {
                            is ProductPairingLoadingState -> {
                                controller.setIsLoading(true)
                            }
                            is ProductPairingLoadedListState -> {
                                state.items?.forEach {
                                    // Every loaded item gets its quantity from the cart manager,
                                    // overwriting whatever qtyInCart it arrived with.
                                    val cartItem = it.id?.let { id -> AsdaRecipeConfig.cxoCartManager.getCXOCartItem(id) }
                                    val qty = cartItem?.quantity.orZero().toString().toBigDecimal()
                                    // Here zero stays "0" and toString is used, unlike updateQty,
                                    // which shows the add label for zero and uses toPlainString.
                                    it.qtyInCart = qty.toString()
                                }

                                // The safe cast yields null if the items are not a list of
                                // ProductDetails.Item, and null is passed on just like the error
                                // state.
                                controller.buildList(state.items as? List<ProductDetails.Item>)
                            }
                            is ProductPairingErrorState -> {
                                controller.buildList(null)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A stream error is only logged; no list is built for it.
                        Log.w(TAG, e)
                    }
                    override fun onComplete() {
                    }
                }
            ))
    }

    private fun promptLogIn() {
        activity?.let {
            startOnRestrictedAccess(
                it,
                R.string.recipe_activity_title,
                TAG,
                null
            )
        }

    }

    /**
     * Opens the login activity with a prompt built from the content description, an origin label,
     * and a bundle holding the fragment tag and arguments. Request code 7 is what onActivityResult
     * matches.
     */
    fun startOnRestrictedAccess(
        activity: Activity,
        contentDescription: Int,
        fragmentTag: String,
        arguments: Bundle?
    ) {
        val intent = Intent(activity, LoginSpActivity::class.java)

        intent.putExtra(
            "android.intent.extra.alarm.MESSAGE",
            activity.getString(R.string.please_signin_to_view, activity.getString(contentDescription)))
        intent.putExtra("origin", activity.getString(contentDescription))

        val bundle = Bundle()
        bundle.putString("fragment_tag", fragmentTag)
        bundle.putBundle("fragment_args", arguments)
        intent.putExtra("bypass_data", bundle)

        startActivityForResult(intent, 7)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 7 with RESULT_OK is handled. If the user is still logged out, the
        // login screen opens again; cancelling gives a result that is not OK and ends the loop.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            if (RecipesManager.instance?.authentication?.isLoggedIn() == true) {
                // updateQty repeats these visibility changes, so the row shows the spinner either
                // way.
                parentView?.addQty?.visibility = View.GONE
                parentView?.progressIndicator?.visibility = View.VISIBLE
                // After login the saved item is always added with quantity one, without the
                // quantity popup.
                updateQty(pairedItem, parentView, getViewModel().addItemToCart(pairedItem, BigDecimal.ONE))
            } else {
                promptLogIn()
            }
        }
    }

    override fun getRecyclerViewLayoutManager(context: Context): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getInternalTag(): String {
        return TAG
    }

    companion object {

        /**
         * Sent to the tracker as the location of every cart event from this screen.
         */
        @JvmField
        val location = "Product Pairings"

        @JvmStatic
        fun newInstance(
            skuIds: ArrayList<String>?,
            recipeName: String?,
            recipeId: String?): ProductPairingsFragment {
            val fragment = ProductPairingsFragment()
            val args = Bundle()
            args.putStringArrayList(EXTRA_SKU_IDS, skuIds)
            args.putString(EXTRA_RECIPE_ID, recipeId)
            args.putString(EXTRA_RECIPE_NAME, recipeName)
            fragment.arguments = args
            return fragment
        }

        @JvmField
        val EXTRA_RECIPE_ID = "recipe_id"

        @JvmField
        val EXTRA_SKU_IDS = "sku_ids"

        @JvmField
        val EXTRA_RECIPE_NAME = "recipe_name"

        @JvmField
        val TAG = "ProductPairingsFragment"
    }
}
