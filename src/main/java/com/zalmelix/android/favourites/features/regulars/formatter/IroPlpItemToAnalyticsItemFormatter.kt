/*
 * Turns a map of product-list items into analytics product entries, one per map entry. Positions
 * are assigned in the map's iteration order, and the keys are ignored.
 */
package com.zalmelix.android.favourites.features.regulars.formatter

import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class IroPlpItemToAnalyticsItemFormatter: IFormatter<HashMap<String, IroProductDetailsPlp.Items>, ArrayList<AnalyticsProductItem>> {
    override fun format(input: HashMap<String, IroProductDetailsPlp.Items>): ArrayList<AnalyticsProductItem> {
        val analyticsItemList = arrayListOf<AnalyticsProductItem>()
        // Pre-incremented for each entry, so three entries get positions 1, 2 and 3.
        var index = 0
        input.forEach {entry ->
            val item = entry.value
            // A missing ID or price becomes an empty string. The HFSS flag becomes true or false
            // as text, or undefined when the item or the flag is null.
            analyticsItemList.add(
                AnalyticsProductItem(
                    item.itemId ?: "",
                    ++index, // Start incrementing from 1
                    null,
                    productPrice = item.price?.priceInfo?.price ?: "",
                    isHFSSProduct = item.item?.isHfss?.toString() ?: "undefined"
                )
            )
        }
        return analyticsItemList
    }
}
