/*
 * Declares file-level string constants, compiled into a class named ProductViewInfoModelKt.
 */
@file:JvmName("ProductViewInfoModelKt")

package com.zalmelix.android.products.ui.product.model

private const val SCREEN_PRODUCT_TILE = "ProductTile"
const val INCOMPLETE_OFFERS_FRAGMENT = "IncompleteOffersFragment"
