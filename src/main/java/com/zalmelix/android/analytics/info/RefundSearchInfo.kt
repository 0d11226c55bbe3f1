/*
 * Order search tracking data; leaving out channel's Orders default needs named arguments for the
 * two parameters after it.
 */
package com.zalmelix.android.analytics.info

class RefundSearchInfo(
    var orderId: String,
    var orderStatus: String,
    var isPushEnabled: Boolean,
    var screenName: String,
    var channel: String = "Orders",
    var searchTerm: String,
    var noOfItemsInOrder: String
)
