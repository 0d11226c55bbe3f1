/*
 * Converts a map of product-list items into cart items, ignoring the keys and using each value's
 * ID, quantity, sales unit and CIN.
 */
package com.zalmelix.android.favourites.features.regulars.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Items
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class IroPlpItemToCartItemFormatter: IFormatter<HashMap<String, IroProductDetailsPlp.Items>, ArrayList<Items>> {
    override fun format(input: HashMap<String, IroProductDetailsPlp.Items>): ArrayList<Items> {
        val cartItemList = arrayListOf<Items>()
        input.forEach { entry ->
            val item = entry.value
            // Entries without an ID or a quantity are dropped, so the output can be shorter than
            // the input. This check is what the !! reads below depend on.
            if (item.itemId != null && item.quantity != null) {
                cartItemList.add(
                    Items(
                        item.itemId!!,
                        item.quantity!!,
                        RestUtils.getUomValue(item.price?.priceInfo?.salesUnit),
                        item.item?.cin,
                        null
                    )
                )
            }
        }
        return cartItemList
    }
}
