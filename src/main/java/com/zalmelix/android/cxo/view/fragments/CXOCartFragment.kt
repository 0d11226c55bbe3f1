/*
 * Shows the shopping trolley as an Epoxy list and turns each list callback into a cart action,
 * analytics event, dialog or LiveData signal on the shared CartManager singleton. CartManager
 * holds the cart data: the fragment reads its cartResponse, writes the latest cart back into it
 * whenever updatedCart emits, and rebuilds the list through DeptViewTrolleyController. Quantity
 * edits go through an ItemQuantityController popup and then to CartManager.removeItem or
 * updateItem, with a progress indicator shown until the call completes. Order amend, empty trolley
 * and checkout flows report errors through AsdaAlertDialog, after sorting server errors so the
 * most general limit error is the one shown.
 */
package com.zalmelix.android.cxo.view.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.epoxy.EpoxyRecyclerView
import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.info.CartItemInfo
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.DeliverySurchargeUtils
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.cxo.view.adapters.controllers.DeptViewTrolleyController
import com.zalmelix.android.cxo.viewmodel.CartViewModel
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyProductModule
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.ChargeInfo
import com.zalmelix.android.restapi.service.data.DeliverySurchargeInfo
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.cart.CustomizeFromCartRequest
import com.zalmelix.android.restapi.service.data.cart.Items
import io.reactivex.observers.ResourceSingleObserver
import java.math.BigDecimal
import java.util.Collections

/**
 * Fragment for the trolley screen. Its view state lives in CartManager, so the fragment mainly
 * wires callbacks and observers and keeps no cart of its own.
 */
class CXOCartFragment : BaseFragment() {

    /**
     * Set from the inflated layout in onCreateView and given the controller each time updateView
     * runs; null before the view exists.
     */
    private var listView: EpoxyRecyclerView? = null

    /**
     * Built once per view in setupView from the cart that CartManager holds at that moment, and
     * rebuilt later through buildCart when updatedCart emits.
     */
    private var recyclerViewController: DeptViewTrolleyController? = null

    /**
     * Scoped to this fragment through ViewModelProviders.of(this) and assigned in onCreateView
     * before any callback that uses it can fire.
     */
    lateinit var cartViewModel: CartViewModel

    override fun getInternalTag(): String = "CXOCartFragment"

    companion object {
        /**
         * Button names sent as the buttonName value of the buttonTap analytics events for the
         * amend actions.
         */
        private const val ADD_TO_EXISTING_ORDER = "Add to Existing Order"
        private const val CANCEL_AMENDS = "Cancel Amends"
        /**
         * Status passed to productManager.onItemUpdated when updateItem reports false.
         */
        private const val STATUS_CODE_ERROR = 1
    }

    /**
     * Order matters here: listView must be found before setupView hands it the controller, and
     * both observers are registered against the view lifecycle before the view is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        fragmentContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentView = inflater.inflate(R.layout.cxo_cart_view, fragmentContainer, false)

        listView = fragmentView.findViewById(R.id.cxo_list)
        // Created here rather than at field declaration so the lateinit field is set before the
        // empty trolley callback can call it.
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel::class.java)
        setupView()

        setupObserver()

        // Both signals are posted rather than set, so observers receive them later on the main
        // thread, not during view creation.
        CartManager.instance.nextOrderDetails.postValue(true)
        CartManager.instance.orderCountLiveData.postValue(true)
        return fragmentView
    }

    /**
     * Reads the cart from CartManager's last response, which may be null on first load; the
     * controller is then built with a null cart and filled later by setupObserver.
     */
    private fun setupView() {

        val cart = CartManager.instance.cartResponse?.data?.cart
        recyclerViewController =
            DeptViewTrolleyController(context, cart)
        updateView()
        setupCartRefreshViewListener()
    }

    /**
     * Each emission of refreshCartViews re-runs updateView, which resets the controller on the
     * list and assigns every callback again.
     */
    private fun setupCartRefreshViewListener() {
        CartManager.instance.refreshCartViews.observe(viewLifecycleOwner, Observer {
            updateView()
        })
    }

