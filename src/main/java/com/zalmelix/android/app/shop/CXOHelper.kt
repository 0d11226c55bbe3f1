/*
 * Builds quantity controllers from cart or shelf data, looks up cart items by id, shows cart error
 * dialogs and derives cart summary strings. Item lookups read the shared cxoCartItemMap, falling
 * back to the CartManager singleton's map while the local map is empty. Both error paths turn an
 * error code into a string through CXOErrors, using the generic cart error for unknown codes. They
 * then pass the text to showDialog, which displays only on an AppCompatActivity.
 */
package com.zalmelix.android.app.shop

import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cxo.datasource.OrderSummaryDataSource
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import io.reactivex.Single
import android.content.Context
import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity

import com.zalmelix.android.R
import com.zalmelix.android.app.shoppinglists.ShoppingListManager
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.ICXOHelper
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Cart.CartItem
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.utils.parseFloat
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import java.math.BigDecimal

import okhttp3.ResponseBody

import org.json.JSONObject

class CXOHelper : ICXOHelper {
    private val TAG = "CXOHelper"
    /**
     * Joins SKU ids in getCXOCartContent.
     */
    private val skuIdSeparator = "|"
    /**
     * Returned by getCXOCartOrderTotal when the response carries no discounted item cost.
     */
    private val ZERO_ORDER_TOTAL = "0.00"
    /**
     * Cart items keyed by item id; while this map is empty, getItemInCartCXOFromItemId reads
     * CartManager's map instead.
     */
    var cxoCartItemMap: HashMap<String, Cart.CartItems> = HashMap()

    /**
     * Each value comes from cartItem when it is present and from shelfListItem otherwise; the
     * popup flag is true whenever a cart item exists, or when alwaysShowPopup is set.
     */
    fun initItemQuantityController(cartItem: CartItem?, shelfListItem: ShelfListItem, alwaysShowPopup: Boolean): ItemQuantityController {
        return ItemQuantityController(
            if (cartItem != null) RestUtils.poundStringToBigDecimal(cartItem.price) else shelfListItem.pricePerUnit,
            if (cartItem != null) cartItem.avgWeight else shelfListItem.avgWeight,
            if (cartItem != null) cartItem.pricePerWt else shelfListItem.pricePerWt,
            (if (cartItem != null) cartItem.maxQty else shelfListItem.maxQty).parseFloat(0.01f, 99.0f),
            cartItem != null || alwaysShowPopup
        )
    }

    /**
     * @param alwaysShowPopup Set to true to show the popup even when [cartItem] == null
     */
    fun initCXOItemQuantityController(cartItem: Cart.CartItems?,
                                      shelfListItem: ShelfListItem,
                                      alwaysShowPopup: Boolean, isShoppingList: Boolean = false): ItemQuantityController {
        // Shelf values are the defaults and are replaced only outside shopping-list mode when a
        // cart item is given.
        var pricePerUnit: BigDecimal? = shelfListItem.pricePerUnit
        var avgWeight: String? = shelfListItem.avgWeight
        var pricePerWt: String? = shelfListItem.pricePerWt
        var maxQty: String? = shelfListItem.maxQty

        // In shopping-list mode the cart item is ignored for the values, but it still turns on the
        // popup flag below.
        if (!isShoppingList && cartItem != null) {
            pricePerUnit = RestUtils.poundStringToBigDecimal(cartItem.catalogInfo?.catalogPriceInfo?.priceInfo?.price)
            // A broken catalog chain sets avgWeight or maxQty to null instead of keeping the shelf
            // value.
            avgWeight = cartItem.catalogInfo?.catalogPriceInfo?.priceInfo?.let { it.avgWeight.toString() }
            pricePerWt = cartItem.catalogInfo?.catalogItem?.salesUnit
            maxQty = cartItem.catalogInfo?.inventory?.availabilityInfo?.let { it.maxQuantity.toString() }
        }

        return ItemQuantityController(
            pricePerUnit,
            avgWeight,
            pricePerWt,
            maxQty.parseFloat(0.01f, 99.0f),
            cartItem != null || alwaysShowPopup)
    }

