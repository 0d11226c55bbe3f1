/*
 * Exposes a tile's add-to-cart Button, optional progress bar and product image to code that drives
 * the tile.
 */
package com.zalmelix.android.base.interfaces

import android.view.View
import android.widget.Button
import android.widget.ImageView

interface IProductTileView {
    fun getAddToCartView(): Button
    fun getProgressBarView(): View?
    fun getProductImageView(): ImageView
}