    /**
     * Observers tied to viewLifecycleOwner only run while the view is at least started, so
     * requireView inside them finds an attached view.
     */
    private fun setupObserver() {
        CartManager.instance.updatedCart.observe(viewLifecycleOwner, Observer<Cart>
        { data ->
            val cartResponse = CartManager.instance.cartResponse
            // Writing the new cart back into the shared response keeps later reads in
            // checkoutOrder, trackCartRemoval and setupView in step with what the list shows.
            cartResponse?.data?.cart = data
            requireView().findViewById<TextView>(R.id.cart_count_in_trolley)?.text =
                data?.cartItemSummary?.totalQuantity?.toString()

            // The total cost is formatted through addPoundIfNecessary; when any link in the chain
            // is null the text is built from a null string.
            requireView().findViewById<TextView>(R.id.cart_total_price_in_trolley)?.text = RestUtils.addPoundIfNecessary(data?.cartPriceSummary?.itemCost?.totalCost?.toString())
            recyclerViewController?.buildCart(data)
        })
    }

    /**
     * Safe to call repeatedly: it re-attaches the controller, requests a model build, and replaces
     * each callback, so the latest lambdas always win. Nothing happens if the controller was never
     * built.
     */
    private fun updateView() {
        recyclerViewController?.let { reycleviewcontroller ->
            listView?.setController(reycleviewcontroller)
            // A build is requested here because the controller already holds its cart; without it
            // the list would stay empty until updatedCart emits.
            reycleviewcontroller.requestModelBuild()

            reycleviewcontroller.onQtyChangeClicked = { item, parentView ->
                handleQtyControlClick(item, parentView)
            }
            reycleviewcontroller.onPromoClicked = {
                CartManager.instance.tracker.trackEvent(
                    AsdaAnalyticsEvent("buttonTap")
                        .putString(
                            "buttonText",
                            resources.getString(R.string.cnc_trolley_promo) + "," + resources.getString(
                                R.string.cnc_trolley_promo_button
                            )
                        )
                        .putString("buttonLocation", "trolley")
                )
                CartManager.instance.cncPromoButtonClicked.postValue(it)
            }

            reycleviewcontroller.onAddCartToListClicked = {
                CartManager.instance.addToShoppingListButtonClicked.postValue(it)
            }

            reycleviewcontroller.onBookSlotButtonClicked = {
                CartManager.instance.bookSlotButtonClicked.postValue(true)
            }

            reycleviewcontroller.onContinueShoppingButtonClicked = {
                CartManager.instance.continueShoppingButtonClicked.postValue(true)
            }

            reycleviewcontroller.onCheckoutButtonClicked = {
                checkoutOrder()
            }

            // Confirms before emptying. The left button (yes text) empties the trolley and the
            // right button only closes the dialog.
            reycleviewcontroller.onEmptyTrolleyButtonClicked = {
                val trolleytMessage = reycleviewcontroller.context?.getString(R.string.empty_trolley_popup)
                val yesButton = reycleviewcontroller.context?.getString(R.string.yes)
                val noButton = reycleviewcontroller.context?.getString(R.string.no)

                val asdaAlertDialog = AsdaAlertDialog.newInstance(yesButton, noButton.toString(), trolleytMessage.toString())
                asdaAlertDialog.onLeftButtonClick {
                    // Tracking runs before the empty request so the analytics still see every
                    // item; once onSuccessfulResponse stores the emptied cart, cartItems would
                    // have nothing left to report.
                    trackCartRemoval()
                    cartViewModel.emptyTrolley(CartManager.instance.cartId.toString())
                        .subscribe(object : ResourceSingleObserver<CartResponse>() {
                            // Only a successful response is passed to CartManager; an error leaves
                            // the stored cart as it was.
                            override fun onError(e: Throwable) {
                            }

                            override fun onSuccess(cartResponse: CartResponse) {
                                // Handing the response to CartManager is how the rest of the
                                // screen learns the trolley is now empty.
                                CartManager.instance.onSuccessfulResponse(cartResponse)
                            }
                        })
                    asdaAlertDialog.dismiss()
                }
                asdaAlertDialog.onRightButtonClick {
                    asdaAlertDialog.dismiss()
                }
                fragmentManager?.let { asdaAlertDialog.show(it, "") }
            }

            reycleviewcontroller.onCancelAmendsButtonClicked = {
                CartManager.instance.tracker.trackEvent(
                    AsdaAnalyticsEvent("buttonTap")
                        .putString("buttonName", CANCEL_AMENDS)
                        .putString("location", "trolley")
                )
                CartManager.instance.cancelAmends().subscribe(object : ResourceSingleObserver<Boolean>() {
                    // A successful cancel needs no handling here.
                    override fun onSuccess(numofPromos: Boolean) {
                    }

                    // Builds a one-error AsdaResponse in place so the shared error dialog helper
                    // can show the cancel-amend message, passing the fixed code and the controller
                    // TAG as given.
                    override fun onError(e: Throwable) {
                        val errorResponse = AsdaResponse()
                        val asdaError = AsdaResponse.Error()
                        asdaError.errorMessage = reycleviewcontroller.context?.getString(CXOErrors.INVALID_CANCEL_AMEND_ACTION.resId)
                        errorResponse.errors = arrayOf(asdaError)
                        reycleviewcontroller.context?.let {
                            AsdaDialogHelper.displayErrorDialog(
                                errorResponse,
                                90004,
                                it,
                                {},
                                reycleviewcontroller.TAG
                            )
                        }
                    }
                })
            }

            // Sends two analytics events and then asks CartManager to add the trolley to the
            // current order; nothing is sent to the server when orderId is null.
            reycleviewcontroller.onAddToExisitingButtonClicked = {

                CartManager.instance.tracker.trackEvent(
                    AsdaAnalyticsEvent("buttonTap")
                        .putString("buttonName", ADD_TO_EXISTING_ORDER)
                        .putString("location", "trolley")
                )
                CartManager.instance.tracker.trackEvent(
                    AsdaAnalyticsEvent("amendingOrder")
                        .putString("name", "Trolley")
                        .putString("storeId", CartManager.instance.asdaService.lastStoreIdFromSessionMetadata)
                        .putString("userGroup", AnalyticsConfig.userGroup)
                )

                CartManager.instance.orderId?.let {
                    CartManager.instance.addToExistingOrder(it, true)
                        .subscribe(object : ResourceSingleObserver<CartResponse>() {
                            override fun onSuccess(cartResponse: CartResponse) {
                                // A call can succeed and still carry errors; those go to
                                // handleErrorResponse, and only an error-free response posts its
                                // changesToPreview to start the amend preview.
                                if (!cartResponse.errors.isNullOrEmpty())
                                    handleErrorResponse(cartResponse)
                                else
                                    CartManager.instance.launchPreviewAmend.postValue(cartResponse.data?.cart?.changesToPreview)
                            }

                            // A failed call shows the generic invalid-amend message as the dialog
                            // title with an empty body.
                            override fun onError(e: Throwable) {
                                context?.let { ctx ->
                                    showDialog(ctx.getString(CXOErrors.INVALID_AMEND_ORDER_ACTION.resId), "")
                                }
                            }
                        })
                }
            }

            // Opens the new-order explanation box, which onCloseMessageImageClicked hides again.
            reycleviewcontroller.onWhatsThisButtonClicked = {
                requireView().findViewById<RelativeLayout>(R.id.cart_create_new_order_message).visible()
                requireView().findViewById<TextView>(R.id.create_new_order_message_text).visible()
            }

            reycleviewcontroller.onCloseMessageImageClicked = {
                requireView().findViewById<RelativeLayout>(R.id.cart_create_new_order_message).gone()
            }

            reycleviewcontroller.onChooseOrderButtonClicked = {
                CartManager.instance.chooseOrder.postValue(true)
            }

            // Builds the minimum basket information from CartManager values: the home delivery
            // entry from the hd minimum and surcharge, and the click and collect entry from the
            // cnc pair.
            reycleviewcontroller.onLearnMoreButtonClicked = {
                val deliverySurchargeInfo =
                    DeliverySurchargeInfo()
                deliverySurchargeInfo.homeDelivery =
                    ChargeInfo(
                        CartManager.instance.hdMinOrderValue,
                        CartManager.instance.hdDeliverySurchargeValue
                    )
                deliverySurchargeInfo.clickAndCollect =
                    ChargeInfo(
                        CartManager.instance.cncMinOrderValue,
                        CartManager.instance.cncDeliverySurchargeValue
                    )

                DeliverySurchargeUtils.displayMinBasketDialog(
                    requireContext(), deliverySurchargeInfo,
                    CartManager.instance.isExpressEnabled, CartManager.instance.tracker
                )
            }

            // Swaps the not-amending options in place: option 4 is shown and option 1 hidden, with
            // no server call.
            reycleviewcontroller.onCreateNewOrderButtonClicked = {
                requireView().findViewById<View>(R.id.cxo_seamless_amends_cart_not_amending_option4).visible()
                requireView().findViewById<View>(R.id.cxo_seamless_amends_cart_not_amending_option1).gone()
            }

            // Lists the recipes that use this item in a dialog; nothing is shown when the item has
            // no recipe info or no recipe details.
            reycleviewcontroller.onQtyNeededForRecipeClicked = {
                reycleviewcontroller.context?.let { context ->
                    if (it.itemRecipeInfo != null && it.itemRecipeInfo?.recipeDetails != null) {
                        val alertDialogBuilder = AlertDialog.Builder(context)
                        // getView replaces the default row text with an HTML string made from the
                        // used_in_recipe format, filled with the formatted quantity and the recipe
                        // name looked up in CartManager by id.
                        val arrayAdapter = object : ArrayAdapter<Cart.ItemRecipeInfo>(
                            context, R.layout.simple_list_item,
                            it.itemRecipeInfo?.recipeDetails as MutableList<Cart.ItemRecipeInfo>
                        ) {
                            override fun getView(
                                position: Int,
                                convertView: View?,
                                parent: ViewGroup
                            ): View {
                                val view = super.getView(position, convertView, parent)
                                val text1 = view.findViewById<TextView>(R.id.text1)
                                text1.text = RestUtils.fromHtml(
                                    getString(
                                        R.string.used_in_recipe, AsdaBaseUtils.formatQuantity(
                                            it.itemRecipeInfo?.recipeDetails?.get(
                                                position
                                            )?.quantity?.toString(), "qt"
                                        ),
                                        it.itemRecipeInfo?.recipeDetails?.get(position)?.recipeId?.let { recipeId ->
                                            CartManager.instance.getRecipe(
                                                recipeId
                                            )?.name
                                        }
                                    )
                                )
                                return view
                            }
                        }
                        // Tapping a row posts a customize request with that row's recipe id and
                        // the recipe's serving size as strings, so a missing recipe becomes the
                        // text "null".
                        alertDialogBuilder.setAdapter(arrayAdapter) { _, position: Int ->
                            val recipeId = it.itemRecipeInfo?.recipeDetails?.get(position)?.recipeId
                            val servingValue = CartManager.instance.getRecipe(recipeId)?.servingSize.toString()
                            CartManager.instance.customizeRecipesClicked.postValue(
                                CustomizeFromCartRequest(
                                    recipeId.toString(),
                                    servingValue
                                )
                            )
                        }

                        // OK closes the dialog through dismissIfSafe; any exception is swallowed
                        // and logged only in debug builds.
                        alertDialogBuilder.setPositiveButton(getString(R.string.ok)) { mDialog, _ ->
                            try {
                                if (mDialog is AlertDialog) {
                                    mDialog.dismissIfSafe(context)
                                }
                            } catch (e: Exception) {
                                if (AsdaBaseUtils.isDebug) {
                                    Log.d(reycleviewcontroller.TAG, "Failed to dismiss dialog")
                                }
                            }
                        }
                        // showIfSafe receives the context that was checked above, not the
                        // fragment's own.
                        alertDialogBuilder.showIfSafe(context)
                    }
                }
            }

            // Opens product detail only when the item has a skuId and the controller still has a
            // context.
            reycleviewcontroller.onItemClicked = {
                it.skuId?.let { skuId ->
                    reycleviewcontroller.context?.let { context ->
                        CartManager.instance.productManager.launchProductDetail(
                            this,
                            context,
                            it,
                            skuId
                        )
                    }
                }
            }

            // Opens the link save page for the first catalog promotion only; items with no
            // promotions do nothing.
            reycleviewcontroller.onLinkSaveLableClicked = { cartItems ->

                reycleviewcontroller.context?.let { context ->
                    if (cartItems.catalogInfo?.catalogPromotion.isNullOrEmpty().not()) {
                        val linkSaveResponse = cartItems.catalogInfo?.catalogPromotion?.get(0)?.linksave
                        CartManager.instance.productManager.launchLinkSave(
                            context,
                            this,
                            null,
                            linkSaveResponse?.promoId,
                            linkSaveResponse?.promoDetail
                        )
                    }
                }
            }
        }
    }

