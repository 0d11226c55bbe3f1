/*
 * Abstract quantity callback for a product shelf tile that turns each quantity-controller outcome
 * into an updateState call with fixed flags, which subclasses apply. An add or modify also reports
 * its status code to the product manager, and an increase animates the image toward the cart.
 */
package com.zalmelix.android.products.ui.product.view

import android.content.Context
import android.widget.ImageView

import com.zalmelix.android.products.ui.product.view.ProductAnimator
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.products.ui.AsdaProductsConfig

abstract class ShelfOnQuantityAppliedCallback(
    private val context: Context,
    private val title: String?,
    private val screenName: String?,
    private val imageView: ImageView,
    private val resId: Int
) : IQuantityController.OnQuantityAppliedCallback {


    abstract fun updateState(
        isIdle: Boolean,
        updateQuantity: Boolean,
        updateCart: Boolean,
        trackMonet: Boolean
    )

    /**
     * On removal the tile goes idle, refreshes its quantity and tracks monet, but the cart is not
     * updated.
     */
    override fun onRemoveFinished() {
        updateState(true, true, false, true)

    }

    override fun onAddOrModifyFinished(statusCode: Int) {
        updateState(true, true, true, false)
        AsdaProductsConfig.productManager.onItemUpdated(
            context = context,
            statusCode = statusCode,
            title = title,
            screenName = screenName
        )
        // After the product manager call, a second update sets the tile non-idle with only
        // trackMonet set.
        updateState(false, false, false, true)


    }

    override fun onQuantityIncreased() {
        ProductAnimator.animateToCart(imageView, resId, context)
        updateState(false, true, false, false)
    }

    override fun onRemoveCanceled() {
        updateState(true, false, false, false)
    }

}
