/*
 * Builds one spoken trolley summary from the localized item-count and total-cost strings, joined
 * by a comma, count first.
 */
package com.zalmelix.android.utils

import android.content.Context

import com.zalmelix.android.R

class A11yUtil {

    fun combineTrollyInfo(context: Context, cost: String, items_count: String): String {

        val itemsCount = context.getString(R.string.a11y_total_item_count, items_count) + "," +
                context.getString(R.string.a11y_trolley_total, cost)
        return itemsCount
    }


}