    /**
     * Records the tap, then branches on the stored cart's slot: a slotExpired value of exactly
     * false posts the cart total to checkoutButtonClicked, and true or a missing slot shows the
     * book-a-slot dialog instead.
     */
    private fun checkoutOrder() {
        CartManager.instance.tracker.trackEvent(
            AsdaAnalyticsEvent("checkOutButtonTap")
                .putString("engagementReport", "checkout : checkout button tap")
        )
        val isSlotExpired = CartManager.instance.cartResponse?.data?.cart?.fulfillmentDetails?.slotInfo?.slotExpired == false
        if (isSlotExpired) {
            CartManager.instance.checkoutButtonClicked.postValue(CartManager.instance.cartResponse?.data?.cart?.cartPriceSummary?.itemCost?.totalCost)
        } else {
            // The left button (cancel text) only closes the dialog; the right button posts
            // bookSlotButtonClicked, sending the user to slot booking.
            val trolleytMessage = context?.getString(R.string.cart_popup_book_a_slot)
            val yesButton = context?.getString(R.string.cancel)
            val noButton = context?.getString(R.string.cart_popup_book_a_slot_positive_button)
            val asdaAlertDialog = AsdaAlertDialog.newInstance(yesButton, noButton.toString(), trolleytMessage.toString())
            asdaAlertDialog.onLeftButtonClick {
                asdaAlertDialog.dismiss()
            }
            asdaAlertDialog.onRightButtonClick {
                CartManager.instance.bookSlotButtonClicked.postValue(true)
                asdaAlertDialog.dismiss()
            }
            fragmentManager?.let { asdaAlertDialog.show(it, "") }
        }
    }

