/*
 * Removes out-of-stock or detail-less product rows from an adapter list, in place. process reads
 * the EXCLUDE_OUT_OF_STOCK entry from the extra info map and runs format only when that entry is
 * the Boolean true. A missing or non-Boolean value means no filtering. Both methods return the
 * same list object they were given.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.products.ui.product.validator.AvailabilityInfoValidator
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class OutOfStockFormatter: IFormatter<MutableList<IGroupAdapterData>, List<IGroupAdapterData>> {
    private val availabilityInfoValidator = AvailabilityInfoValidator()

    override fun format(input: MutableList<IGroupAdapterData>): List<IGroupAdapterData> {
        // An explicit iterator is used so rows can be removed while walking the list. Removing
        // through the list itself inside a for loop would throw ConcurrentModificationException on
        // standard lists.
        val iterator = input.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            (item as? GroupAdapterDataImpl<*>)?.let { data ->
                val dataObj = data.data
                when (dataObj) {
                    is IroProductDetailsPlp.Items -> {
                        // Availability code 3 from the validator causes removal. Rows that do not
                        // wrap a product item are always kept.
                        if (3 == availabilityInfoValidator.getAvailability(dataObj.inventory?.availabilityInfo)) {
                            //The product is out of stock
                            iterator.remove()
                        } else if (null == dataObj.item) {
                            //The product has no details
                            iterator.remove()
                        }
                    }
                }
            }
        }

        return input
    }

    fun process(
        input: MutableList<IGroupAdapterData>,
        additionalInfo: Map<String, Any?>
    ): List<IGroupAdapterData> {
        val isExcludeOutOfStockEnabled: Boolean =
            additionalInfo["EXCLUDE_OUT_OF_STOCK"] as? Boolean ?: false
        // Exclude out of stock results when the flag is set
        if (isExcludeOutOfStockEnabled) {
            format(input)
        }
        return input
    }
}
