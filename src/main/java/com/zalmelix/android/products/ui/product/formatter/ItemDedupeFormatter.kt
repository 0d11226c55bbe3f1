/*
 * Removes from an existing adapter list the rows that a batch of new rows would duplicate. format
 * takes the new rows first and the current list second. It changes the current list in place only
 * when every new row wraps a sponsored product item. Otherwise, or when either list is empty, the
 * current list is returned untouched.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.products.ui.utils.ProductUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class ItemDedupeFormatter: IFormatter<Pair<List<IGroupAdapterData>, MutableList<IGroupAdapterData>>, List<IGroupAdapterData>> {

    override fun format(input: Pair<List<IGroupAdapterData>, MutableList<IGroupAdapterData>>): List<IGroupAdapterData> {
        if (input.first.isEmpty() || input.second.isEmpty()) return input.second
        val productUtils = ProductUtils()
        //Duplicates are removed only when every new item is a sponsored product
        return if (input.first.any {
                ((it as? GroupAdapterDataImpl<*>)?.data as? IroProductDetailsPlp.Items)?.let { items ->
                    !productUtils.isSponsored(items)
                } ?: true
            }) {
            // A new row that does not wrap a product item also counts as non-sponsored, so any
            // such row skips the dedupe.
            input.second
        } else {
            //Remove dupes here
            removeDuplicate(input.first as List<GroupAdapterDataImpl<IroProductDetailsPlp.Items>>,
                input.second)
            input.second
        }
    }

    private fun removeDuplicate(newItems: List<GroupAdapterDataImpl<IroProductDetailsPlp.Items>>,
        dataList: MutableList<IGroupAdapterData>
    ) {
        //Remove the items that share an item id with a new item
        for (newItem in newItems) {
            // Matching is by itemId only, and rows whose data is not a product item are never
            // removed. Each new row rescans the whole list, so the cost grows with both sizes.
            dataList.removeAll {
                ((it as? GroupAdapterDataImpl<*>)?.data as? IroProductDetailsPlp.Items)?.let { items ->
                    items.itemId == newItem.data.itemId
                } ?: false
            }
        }
    }

}
