/*
 * Formats the item count and the cost into two string resources and joins them into one string.
 */
package com.zalmelix.android.base.core.utils

import android.content.Context
import com.zalmelix.android.base.core.R

class A11yUtil {
    fun combineTrollyInfo(context: Context, cost: String, itemsCount: String): String {
        val itemsAccessibility = context.getString(R.string.a11y_total_item_count, itemsCount)
        val costAccessibility = context.getString(R.string.a11y_trolley_total, cost)
        // The two are joined by a comma with no space, item count first.
        return "$itemsAccessibility,$costAccessibility"
    }
}
