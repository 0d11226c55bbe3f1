/*
 * Links shop shelf items to the cart. It builds quantity controllers from shelf or cart data,
 * looks up cart entries by item id, and turns cart failures into alert dialogs. Lookups read
 * cxoCartItemMap when it has entries and otherwise use the map held by CartManager, so filling
 * cxoCartItemMap overrides the shared cart. For errors, the code resolves an error code, maps it
 * through CXOErrors to a string resource, and falls back to a generic one. It then passes the
 * labels to a dialog that appears only when the context is an AppCompatActivity. Gift cards go to
 * a new OrderSummaryDataSource on each call.
 */
package com.zalmelix.android.app.shop.view

import android.content.Context
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.ICXOHelper
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.cxo.datasource.OrderSummaryDataSource
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.Cart.CartItems
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.utils.parseFloat
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.Single

import java.math.BigDecimal

import org.json.JSONObject

class CXOHelper : ICXOHelper {

    /**
     * Returned by getCXOCartOrderTotal when the response has no discounted item cost.
     */
    private val ZERO_ORDER_TOTAL = "0.00"
    private val TAG = CXOHelper::class.java.simpleName
    /**
     * Public and mutable. When it is non-empty, getItemInCartCXOFromItemId uses it instead of
     * CartManager's map.
     */
    var cxoCartItemMap = hashMapOf<String, CartItems>()

    /**
     * Starts from the shelf item's pricing and quantity limit. For a non-shopping-list item with a
     * cart entry, the cart catalog values replace all four, even when they resolve to null. The
     * last argument is true whenever the item is in the cart or alwaysShowPopup is set.
     */
    fun initCXOItemQuantityController(
        cartItem: CartItems?, shelfListItem: ShelfListItem,
        alwaysShowPopup: Boolean,
        isShoppingList: Boolean
    ): ItemQuantityController {
        var pricePerUnit: BigDecimal? = shelfListItem.pricePerUnit
        var averageWeight: String? = shelfListItem.avgWeight
        var pricePerWeightUnit: String? = shelfListItem.pricePerWt
        var itemQuantityString: String? = shelfListItem.maxQty

        if (!isShoppingList && cartItem != null) {
            val catalogInfo: Cart.CatalogInfo? = cartItem.catalogInfo
            val pricePer: String? = catalogInfo?.catalogPriceInfo?.priceInfo?.price
            pricePerUnit = RestUtils.poundStringToBigDecimal(pricePer)
            // If the price info is missing, averageWeight becomes null rather than keeping the
            // shelf value.
            averageWeight = catalogInfo?.catalogPriceInfo?.priceInfo?.let { it.avgWeight.toString() }
            pricePerWeightUnit = catalogInfo?.catalogItem?.salesUnit
            itemQuantityString =
                catalogInfo?.inventory?.availabilityInfo?.let { it.maxQuantity.toString() }
        }

        // Free samples and brand-powered discount items use their own quantity limit
        if (AsdaCMSConfig.productManager.isFreeSampleOrBrandPoweredDiscountItem(
                shelfListItem.samplePromoType)
        ) {
            // This overrides both the shelf limit and the cart limit chosen above.
            itemQuantityString =
                AsdaCMSConfig.productManager.getMaxQtyForPersonalisedSamples().toString()
        }
        return ItemQuantityController(pricePerUnit, averageWeight, pricePerWeightUnit,
                itemQuantityString.parseFloat(0.01f, 99f),
                cartItem != null || alwaysShowPopup)
    }

    override fun getCxoItemFromShelfItem(
        item: ShelfListItem,
        isShoppingList: Boolean,
        cartItem: com.zalmelix.android.restapi.service.data.Cart.CartItem?
    ): CartItems? {
        return if (isShoppingList) {
            cartItem?.let { CartItems(skuId = it.id, quantity = it.quantityString.toDouble()) }
        } else {
            CartItems(skuId = item.id, quantity = item.qty?.toDouble())
        }
    }

    override fun applyGiftCard(
        schedulerProvider: ISchedulerProvider, giftCardNumber: String,
        giftCardCode: String
    ): Single<CheckoutResponse> {
        return OrderSummaryDataSource(schedulerProvider).applyGiftCard(giftCardNumber, giftCardCode)
    }

    /**
     * Both branches return the id lookup's result, which is null when the item is not in the
     * active map.
     */
    override fun getItemInCartCXO(item: ShelfListItem, isShoppingList: Boolean): CartItems? {
        if (isShoppingList) {
            return if (getItemInCartCXOFromItemId(item.id) == null) return null else getItemInCartCXOFromItemId(
                item.id)
        } else {
            return getItemInCartCXOFromItemId(item.id)
        }
    }

    override fun getItemInCartCXOFromItemId(itemId: String): CartItems? {
        val cartMap: HashMap<String, CartItems>
        // Because the test is for an empty map, clearing cxoCartItemMap brings back the
        // CartManager fallback.
        if (cxoCartItemMap.size == 0) {
            cartMap = CartManager.instance.cartItemMap
        } else {
            cartMap = cxoCartItemMap
        }
        // An empty map or an unknown id gives null.
        return if (cartMap.size > 0) cartMap[itemId] else null
    }

