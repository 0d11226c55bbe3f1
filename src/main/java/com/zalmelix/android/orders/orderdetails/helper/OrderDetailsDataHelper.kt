/*
 * Builds the display values for an order-details screen from a BffPayload: which action buttons to
 * offer for each status string, the address text, the total, formatted slot and ETA times, and
 * checks for tracking fields. The object holds no state of its own, so its methods can be called
 * in any order. getActionNavData relies on isOrderAmendable and isReturnAvailable. Both it and
 * isOrderAmendable also ask OrdersConfig.cxoCartManager whether an order is being amended, and a
 * null manager counts as not amending.
 */
package com.zalmelix.android.orders.orderdetails.helper

import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.constants.ActionNavType
import com.zalmelix.android.orders.orderdetails.mapper.OrderDetailsMapper
import com.zalmelix.android.orders.orderdetails.model.ActionItemsNavModel
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.BffPayload
import com.zalmelix.android.restapi.service.data.WismoOrderResponse

object OrderDetailsDataHelper {

    /**
     * Statuses are matched as exact, case-sensitive strings, and a null or unlisted status yields
     * an empty list. Items are added in display order. For example, "Order Delivered" with no
     * return items and haveSubsAndUnAvailable true gives PROBLEM_WITH_ORDER followed by
     * SUBSTITUTES_UNAVAILABLE.
     */
    internal fun getActionNavData(orderStatus: String?, order: BffPayload? = null, haveSubsAndUnAvailable: Boolean = false, haveRestOfOrder: Boolean = false): MutableList<ActionItemsNavModel> {
        val actionNavList = mutableListOf<ActionItemsNavModel>()
        when (orderStatus) {
            "Order placed", "Order Action Required" -> {
                // The four amend-type actions are shown together or not at all.
                if (isOrderAmendable(order)) {
                    actionNavList.add(ActionItemsNavModel(ActionNavType.AMEND_ORDER, R.drawable.ic_amend_order, R.string.order_history_amend))
                    actionNavList.add(ActionItemsNavModel(ActionNavType.CHANGE_SLOT, R.drawable.ic_change_slot, R.string.change_slot_))
                    actionNavList.add(ActionItemsNavModel(ActionNavType.CHANGE_ADDRESS, R.drawable.ic_change_address, R.string.change_address))
                    actionNavList.add(ActionItemsNavModel(ActionNavType.CHANGE_CARD, R.drawable.ic_change_card, R.string.change_card))
                }
            }

            "Order Amending" -> {
                // If the cart manager is null, the list stays empty.
                if (OrdersConfig.cxoCartManager?.isOrderBeingAmended(order?.orderNo).orFalse()) {
                    actionNavList.add(ActionItemsNavModel(ActionNavType.CONFIRM_ORDER_AMEND, R.drawable.icon_tick, R.string.confirm_order_amend))
                }
            }

            "Out for delivery",
            "Order Preparing", "Ready to Collect" -> {
                if (haveSubsAndUnAvailable) actionNavList.add(ActionItemsNavModel(ActionNavType.SUBSTITUTES_UNAVAILABLE, R.drawable.ic_substitute, R.string.subs_and_unavailable))
                if (haveRestOfOrder)
                    actionNavList.add(ActionItemsNavModel(ActionNavType.REST_OF_ORDER, R.drawable.ic_rest_orders, R.string.rest_of_order))
            }

            "Order collected", "Order Delivered" -> {
                // Refund appears only when return items exist, but PROBLEM_WITH_ORDER is added for
                // every collected or delivered order.
                if (order?.isReturnAvailable().orFalse()) actionNavList.add(ActionItemsNavModel(ActionNavType.REFUND_REQUEST, R.drawable.ic_refund_request, R.string.refund_request))
                actionNavList.add(ActionItemsNavModel(ActionNavType.PROBLEM_WITH_ORDER, R.drawable.ic_action_warning, R.string.problem_with_my_order))
                if (haveSubsAndUnAvailable)
                    actionNavList.add(ActionItemsNavModel(ActionNavType.SUBSTITUTES_UNAVAILABLE, R.drawable.ic_substitute, R.string.subs_and_unavailable))
                if (haveRestOfOrder)
                    actionNavList.add(ActionItemsNavModel(ActionNavType.REST_OF_ORDER, R.drawable.ic_rest_orders, R.string.rest_of_order))
            }

            else -> {
            }
        }
        return actionNavList
    }

    /**
     * A null order gives false, and a missing order number is passed to the cart manager as an
     * empty string.
     */
    internal fun isOrderAmendable(order: BffPayload?): Boolean =
        (order?.isAmendable).orFalse() && !(OrdersConfig.cxoCartManager?.isOrderBeingAmended(order?.orderNo ?: "")
            .orFalse())

    internal fun getOrderNo(order: BffPayload?) = order?.orderNo ?: ""

    /**
     * "0.00" is used only when addPoundIfNecessary returns null.
     */
    internal fun getTotalAmount(order: BffPayload?) =
        RestUtils.addPoundIfNecessary(order?.orderSummary?.totalAmount?.currencyAmount?.toString())
                ?: "0.00"

