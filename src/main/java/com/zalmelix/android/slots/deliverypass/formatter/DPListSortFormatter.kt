/*
 * Orders delivery-pass items in place for display and returns the same array, or null for null
 * input.
 */
package com.zalmelix.android.slots.deliverypass.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel

/**
 * @return the DeliveryPass items sorted in place: DP+ passes first, then
 * non-midweek passes ahead of passes with a shorter duration.
 */
internal class DPListSortFormatter : IFormatter<Array<DeliveryPassItemModel>?, Array<DeliveryPassItemModel>?> {
    override fun format(input: Array<DeliveryPassItemModel>?): Array<DeliveryPassItemModel>? {
        input?.sortWith { first, second ->
            if (first.isDPPlus && second.isDPPlus) {
                0
            } else if (first.isDPPlus) {
                -1
            } else if (second.isDPPlus) {
                1
            } else if (first.isMidWeekDp.equals("true", true) && second.isMidWeekDp.equals("true", true)) {
                0
            } else if (second.isMidWeekDp.equals("true", true)) {
                -1
            } else if (!first.isMidWeekDp.equals("true", true) && first.durationMonths >= second.durationMonths) {
                if (first.durationMonths > second.durationMonths) -1 else 0
            } else {
                1
            }
        }
        return input
    }
}