    /**
     * Builds a new OrderSummaryDataSource on each call and returns its Single unchanged.
     */
    override fun applyGiftCard(
        schedulerProvider: ISchedulerProvider, giftCardNumber: String,
        giftCardCode: String
    ): Single<CheckoutResponse> {
        return OrderSummaryDataSource(schedulerProvider).applyGiftCard(giftCardNumber, giftCardCode)
    }

    override fun getCxoItemFromShelfItem(item: ShelfListItem, isShoppingList: Boolean, cartItem: CartItem?) : Cart.CartItems? {
        return if (isShoppingList) {
            cartItem?.let {
                Cart.CartItems(skuId = it.id, quantity = it.quantityString.toDouble())
            }
        } else {
            Cart.CartItems(skuId = item.id, quantity = item.qty?.toDouble())
        }
    }

    /**
     * Both branches return the lookup for item.id, null when the item is not in the cart.
     */
    override fun getItemInCartCXO(item: ShelfListItem, isShoppingList: Boolean): Cart.CartItems? {
        return if (isShoppingList) {
            if (getItemInCartCXOFromItemId(item.id) == null) {
                null
            } else {
                getItemInCartCXOFromItemId(item.id)
            }
        } else {
            getItemInCartCXOFromItemId(item.id)
        }
    }

    @VisibleForTesting
    fun getShoppingListManager(): ShoppingListManager {
        return ShoppingListManager.getInstance()
    }

    /**
     * Map choice, for example: local map empty and CartManager present uses CartManager's map;
     * local map empty with no CartManager uses the empty local map and returns null.
     */
    override fun getItemInCartCXOFromItemId(itemId: String): Cart.CartItems? {
        val cartItemMap: HashMap<String, Cart.CartItems>
        if (cxoCartItemMap.isEmpty() && CartManager.instance != null) {
            cartItemMap = CartManager.instance!!.cartItemMap
        } else {
            cartItemMap = cxoCartItemMap
        }
        return if (cartItemMap.size > 0) cartItemMap[itemId] else null
    }

    /**
     * Only the first error's code is used, with a null code treated as an empty string. Without a
     * context the strings stay empty and showDialog shows nothing.
     */
    fun showErrorDialog(context: Context?, errors: List<Cart.Error>) {
        if (errors.isEmpty()) {
            return
        }
        var leftText = ""
        var rightText = ""
        var reason = ""
        if (context != null) {
            leftText = context.getString(R.string.cancel)
            rightText = context.getString(R.string.ok)
            val errorResId: CXOErrors? = CXOErrors.Companion.getResId(errors.first().code.orEmpty())
            reason = if (errorResId != null) {
                context.getString(errorResId.resId)
            } else {
                context.getString(CXOErrors.CART_GENERIC_ERROR.resId)
            }
        }
        showDialog(leftText, rightText, reason, context)
    }

    /**
     * Shows a one-button "cart full" dialog; nothing appears without an AppCompatActivity context.
     */
    fun showQuantityCheckDialog(context: Context?) {
        var buttonText = ""
        var title = ""
        var reason = ""
        if (context != null) {
            buttonText =  context.getString(R.string.got_it)
            title = context.getString(R.string.cart_express_full_title)
            reason = context.getString(R.string.cart_express_full)
        }
        showSingleActionDialog(buttonText, title, reason, context)
    }

