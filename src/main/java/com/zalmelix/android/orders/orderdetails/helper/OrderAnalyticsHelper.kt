/*
 * Sends order details analytics: each method builds an AsdaAnalyticsEvent or a typed event and
 * passes it to the optional tracker in AsdaBaseCoreConfig, so nothing is sent while that tracker
 * is null. The cancel and trolley add methods first read the order's shopping item list; one joins
 * item cins into a comma-separated string, the other turns each item into a cart item with a
 * quantity and cost. No state is kept between calls.
 */
package com.zalmelix.android.orders.orderdetails.helper

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.RefundStatusButtonImpressionEvent
import com.zalmelix.android.analytics.events.YourOrderCardClickEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.info.CartItemInfo
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.utils.extractDigitsOnly

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object OrderAnalyticsHelper {

    /**
     * To track button tap event of Order Details Screen
     * @param name
     */
    fun trackButtonTapEvent(name: String, location: String) {
        // Every tap event carries isPageView set to false, whatever name and location are given.
        AsdaBaseCoreConfig.tracker?.trackEvent(AsdaAnalyticsEvent("buttonTap")
                .putString("buttonName", name)
                .putString("location", location)
                .putBoolean("isPageView", false)
        )
    }

    /**
     * To track wismo amending Order event
     * @param storeId
     */
    fun trackAmendingOrder(storeId: String?) {
            AsdaBaseCoreConfig.tracker?.trackEvent(AsdaAnalyticsEvent("amendingOrder")
                    .putString("name", "Order Details")
                    .putString("storeId", storeId)
            )
    }

    /**
     * To track wismo cancelled order event
     * @param totalOrderCost
     * @param orderId
     * @param wismoOrderResponse
     * @param orderStoreId
     */
    fun trackCancelledOrder(totalOrderCost: String, orderId: String, wismoOrderResponse: WismoOrderResponse.Payload, orderStoreId: String) {
        // A missing authentication or profile id falls back to an empty customer id instead of
        // null.
        val customerId: String = ServiceGenerator.authentication?.getProfileId() ?: ""
        // The session's last store id goes out as storeId, separate from the order's own store
        // sent as orderStoreId.
        val storeId = AsdaBaseCoreConfig.asdaService.lastStoreIdFromSessionMetadata ?: ""
        var shoppingItemList: Array<ViewOrderResponse.Order.OrderItem>? = null
        if (wismoOrderResponse.shoppingItemList != null) {
            shoppingItemList = wismoOrderResponse.shoppingItemList
        }

        val cinBuilder = StringBuilder()
        if (shoppingItemList != null) {
            for (item in shoppingItemList) {
                // A comma goes before every item but the first, so cins A, B, C give "A,B,C" with
                // no trailing comma.
                if (cinBuilder.isNotEmpty()) cinBuilder.append(",")
                cinBuilder.append(item.cin)
            }
        }

        AsdaBaseCoreConfig.tracker?.trackEvent(AsdaAnalyticsEvent("cancelledOrder")
            .putString("cancelledOrdersLostRevenue", String.format("%.2f", RestUtils.convertToParseableString(totalOrderCost).toDouble()))
            .putString("engagementReport", "Order History : Cancelled Order")
            .putString("orderId", orderId)
            .putString("customerId", customerId)
            .putString("itemId", cinBuilder.toString())
            .putString("storeId", storeId)
            .putString("pageName", "Order Details")
            .putString("orderStoreId", orderStoreId))
    }


    fun trackRefundButtonClickEvent() {
        AsdaBaseCoreConfig.tracker?.trackEvent(AsdaAnalyticsEvent("YR&Rbuttonclicked")
            .putString("name", "order details")
            .putString("channel", "Orders"))
    }


    fun trackRefundButtonImpressionEvent() {
        AsdaBaseCoreConfig.tracker?.trackEvent(RefundStatusButtonImpressionEvent("order details", "Orders", true))
    }


    fun trackOrderCardClickEvent(orderId: String?, orderStatus: String?) {
        AsdaBaseCoreConfig.tracker?.trackEvent(YourOrderCardClickEvent(orderId, orderStatus, "link_yourOrders_viewOrder", true, "Orders", "order details"))
    }


    fun trackTrolleyAddEvent(mOrderData: WismoOrderResponse.Payload) {

        // The pattern ends with the numeric zone offset from Z, and the time uses the device's
        // default time zone.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault())
        val now = Date()
        val fileNameDate = formatter.format(now)

        // A null list sends no event; an empty list still sends a trolleyAdd event with no items.
        val shoppingItemList = mOrderData.shoppingItemList
        if (shoppingItemList != null) {

            val trackedItems = ArrayList<CartItemInfo>()
            for (reOrderResponseItem in shoppingItemList) {

                val cartItemBuilder = Cart.CartItem.CartItemBuilder()
                        .setId(reOrderResponseItem.id)
                        .setName(reOrderResponseItem.name)
                        .setPromoType(reOrderResponseItem.promoType)
                        .setImageURL(reOrderResponseItem.imageURL)
                        .setDeptName(reOrderResponseItem.deptName)

                // Only null and the exact text "0" take the zero branch, so a value such as "00"
                // still reaches the cost calculation.
                if (reOrderResponseItem.qty != null && reOrderResponseItem.qty != "0") {
                    val digitsOnly = reOrderResponseItem.qty.extractDigitsOnly()
                    // abs keeps the quantity non-negative; the BigDecimal constructor throws if
                    // the extracted text is not a number, which aborts the whole event.
                    val absQuantity = BigDecimal(digitsOnly).abs()
                    val quantity = absQuantity.toString()
                    cartItemBuilder.setQuantityString(quantity)

                    // Cost combines the parsed price, weight, price per weight and the normalised
                    // quantity string.
                    val itemCost = ItemQuantityController.calcCost(
                            RestUtils.poundStringToBigDecimal(reOrderResponseItem.price),
                            reOrderResponseItem.weight, reOrderResponseItem.pricePerWt, quantity)
                    cartItemBuilder.setCost(itemCost)

                } else {
                    cartItemBuilder.setQuantityString("0")
                    cartItemBuilder.setCost("0")
                }
                cartItemBuilder.setCin(reOrderResponseItem.cin)
                cartItemBuilder.setPrice(reOrderResponseItem.price)

                // build may return null; such items are dropped from the tracked list.
                val item = cartItemBuilder.build()
                if (item != null) {
                    trackedItems.add(item.toCartItemInfo())
                }
            }

            // The basket id is what goes into the customer id argument of trackCartUpdate.
            val customerId = AsdaBaseCoreConfig.cartManager.basketId
            //tracking trolley add cart update event
            val addEvent = AsdaAnalyticsEvent("trolleyAdd")
            addEvent.putString("dateTime", fileNameDate)
            addEvent.putString("section", "Order Details")
            // The page name is read back from the event's section field, so both hold "Order
            // Details".
            val addTrackedCart = CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
                    .setPageName(addEvent.getString("section")).build()
            AsdaBaseCoreConfig.tracker?.trackCartUpdate(addEvent, trackedItems, addTrackedCart, "Order Details", "", "trolleyAdd", customerId)
        }
    }
}
