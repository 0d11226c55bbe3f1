/*
 * Holds a cart-updated flag and an optional product id, null by default.
 */
package com.zalmelix.android.base.core.model.linksave

data class LinkSaveHeaderEventModel(
    val isCartUpdated: Boolean,
    val productId: String? = null
)
