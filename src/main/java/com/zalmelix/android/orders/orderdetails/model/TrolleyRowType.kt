/*
 * Lists trolley row kinds, each with an int code that the adapter returns as the RecyclerView view
 * type.
 */
package com.zalmelix.android.orders.orderdetails.model

enum class TrolleyRowType (val intValue: Int) {
    Header(10),
    TrolleyOrderDetailsHeader(11),
    OrderedItemHeader(12),
    OrderedItemDeptNameHeader(13),
    Trolley1dpDivider(14),

    OrderedItem(20),
    SubstitutedItem(21),

}