    /**
     * Reports every item in the stored cart as removed in one trolleyRemove event, so it must run
     * while the cart still holds those items.
     */
    fun trackCartRemoval() {
        val listOfCartItems = ArrayList<CartItemInfo>()
        CartManager.instance.cartResponse?.data?.cart?.cartItems?.forEach { cartItem ->
            val modelId = cartItem.catalogInfo?.catalogItem?.cin ?: cartItem.cartItemId
            val price = cartItem.catalogInfo?.catalogPriceInfo?.priceInfo?.price
            val isOnSale = cartItem.catalogInfo?.catalogPriceInfo?.isOnSale == true
            val prodType = cartItem.cartDescription
            val productId = cartItem.cartItemId
            // Negates the quantity to mark a removal, so a quantity of 2 is sent as minus two; a
            // null quantity becomes the string "null".
            val amount = (cartItem.quantity?.times(-1)).toString()
            val cartItemAnalyticsInfo = CartItemInfo(modelId, price, isOnSale, null, null, prodType, productId, amount)
            cartItemAnalyticsInfo.isFreeSample = cartItem.isFreeSample
            listOfCartItems.add(cartItemAnalyticsInfo)
        }
        val asdaAnalyticsEvent = AsdaAnalyticsEvent("trolleyRemove")
        // The page name is read back from the event just created, from its categoryMerchandising
        // key.
        val cartItemAnalyticsInfo =
            CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
                .setPageName(asdaAnalyticsEvent.getString("categoryMerchandising"))
                .build()
        CartManager.instance.tracker.trackCartUpdate(
            asdaAnalyticsEvent,
            listOfCartItems,
            cartItemAnalyticsInfo,
            "Trolley > home > EmptyTrolley",
            null,
            "trolleyRemove",
            CartManager.instance.basketId
        )
    }