    /**
     * Falls back to error_message, and for an HttpException with a body replaces it with a message
     * mapped from the body's error code.
     */
    fun handleCartError(error: Throwable, context: Context?) {
        var leftText = ""
        var rightText = ""
        var reason = ""
        if (context != null) {
            leftText = context.getString(R.string.cancel)
            rightText = context.getString(R.string.ok)
            // Stays the generic code when the body has no usable code, so the mapping below then
            // gives the generic message.
            var code: String  = CXOErrors.CART_GENERIC_ERROR.code
            val errorMessage = context.getString(R.string.error_message)
            reason =  errorMessage
            // Errors that are not HttpException keep the error_message text.
            if (error is HttpException) {
                try {
                    val errorBody: ResponseBody? = error.response()?.errorBody()
                    if (errorBody != null) {
                        // Reads the whole body; an empty body skips JSON parsing but still maps
                        // the default code.
                        val responseBytes = errorBody.bytes()
                        if (responseBytes.isNotEmpty()) {
                            val json = JSONObject(String(responseBytes, Charsets.UTF_8))
                            val errArray = json.optJSONArray("errors")
                            // An absent, null or empty "errors" skips the parsing below and keeps
                            // the default code.
                            if (errArray != null && errArray.length() > 0) {
                                val errJson = errArray.getJSONObject(0)
                                // "code" wins over "error_code"; for example
                                // {"errors":[{"error_code":"X"}]} gives code "X".
                                code =
                                    if (errJson.has("code")) errJson.getString("code") else if (errJson.has(
                                            "error_code"
                                        )
                                    ) errJson.getString("error_code") else code
                                reason =
                                    if (errJson.has("error_description")) errArray.getJSONObject(0)
                                        .getString("error_description") else if (errJson.has("message")) errArray.getJSONObject(
                                        0
                                    ).getString("message") else reason
                            }
                        }

                        // The code picks the final text, replacing any reason read from
                        // "error_description" or "message".
                        var errorResId: CXOErrors? = CXOErrors.Companion.getResId(code)
                        reason = if (errorResId != null) {
                            context.getString(errorResId.resId)
                        } else {
                            context.getString(CXOErrors.CART_GENERIC_ERROR.resId)
                        }
                    }
                } catch (e: Exception) {
                    // Any read or JSON failure, such as a body that is not valid JSON, is logged
                    // and falls back to error_message.
                    Log.w(TAG, e)
                    reason = errorMessage
                }
            }
        }
        showDialog(leftText, rightText, reason, context)
    }

    /**
     * Both buttons only dismiss the dialog.
     */
    private fun showDialog(leftText: String, rightText: String, reason: String, context: Context?) {
        val alertDialog: AsdaAlertDialog = AsdaAlertDialog.Companion.newInstance(leftText, rightText, reason)
        alertDialog.onRightButtonClick {
            alertDialog.dismiss()
        }
        alertDialog.onLeftButtonClick {
            alertDialog.dismiss()
        }
        // Shown only when the context is an AppCompatActivity; any other Context, or null, shows
        // nothing.
        (context as? AppCompatActivity)?.let { alertDialog.show(it.getSupportFragmentManager(), TAG) }
    }

    /**
     * Only a left-button handler is attached, which dismisses the dialog.
     */
    fun showSingleActionDialog(buttonText: String, title: String, reason: String, context: Context?) {
        val alertDialog: AsdaAlertDialog = AsdaAlertDialog.Companion.newInstance(
            buttonText, title, reason, true)
        alertDialog.onLeftButtonClick {
            alertDialog.dismiss()
        }
        (context as? AppCompatActivity)?.let { alertDialog.show(it.getSupportFragmentManager(), TAG) }
    }

    /**
     * Collects SKU ids in cart order, dropping null items, null ids and duplicates. For example,
     * ids A, B, A give "A|B". With no cart it returns an empty string.
     */
    fun getCXOCartContent(): String? {
        val cartManager = CartManager.instance
        val cartItems = cartManager?.cartResponse?.data?.cart?.cartItems
        val skuIds = LinkedHashSet<String>()
        cartItems?.let { notNullItems ->
            notNullItems.forEach { cartItem -> cartItem?.skuId?.let{skuIds.add(it)} }
        }
        return skuIds.joinToString(separator = skuIdSeparator)
    }

    /**
     * Uses the discounted item cost's toString form, or "0.00" when any link in the chain is null.
     */
    fun getCXOCartOrderTotal(cartResponse: CartResponse): String? {
        val total = cartResponse.data?.cart?.cartPriceSummary?.itemCost?.itemCostAfterDiscount
        return total?.toString() ?: ZERO_ORDER_TOTAL
    }

    /**
     * Does nothing when no CartManager instance exists.
     */
    fun toggleCartFragment(isOpened: Boolean) {
        CartManager.instance?.toggleCartFragment(isOpened)
    }
}
