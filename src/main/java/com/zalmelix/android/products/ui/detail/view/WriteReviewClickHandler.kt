/*
 * Click handler that starts the write-review flow through the shared product manager with the
 * item's id, name and price and the composer's image url.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.view.View
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp

class WriteReviewClickHandler(
    private val context: Context,
    private val item: IroProductDetailsPdp.Items,
    private val composer: PdpUIComposer
) : (View?) -> Unit {

    override fun invoke(view: View?) {
        // Missing nested fields reach the product manager as null, since no check is made here.
        AsdaProductsConfig.productManager.launchWriteProductReview(
            context,
            item.itemId,
            item.item?.itemName,
            item.price?.priceInfo?.price,
            composer.getImageUrl()
        )
    }
}
