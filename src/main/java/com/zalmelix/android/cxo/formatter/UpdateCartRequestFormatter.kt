/*
 * Builds the update-cart request for one item. It copies only sku, quantity and unit of measure,
 * marks the item promoted when mapPS holds true for its sku, and adds the current user segments.
 */
package com.zalmelix.android.cxo.formatter

import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.restapi.service.data.cart.Items
import com.zalmelix.android.restapi.service.data.cart.UpdateCartData
import com.zalmelix.android.restapi.service.data.cart.UpdateCartRequestBody
import com.zalmelix.android.restapi.utils.toUserSegmentList

class UpdateCartRequestFormatter {

    fun format(input: Items,
               mapPS: HashMap<String, Boolean>? = null): UpdateCartRequestBody {
        val updateRequestBody = UpdateCartRequestBody()
        val updateReqItem = Items(input.sku_id, input.quantity, input.uom)

        // data must be assigned before the promotion flag is set, so the safe-call chain below
        // reaches the new item.
        updateRequestBody.data = UpdateCartData(updateReqItem)

        if (mapPS?.get(input.sku_id) == true) {
            updateRequestBody.data?.item?.hasItemPromotion = true
        }

        updateRequestBody.data?.userSegments =
                AsdaCXOConfig.getAsdaService().getUserSegments(null, null).toUserSegmentList()
        return updateRequestBody
    }
}
