/*
 * Turns quantity controller events into calls to the abstract updateState, which subclasses
 * implement to refresh idle state, quantity, cart and tracking. The image view and resource id are
 * used only to animate an increase toward the cart.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.widget.ImageView
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.products.ui.product.view.ProductAnimator
import com.zalmelix.android.base.interfaces.IQuantityController

abstract class ShelfOnQuantityAppliedCallback(
    private val context: Context,
    private val title: String?,
    private val screenName: String?,
    private val imageView: ImageView,
    private val resId: Int
) : IQuantityController.OnQuantityAppliedCallback {
    override fun onRemoveFinished() {
        updateState(true, true, false, true)
    }

    override fun onQuantityIncreased() {
        // animate the product image towards the cart
        ProductAnimator.animateToCart(imageView, resId, this.context)
        updateState(false, true, false, false)
    }

    override fun onAddOrModifyFinished(statusCode: Int) {
        // A finished add or modify first refreshes quantity and cart as idle. It then reports the
        // status code to the product manager, and finally requests only tracking.
        updateState(true, true, true, false)
        AdConfig.productManager.onItemUpdated(
            context,
            statusCode,
            title,
            screenName
        )
        updateState(false, false, false, true)
    }

    override fun onRemoveCanceled() {
        updateState(true, false, false, false)
    }

    abstract fun updateState(
        isIdle: Boolean,
        updateQuantity: Boolean,
        updateCart: Boolean,
        trackMonet: Boolean
    )
}
