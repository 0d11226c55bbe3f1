/*
 * Prepares order data for display: it builds a full slot date string on an order once, picks
 * localized delivery or collection labels, formats the order cost by status, reads return
 * availability and store coordinates from a BFF payload, and sends a link-click tracking event.
 * Slot type lookups go through OrdersConfig.bookSlotHelper, so when that helper is null,
 * getDeliveryTypeLabel returns an empty string and isCNC returns false. handleSlotDate changes the
 * order it is given and returns that same order.
 */
package com.zalmelix.android.orders.orders.helper

import android.content.Context
import android.text.TextUtils
import com.zalmelix.android.analytics.events.LinkButtonClickEvent
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.formatter.DateFormatter
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.BffPayload
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import java.text.ParseException
import java.util.Date
import java.util.TimeZone

object OrdersHelper {
    const val TAG = "OrdersHelper"

    /**
     * Fills _slotDateFull as "date, start-end" from slotDate for normal orders, or from
     * orderedDate for delivery pass purchases. A non-null _slotDateFull means the work is already
     * done, which keeps repeated calls from reformatting the already rewritten slotDate.
     */
    fun handleSlotDate(order: ViewOrderResponse.Order): ViewOrderResponse.Order {
        if (order._slotDateFull == null) {
            if (!order.isDeliveryPassPurchase()) {
                // Overwrites slotDate itself, turning the millisecond timestamp pattern into a
                // weekday, day, month name and year form, and that text then seeds _slotDateFull.
                order.slotDate = order.slotDate?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "EEEE, dd MMMM yyyy"
                )
                order._slotDateFull = order.slotDate
                // Start and end times go from 24-hour to 12-hour with an am/pm marker, using the
                // device default zone for both input and output, so 14:00 becomes 2:00 plus a PM
                // marker.
                order._slotDateFull =
                    order._slotDateFull.toString() + ", " + order.deliveryStartTime?.convertToFormat(
                        "HH:mm",
                        "h:mmaa",
                        TimeZone.getDefault().id,
                        TimeZone.getDefault().id
                    )
                // The end time is appended after a hyphen only when present, giving a value like
                // "date, 2:00PM-3:00PM"; otherwise the string stops at the start time.
                if (!TextUtils.isEmpty(order.deliveryEndTime)) {
                    order._slotDateFull = (order._slotDateFull.toString() + "-" +
                            order.deliveryEndTime?.convertToFormat(
                                "HH:mm",
                                "h:mmaa",
                                TimeZone.getDefault().id,
                                TimeZone.getDefault().id
                            ))
                }
            } else {
                // Delivery pass purchases take their date from orderedDate through the shared
                // DateFormatter formats, and slotDate is left untouched on this path.
                try {
                    val date: Date? = DateFormatter.slotFullDateFormat.parse(order.orderedDate)
                    order._slotDateFull = DateFormatter.sDateFormat.format(date)
                    order._slotDateFull = order._slotDateFull.toString() + ", " + order.deliveryStartTime?.convertToFormat(
                        "HH:mm",
                        "h:mmaa",
                        TimeZone.getDefault().id,
                        TimeZone.getDefault().id
                    )
                    if (!TextUtils.isEmpty(order.deliveryEndTime)) {
                        order._slotDateFull = order._slotDateFull.toString() + "-" +
                                order.deliveryEndTime?.convertToFormat(
                                    "HH:mm",
                                    "h:mmaa",
                                    TimeZone.getDefault().id,
                                    TimeZone.getDefault().id
                                )
                    }
                } catch (e: ParseException) {
                    // The error is logged only when a logger is configured; the fallback below
                    // then replaces any partial value, so no times are shown.
                    OrdersConfig.asdaLogger?.log(
                        eventName = "DATE_PARSING_EXCEPTION",
                        error = IAsdaLogger.AsdaError(
                            message = e.localizedMessage,
                            exception = e
                        ),
                        message = "$TAG: Failed to parse order date for DP: '${order.orderedDate}'"
                    )
                    // if we didn't manage to parse the date, we just use the format we get
                    order._slotDateFull = order.orderedDate
                }
            }
        }

        return order
    }

    /**
     * Picks the label prefix from the slot type and from whether the order is finished: type 2
     * gives collected or collection text unless it is a third-person delivery, type 1 gives
     * delivered or delivery text, and any other or null type gives an empty string.
     */
    internal fun getDeliveryTypeLabel(
        order: ViewOrderResponse.Order,
        isDelivered: Boolean,
        context: Context
    ): String {
        return when (
            OrdersConfig.bookSlotHelper?.getSlotTypeByDeliveryOption(order.deliveryOption)
        ) {
            // collection slot
            2 -> {
                if (!order.isThirdPersonDelivery) {
                    if (isDelivered) {
                        context.getString(R.string.label_collected_on)
                    } else {
                        context.getString(R.string.label_collection_on)
                    }
                } else {
                    ""
                }
            }

            // delivery slot
            1 -> {
                if (isDelivered) {
                    context.getString(R.string.label_delivered_on)
                } else {
                    context.getString(R.string.label_delivery_on)
                }
            }

            else -> {
                ""
            }
        }
    }

    /**
     * True only for slot type 2 without third-person delivery, the same case in which
     * getDeliveryTypeLabel shows a collection label.
     */
    internal fun isCNC(order: ViewOrderResponse.Order): Boolean {
        return OrdersConfig.bookSlotHelper?.getSlotTypeByDeliveryOption(order.deliveryOption) ==
                2 && !order.isThirdPersonDelivery
    }

    /**
     * True only when return details hold at least one item; a null return details or items list
     * counts as false through orFalse.
     */
    fun BffPayload.isReturnAvailable(): Boolean {
        return returnDetails?.items?.isNotEmpty().orFalse()
    }

    /**
     * Reads the geo point of the first access point only and returns null when any link in that
     * chain is missing; each coordinate can still be null on its own.
     */
    fun BffPayload.getStoreLatLang(): Pair<Double?, Double?>? {
        return accessPointInfo?.firstOrNull()?.contactInfo?.address?.geoPoint?.let {
            Pair(
                it.latitude?.toDouble(),
                it.longitude?.toDouble()
            )
        }
    }

    /**
     * Matches orderStatus as exact, case-sensitive text: the three listed statuses wrap the amount
     * in the estimated-cost string, "Order cancelled" shows a zero amount through
     * RestUtils.addPoundIfNecessary, and any other text returns totalAmount unchanged.
     */
    internal fun getOrderCost(context: Context, orderStatus: String, totalAmount: String): String {
        return when (orderStatus) {
            "Order placed", "Order Amending", "Order Action Required" -> {
                context.getString(
                    R.string.txt_cost_estimated,
                    totalAmount
                )
            }
            "Order cancelled" -> {
                RestUtils.addPoundIfNecessary("0.00")
            }
            else -> {
                totalAmount
            }
        }
    }

    /**
     * Sends a LinkButtonClickEvent tagged with the Orders channel and the order details screen;
     * nothing is sent when no tracker is configured.
     */
    fun trackOrderDetailsButtonClickEvent(orderId: String, linkButtonText: String) {
        AsdaBaseCoreConfig.tracker?.trackEvent(
            LinkButtonClickEvent(
                orderId = orderId,
                linkButtonText = linkButtonText,
                channel = "Orders",
                screenName = "order details"
            )
        )
    }

}