    /**
     * Shows nothing for an empty list. Only the first error's code picks the message, and an
     * unknown or null code falls back to the generic cart error text. With a null context the
     * labels stay empty and showDialog displays nothing.
     */
    fun showErrorDialog(context: Context?, errors: MutableList<Cart.Error>) {
        var cancel = ""
        var close = ""
        var errorMessage = ""

        if (errors.isNotEmpty()) {
            if (context == null) {
                errorMessage = ""
            } else {
                cancel = context.getString(R.string.cancel)
                close = context.getString(R.string.ok_uppercase)
                errorMessage =
                    CXOErrors.getResId(errors[0].code.orEmpty())?.resId?.let { context.getString(it) }
                        ?: context.getString(CXOErrors.CART_GENERIC_ERROR.resId)
            }
            showDialog(cancel, close, errorMessage, context)
        }
    }

    /**
     * With a null context the labels stay empty and showSingleActionDialog displays nothing.
     */
    fun showQuantityCheckDialog(context: Context?) {
        var close = ""
        var title = ""
        var errorMessage = ""

        if (context == null) {
            errorMessage = ""
        } else {
            close = context.getString(R.string.got_it)
            title = context.getString(R.string.cart_express_full_title)
            errorMessage = context.getString(R.string.cart_express_full)
        }
        showSingleActionDialog(close, title, errorMessage, context)
    }

    /**
     * Errors that are not HTTP errors show the error_message text. HTTP errors try to read a code
     * from the JSON body and map it to a more specific message.
     */
    fun handleCartError(error: Throwable, context: Context?) {
        var cancel = ""
        var close = ""
        var errorMessage = ""

        if (context == null) {
            errorMessage = ""
        } else {
            cancel = context.getString(R.string.cancel)
            close = context.getString(R.string.ok_uppercase)
            errorMessage = context.getString(R.string.error_message)
            if (error is HttpException) {
                // This default is used when the body has no errors array or its first entry has
                // neither code field.
                var errorCode = CXOErrors.CART_GENERIC_ERROR.code
                try {
                    error.response()?.errorBody()?.let { errBody ->
                        val errorBodyString = errBody.bytes()
                        if (errorBodyString.isNotEmpty()) {
                            val errorBody =
                                JSONObject(String(errorBodyString, Charsets.UTF_8))

                            val errorArray = errorBody.optJSONArray("errors")
                            if (errorArray != null && errorArray.length() > 0) {
                                val errorData = errorArray.getJSONObject(0)
                                // "code" wins over "error_code". For example, an entry
                                // {"code":"A","error_code":"B"} gives A.
                                if (errorData.has("code")) {
                                    errorCode = errorData.getString("code")
                                } else if (errorData.has("error_code")) {
                                    errorCode = errorData.getString("error_code")
                                }
                                if (errorData.has("error_description")) {
                                    errorArray.getJSONObject(0)
                                        .getString("error_description")
                                } else if (errorData.has("message")) {
                                    errorArray.getJSONObject(0).getString("message")
                                }
                            }
                        }
                        // This also runs for an empty body, where the default code maps to the
                        // generic cart message.
                        errorMessage =
                            CXOErrors.getResId(errorCode)?.resId?.let { context.getString(it) }
                                ?: context.getString(CXOErrors.CART_GENERIC_ERROR.resId)
                    }
                } catch (exception: Exception) {
                    // Malformed JSON or a failed read is logged and leaves errorMessage at the
                    // error_message text set above. The dialog is still shown.
                    Log.w(TAG, exception)
                }
            }

        }
        showDialog(cancel, close, errorMessage, context)
    }

    /**
     * Both buttons only dismiss the dialog. Nothing is shown unless the context is an
     * AppCompatActivity.
     */
    private fun showDialog(
        cancel: String,
        close: String,
        errorMessage: String,
        context: Context?
    ) {
        val dialog =
            AsdaAlertDialog.newInstance(cancel, close, errorMessage)
        dialog.onRightButtonClick { dialog.dismiss() }
        dialog.onLeftButtonClick { dialog.dismiss() }
        (context as? AppCompatActivity)?.let { dialog.show(it.supportFragmentManager, TAG) }
    }

    fun showSingleActionDialog(
        buttonText: String,
        title: String,
        reason: String,
        context: Context?
    ) {
        val dialog = AsdaAlertDialog.newInstance(buttonText, title, reason, true)
        // Only the left button gets a listener.
        dialog.onLeftButtonClick { dialog.dismiss() }
        (context as? AppCompatActivity)?.let { dialog.show(it.supportFragmentManager, TAG) }
    }

    /**
     * Returns the discounted item cost as text, or "0.00" when any step in the chain is null.
     */
    fun getCXOCartOrderTotal(cartResponse: CartResponse): String {
        return cartResponse.data?.cart?.cartPriceSummary?.itemCost?.itemCostAfterDiscount?.toString()
            ?: ZERO_ORDER_TOTAL
    }

    fun toggleCartFragment(isOpened: Boolean) {
        CartManager.instance.toggleCartFragment(isOpened)
    }

}
