/*
 * Bundles display settings for a quantity controller view.
 */
package com.zalmelix.android.restapi.app.product.model

data class QuantityControllerViewInfoModel (
    val isBigIcon: Boolean,
    val specialOffersTagIsClickable: Boolean,
    val isShoppingList: Boolean,
    val alwaysShowPopup: Boolean,
    val mode: Int,
    val listType: Int
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it, and
     * copies start as false.
     */
    var isValidForQuantityController : Boolean = false
}