    /**
     * Builds a quantity controller from the item's price, average weight, sales unit and stock
     * limit, then shows its popup over the row's quantity view.
     */
    private fun handleQtyControlClick(cartItem: Cart.CartItems, parentView: EpoxyProductModule.ProductViewHolder) {
        val price = cartItem.catalogInfo?.catalogPriceInfo?.priceInfo?.price
        // The price is stored as a pound string and converted here so the controller can work in
        // BigDecimal.
        val unitPrice = RestUtils.poundStringToBigDecimal(price)
        val avgWeight = cartItem.catalogInfo?.catalogPriceInfo?.priceInfo?.avgWeight?.toString()
        val salesUnit = cartItem.catalogInfo?.catalogItem?.salesUnit
        // A missing maximum quantity becomes 0f rather than leaving the controller without a limit
        // value.
        val maxQty = cartItem.catalogInfo?.inventory?.availabilityInfo?.maxQuantity?.toFloat() ?: 0f
        val quantityController = ItemQuantityController(unitPrice, avgWeight, salesUnit, maxQty, false)
        quantityController.update(cartItem)
        quantityController.showQtyPopup(activity, parentView.productQtyView, true)
        // The listener is attached after the popup is shown; each confirmed change goes to
        // onQtyChangeRequested with the same item and row.
        quantityController.setListener(object : IQuantityController.Listener {
            override fun onQuantityChanged() {
                onQtyChangeRequested(cartItem, quantityController, parentView)
            }
        })
    }

