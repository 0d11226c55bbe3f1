/*
 * Converts an ODS order response into the legacy ViewOrderResponse model used for order lists.
 * mapOdsOrderToViewOrder copies the header's total count and sends each payload through
 * mapOdsOrderToOldOrder. That method reads the payload's first delivery reservation and its order
 * summary to fill in slot times, costs, status and fulfillment fields. mapSlotType and
 * mapFulfillmentType translate dispense types with the same rule: an in-store pickup flagged for
 * third-person delivery counts as home delivery. The object holds no mutable state, so the helpers
 * can be called in any order.
 */
package com.zalmelix.android.orders.orders.mapper

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.orders.orders.model.OrderStatus
import com.zalmelix.android.orders.utils.convertStatus
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.OrderLine
import com.zalmelix.android.restapi.service.data.Payload
import com.zalmelix.android.restapi.service.data.SlotResponse
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import java.math.RoundingMode

object OdsOderToViewOrderMapper {

    /**
     * Unit-of-measurement value that marks a weighted order line, for both the price label and the
     * quantity text in constructShoppingItem.
     */
    private const val KG = "KG"

    /**
     * Entry point. When payload is null the result holds an empty orders array. When header
     * attributes are missing, totalCount falls back through orZero.
     */
    internal fun mapOdsOrderToViewOrder(odsOrder: OdsOrderModel, viewType: Int): ViewOrderResponse {
        val viewOrderResponse = ViewOrderResponse()
        viewOrderResponse.totalCount = odsOrder.header?.headerAttributes?.totalCount.orZero()
        val orderList = mutableListOf<ViewOrderResponse.Order>()
        // Payloads keep their response order, and every order is stamped with the same viewType
        // supplied by the caller.
        odsOrder.payload?.forEach {
            val order = mapOdsOrderToOldOrder(it, viewType)
            orderList.add(order)
        }
        viewOrderResponse.orders = orderList.toTypedArray()
        return viewOrderResponse
    }

