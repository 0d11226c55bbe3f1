/*
 * Summarizes how a product list was reordered: it scans adapter rows that hold product items to
 * pick the margin of the matching position change, then counts positive and negative margins
 * across every change.
 */
package com.zalmelix.android.products.ui.product.helper

import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.restapi.cms.model.PositionChange
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class PositionChangeByMarginHelper {

    // returns pair<count_boosted|count_buried, margin_order>
    fun findItemsBoostedAndBuried(
        list: List<IGroupAdapterData>,
        positionChange: List<PositionChange>
    ): Pair<String, Int> {
        var marginOrder = 0 // margin of the last item that has a matching position change
        // A later match overwrites an earlier one, so the last matching row in list order decides
        // the result, and it stays 0 when nothing matches.
        for (groupadapter in list) {
            if (groupadapter is GroupAdapterDataImpl<*>) {
                val dataImpl = groupadapter.data
                if (dataImpl == null || dataImpl !is IroProductDetailsPlp.Items) continue
                for (change in positionChange) {
                    if (change.id == dataImpl.itemId) {
                        marginOrder = change.positionChageByMargin.orZero()
                    }
                }
            }
        }
        var countBoosted = 0
        var countBuried = 0
        // Counts every change, including ones with no row in the list; null and zero margins fall
        // in neither count.
        positionChange.forEach { change ->
            change.positionChageByMargin?.let { posChangeMargin ->
                when {
                    posChangeMargin > 0 -> {
                        countBoosted += 1
                    }
                    posChangeMargin < 0 -> {
                        countBuried += 1
                    }
                }
            }
        }
        // For example, margins 3, -1, 0 and null give "1|1".
        return Pair("$countBoosted|$countBuried", marginOrder)
    }
}