    /**
     * Swaps the row's quantity view for a progress indicator, sends a remove or update through
     * CartManager, and swaps them back with hideProgressBar when the call succeeds or fails.
     */
    private fun onQtyChangeRequested(
        item: Cart.CartItems,
        itemQuantityController: ItemQuantityController,
        parentView: EpoxyProductModule.ProductViewHolder
    ) {
        parentView.productQtyView.gone()
        parentView.progressIndicator.visible()
        val cin = item.catalogInfo?.catalogItem?.cin
        val cartItemAnalyticsInfoBuilder =
            CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
                .setCin(cin)
                .setIsFreeSampleItem(item.isFreeSample)

        // Brand-powered discount items add extra analytics fields for the brand discount list and
        // the trolley section.
        if (item.isBrandPoweredDiscountItem()) {
            cartItemAnalyticsInfoBuilder.setCategoryMerchandising("trolley > brand discount")
            cartItemAnalyticsInfoBuilder.setListName("Brand Powered Discount")
            cartItemAnalyticsInfoBuilder.setSection("trolley")
            // Maps the promo name to a discount type: the amount-off award gives "Amount", the
            // percent-off award gives "Percentage", and any other name gives null.
            val discountType = when (item.itemPromoDetails?.promoName) {
                "BPD_AMOUNTOFF_AWARD" -> "Amount"
                "BPD_%OFF_AWARD" -> "Percentage"
                else -> null
            }
            cartItemAnalyticsInfoBuilder.setDiscountType(discountType)
            // The discount value is the first space-separated word of the description, so "20%
            // off" gives "20%".
            cartItemAnalyticsInfoBuilder.setDiscountValue(item.brandPoweredItem?.description?.split(" ")?.firstOrNull())
            cartItemAnalyticsInfoBuilder.setBrandPowered(true)
        }
        val currentQty = itemQuantityController.getCurrentQuantity()
        // A new quantity equal to BigDecimal.ZERO removes the item; any other value updates it.
        if (currentQty == BigDecimal.ZERO) {

            CartManager.instance.removeItem(
                item.cartItemId.toString(),
                item.unitPrice,
                item.quantity,
                item.catalogInfo?.catalogItem?.name,
                "trolley",
                cartItemAnalyticsInfoBuilder.build()
            ).subscribe(object : ResourceSingleObserver<Boolean>() {
                override fun onError(e: Throwable) {
                    hideProgressBar(parentView)
                }

                override fun onSuccess(value: Boolean) {
                    hideProgressBar(parentView)
                    context?.let {
                        // After a change, CartManager checks the express quantity limits against
                        // the new cart.
                        CartManager.instance.verifyAddItemExpressQuantity(it)
                    }
                }
            })
        } else {

            // The quantity comes from the controller and must be non-null here, as the !! throws
            // otherwise; it is sent as a Double with the unit taken from the sales unit.
            CartManager.instance.updateItem(
                item.cartItemId.toString(), item.unitPrice, item.quantity,
                Items(item.skuId.toString(), currentQty!!.toDouble(), RestUtils.getUomValue(item.catalogInfo?.catalogItem?.salesUnit)),
                "trolley", item.catalogInfo?.catalogItem?.name, cartItemAnalyticsInfoBuilder.build()
            ).subscribe(object : ResourceSingleObserver<Boolean>() {
                override fun onSuccess(value: Boolean) {
                    hideProgressBar(parentView)
                    context?.let {
                        CartManager.instance.verifyAddItemExpressQuantity(it)
                    }
                    // A false result means the update did not go through, and productManager is
                    // told with STATUS_CODE_ERROR and empty strings.
                    if (!value) {
                        CartManager.instance.productManager.onItemUpdated(requireContext(), STATUS_CODE_ERROR, "", "")
                    }
                }

                override fun onError(e: Throwable) {
                    hideProgressBar(parentView)
                }
            })
        }
    }

