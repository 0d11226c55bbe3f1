/*
 * Returns the item's one-time or monthly price, depending on which of its SKU ids equals the given
 * id (ignoring case). The one-time id is checked first, and no match gives null.
 */
package com.zalmelix.android.slots.deliverypass.parser

import com.zalmelix.android.base.interfaces.IParser
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel

class DPItemModelPriceParser : IParser<Pair<DeliveryPassItemModel, String>, String?> {
    override fun parse(input: Pair<DeliveryPassItemModel, String>): String? {
        val first = input.first
        val second = input.second
        if (second.equals(first.oneTimeId, ignoreCase = true)) {
            return first.oneTimePrice
        } else if (second.equals(first.monthlyId, ignoreCase = true)) {
            return first.monthlyPrice
        }
        return null
    }

}