    /**
     * A missing returnDetails or items list counts as no return.
     */
    fun BffPayload.isReturnAvailable(): Boolean = returnDetails?.items?.isNotEmpty().orFalse()

    /**
     * The collection-point address from the first access point is used only for CNC orders whose
     * city and postal code are both non-empty. The result has the shape "lineOne lineTwo\ncity,
     * postcode", so a missing line two leaves a trailing space after line one.
     */
    fun getAddress(order: BffPayload?): String {
        this.let {

            val cnc = order?.accessPointInfo?.firstOrNull()
            val contactInfo = cnc?.contactInfo

            if (OrderDetailsHelper().isCNCOrder(order)) {
                if (!contactInfo?.address?.city.isNullOrEmpty() && !contactInfo?.address?.postalCode.isNullOrEmpty()) {
                    return "${(contactInfo?.address?.addressLineOne ?: "")} ${(contactInfo?.address?.addressLineTwo ?: "")}\n" +
                            "${(contactInfo?.address?.city ?: "")}, " +
                            (contactInfo?.address?.postalCode ?: "")
                }
            }

            // Falls back to the shipping address when the collection point address is incomplete
            order?.shipToAddress?.firstOrNull()?.address.let { address ->
                if (!address?.addressLineOne.isNullOrEmpty()) {
                    return "${(address?.addressLineOne ?: "")} ${(address?.addressLineTwo ?: "")}\n" +
                            "${(address?.city ?: "")}, " +
                            (address?.postalCode ?: "")
                } else {
                    // When the shipping address has no first line, only its postcode is returned,
                    // or "" if there is no address at all.
                    return address?.postalCode ?: ""
                }
            }
        }
    }

    /**
     * Returns true only when authStatus is exactly "AUTHORIZATION_FAILURE" and the status is
     * "CREATED" in any case. The result is never null despite the nullable return type.
     */
    internal fun isCancelButtonToShow(order: BffPayload?): Boolean? {
        val isAuthorised = (if ((order?.orderCustomAttributes?.authStatus ?: "") == "AUTHORIZATION_FAILURE") {
            (order?.status ?: "").equals("CREATED", true)
        } else {
            false
        })
        return isAuthorised
    }

    internal fun getSlotStartEndTime(slotStartEndTime: String?): String? {
        // Converts an "HH:mm" slot time to the "h:mmaa" pattern, using the Europe/London zone.
        return slotStartEndTime?.convertToFormat("HH:mm", "h:mmaa", "Europe/London")
    }

    internal fun nullCheckNumOfSteps(numberOfStopsAway: String): Boolean {
        // Any value other than "0" or "null" in any case passes, so an empty string returns true.
        return numberOfStopsAway != "0" && !numberOfStopsAway.equals("NULL", ignoreCase = true)
    }

    internal fun getOrderLoadedToVanStatus(order: BffPayload?): Boolean {
        // Accepts either the raw code, matched exactly, or the display text, matched ignoring
        // case.
        return order?.status == "LOADED_TO_VAN" || "Order LoadedToVan".equals(order?.status, true)
    }

    internal fun getNumOfStepsAway(order: BffPayload?): String {
        // A missing count becomes the string "null" through Kotlin's nullable toString, which
        // nullCheckNumOfSteps then rejects.
        return order?.deliveryTracking?.numberOfStopsAway.toString()
    }

    /**
     * Prefers the tracked ETA timestamp, parsed with a 1–24 hour field and a zone offset. A null
     * or empty ETA falls back to the slot time, formatted the same way as in getSlotStartEndTime.
     */
    internal fun etaStartEndTime(startEndTime: String?, slotStartEndTime: String?): String? {
        return if (!startEndTime.isNullOrEmpty()) {
            return startEndTime.convertToFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", "h:mmaa")
        } else {
            return slotStartEndTime?.convertToFormat("HH:mm", "h:mmaa", "Europe/London")
        }
    }

    internal fun getReservationDetails(order: BffPayload?) = order?.deliveryReservationDetails?.firstOrNull()

    /**
     * An empty value or "null" in any case counts as having no van registration.
     */
    internal fun checkIfVanRegIdNull(vanRegId: String) =  vanRegId.isEmpty() || vanRegId.equals("NULL", true)

    /**
     * Returns null when the order or its orderInfo is missing.
     */
    internal fun isThirdPersonDelivery(order: BffPayload?) = order?.orderInfo?.thirdPersonDelivery

    /**
     * The mapper runs only when paymentMethods is non-null, otherwise the result is an empty list.
     * Null entries from the mapper are dropped, so the returned list holds no nulls.
     */
    internal fun getGiftCardData(bffPayloadResponse: BffPayload): ArrayList<WismoOrderResponse.GiftCardPayment> {
        val mappedPayments = arrayListOf<WismoOrderResponse.GiftCardPayment?>()
        if (bffPayloadResponse.paymentMethods != null) {
            mappedPayments.addAll(OrderDetailsMapper().mapBffGiftCardPaymentInfo(bffPayloadResponse))
        }
        val giftCardPayment = arrayListOf<WismoOrderResponse.GiftCardPayment>()
        mappedPayments.forEach {
            it?.let { it1 -> giftCardPayment.add(it1) }
        }
        return giftCardPayment
    }
}
