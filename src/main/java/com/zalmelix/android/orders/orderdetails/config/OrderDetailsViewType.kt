/*
 * Lists the integer view type codes for order details rows, checked at compile time through IntDef
 * so only these nine values pass where the annotation is applied.
 */
package com.zalmelix.android.orders.orderdetails.config

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * constants for views type indices
 *
 * */
@IntDef(OrderDetailsViewType.TOP_INFO_SECTION,
        OrderDetailsViewType.HEADER_H1,
        OrderDetailsViewType.HEADER_H2,
        OrderDetailsViewType.HEADER_H3,
        OrderDetailsViewType.DIVIDER_FULL,
        OrderDetailsViewType.DIVIDER_PADDED,
        OrderDetailsViewType.YOUR_ORDER_LIST_ITEM,
        OrderDetailsViewType.SUBSTITUTE_LIST_ITEM,
        OrderDetailsViewType.BOTTOM_PAYMENT_SECTION)
@Retention(AnnotationRetention.SOURCE)
annotation class OrderDetailsViewType {
    /**
     * Values are not in declaration order: the dividers are 7 and 8 while the list items are 5 and
     * 6; together the nine codes cover 1 to 9 with no repeats.
     */
    companion object {
        const val TOP_INFO_SECTION = 1
        const val HEADER_H1 = 2
        const val HEADER_H2 = 3
        const val HEADER_H3 = 4
        const val DIVIDER_FULL = 7
        const val DIVIDER_PADDED = 8
        const val YOUR_ORDER_LIST_ITEM = 5
        const val SUBSTITUTE_LIST_ITEM = 6
        const val BOTTOM_PAYMENT_SECTION = 9
    }
}
