/*
 * Merges a batch of product items into a mutable list according to an update type. An empty source
 * takes the non-null items whatever the type. Otherwise REPLACE swaps the contents, PREPEND
 * inserts at the front in batch order, and APPEND adds at the end.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

internal class ItemsUpdateFormatter {
    fun format(source: MutableList<IroProductDetailsPlp.Items>, items: Products?, type: UpdateType) {
        if (source.isEmpty()) {
            // A null batch returns before anything is added.
            source.addAll(items?.items?.filterNotNull() ?: return)
            return
        }

        items?.items?.filterNotNull()?.let {
            when (type) {
                UpdateType.REPLACE -> {
                    source.clear()
                    source.addAll(it)
                }
                UpdateType.PREPEND -> {
                    source.addAll(0, it)
                }
                UpdateType.APPEND -> {
                    source.addAll(it)
                }
            }
        }
    }
}
