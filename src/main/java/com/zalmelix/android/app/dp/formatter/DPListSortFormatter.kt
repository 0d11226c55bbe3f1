/*
 * Sorts an array of delivery pass plans in place by the plus flag, the mid-week flag and the month
 * count, then returns that same array. Null input is returned as null.
 */
package com.zalmelix.android.app.dp.formatter

import com.zalmelix.android.app.dp.model.DeliveryPassItemModel
import com.zalmelix.android.base.interfaces.IFormatter
import java.util.Arrays

class DPListSortFormatter : IFormatter<Array<DeliveryPassItemModel>?, Array<DeliveryPassItemModel>?> {

    override fun format(input: Array<DeliveryPassItemModel>?): Array<DeliveryPassItemModel>? {
        // DP Plus plans first, then longer plans before shorter ones, mid-week plans last
        input?.run {
            // Plans that compare equal return 0, and Arrays.sort on objects is stable, so those
            // plans keep their incoming order.
            Arrays.sort(this, Comparator { o1, o2 ->
                if (o1.isDPPlus && o2.isDPPlus)
                    0
                else if (!o1.isDPPlus && o2.isDPPlus)
                    1
                else if (o1.isDPPlus && !o2.isDPPlus)
                    -1
                else when {
                    ((java.lang.Boolean.parseBoolean(o1.isMidWeekDp) && java.lang.Boolean.parseBoolean(o2.isMidWeekDp))) -> 0
                    // This is reached only when neither plan is plus and they are not both
                    // mid-week, so a mid-week o2 means o1 sorts ahead of it.
                    java.lang.Boolean.parseBoolean(o2.isMidWeekDp) -> -1
                    // parseBoolean is true only for "true" in any case, so null counts as not
                    // mid-week. For example, 3 months against 12 returns 1, which puts 12 first.
                    java.lang.Boolean.parseBoolean(o1.isMidWeekDp) || o1.durationMonths  < o2.durationMonths  -> 1
                    o1.durationMonths  > o2.durationMonths  -> -1
                    else -> 0
                }
            })
        }
        return input
    }
}
