/*
 * Loaded state of product pairing, carrying the fetched items, which may be null.
 */
package com.zalmelix.android.recipes.model

import com.zalmelix.android.restapi.service.data.ProductDetails

data class ProductPairingLoadedListState(
    val items: List<ProductDetails.Item>?) : ProductPairingState()
