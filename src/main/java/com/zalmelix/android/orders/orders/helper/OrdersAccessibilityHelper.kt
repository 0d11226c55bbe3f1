/*
 * Builds the spoken accessibility description for an orders-list row. It fills one of three string
 * templates with the status, delivery type label, date, last four characters of the order id and
 * total cost. Older rows leave out the status, and a delivered recent row only switches to the
 * delivered template. Any viewType other than 0 or 1 gives an empty string.
 */
package com.zalmelix.android.orders.orders.helper

import android.content.Context
import com.zalmelix.android.orders.R
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

object OrdersAccessibilityHelper {

    // viewType 0 is a recent order, 1 an older order
    internal fun prepareAccessibilityNoteForOrdersList(
        order: ViewOrderResponse.Order,
        isDelivered: Boolean,
        viewType: Int,
        deliveryTypeLabel: String,
        isCanceled: Boolean,
        date: String,
        orderStatus: String,
        context: Context
    ): String {
        // Cancellation is checked before delivery, so a canceled recent order uses the plain
        // recent template even when isDelivered is true.
        return when {
            isCanceled -> {
                when (viewType) {
                    0 ->
                        context.getString(
                            R.string.accessibility_note_recent_order,
                            orderStatus,
                            deliveryTypeLabel,
                            date,
                            order.orderId?.takeLast(4),
                            order.totalOrderCost
                        )
                    // Older rows use the same template and arguments whether or not they are
                    // canceled.
                    1 ->
                        context.getString(
                            R.string.accessibility_note_older_order,
                            deliveryTypeLabel,
                            date,
                            order.orderId?.takeLast(4),
                            order.totalOrderCost
                        )
                    else -> ""
                }
            }
            else -> {
                when (viewType) {
                    0 -> {
                        if (isDelivered) {
                            // takeLast(4) turns id 12345678 into 5678 and passes shorter ids
                            // whole, while a null orderId passes null into the format.
                            context.getString(
                                R.string.accessibility_note_recent_order_delivered,
                                orderStatus,
                                deliveryTypeLabel,
                                date,
                                order.orderId?.takeLast(4),
                                order.totalOrderCost
                            )
                        } else {
                            context.getString(
                                R.string.accessibility_note_recent_order,
                                orderStatus,
                                deliveryTypeLabel,
                                date,
                                order.orderId?.takeLast(4),
                                order.totalOrderCost
                            )
                        }
                    }
                    1 ->
                        context.getString(
                            R.string.accessibility_note_older_order,
                            deliveryTypeLabel,
                            date,
                            order.orderId?.takeLast(4),
                            order.totalOrderCost
                        )
                    else -> ""
                }
            }
        }

    }


}
