/*
 * Builds the text that screen readers speak for items on an order confirmation screen by joining
 * localized string resources from the given Context with text passed in by the caller. The two
 * item builders put their parts together in a StringBuilder, and the text-item builder shortens
 * the order id with trimOrderId before formatting it through getOrderOrAmendTitle. The object
 * holds no state, so its methods can be called in any order.
 */
package com.zalmelix.android.cxo.helper

import android.content.Context
import com.zalmelix.android.cxo.R

internal object ConfirmAccessibilityHelper {

    private const val TEXT_FULL_STOP = "."
    private const val TEXT_SPACE = " "

    /**
     * Appends the order-details link label first, then a time phrase, then a space and
     * deliveryText. The time phrase is the "between" template for today's delivery and the "on"
     * template otherwise. A null time skips only the phrase, and a null deliveryText skips both
     * the space and the text. No separator is added between the label and the time phrase, so any
     * spacing there must come from the resource strings.
     */
    internal fun getImageItemAccessibilityDesc(
        isTodayDelivery: Boolean,
        time: String?,
        deliveryText: String?,
        context: Context
    ): String {

        val accDesc = StringBuilder()
        accDesc.append(context.getString(R.string.cxo_accessibility_order_check_order_details_link))
        if (time != null) {
            if (isTodayDelivery) {
                accDesc.append(context.getString(R.string.cxo_accessibility_between, time))
            } else {
                accDesc.append(context.getString(R.string.cxo_accessibility_on, time))
            }
        }
        if (deliveryText != null) {
            accDesc.append(TEXT_SPACE)
            accDesc.append(deliveryText)
        }
        return accDesc.toString()
    }

    /**
     * Parts are added in a fixed order: title, order or amend title, subText, then link text. For
     * example, title "Thanks", readOutOrderId true and orderId "ORD12345" give "Thanks." followed
     * by the placed or amended template filled with "2345" and a full stop. An empty title is
     * skipped, but an empty subText is still added with its full stop.
     */
    fun getTextItemAccessibilityDesc(
        readOutOrderId: Boolean,
        isAmended: Boolean,
        title: String?,
        orderId: String?,
        subText: String?,
        amendOrderText: String?,
        context: Context
    ): String {
        val accDesc = StringBuilder()
        if (!title.isNullOrEmpty()) {
            accDesc.append(title)
            accDesc.append(TEXT_FULL_STOP)
        }
        if (readOutOrderId) {
            accDesc.append(
                getOrderOrAmendTitle(
                    isAmended,
                    trimOrderId(orderId),
                    context
                )
            )
            accDesc.append(TEXT_FULL_STOP)
        }
        subText?.let {
            accDesc.append(subText)
            accDesc.append(TEXT_FULL_STOP)
        }
        // read out just the link text for amend order
        amendOrderText?.let {
            accDesc.append(context.getString(R.string.cxo_accessibility_link, amendOrderText))
        }
        return accDesc.toString()
    }

    // keeps only the last four characters of longer order ids
    fun trimOrderId(orderId: String?) = if ((orderId?.length ?: 0) > 4) {
        // Example: "ORD12345" has length 8, so substring(4, 8) gives "2345". A null id counts as
        // length 0 and is returned as null, and ids of four or fewer characters come back
        // unchanged.
        orderId?.substring(orderId.length - 4, orderId.length)
    } else {
        orderId
    }

    /**
     * Trims the id to its last four characters before putting it into the order-id template.
     */
    internal fun getOrderIdTitle(orderId: String?, context: Context): String {
        val orderId = trimOrderId(orderId)
        return context.getString(R.string.cxo_accessibility_order_id, orderId)
    }

    /**
     * Uses orderId exactly as given, without trimming; getTextItemAccessibilityDesc trims it
     * before calling this.
     */
    fun getOrderOrAmendTitle(
        isAmendOrder: Boolean,
        orderId: String?,
        context: Context
    ): String {
        return if (isAmendOrder) {
            context.getString(R.string.cxo_accessibility_amended, orderId)
        } else {
            context.getString(R.string.cxo_accessibility_order_placed, orderId)
        }
    }

    /**
     * Fills the delivery-address template with the given address.
     */
    internal fun generateDeliveryAddressText(generateAddress: String, context: Context): String {
        return context.getString(
            R.string.cxo_accessibility_delivery_address,
            generateAddress
        )
    }

    /**
     * Fills the delivery-time template with the given time.
     */
    internal fun generateDeliveryTimeText(time: String, context: Context): String {
        return context.getString(R.string.cxo_accessibility_delivery_time, time)
    }
}