    /*
      Maps one ODS order payload to the legacy ViewOrderResponse.Order model.
     */
    private fun mapOdsOrderToOldOrder(
        orderItem: Payload?,
        viewType: Int
    ): ViewOrderResponse.Order {
        val order = ViewOrderResponse.Order()
        // Only the first reservation is used. An empty list gives no reservation.
        val deliveryReservationDetails = orderItem?.deliveryReservationDetails?.firstOrNull()
        val orderSummary = orderItem?.orderSummary

        order.viewType = viewType
        order.bookedUntilTime = deliveryReservationDetails?.slotCutOffTime
        order.carrierBagCharge = orderSummary?.carrierBagCharge?.currencyUnit
        order.deliveryEndTime = deliveryReservationDetails?.endTime
        // The date, start and end are joined with no separator. Kotlin string templates print a
        // missing part as "null", so an order without a reservation gives "nullnullnull".
        order.timeSlotISO =
            "${deliveryReservationDetails?.fulfillmentDate}${deliveryReservationDetails?.startTime}${deliveryReservationDetails?.endTime}"
        // A missing dispense type becomes an empty string, which falls through to the else branch
        // and comes back as "".
        order.deliveryOption = mapSlotType(
            deliveryReservationDetails?.dispenseType.orEmpty(),
            orderItem?.orderInfo?.thirdPersonDelivery.orFalse()
        )
        order.deliveryStartTime = deliveryReservationDetails?.startTime
        // Amount and unit are concatenated with no space. Either part that is missing appears as
        // the text "null".
        order.deliveryCost =
            "${orderSummary?.deliveryCharge?.currencyAmount}${orderSummary?.deliveryCharge?.currencyUnit}"
        order.orderId = orderItem?.orderNo

        val storeId = orderItem?.orderCustomAttributes?.storeId
        order.storeID = storeId

        // Shows READY_FOR_STORE in two cases. The first is an in-store pickup whose status text
        // reads exactly "Preparing for Collection" and whose status is EPOS-complete. The second
        // is an offsite pickup whose status is neither no-pending-action nor cancelled. Unlike the
        // mapper functions, these dispense-type checks are case-sensitive.
        if ((orderItem?.statusText.equals("Preparing for Collection")
                    && orderItem?.status.equals(OrderStatus.ORDER_EPOS_COMPLETE.status)
                    && deliveryReservationDetails?.dispenseType == "PICKUP_INSTORE")
            ||
            (deliveryReservationDetails?.dispenseType == "OFFSITE_PICKUP" &&
                    !orderItem?.status.equals(OrderStatus.ORDER_NO_PENDING_ACTION.status)
                    && !orderItem?.status.equals(OrderStatus.ORDER_CANCELLED.status))
        ) {
            order.orderStatus = OrderStatus.READY_FOR_STORE.readableValue
        } else {
            order.orderStatus =
                convertStatus(
                    orderItem?.status,
                    mapFulfillmentType(
                        deliveryReservationDetails?.dispenseType.orEmpty(),
                        orderItem?.orderInfo?.thirdPersonDelivery.orFalse()
                    )
                )
        }

        order.actualOrderState = orderItem?.status
        order.orderedDate = orderItem?.orderDate
        // Takes the billing postcode from the first payment method only. With an empty payment
        // list, get(0) throws instead of returning null.
        order.postCode = orderItem?.paymentMethods?.get(0)?.personInfoBillTo?.address?.postalCode

        // Falls back to an empty string rather than null when no reservation date exists.
        order.slotDate =
            deliveryReservationDetails?.fulfillmentDate ?: ""

        order.subTotalCost =
            "${orderItem?.orderTotals?.orderSubTotal?.currencyAmount}${orderItem?.orderTotals?.orderSubTotal?.currencyUnit}"
        // The total is a BigDecimal rounded to two places HALF_UP, so 12.345 becomes "12.35".
        // toPlainString keeps it out of exponent notation. The result is then passed to
        // addPoundIfNecessary.
        order.totalOrderCost =
            RestUtils.addPoundIfNecessary(
                orderSummary?.totalAmount?.currencyAmount?.setScale(2, RoundingMode.HALF_UP)
                    ?.toPlainString()
            )

        // Pairs the minimum-basket charge amount with the subtotal's currency unit, not with a
        // unit of its own.
        order.deliverySurcharge =
            "${orderSummary?.minBasketCharge?.currencyAmount}${orderItem?.orderTotals?.orderSubTotal?.currencyUnit}"
        // Uses the same code that was passed to convertStatus above, so the status and the
        // fulfillment type always agree.
        order.fulfillmentType =
            mapFulfillmentType(
                deliveryReservationDetails?.dispenseType.orEmpty(),
                orderItem?.orderInfo?.thirdPersonDelivery.orFalse()
            )
        order.isAmendable = orderItem?.isAmendable
        order.isExpressOrder = orderItem?.isExpressOrder.orFalse()
        // Orders built from ODS data are always marked as not using legacy check-in, and the value
        // is passed as the string "false".
        order.setIsLegacyCheckIn("false")
        order.isThirdPersonDelivery = orderItem?.orderInfo?.thirdPersonDelivery.orFalse()
        order.paymentStatus = orderItem?.paymentStatus
        return order
    }

    /*
    Maps the dispense type to a slot type:
          DELIVERY, or PICKUP_INSTORE for a third-person order --- homedelivery
          PICKUP_INSTORE --- clickandcollect
          OFFSITE_PICKUP --- remoteclickandcollect
          anything else is returned unchanged
         */
    private fun mapSlotType(type: String, is3POrder: Boolean = false): String =
        when {
            // This combined branch must come before the plain PICKUP_INSTORE branch. Otherwise
            // third-person pickup orders would map to clickandcollect. All comparisons ignore
            // case.
            type.equals("DELIVERY", true) ||
                    (type.equals("PICKUP_INSTORE", true) && is3POrder) -> "homedelivery"
            type.equals("PICKUP_INSTORE", true) -> "clickandcollect"
            type.equals("OFFSITE_PICKUP", true) -> "remoteclickandcollect"
            else -> type
        }

