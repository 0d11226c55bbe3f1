/*
 * Reuses the shelf quantity-applied callback but redirects state updates to the composer,
 * reloading its view provider once idle.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zalmelix.android.products.ui.product.view.ShelfOnQuantityAppliedCallback

class QuantityAppliedCallback(val context: Context,private val composer: PdpUIComposer, itemId: String?, name: String?, itemView: View, quantity: Int) : ShelfOnQuantityAppliedCallback(context, itemId, name, itemView as ImageView, quantity) {
    override fun updateState(isIdle: Boolean, updateQuantity: Boolean, updateCart: Boolean, trackMonet: Boolean) {
        // Parsed as (!isIdle) == updateQuantity: busy with updateQuantity true gives true, and
        // idle with updateQuantity false also gives true.
        composer.isAddToCartManual = !isIdle == updateQuantity
        if(isIdle) {
            composer.pdpViewProvider.reload()
        }
    }
}
