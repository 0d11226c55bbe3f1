/*
 * Turns raw order states into the status text shown for an order. isDelivered decides from the
 * list status, the raw state and the fulfillment type whether an order counts as delivered.
 * getOrderStatus then either uses getDeliveredOrderStatus or maps the raw state to a localized
 * string resource, asking the cart manager about amendments. getStatusToShow maps that localized
 * text back to fixed English labels. getOrderDetailsStatus builds the same labels directly from a
 * details payload.
 */
package com.zalmelix.android.orders.orders.helper

import android.content.Context
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orTrue
import com.zalmelix.android.base.interfaces.ICXOCartManager
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.orderdetails.helper.OrderDetailsHelper
import com.zalmelix.android.orders.orders.model.OrderStatus
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.data.BffPayload
import com.zalmelix.android.restapi.service.data.ViewOrderResponse

object OrderStatusHelper {
    /**
     * Four cases return true: a list status of exactly "Order Delivered"; "Order Processing" on a
     * delivery pass purchase; or, for RCNC fulfillment, a raw state equal (ignoring case) to the
     * delivered status or to NOT_SETTLED_SETTLEMENT_EXCEPTION. The two list-status comparisons are
     * case-sensitive, and a null status skips its clause.
     */
    fun isDelivered(orderStatus: String?, actualOrderState: String?, order: ViewOrderResponse.Order): Boolean {
        return ((orderStatus == "Order Delivered") ||
                (orderStatus == "Order Processing" && order.isDeliveryPassPurchase()) ||
                (actualOrderState.equals(OrderStatus.ORDER_DELIVERED.status, true) && "RCNC".equals(
                    order.fulfillmentType,
                    true
                )) ||
                (actualOrderState.equals(
                    "NOT_SETTLED_SETTLEMENT_EXCEPTION",
                    true
                ) && "RCNC".equals(order.fulfillmentType, true)))
    }

    /**
     * When isDelivered is true, actualOrderState is ignored. Otherwise the raw state is matched
     * exactly, while fulfillment types are compared ignoring case.
     */
    fun getOrderStatus(
        context: Context,
        isDelivered: Boolean,
        clickAndCollect: Boolean,
        order: ViewOrderResponse.Order,
        actualOrderState: String,
        cartManager: ICXOCartManager
    ): String {
        // An unrecognised fulfillment type in the LOADED_TO_VAN, EPOS_COMPLETE or PICK_COMPLETE
        // branches yields an empty string. For placed states, the checks run in this order:
        // FAILED_AUTH on CREATED gives payment failure, then amending, then preparing when the
        // order is not amendable, and otherwise order placed.
        return if (isDelivered) getDeliveredOrderStatus(context, clickAndCollect, order)
        else when (actualOrderState) {
            "SENT_TO_PAM",
            "RECD_AT_STORE",
            "AUTHORIZATION_SUCCESS",
            "PICKING_STARTED" -> {
                // Only RECD_AT_STORE with payment status FAILED_AUTH reports a payment failure in
                // this group; the other states show preparing.
                if ("RECD_AT_STORE" == actualOrderState &&
                    "FAILED_AUTH" == order.paymentStatus
                ) context.getString(R.string.order_list_payment_failure)
                else context.getString(R.string.preparing_order)
            }

            "AUTHORIZATION_FAILURE" -> context.getString(R.string.order_list_payment_failure)
            "LOADED_TO_VAN",
            "NOT_FULFILLED_SETTLEMENT_EXCEPTION"
            -> when {
                "HD".equals(order.fulfillmentType, true) -> context.getString(R.string.order_list_out_for_delivery)
                "RCNC".equals(order.fulfillmentType, true) || "CNC".equals(order.fulfillmentType, true) -> context.getString(R.string.order_list_ready_collection)
                else -> ""
            }

            "READY_FOR_STORE" -> context.getString(R.string.preparing_order)
            "EPOS_COMPLETE" -> when {
                "HD".equals(order.fulfillmentType, true) || "RCNC".equals(order.fulfillmentType, true) -> context.getString(R.string.preparing_order)
                "CNC".equals(order.fulfillmentType, true) -> context.getString(R.string.order_list_ready_collection)
                else -> ""
            }

            "PICK_COMPLETE" -> when {
                "HD".equals(order.fulfillmentType, true) ||
                        "RCNC".equals(order.fulfillmentType, true) ||
                        "CNC".equals(order.fulfillmentType, true) -> context.getString(R.string.preparing_order)
                else -> ""
            }

            "SUBMITTED",
            "AWAITING_AUTHORIZATION",
            "CUTOFF_EXECUTED",
            "CREATED",
            "ORDER_EXTRACTED" -> context.getString(
                if (("CREATED" == actualOrderState &&
                            "FAILED_AUTH" == order.paymentStatus)
                ) R.string.order_list_payment_failure
                else if (cartManager.isOrderBeingAmended(order.orderId))
                    R.string.status_order_amending
                else if (!order.isAmendable) R.string.preparing_order
                else R.string.hs_order_placed
            )

            else -> context.getString(
                if (cartManager.isOrderBeingAmended(order.orderId)) R.string.status_order_amending
                else R.string.status_order_confirmed
            )
        }
    }