    /**
     * Maps a dispense type to a short fulfillment code, ignoring case. DELIVERY, or PICKUP_INSTORE
     * on a third-person order, gives HD. PICKUP_INSTORE gives CNC, OFFSITE_PICKUP gives RCNC and
     * DP gives DELIVERYPASS. Any other value, including "", is returned unchanged. As in
     * mapSlotType, the third-person branch must be checked first.
     */
    private fun mapFulfillmentType(type: String, is3POrder: Boolean = false): String =
        when {
            type.equals("DELIVERY", true) || (type.equals(
                "PICKUP_INSTORE",
                true
            ) && is3POrder) -> "HD"
            type.equals("PICKUP_INSTORE", true) -> "CNC"
            type.equals("OFFSITE_PICKUP", true) -> "RCNC"
            type.equals("DP", true) -> "DELIVERYPASS"
            else -> type
        }

    /**
     * Returns false only for these three exact, case-sensitive status texts. Null and every other
     * text return true, so unavailable items are shown by default.
     */
    private fun shouldShowUnavailableItemList(statusText: String?): Boolean =
        when (statusText) {
            "Order Processing",
            "Order Placed",
            "Order Authorized" -> false
            else -> true
        }

    /*
          Builds an order item from an ODS order line.
          For KG items the quantity is the weight followed by the unit of measure.
          Otherwise it is the ordered quantity, minus the nil pick quantity
          when unavailable items are shown.
          */
    private fun constructShoppingItem(
        orderLine: OrderLine?,
        shouldShowUnavailableItemList: Boolean,
    ): ViewOrderResponse.Order.OrderItem? {
        // A null order line produces no item, so callers must handle a null result.
        if (orderLine == null) {
            return null
        }
        val item = ViewOrderResponse.Order.OrderItem()
        val orderProduct = orderLine.orderProduct
        val orderLineCustomAttributes = orderLine.orderLineCustomAttributes
        item.cost = orderLineCustomAttributes?.totalPrice
        item.desc = orderProduct?.description
        item.id = orderProduct?.offerLogistics?.skuId
        item.cin = orderProduct?.offerLogistics?.cin
        item.imageURL = orderProduct?.offerLogistics?.itemImageURL
        item.promoType = orderProduct?.offerAttributes?.offerType

        // Compares with "KG" case-sensitively. The quantity check below ignores case, so a line
        // marked "kg" gets a weight quantity but keeps its pricePerUOM label.
        item.pricePerWt =
            if (orderLine.unitOfMeasurement == KG) "Weighted" else orderProduct?.pricePerUOM
        item.pricePerUOM = orderProduct?.pricePerUOM

        // A missing nil-pick quantity counts as zero, so nothing is subtracted below.
        val cancelledQty: Int =
            orderLineCustomAttributes?.nilPickQty?.toInt() ?: 0

        var quantity =
            orderLine.orderedQty?.measurementValue?.toInt()
        // When unavailable items are shown, the quantity excludes nil-picked units. For example, 5
        // ordered with 2 nil-picked gives 3.
        if (shouldShowUnavailableItemList) {
            quantity = orderLine.orderedQty?.measurementValue?.toInt()?.minus(cancelledQty)
        }

        // Weighted lines show the weight followed by the unit, such as 1.5 and "KG" giving
        // "1.5KG". The count computed above is then ignored.
        item.qty =
            if (orderLine.unitOfMeasurement.equals(KG, true)) {
                "${orderLine.weight}${orderLine.orderedQty?.unitOfMeasure}"
            } else {
                quantity?.toString()
            }

        item.maxQty = orderProduct?.maxQty?.toString()
        item.bundledItemCount = orderProduct?.bundleItemCount.orZero()
        item.deptName = orderLine.deptName

        // When the quantity or the unit price is null, price stays null and becomes the text "null".
        val price = orderLine.unitPrice?.currencyAmount?.let { orderLine.orderedQty?.measurementValue?.times(it) }

        item.price = price.toString()
        item.wasPrice = orderLineCustomAttributes?.wasPrice
        item.weight = orderLineCustomAttributes?.skuSize
        item.substitutionOption = orderLine.customerPreferences?.isSubstitutable.orFalse()
        item.associatedWithDish = orderLineCustomAttributes?.associatedWithDish.orFalse()
        item.numberOfRecipes = orderLineCustomAttributes?.numberOfRecipes.orZero()
        return item
    }

