/*
 * Implements the amend-order actions that the cart and checkout screens call through
 * IAmendActionHelper. The methods navigate between screens, show error dialogs and signal the
 * shared CartManager. In the main AsdaActivity, navigation switches fragments. Other activities
 * instead finish with result code 6 or close. An error response is first reordered by priority,
 * and then its first error picks the dialog. Slot booking, checkout and view refreshes are passed
 * on to CartManager, through its LiveData fields or its refreshViews call.
 */
package com.zalmelix.android.app.cart

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zalmelix.android.R
import com.zalmelix.android.app.account.view.BaseAccountActivity
import com.zalmelix.android.app.checkout.OrderApplyItemsActivity
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.orders.ods.isChangesToPreviewNeeded
import com.zalmelix.android.app.orders.view.OrderViewUtils
import com.zalmelix.android.app.shop.view.CXOHelper
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.interfaces.IAmendActionHelper
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.constants.CXOErrors
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import java.util.Collections

class AmendActionHelperImpl : IAmendActionHelper {
    /**
     * Inside AsdaActivity this switches to the "cart" fragment; any other Activity finishes with
     * result code 6, and a non-activity context does nothing.
     */
    override fun gotoCart(context: Context) {
        if (context is AsdaActivity) {
            context.fragmentSwitcher?.switchToFragment("cart", null)
        } else if (context is Activity) {
            context.setResult(6)
            context.finish()
        }
    }

    override fun handleErrorResponseForAmend(context: Context, response: CartResponse) {
        val cxoHelper = CXOHelper()
        // Sorting first makes errors[0], the only error whose code picks the dialog, the
        // highest-priority one; e.g. [CART_ITEM_MAX_QTY_EXCEEDED, CART_EXCEED_MAX_QTY] becomes
        // [CART_EXCEED_MAX_QTY, CART_ITEM_MAX_QTY_EXCEEDED], so the cart-wide message is shown.
        prioritizeErrors(response)
        val errors: List<Cart.Error>? = response.errors
        if (errors != null && !errors.isEmpty()) {
            val errorCode = if (response.errors != null) response.errors?.get(0)?.code else null

            // Both cart-wide limit codes show the CART_EXCEED_MAX_QTY message, with the product
            // names from every error as the body.
            if (CXOErrors.CART_EXCEED_MAX_QTY.code == errorCode || CXOErrors.CART_EXCEED_MAX_ITEM_LIMIT.code == errorCode) {
                cxoHelper.showSingleActionDialog(context.getString(R.string.ok_uppercase),
                        context.getString(CXOErrors.CART_EXCEED_MAX_QTY.resId),
                        getMaxQtyItemNames(response),
                        context)
            } else if (CXOErrors.CART_ITEM_MAX_QTY_EXCEEDED.code == errorCode) {
                cxoHelper.showSingleActionDialog(context.getString(R.string.ok_uppercase),
                        context.getString(CXOErrors.CART_ITEM_MAX_QTY_EXCEEDED.resId),
                        getMaxQtyItemNames(response),
                        context)
            } else if (CXOErrors.CART_EXCEED_PHARMACY_ITEM.code == errorCode) {
                cxoHelper.showSingleActionDialog(context.getString(R.string.ok_uppercase),
                        "",
                        context.getString(CXOErrors.CART_EXCEED_PHARMACY_ITEM.resId),
                        context)
                // Only the pharmacy case also navigates to the cart after showing its dialog.
                gotoCart(context)
            } else {
                // Any unrecognised code falls back to the generic invalid-amend message with an
                // empty body.
                cxoHelper.showSingleActionDialog(context.getString(R.string.ok_uppercase),
                        context.getString(CXOErrors.INVALID_AMEND_ORDER_ACTION.resId),
                        "",
                        context)
            }
        }
    }

    override fun refreshViews() {
        CartManager.getInstance().refreshViews()
    }

    override fun goToSlot(context: Context) {
        if (context is AsdaActivity) {
            context.fragmentSwitcher?.switchToFragment("home", null)
        }
        // This is posted even when the context is not AsdaActivity, so observers of
        // bookSlotButtonClicked still react.
        CartManager.getInstance().bookSlotButtonClicked.postValue(true)
    }

    override fun amendScreenLauncher(context: Context, cartResponse: CartResponse?): Intent {
        return OrderViewUtils.getChangesToAmendIntent(context, cartResponse, "Amend Order", null)
    }

    override fun isChangesToPreviewNeededForAmend(cartResponse: CartResponse?): Boolean {
        return isChangesToPreviewNeeded(cartResponse)
    }

    /**
     * Unlike gotoCart, only BaseAccountActivity returns result code 6; OrderApplyItemsActivity
     * just finishes, and other contexts do nothing.
     */
    override fun navigateToShop(_context: Context) {
        if (_context is AsdaActivity) {
            _context.fragmentSwitcher?.switchToFragment("shop")
        } else if (_context is BaseAccountActivity) {
            _context.setResult(6)
            _context.finish()
        } else if (_context is OrderApplyItemsActivity) {
            _context.finish()
        }
    }

    /**
     * Collects attribute names from all errors, not just the first, each followed by a newline;
     * e.g. attributes "A" and "B" give "A\nB\n", and no errors or attributes give an empty string.
     */
    private fun getMaxQtyItemNames(response: CartResponse): String {
        val errors: List<Cart.Error>? = response.errors
        val productNames = StringBuilder()

        if (errors != null && !errors.isEmpty()) {
            for (error in errors) {
                if (error.details != null) {
                    val attributes: List<Cart.ErrorAttribute>? = error.details?.attributes
                    if (attributes != null && !attributes.isEmpty()) {
                        for (errorAttribute in attributes) {
                            productNames.append(errorAttribute.name).append("\n")
                        }
                    }
                }
            }
        }
        return productNames.toString()
    }

    // Sorts cart-wide max quantity errors first, then per-item max quantity errors.
    private fun prioritizeErrors(response: CartResponse) {
        val errors: List<Cart.Error>? = response.errors
        if (errors != null) {
            // Collections.sort reorders the response's own list in place, so later reads of
            // response.errors see the new order; codes are compared as string literals here, not
            // through CXOErrors.
            Collections.sort(errors, { o1: Cart.Error, o2: Cart.Error ->
                val first = o1.code
                val second = o2.code

                if ("CART_EXCEED_MAX_QTY" == first || "CART_EXCEED_MAX_ITEM_LIMIT" == first) {
                    -1
                } else if ("CART_EXCEED_MAX_QTY" == second || "CART_EXCEED_MAX_ITEM_LIMIT" == second) {
                    1
                } else if ("CART_ITEM_MAX_QTY_EXCEEDED" == first) {
                    -1
                } else if ("CART_ITEM_MAX_QTY_EXCEEDED" == second) {
                    1
                } else {
                    0
                }
            })
        }
    }

    override fun checkoutAmend(totalAmount: String?) {
        // A null total skips parsing and the posted amount comes from orZero.
        val amount: Double = totalAmount?.toDouble().orZero()
        CartManager.getInstance().checkoutButtonClicked.postValue(amount)
    }
}
