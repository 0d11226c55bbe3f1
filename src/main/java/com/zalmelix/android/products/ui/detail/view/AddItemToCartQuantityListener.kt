/*
 * Bridges quantity-controller change notifications back to the product detail composer, which
 * re-applies the selected quantity and its additional info to the item's container view.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.view.ViewGroup
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import java.lang.ref.WeakReference

class AddItemToCartQuantityListener(
    private val weakRefContext: WeakReference<Context>,
    private val composer: PdpUIComposer,
    private val itemQuantityController: IQuantityController,
    private val item: IroProductDetailsPdp.Items,
    private val container: ViewGroup
): IQuantityController.Listener {
    override fun onQuantityChanged() {
        // The context is held weakly, so a change arriving after the context has been collected is
        // dropped with no update.
        val context = weakRefContext.get() ?: return
        composer.applySelectedQuantity(context, composer.additionalInfo, itemQuantityController, item, container)
    }
}
