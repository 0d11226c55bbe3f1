/*
 * Picks the price for a chosen SKU id. It compares the id, ignoring case, with the item's one-time
 * id and then with its monthly id, and returns null when neither matches.
 */
package com.zalmelix.android.app.dp.parser

import com.zalmelix.android.app.dp.model.DeliveryPassItemModel
import com.zalmelix.android.base.core.parser.IParser

class DPItemModelPriceParser: IParser<Pair<DeliveryPassItemModel, String>, String?> {
    override fun parse(input: Pair<DeliveryPassItemModel, String>): String? =
        input.first.let {
            when {
                // The one-time id is checked first, so if both ids match, the one-time price is
                // returned.
                input.second.equals(it.oneTimeId, true) -> it.oneTimePrice
                input.second.equals(it.monthlyId, true) -> it.monthlyPrice
                else -> null
            }
        }
}