    /**
     * Reverses the swap made at the start of onQtyChangeRequested so the row can be edited again.
     */
    private fun hideProgressBar(parentView: EpoxyProductModule.ProductViewHolder) {
        parentView.productQtyView.visible()
        parentView.progressIndicator.gone()
    }

    /**
     * Sorts the errors and then picks one dialog from the first error's code. Callers pass a
     * response whose errors list is not empty, as the addToExistingOrder path checks first.
     */
    fun handleErrorResponse(cartResponse: CartResponse) {
        prioritizeErrors(cartResponse)
        when (cartResponse.errors?.get(0)?.code) {
            // All three quantity limit codes share the max-quantity title, with the names of the
            // affected items as the body.
            CXOErrors.CART_EXCEED_MAX_QTY.code, CXOErrors.CART_EXCEED_MAX_ITEM_LIMIT.code, CXOErrors.CART_ITEM_MAX_QTY_EXCEEDED.code -> {
                context?.let {
                    val maxQtyMessage = it.getString(CXOErrors.CART_EXCEED_MAX_QTY.resId)
                    showDialog(maxQtyMessage, getMaxQtyItemNames(cartResponse))
                }
            }
            // The pharmacy limit shows its message as the body with an empty title.
            CXOErrors.CART_EXCEED_PHARMACY_ITEM.code -> {
                context?.let {
                    val maxQtyMessage = it.getString(CXOErrors.CART_EXCEED_PHARMACY_ITEM.resId)
                    showDialog("", maxQtyMessage)
                }
            }
            else -> {
                // Any other code falls back to the generic invalid-amend message as the title.
                context?.let {
                    val maxQtyMessage = it.getString(CXOErrors.INVALID_AMEND_ORDER_ACTION.resId)

                    showDialog(maxQtyMessage, "")
                }
            }
        }
    }

    /**
     * The dialog has one OK button that closes it, and it is shown only when the context is an
     * AppCompatActivity; in any other host nothing appears.
     */
    private fun showDialog(title: String, message: String) {
        context?.let {
            val asdaAlertDialog = AsdaAlertDialog.newInstance(it.getString(R.string.ok), title, message, true)
            asdaAlertDialog.onLeftButtonClick {
                asdaAlertDialog.dismiss()
            }
            if (context is AppCompatActivity) {
                asdaAlertDialog.show((context as AppCompatActivity).supportFragmentManager, getInternalTag())
            }
        }
    }

    /**
     * Joins the attribute names from every error's details, each followed by a newline, so
     * attributes Milk and Bread give "Milk\nBread\n" and no attributes gives an empty string.
     */
    private fun getMaxQtyItemNames(cartResponse: CartResponse): String {
        val itemNames = StringBuilder()
        cartResponse.errors?.let {
            for (error in it) {
                error.details?.attributes?.forEach { attribute ->
                    itemNames.append(attribute.name + "\n")
                }
            }
        }
        return itemNames.toString()
    }

    // Cart-wide quantity limit errors come first, then per-item quantity errors
    private fun prioritizeErrors(response: CartResponse) {
        // Sorts the errors list in place, so the caller's response is reordered. For errors
        // [CART_ITEM_MAX_QTY_EXCEEDED, CART_EXCEED_MAX_QTY] the cart-wide code moves to index 0,
        // which is the code handleErrorResponse reads.
        Collections.sort(response.errors) { error0: Cart.Error, error1: Cart.Error ->
            when {
                (error0.code == "CART_EXCEED_MAX_QTY" || error0.code == "CART_EXCEED_MAX_ITEM_LIMIT") -> -1
                (error1.code == "CART_EXCEED_MAX_QTY" || error1.code == "CART_EXCEED_MAX_ITEM_LIMIT") -> 1
                // These cases run only when neither error is a cart-wide code, so an item quantity
                // error moves ahead of any other code.
                error0.code == "CART_ITEM_MAX_QTY_EXCEEDED" -> -1
                error1.code == "CART_ITEM_MAX_QTY_EXCEEDED" -> 1
                else -> 0
            }
        }
    }
}
