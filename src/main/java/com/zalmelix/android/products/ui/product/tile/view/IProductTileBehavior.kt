/*
 * Declares the state a product tile host exposes: the add-to-trolley position, a first-cart-add
 * flag that is only settable through setIsFirstCartAdd, and the iconography callbacks and
 * runnables, with runnables keyed by view.
 */
package com.zalmelix.android.products.ui.product.tile.view

import android.view.View
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.base.Iconography
import java.util.WeakHashMap

interface IProductTileBehavior {

    var addToTrolleyPosition: Int
    val isFirstCartAdd: Boolean

    fun setIsFirstCartAdd(value: Boolean)

    val iconographyFinished: Callback<Iconography>
    val hideIconographyOverlayCallbacks: WeakHashMap<View, Runnable>
}