    /**
     * Converts the first ship-to address and buyer info of a Payload
     * to a SlotResponse.DeliveryAddress object
     */
    private fun constructDeliveryAddress(payload: Payload?): SlotResponse.DeliveryAddress {
        val deliveryAddress = SlotResponse.DeliveryAddress()
        // Only the first ship-to address is read. An empty list makes get(0) throw, while a null
        // list leaves every address field null.
        val shipToAddress = payload?.shipToAddress?.get(0)
        val addresses = shipToAddress?.address

        deliveryAddress.address = addresses?.addressLineOne
        deliveryAddress.address2 = addresses?.addressLineTwo
        deliveryAddress.phoneNumber = shipToAddress?.storeFrontId?.phone?.completeNumber
        deliveryAddress.postalCode = addresses?.postalCode
        deliveryAddress.city = addresses?.city
        deliveryAddress.county = addresses?.county
        deliveryAddress.state = addresses?.stateOrProvinceName
        deliveryAddress.country = addresses?.country
        // Calling toString on a missing geo point produces the text "null" rather than a null
        // value.
        deliveryAddress.latitude = addresses?.geoPoint?.latitude.toString()
        deliveryAddress.longitude = addresses?.geoPoint?.longitude.toString()
        deliveryAddress.firstName = payload?.buyerInfo?.primaryContact?.name?.firstName
        deliveryAddress.lastName = payload?.buyerInfo?.primaryContact?.name?.lastName
        deliveryAddress.middleName = payload?.buyerInfo?.primaryContact?.name?.middleName
        deliveryAddress.storeId = shipToAddress?.storeFrontId?.storeId
        deliveryAddress.mobilePhoneNumber = payload?.buyerInfo?.primaryContact?.phone?.completeNumber
        return deliveryAddress
    }

    /**
     * Converts the first ship-to address of a Payload
     * to a SlotResponse.CncStoreAddress object
     */
    private fun constructCncAddress(payload: Payload?): SlotResponse.CncStoreAddress {
        val cncStoreAddress = SlotResponse.CncStoreAddress()
        val shipToAddress = payload?.shipToAddress?.get(0)
        val storeInfo = shipToAddress?.storeFrontId
        cncStoreAddress.storeid = storeInfo?.storeId
        cncStoreAddress.storename = storeInfo?.storeName
        val addresses = shipToAddress?.address
        cncStoreAddress.postalCode = addresses?.postalCode
        cncStoreAddress.city = addresses?.city
        cncStoreAddress.addressLine1 = addresses?.addressLineOne
        cncStoreAddress.addressLine2 = addresses?.addressLineTwo
        cncStoreAddress.phoneNumber = shipToAddress?.storeFrontId?.phone?.completeNumber
        // The code comes from the first reservation under the same rules as the order itself. With
        // no reservation it stays "".
        cncStoreAddress.fulfillmentType = mapFulfillmentType(
            payload?.deliveryReservationDetails?.firstOrNull()?.dispenseType.orEmpty(),
            payload?.orderInfo?.thirdPersonDelivery.orFalse()
        )
        cncStoreAddress.latitude = addresses?.geoPoint?.latitude.toString()
        cncStoreAddress.longitude = addresses?.geoPoint?.longitude.toString()
        cncStoreAddress.country = addresses?.country

        return cncStoreAddress
    }
}
