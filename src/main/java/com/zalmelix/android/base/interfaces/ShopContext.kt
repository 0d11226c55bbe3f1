/*
 * Declares the shopping context used by product rows: whether the current mode is a shopping list,
 * which list is selected, applying quantity changes, installing an interceptor for quantity
 * changes, and counting missing offers for a product.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.cart.Cart.CartItems
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import java.math.BigDecimal

interface ShopContext {

    fun isShoppingList(): Boolean

    /**
     * The selected list id is nullable, so the signature allows null to be passed here and
     * returned by the getter below.
     */
    fun setSelectedListId(listId: String?)

    fun getSelectedShoppingListId(): String?

    fun applyQuantityChange(
        context: Context?,
        itemsQty: BigDecimal,
        newMasterQty: BigDecimal,
        item: Cart.CartItem,
        product: CartItems?,
        shelfListItem: ShelfListItem,
        cartItemAnalyticInfo: CartItemAnalyticsInfo?,
        searchSource: String?,
        cartChangeCallback: IQuantityController.OnQuantityAppliedCallback,
        homePageRequest: String?,
        spotlightName: String?
    )

    /**
     * applyQuantityChange reports its outcome through an OnQuantityAppliedCallback rather than a
     * return value, and the interceptor is set separately through this method.
     */
    fun setQuantityChangeInterceptor(interceptor: OnQuantityChangeInterceptor)

    /**
     * Context and product model are both nullable, while the result is a plain Int count.
     */
    fun getOffersMissingCount(context: Context?, model: IroProductDetailsPlp.Items?): Int

}
