/*
 * Turns raw order status strings into display labels and slot type codes into display names.
 * convertStatus resolves the string through OrderStatus.fromStatus and picks a label per status; a
 * status that resolves to null gives an empty string. Fulfillment and is3POrder change the outcome
 * only for ORDER_NOT_SETTLED_SETTLEMENT_EXCEPTION; every other status gives the same label
 * whatever the fulfillment value.
 */
package com.zalmelix.android.orders.utils

import com.zalmelix.android.orders.orders.model.OrderStatus

fun convertStatus(
    status: String?,
    fulfillment: String?,
    is3POrder: Boolean? = false
): String {
    // The when has no else branch, so it must list every OrderStatus constant; adding a constant
    // stops compilation until it gets a branch here.
    return when (OrderStatus.fromStatus(status)) {
        null -> {
            ""
        }

        OrderStatus.ORDER_REJECTED,
        OrderStatus.ORDER_CANCELLED -> {
            when {
                fulfillment == "OFFSITE_PICKUP" || fulfillment == "PICKUP_INSTORE" -> {
                    "Order Cancelled"
                }
                else -> {
                    "Order Cancelled"
                }
            }
        }
        OrderStatus.ORDER_SUBMITTED,
        OrderStatus.ORDER_CREATED -> {
            "Order Placed"
        }
        OrderStatus.ORDER_CUTOFF_EXECUTED,
        OrderStatus.READY_FOR_STORE,
        OrderStatus.ORDER_TEST_SUBMITTED,
        OrderStatus.ORDER_REQUEST_FOR_CANCELLATION -> {
            "Order Processing"
        }
        OrderStatus.ORDER_EPOS_COMPLETE,
        OrderStatus.ORDER_PICK_COMPLETE -> {
            when (fulfillment) {
                "DELIVERY" -> {
                    "Order PickComplete"
                }
                "PICKUP_INSTORE" -> {
                    "Order PickComplete"
                }
                "OFFSITE_PICKUP" -> {
                    "Order PickComplete"
                }
                else -> {
                    "Order PickComplete"
                }
            }
        }
        OrderStatus.ORDER_LOADED_TO_VAN -> {
            when (fulfillment) {
                "PICKUP_INSTORE" -> {
                    "Order LoadedToVan"
                }
                "OFFSITE_PICKUP" -> {
                    "Order LoadedToVan"
                }
                else -> {
                    "Order LoadedToVan"
                }
            }
        }
        OrderStatus.ORDER_RECD_AT_STORE -> {
            when (fulfillment) {
                "PICKUP_INSTORE" -> {
                    "Order Authorized"
                }
                "OFFSITE_PICKUP" -> {
                    "Order Authorized"
                }
                else -> {
                    "Order Authorized"
                }
            }
        }
        OrderStatus.ORDER_DELIVERED,
        OrderStatus.ORDER_NO_PENDING_ACTION,
        OrderStatus.ORDER_SETTLEMENT_SUCCESS,
        OrderStatus.ORDER_SETTLEMENT_FAILURE,
        OrderStatus.ORDER_AWAITING_SETTLEMENT -> {
            when (fulfillment) {
                "PICKUP_INSTORE" -> {
                    "Order Delivered"
                }
                "OFFSITE_PICKUP" -> {
                    "Order Delivered"
                }
                else -> {
                    "Order Delivered"
                }
            }
        }
        OrderStatus.ORDER_NOT_SETTLED_SETTLEMENT_EXCEPTION -> {
            // "Order Collected" needs a pickup fulfillment and is3POrder exactly false; a null
            // is3POrder fails the check, so PICKUP_INSTORE with null gives "Order Delivered", as
            // does DELIVERY with false.
            when {
                (fulfillment == "OFFSITE_PICKUP" || fulfillment == "PICKUP_INSTORE") && is3POrder == false -> {
                    "Order Collected"
                }
                else -> {
                    "Order Delivered"
                }
            }
        }
        OrderStatus.ORDER_NOT_FULFILLED_SETTLEMENT_EXCEPTION -> {
            "New error message"
        }
    }
}

/**
 * Matches the three known fulfillment codes ignoring case, so "delivery" gives "Home Delivery";
 * any other value is returned unchanged.
 */
fun mapSlotType(type: String): String {
    return when {
        type.equals("DELIVERY", true) -> {
            "Home Delivery"
        }
        type.equals("PICKUP_INSTORE", true) -> {
            "Click and Collect"
        }
        type.equals("OFFSITE_PICKUP", true) -> {
            "Remote Click and Collect"
        }
        else -> {
            type
        }
    }
}
