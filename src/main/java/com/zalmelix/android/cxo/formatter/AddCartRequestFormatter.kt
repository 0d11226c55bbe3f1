/*
 * Builds the add-to-cart request body from a list of items. It copies only sku, quantity and unit
 * of measure, flags promoted skus and attaches the user segments fetched from the service.
 */
package com.zalmelix.android.cxo.formatter

import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.restapi.service.data.cart.AddCartRequestBody
import com.zalmelix.android.restapi.service.data.cart.Items
import com.zalmelix.android.restapi.utils.toUserSegmentList

class AddCartRequestFormatter {

    fun format(input: ArrayList<Items>,
               mapPS: HashMap<String, Boolean>? = null): AddCartRequestBody {
        val addRequestBody = AddCartRequestBody()
        val itemList = ArrayList<Items>()

        for ((index ,it) in input.withIndex()) {
            val addItem = Items(it.sku_id, it.quantity, it.uom)

            // Only an explicit true in mapPS marks the item. A missing sku, a false value or a
            // null map leaves the flag at its default.
            if (mapPS?.get(addItem.sku_id) == true) {
                addItem.hasItemPromotion = true
            }

            itemList.add(index, addItem)
        }

        addRequestBody.data.items = itemList
        addRequestBody.data.userSegments =
                AsdaCXOConfig.getAsdaService().getUserSegments(null, null).toUserSegmentList()?.toMutableList()
        return addRequestBody
    }
}
