/*
 * Maps a SortType code to the string resource id of its title.
 */
package com.zalmelix.android.products.ui.filters.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.filters.constants.SortType

class FilterSortTitleFormatter : IFormatter<Int, Int> {
    override fun format(input: Int): Int {
        // Unknown codes such as 7 fall back to the relevance title, the same as SORT_NONE.
        return when (input) {
            SortType.SORT_NONE -> R.string.shop_sort_items_relevance
            SortType.SORT_LOW_HIGH -> R.string.shop_sort_items_price_low_to_high
            SortType.SORT_HIGH_LOW -> R.string.shop_sort_items_price_high_to_low
            SortType.SORT_FAVORITES -> R.string.shop_sort_items_favourites
            SortType.SORT_DEPARTMENT -> R.string.shop_sort_items_department
            else -> R.string.shop_sort_items_relevance
        }
    }

}
