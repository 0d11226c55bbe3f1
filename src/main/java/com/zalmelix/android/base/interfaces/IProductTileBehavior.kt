/*
 * Declares what a product tile needs from the screen that hosts it. This covers adding an item to
 * the cart through the tile's views, showing a progress bar per position, iconography callbacks
 * and overlay-hide runnables, and two pieces of state, the add-to-trolley position and a
 * first-cart-add flag, each with a getter and setter.
 */
package com.zalmelix.android.base.interfaces

import android.view.View

import com.zalmelix.android.restapi.app.product.model.QuantityControllerViewInfoModel
import com.zalmelix.android.restapi.service.Callback
import com.zalmelix.android.restapi.service.base.Iconography
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

import java.util.WeakHashMap

interface IProductTileBehavior {
    /**
     * position identifies the tile within its list; isLoggedInNow defaults to false.
     */
    fun addItemToCart(
        item: IroProductDetailsPlp.Items,
        viewExtractor: IProductTileView,
        position: Int,
        isLoggedInNow: Boolean = false
    )

    fun updateProgressBarVisibility(progressBar: View, position: Int)

    fun getIconographyFinished(): Callback<Iconography>

    fun getHideIconographyOverlayCallbacks(): WeakHashMap<View, Runnable>

    fun isAvailable(availability: IroProductDetailsPlp.AvailabilityInfo?): Boolean

    /**
     * getAddToTrolleyPosition and setAddToTrolleyPosition share one stored Int.
     */
    fun getAddToTrolleyPosition(): Int

    fun setAddToTrolleyPosition(position: Int)

    fun getViewId(): String

    fun getQuantityControllerViewInfoModel(alwaysShopPopup: Boolean, listType: Int): QuantityControllerViewInfoModel

    fun isFirstCartAdd(): Boolean

    fun setIsFirstCartAdd(value: Boolean)
}