    /**
     * Click-and-collect orders read as collected, except a non-RCNC delivery pass purchase, which
     * gets the delivery pass text. RCNC is tested first, so an RCNC delivery pass order still
     * reads as collected.
     */
    private fun getDeliveredOrderStatus(context: Context, clickAndCollect: Boolean, order: ViewOrderResponse.Order): String {
        return if (clickAndCollect) {
            if ("RCNC".equals(
                    order.fulfillmentType, true
                )
            ) {
                context.getString(R.string.status_order_cnc_collected)
            } else if (order.isDeliveryPassPurchase()) {
                context.getString(R.string.status_dp_order_delivered)
            } else {
                context.getString(R.string.status_order_cnc_collected)
            }
        } else if (order.isDeliveryPassPurchase()) {
            context.getString(R.string.status_dp_order_delivered)
        } else {
            context.getString(R.string.order_list_delivered)
        }
    }

    /**
     * Compares the text against each resource resolved through the same Context, so text produced
     * in another locale, a null status or any unmatched text falls through to "Order placed".
     */
    fun getStatusToShow(context: Context, status: String?): String {
        return when (status) {
            context.getString(R.string.hs_order_placed) -> "Order placed"
            context.getString(R.string.status_order_amending) -> "Order Amending"
            context.getString(R.string.order_list_payment_failure) -> "Order Action Required"
            context.getString(R.string.preparing_order) -> "Order Preparing"
            context.getString(R.string.order_list_ready_collection) -> "Ready to Collect"
            context.getString(R.string.order_list_out_for_delivery) -> "Out for delivery"
            context.getString(R.string.order_list_cancelled) -> "Order cancelled"
            context.getString(R.string.order_list_delivered) -> "Order Delivered"
            context.getString(R.string.status_order_cnc_collected) -> "Order collected"
            else -> "Order placed"
        }
    }

    /**
     * Needs no Context because it returns English labels directly. A missing status, fulfillment
     * type or auth status becomes an empty string and matches no named case.
     */
    fun getOrderDetailsStatus(data : BffPayload) : String {
        val isCnc = OrderDetailsHelper().isCNCOrder(data)
        val status = data.status ?: ""
        val fulfillmentType = data.orderCustomAttributes?.fulfillmentType ?: ""
        val authStatus = data.orderCustomAttributes?.authStatus ?: ""
        // This check runs before the when, so an authorization failure on CREATED or RECD_AT_STORE
        // overrides the preparing or placed label those states would otherwise get.
        if ("AUTHORIZATION_FAILURE" == authStatus && ("CREATED" == status || "RECD_AT_STORE" == status)) {
            return "Order Action Required"
        }
        // CNC handling comes from OrderDetailsHelper.isCNCOrder, except in EPOS_COMPLETE, which
        // looks only at a CNC fulfillment type, so RCNC there reads "Order Preparing". In placed
        // states, a null isAmendable counts as not amendable and gives "Order Preparing". A null
        // cart manager counts as not amending.
        when (status) {
            "Order Processing", "RECD_AT_STORE", "SENT_TO_PG_FOR_AUTH", "READY_FOR_STORE", "Order Authorized", "PICK_COMPLETE", "Order PickComplete", "AUTHORIZATION_SUCCESS", "PICKING_STARTED" -> return  "Order Preparing"
            "Cancelled", "CANCELLED", "Order Cancelled", "REJECTED" -> return  "Order cancelled"
            "LOADED_TO_VAN", "Order LoadedToVan" -> return if (isCnc) "Ready to Collect" else "Out for delivery"
            "EPOS_COMPLETE" -> return if ("CNC".equals(fulfillmentType, true)) "Ready to Collect" else "Order Preparing"
            "DELIVERED", "NOT_FULFILLED_SETTLEMENT_EXCEPTION", "Order Delivered", "AWAITING_SETTLEMENT", "NOT_SETTLED_SETTLEMENT_EXCEPTION", "NO_PENDING_ACTION", "SETTLEMENT_SUCCESS", "SETTLEMENT_FAILURE", "REFUND_FAILURE" ->
                return if (!isCnc)
                    // NOT_FULFILLED_SETTLEMENT_EXCEPTION shares this branch but reports the
                    // in-transit or ready label rather than delivered or collected.
                    if ("NOT_FULFILLED_SETTLEMENT_EXCEPTION" == status) "Out for delivery" else "Order Delivered"
                else
                    if ("NOT_FULFILLED_SETTLEMENT_EXCEPTION" == status) "Ready to Collect" else "Order collected"
            "SUBMITTED", "Order Placed", "TEST_SUBMITTED", "AWAITING_AUTHORIZATION", "CUTOFF_EXECUTED", "CREATED", "Problem with Payment", "ORDER_EXTRACTED" ->
                return if (data.isAmendable?.not().orTrue())
                    "Order Preparing"
                else
                    if (OrdersConfig.cxoCartManager?.isOrderBeingAmended(data.orderNo.orEmpty()).orFalse())
                        "Order Amending"
                    else "Order placed"
            else -> return if (OrdersConfig.cxoCartManager?.isOrderBeingAmended(data.orderNo.orEmpty()).orFalse())
                "Order Amending"
            else "Order confirmed"
        }
    }

    /**
     * Matches only exact, case-sensitive equality with one of the five listed OrderStatus values.
     */
    fun isHideBPDSavingsForOrder(orderStatus: String?) = orderStatus in listOf(
        OrderStatus.ORDER_EPOS_COMPLETE.status,
        OrderStatus.ORDER_LOADED_TO_VAN.status,
        OrderStatus.ORDER_DELIVERED.status,
        OrderStatus.ORDER_NO_PENDING_ACTION.status,
        OrderStatus.ORDER_NOT_SETTLED_SETTLEMENT_EXCEPTION.status
    )

}
