/*
 * Converts Ods order responses into the older ViewOrderResponse shape for order history and the
 * WismoOrderResponse shape for a single order's detail, and also holds helpers for the auth
 * header, the order service client and the cart preview tag. History flows through
 * mapOdsHistoryToViewOrder to mapOdsOrderToOldOrder for each payload. Detail flows through
 * mapOdsOrderToWismoOrder to mapOdstoWismoPayload, which calls the item, substitution,
 * unavailable, refund, payment, gift card, recipe and address builders. In both paths the first
 * reservation's dispenseType and the thirdPersonDelivery flag choose the fulfillment type, and
 * statusText decides whether nil-picked quantities are subtracted. The functions keep no state of
 * their own, and each call builds fresh objects.
 */
package com.zalmelix.android.app.orders.ods

import android.util.Log
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.orders.orders.model.OrderStatus
import com.zalmelix.android.orders.utils.convertStatus
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.OrderAPI
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.data.OdsOrderModel
import com.zalmelix.android.restapi.service.data.OrderLine
import com.zalmelix.android.restapi.service.data.Payload
import com.zalmelix.android.restapi.service.data.SlotResponse
import com.zalmelix.android.restapi.service.data.SubstitutedItem
import com.zalmelix.android.restapi.service.data.ViewOrderResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.cart.CartResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeCartAddResponse.Ingredients
import com.zalmelix.android.restapi.service.data.recipes.RecipeCartAddResponse.Recipe
import com.zalmelix.android.service.base.Authentication
import okhttp3.Request
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Only requests whose URL contains "graphql" or "/bff" are changed: the URL is set on the builder
 * and the token header is then applied. Any other URL leaves the builder as it was, including its
 * URL.
 */
internal fun addAuthenticationToken(requestUrl: String, requestBuilder: Request.Builder) {
    if (requestUrl.contains("graphql") || requestUrl.contains("/bff")) {
        requestBuilder.url(requestUrl)
        addAuthenticationToken(requestBuilder)
    }
}

/**
 * Reads the token cookie string from the Authentication singleton. header() replaces any existing
 * WM_SEC.AUTH_TOKEN value, so at most one is sent. When the instance, its cookie strings or the
 * token is null or empty, the header is removed instead, so a reused builder does not keep an old
 * token.
 */
internal fun addAuthenticationToken(requestBuilder: Request.Builder) {
    val authenticationToken =
        Authentication.getInstance()?.autoLoginCookieStrings?.authTokenCookieString
    if (authenticationToken.isNullOrEmpty()) {
        requestBuilder.removeHeader(
            "WM_SEC.AUTH_TOKEN"
        )
    } else {
        requestBuilder.header("WM_SEC.AUTH_TOKEN", authenticationToken)
    }
}

/**
 * Builds an OrderAPI client against AsdaServiceSettings.BASE_URL through ServiceGenerator. The
 * return type is nullable, so callers must handle a null service.
 */
fun getOrderService(): OrderAPI? {
    return ServiceGenerator.createService(
        AsdaServiceSettings.BASE_URL,
        "",
        OrderAPI::class.java
    )
}


/**
 * Turns a paged Ods history response into a ViewOrderResponse. pageNum is echoed as the current
 * page, and there is one Order per payload entry, in input order. A null payload list gives an
 * empty orders array, not null.
 */
fun mapOdsHistoryToViewOrder(
    odsOrder: OdsOrderModel,
    pageNum: Int
): ViewOrderResponse {
    val modelView = ViewOrderResponse()
    val pageCount = odsOrder.header?.headerAttributes?.pageCount ?: 0
    val records = odsOrder.header?.headerAttributes?.totalCount ?: 0
    // maxPages is the ceiling of totalCount divided by pageCount, using integer division plus one
    // when there is a remainder. For 45 records with pageCount 20, 45 / 20 = 2 with remainder 5,
    // so 3 pages; 40 records give exactly 2. A zero or missing pageCount yields 0 and avoids
    // dividing by zero.
    val div = if (pageCount == 0) {
        0
    } else {
        val mod = records % pageCount
        val divisionVal = records / pageCount
        if (mod == 0) divisionVal else divisionVal + 1
    }
    modelView.maxPages = div
    modelView.currentPage = pageNum
    val eachOrderArr = mutableListOf<ViewOrderResponse.Order>()
    odsOrder.payload?.let { payloadList ->
        for (payload in payloadList) {
            eachOrderArr.add(mapOdsOrderToOldOrder(payload))
        }
    }
    modelView.orders = eachOrderArr.toTypedArray()
    return modelView
}

/**
 * Flattens one Ods payload into the legacy Order shape, reading only the first delivery
 * reservation, the first payment method and the first ship-to address. The reservation's
 * dispenseType together with orderInfo.thirdPersonDelivery decides the delivery option, the
 * fulfillment type, the status mapping and which address object is filled.
 */
fun mapOdsOrderToOldOrder(odsPayload: Payload?): ViewOrderResponse.Order {
    val order = ViewOrderResponse.Order()
    val reservationDetails = odsPayload?.deliveryReservationDetails?.get(0)
    val odsOrderSummary = odsPayload?.orderSummary

    order.bookedUntilTime = reservationDetails?.slotCutOffTime
    order.carrierBagCharge = odsOrderSummary?.carrierBagCharge?.currencyUnit
    order.deliveryEndTime = reservationDetails?.endTime
    // Joins fulfillmentDate, startTime and endTime with no separator. Any missing part appears as
    // the text "null", because Kotlin string templates render null that way.
    val slotTime = "${reservationDetails?.fulfillmentDate}${reservationDetails?.startTime}${reservationDetails?.endTime}"
    order.timeSlotISO = slotTime
    val dispenseType = reservationDetails?.dispenseType ?: ""
    val is3POrder = odsPayload?.orderInfo?.thirdPersonDelivery ?: false
    order.deliveryOption = mapSlotType(dispenseType, is3POrder)

    order.deliveryStartTime = reservationDetails?.startTime
    // Amount and unit are joined with no separator, so a missing delivery charge renders as
    // "nullnull".
    order.deliveryCost = "${odsOrderSummary?.deliveryCharge?.currencyAmount}${odsOrderSummary?.deliveryCharge?.currencyUnit}"
    order.orderId = odsPayload?.orderNo
    order.storeID = odsPayload?.orderCustomAttributes?.storeId

    // Because && binds tighter than ||, this reads as two alternatives. The first is statusText
    // "Preparing for Collection" with status ORDER_EPOS_COMPLETE and dispenseType PICKUP_INSTORE.
    // The second is dispenseType OFFSITE_PICKUP with a status other than ORDER_NO_PENDING_ACTION
    // and ORDER_CANCELLED. Either one gives READY_FOR_STORE. Every other order goes through
    // convertStatus with the mapped fulfillment type, for example "DELIVERY" becomes "HD".
    val orderStatus = if (odsPayload?.statusText == "Preparing for Collection" && odsPayload.status == OrderStatus.ORDER_EPOS_COMPLETE.status && reservationDetails?.dispenseType == "PICKUP_INSTORE" || reservationDetails?.dispenseType == "OFFSITE_PICKUP" && odsPayload?.status != OrderStatus.ORDER_NO_PENDING_ACTION.status && odsPayload?.status != OrderStatus.ORDER_CANCELLED.status) {
        OrderStatus.READY_FOR_STORE.readableValue
    } else {
        convertStatus(odsPayload?.status, mapfulfillmentType(dispenseType, is3POrder))
    }
    order.orderStatus = orderStatus
    order.actualOrderState = odsPayload?.status
    order.orderedDate = odsPayload?.orderDate
    order.postCode = odsPayload?.paymentMethods?.get(0)?.personInfoBillTo?.address?.postalCode
    order.slotDate = reservationDetails?.fulfillmentDate ?: ""
    order.subTotalCost = "${odsPayload?.orderTotals?.orderSubTotal?.currencyAmount}${odsPayload?.orderTotals?.orderSubTotal?.currencyUnit}"
    // The total is rounded half-up to two decimals before formatting, so 12.345 becomes "12.35",
    // and toPlainString avoids exponent notation. A missing total passes null to
    // addPoundIfNecessary.
    order.totalOrderCost = RestUtils.addPoundIfNecessary(odsOrderSummary?.totalAmount?.currencyAmount?.setScale(2, BigDecimal.ROUND_HALF_UP)?.toPlainString())
    // The surcharge takes its amount from minBasketCharge but its unit from the order subtotal.
    order.deliverySurcharge = "${odsOrderSummary?.minBasketCharge?.currencyAmount.toString()}${odsPayload?.orderTotals?.orderSubTotal?.currencyUnit}"
    order.fulfillmentType = mapfulfillmentType(dispenseType, is3POrder)
    order.isAmendable = odsPayload?.isAmendable
    order.setIsLegacyCheckIn("false")
    order.isThirdPersonDelivery = is3POrder
    order.isExpressOrder = odsPayload?.isExpressOrder ?: false

    order.isRecurringSlot = reservationDetails?.recurringSlot ?: false
    order.isUnattendedSlot = reservationDetails?.isUnattendedSlot ?: false
    order.paymentStatus = odsPayload?.paymentStatus

    val constructedOrderItem = mutableListOf<ViewOrderResponse.Order.OrderItem?>()

    val skipUnavailable = shouldShowUnavailableItemList(odsPayload?.statusText)
    odsPayload?.orderLines?.forEach {
        val orderItem = constructShoppingItem(it, skipUnavailable)
        if (orderItem != null) {
            constructedOrderItem.add(orderItem)
        }
    }

    val addres = odsPayload?.shipToAddress?.get(0)

    // The address type of the first ship-to entry picks the target, matched ignoring case. "HD",
    // or any third-person order, fills deliveryAddress; "CNC" or "RCNC" fills cncStoreAddress; any
    // other or missing type leaves both unset. The HD branch is checked first, so a third-person
    // order of type CNC still gets a delivery address.
    when {
        addres?.address?.addressType.equals("HD", true) || is3POrder -> {
            order.deliveryAddress = constructDeliveryAddress(odsPayload)
        }
        addres?.address?.addressType.equals("CNC", true) || addres?.address?.addressType.equals("RCNC", true) -> {
            order.cncStoreAddress = constructCncAddress(odsPayload)
        }
    }
    return order
}

/**
 * Builds the store address from the first ship-to entry and its storeFrontId. fulfillmentType is
 * derived again from the first reservation by the same rule as in mapOdsOrderToOldOrder. Latitude
 * and longitude are rendered as strings, so a missing geo point gives "null".
 */
fun constructCncAddress(odsPayload: Payload?): SlotResponse.CncStoreAddress {
    val cncStoreAddress = SlotResponse.CncStoreAddress()
    val addres = odsPayload?.shipToAddress?.get(0)
    cncStoreAddress.storeid = addres?.storeFrontId?.storeId
    cncStoreAddress.storename = addres?.storeFrontId?.storeName
    cncStoreAddress.postalCode = addres?.address?.postalCode
    cncStoreAddress.city = addres?.address?.city
    cncStoreAddress.addressLine1 = addres?.address?.addressLineOne
    cncStoreAddress.addressLine2 = addres?.address?.addressLineTwo
    cncStoreAddress.phoneNumber = addres?.storeFrontId?.phone?.completeNumber
    val dispenseType = odsPayload?.deliveryReservationDetails?.get(0)?.dispenseType ?: ""
    val is3POrder = odsPayload?.orderInfo?.thirdPersonDelivery ?: false
    cncStoreAddress.fulfillmentType = mapfulfillmentType(dispenseType, is3POrder)
    cncStoreAddress.latitude = "${addres?.address?.geoPoint?.latitude}"
    cncStoreAddress.longitude = "${addres?.address?.geoPoint?.longitude}"
    cncStoreAddress.country = addres?.address?.country
    return cncStoreAddress
}

/**
 * Combines the first ship-to address with the buyer's primary contact. The address's storeFrontId
 * supplies the phone number and the store id, while the mobile number comes from the contact.
 */
fun constructDeliveryAddress(odsPayload: Payload?): SlotResponse.DeliveryAddress {
    val deliveryAddress = SlotResponse.DeliveryAddress()
    val addres = odsPayload?.shipToAddress?.get(0)
    deliveryAddress.address = addres?.address?.addressLineOne
    deliveryAddress.address2 = addres?.address?.addressLineTwo
    deliveryAddress.phoneNumber = addres?.storeFrontId?.phone?.completeNumber
    deliveryAddress.postalCode = addres?.address?.postalCode
    deliveryAddress.city = addres?.address?.city
    deliveryAddress.county = addres?.address?.county
    deliveryAddress.state = addres?.address?.stateOrProvinceName
    deliveryAddress.country = addres?.address?.country
    deliveryAddress.latitude = "${addres?.address?.geoPoint?.latitude}"
    deliveryAddress.longitude = "${addres?.address?.geoPoint?.longitude}"
    val primaryContact = odsPayload?.buyerInfo?.primaryContact
    deliveryAddress.firstName = primaryContact?.name?.firstName
    deliveryAddress.lastName = primaryContact?.name?.lastName
    deliveryAddress.middleName = primaryContact?.name?.middleName
    deliveryAddress.storeId = addres?.storeFrontId?.storeId
    deliveryAddress.mobilePhoneNumber = primaryContact?.phone?.completeNumber
    return deliveryAddress
}

/**
 * Maps only the first payload entry. After mapOdstoWismoPayload returns, orderStatus is
 * overwritten with the raw statusText, so the convertStatus result set inside it does not survive.
 * The express and cancellable flags are copied here because the payload mapper does not set them.
 */
fun mapOdsOrderToWismoOrder(odsResponse: OdsOrderModel): WismoOrderResponse {
    val orderResponse = WismoOrderResponse()
    orderResponse.status = odsResponse.responseStatus
    orderResponse.payload = mapOdstoWismoPayload(odsResponse.payload?.get(0))
    orderResponse.payload?.orderStatus = odsResponse.payload?.get(0)?.statusText
    orderResponse.payload?.isExpress = odsResponse.payload?.get(0)?.isExpressOrder
    orderResponse.payload?.isCancellable = odsResponse.payload?.get(0)?.isCancellable
    return orderResponse
}

/**
 * Builds the order detail payload in one pass. Scalar fields are copied first, and
 * thirdPartyDeliveryOrder must be set before updatePayloadAddress runs, because that call reads
 * it. The order lines are then walked once to fill the shopping, substitution and unavailable
 * lists. Refunds, payment, gift cards, address and recipes are filled after that.
 */
fun mapOdstoWismoPayload(odsPayload: Payload?): WismoOrderResponse.Payload {
    val wismoPayload = WismoOrderResponse.Payload()
    val reservationDetails = odsPayload?.deliveryReservationDetails?.get(0)
    wismoPayload.slotStartTime = reservationDetails?.startTime
    wismoPayload.slotEndTime = reservationDetails?.endTime
    wismoPayload.orderStatus = convertStatus(odsPayload?.status, 
        reservationDetails?.dispenseType
            ?: "",
        odsPayload?.orderInfo?.thirdPersonDelivery
    )
    wismoPayload.dateOfDelivery = convertTime(reservationDetails?.fulfillmentDate)
    wismoPayload.fulfillmentDate = reservationDetails?.fulfillmentDate
    wismoPayload.bookedUntilTime = reservationDetails?.slotCutOffTime
    wismoPayload.etaTrackingEnd = reservationDetails?.etaEnd
    wismoPayload.etaTrackingStart = reservationDetails?.etaStart
    wismoPayload.refundAvailabilityPeriod =
        odsPayload?.orderCustomAttributes?.refundAvailabilityPeriod
    // Stored as the string "true" or "false"; a missing attribute counts as "false".
    wismoPayload.refundAvailable = if (odsPayload?.orderCustomAttributes?.refundAvailable == true) {
        "true"
    } else "false"
    wismoPayload.fulfillmentType =
        mapfulfillmentType(
            reservationDetails?.dispenseType ?: "",
            odsPayload?.orderInfo?.thirdPersonDelivery ?: false
        )
    wismoPayload.webOrderID = odsPayload?.orderNo
    wismoPayload.storeID = odsPayload?.accessPointInfo?.get(0)?.contactInfo?.storeFrontId?.storeId
    wismoPayload.showGcDetails = odsPayload?.showGiftCardDetail ?: false
    wismoPayload.orderStatusText = odsPayload?.statusText
    wismoPayload.status = odsPayload?.status
    wismoPayload.amendedOrderID = odsPayload?.orderCustomAttributes?.amendedOrderID
    wismoPayload.vanRegistrationId = odsPayload?.deliveryTracking?.vanRegistrationId
    wismoPayload.driverName = odsPayload?.deliveryTracking?.driverName
    wismoPayload.driverPhoneNumber = odsPayload?.deliveryTracking?.driverPhoneNumber
    wismoPayload.vehicleMake = odsPayload?.deliveryTracking?.vehicleMake
    wismoPayload.vehicleModel = odsPayload?.deliveryTracking?.vehicleModel
    // Concatenating with an empty string turns a missing value into the text "null".
    wismoPayload.numberOfStopsAway = "" + odsPayload?.deliveryTracking?.numberOfStopsAway
    // This second write replaces the store id taken from accessPointInfo above, so only the
    // orderCustomAttributes value remains.
    wismoPayload.storeID = odsPayload?.orderCustomAttributes?.storeId
    wismoPayload.orderDate = odsPayload?.orderDate

    wismoPayload.thirdPartyDeliveryOrder = odsPayload?.orderInfo?.thirdPersonDelivery ?: false
    wismoPayload.thirdPartyDeliveryProvider =
        odsPayload?.orderInfo?.thirdPartyProviderDetails?.thirdPartyDeliveryProvider ?: ""
    wismoPayload.trackingId = odsPayload?.deliveryTracking?.trackingId

    val constructedOrderItem = mutableListOf<ViewOrderResponse.Order.OrderItem?>()
    val mappedSubItem = mutableListOf<WismoOrderResponse.SubstitutedItem>()
    val unavailableItemList = mutableListOf<WismoOrderResponse.UnavailableItem>()
    val skipUnavailable = shouldShowUnavailableItemList(odsPayload?.statusText)
    // Null lines are added as null shopping items here, and the sortBy below tolerates them. A
    // line counts as substituted whenever it has a pickedItem.
    odsPayload?.orderLines?.forEach {
        constructedOrderItem.add(constructShoppingItem(it, skipUnavailable))
        if (it?.pickedItem != null) {
            mappedSubItem.add(constructSubstituteItem(it))
        }

        val nilPickQty = it?.orderLineCustomAttributes?.nilPickQty
        // Lines without the attribute, or with a nilPickQty of "0", are not listed as
        // unavailable.
        if (nilPickQty != null && nilPickQty != "0") {
            unavailableItemList.add(mapUnavailableItemList(it))
        }
    }

    // Left at its default when no line was substituted, rather than set to an empty array.
    if (mappedSubItem.size > 0) wismoPayload.substitutedItemList =
        mappedSubItem.toTypedArray()

    // Unavailable items are published only when the status is past the early stages named in
    // shouldShowUnavailableItemList. For an order still at "Order Placed", the list stays unset
    // even if lines carry a nil pick quantity.
    if (skipUnavailable && unavailableItemList.size > 0) wismoPayload.unavailableItemList =
        unavailableItemList.toTypedArray()

    // True only when the refund list exists and has at least one entry.
    wismoPayload.isReturnAvailable =
        if (odsPayload?.returnDetails?.itemRefundList.isNullOrEmpty()) false else true

    wismoPayload.refundItemList = mapRefundItemfromODS(odsPayload)

    // sortBy is stable and orders by department name. Null names and null items come first, as
    // Kotlin's compareValues places null before any value.
    if (constructedOrderItem.size > 1) {
        constructedOrderItem.sortBy { it?.deptName }
    }

    wismoPayload.shoppingItemList = constructedOrderItem.toTypedArray()

    // Acts only when customerAddress already holds an object, and updatePayloadAddress below may
    // replace it.
    wismoPayload.customerAddress?.setAddress(odsPayload?.shipToAddress?.get(0)?.address?.addressLineOne)

    wismoPayload.payment = constructPaymentInfo(odsPayload)
    // The flag is set only when the order summary carries a colleague discount amount.
    if (odsPayload?.orderSummary?.colleagueDiscountAmount?.currencyAmount != null) {
        wismoPayload.colleagueDiscountEligible = true
    }

    wismoPayload.giftCards = constructGiftCardPaymentInfo(odsPayload)
    updatePayloadAddress(odsPayload, wismoPayload)
    wismoPayload.orderAuthStatus = odsPayload?.orderCustomAttributes?.authStatus
    wismoPayload.authStatusMsg = odsPayload?.orderCustomAttributes?.authStatusMsg
    // Parsed with toBoolean; a missing attribute gives false.
    wismoPayload.allowCardEdit =
        odsPayload?.orderCustomAttributes?.allowCardEdit?.toBoolean() ?: false
    wismoPayload.recipes = constructRecipeList(odsPayload)
    wismoPayload.containsRecipe = (wismoPayload.recipes?.size ?: 0) > 0
    wismoPayload.isAmendable = odsPayload?.isAmendable

    return wismoPayload
}

/**
 * Chooses the address from the first reservation's dispenseType, matched case-sensitively.
 * DELIVERY always gets a delivery address. The two pickup types get a delivery address for
 * third-party delivery orders and a store address otherwise. Any other or missing type leaves both
 * fields unchanged. Relies on payload.thirdPartyDeliveryOrder having been set by the caller.
 */
fun updatePayloadAddress(odsPayload: Payload?, payload: WismoOrderResponse.Payload) {

    when (odsPayload?.deliveryReservationDetails?.firstOrNull()?.dispenseType) {
        "DELIVERY" -> {
            payload.customerAddress = constructDeliveryAddressForWismo(odsPayload)
        }

        "PICKUP_INSTORE", "OFFSITE_PICKUP" -> {
            if (payload.thirdPartyDeliveryOrder) {
                payload.customerAddress = constructDeliveryAddressForWismo(odsPayload)
            } else {
                payload.cncStoreAddress = constructCncAddressforWismo(odsPayload)
            }
        }
    }
}
/*
 * Splits refund items into approved / pending / cancelled lists
 * */

fun mapRefundItemfromODS(odsPayload: Payload?): WismoOrderResponse.Refund {
    val refundItem = WismoOrderResponse.Refund()
    val approvedRefundItemList = mutableListOf<WismoOrderResponse.RefundItem>()
    val pendingRefundItemList = mutableListOf<WismoOrderResponse.RefundItem>()
    val cancelledRefundItemList = mutableListOf<WismoOrderResponse.RefundItem>()
    odsPayload?.returnDetails?.itemRefundList?.forEach {
        val refundItems = WismoOrderResponse.RefundItem()
        refundItems.name = it?.description
        refundItems.desc = it?.description
        refundItems.itemName = it?.description
        refundItems.price = "${it?.refundAmount}"
        // Reads as returned-of-delivered: 2 to return out of 5 delivered gives "2 of 5". A missing
        // count shows as "null".
        refundItems.quantityRefunded = "${it?.quantityToReturn} of ${it?.deliveredQty}"
        refundItems.refundReason = it?.reason
        refundItems.refundDate = it?.submittedDate
        refundItems.imageURL = it?.imageUrl

        // Matching is exact and case-sensitive, so any state not listed, including null, counts as
        // pending. All three arrays are assigned even when empty.
        when (it?.state) {
            "APPROVED", "COMPLETE" -> {
                approvedRefundItemList.add(refundItems)
            }

            "CANCELLED", "AUTO_CANCELLED" -> {
                cancelledRefundItemList.add(refundItems)
            }

            else -> pendingRefundItemList.add(refundItems)
        }
    }
    refundItem.approved = approvedRefundItemList.toTypedArray()
    refundItem.pending = pendingRefundItemList.toTypedArray()
    refundItem.cancelled = cancelledRefundItemList.toTypedArray()
    return refundItem
}

/**
 * delivered is the ordered quantity, truncated to an Int, minus the nil pick quantity: ordered 4
 * with nilPickQty "1" gives "3". Without an ordered quantity the text is "null". Without a nil
 * pick attribute nothing is subtracted.
 */
fun mapUnavailableItemList(orderLine: OrderLine?): WismoOrderResponse.UnavailableItem {
    val nilPickQty = orderLine?.orderLineCustomAttributes?.nilPickQty?.toInt() ?: 0
    val orderedQty = orderLine?.orderedQty?.measurementValue
    val unavailableItem = WismoOrderResponse.UnavailableItem()
    unavailableItem.description = orderLine?.orderProduct?.description
    unavailableItem.id = orderLine?.orderProduct?.offerLogistics?.skuId
    unavailableItem.imageURL = orderLine?.orderProduct?.offerLogistics?.itemImageURL
    unavailableItem.pricePerWt = orderLine?.orderProduct?.pricePerUOM
    unavailableItem.totalPrice = orderLine?.orderLineCustomAttributes?.totalPrice
    unavailableItem.ordered = orderedQty?.toPlainString()
    unavailableItem.delivered = "" + (orderedQty?.toInt()?.minus(nilPickQty))
    return unavailableItem
}

/**
 * True when the status text is null or is not one of the three early statuses. Callers use true to
 * subtract nil-picked quantities from the shown quantities, and the Wismo mapping also uses it to
 * publish the unavailable list.
 */
fun shouldShowUnavailableItemList(statusText: String?): Boolean {
    return statusText == null || statusText !in listOf("Order Processing", "Order Placed", "Order Authorized")
}

/**
 * Because && binds tighter than ||, DELIVERY, or PICKUP_INSTORE on a third-person order, becomes
 * "homedelivery". Otherwise PICKUP_INSTORE becomes "clickandcollect" and OFFSITE_PICKUP becomes
 * "remoteclickandcollect". Comparison ignores case, and unknown types are returned unchanged, so
 * "" stays "".
 */
fun mapSlotType(type: String, is3POrder: Boolean = false): String {
    return when {
        type.equals("DELIVERY", true) || type.equals(
            "PICKUP_INSTORE",
            true
        ) && is3POrder -> "homedelivery"

        type.equals("PICKUP_INSTORE", true) -> "clickandcollect"

        type.equals("OFFSITE_PICKUP", true) -> "remoteclickandcollect"

        else -> type
    }
}

/**
 * Follows the same precedence as mapSlotType but returns short codes. ("pickup_instore", true)
 * gives "HD", ("PICKUP_INSTORE", false) gives "CNC" and "OFFSITE_PICKUP" gives "RCNC". "DP"
 * additionally maps to "DELIVERYPASS", and unmatched input passes through as is.
 */
fun mapfulfillmentType(type: String, is3POrder: Boolean = false): String {
    return when {
        type.equals("DELIVERY", true) || type.equals(
            "PICKUP_INSTORE",
            true
        ) && is3POrder -> "HD"

        type.equals("PICKUP_INSTORE", true) -> "CNC"

        type.equals("OFFSITE_PICKUP", true) -> "RCNC"

        type.equals("DP", true) -> "DELIVERYPASS"

        else -> type
    }
}

/**
 * Unlike constructCncAddress, reads the store from the first accessPointInfo contact rather than
 * from the ship-to address. A missing geo point renders latitude and longitude as "null".
 */
fun constructCncAddressforWismo(odsPayload: Payload?): WismoOrderResponse.CncStoreAddress {

    return WismoOrderResponse.CncStoreAddress().apply {
        val accessPointinfo = odsPayload?.accessPointInfo?.get(0)?.contactInfo

        addressLine1 = accessPointinfo?.address?.addressLineOne
        addressLine2 = accessPointinfo?.address?.addressLineTwo
        city = accessPointinfo?.address?.city
        postalCode = accessPointinfo?.address?.postalCode
        country = accessPointinfo?.address?.country
        setStoreName(accessPointinfo?.storeFrontId?.storeName)
        latitude = "${accessPointinfo?.address?.geoPoint?.latitude}"
        longitude = "${accessPointinfo?.address?.geoPoint?.longitude}"
        phoneNumber = accessPointinfo?.storeFrontId?.phone?.completeNumber
    }
}

/**
 * Fills the Wismo delivery address from the first ship-to address and the buyer's primary contact,
 * mirroring constructDeliveryAddress.
 */
fun constructDeliveryAddressForWismo(odsPayload: Payload?): WismoOrderResponse.DeliveryAddress {
    return WismoOrderResponse.DeliveryAddress().apply {
        val address = odsPayload?.shipToAddress?.get(0)
        this.address = address?.address?.addressLineOne
        this.setAddress(address?.address?.addressLineOne)
        this.address2 = address?.address?.addressLineTwo
        city = address?.address?.city
        postalCode = address?.address?.postalCode
        country = address?.address?.country
        latitude = "${address?.address?.geoPoint?.latitude}"
        longitude = "${address?.address?.geoPoint?.longitude}"
        phoneNumber = address?.storeFrontId?.phone?.completeNumber
        val primaryContact = odsPayload?.buyerInfo?.primaryContact
        firstName = primaryContact?.name?.firstName
        lastName = primaryContact?.name?.lastName
        middleName = primaryContact?.name?.middleName
        storeId = address?.storeFrontId?.storeId
        mobilePhoneNumber = primaryContact?.phone?.completeNumber
    }
}

/**
 * Builds one Recipe per orderRecipeInfo entry, each with its own ingredient list. Every ingredient
 * copies recipeId and scene7AssetId from its parent recipe, and quantity and qtyNeededForRecipe
 * hold the same itemQty text. Calling toString on a missing value gives "null". A null entry still
 * yields a Recipe, with null fields and no ingredients.
 */
fun constructRecipeList(odsPayload: Payload?): List<Recipe> {
    val listOfRecipe = mutableListOf<Recipe>()
    odsPayload?.orderRecipeInfo?.forEach {
        val listOfIngredients = mutableListOf<Ingredients>()
        it?.orderRecipeIngredients?.forEach { orderRecipeIngredients ->
            listOfIngredients.add(Ingredients().apply {
                this.ingredientId = orderRecipeIngredients?.ingredientId
                this.ingredientName = orderRecipeIngredients?.ingredientName
                this.quantity = orderRecipeIngredients?.itemQty.toString()
                this.skuId = orderRecipeIngredients?.skuId
                this.qtyNeededForRecipe = orderRecipeIngredients?.itemQty.toString()
                this.recipeId = it.recipeId
                this.scene7AssetId = it.s7AssetId
            })
        }

        listOfRecipe.add(Recipe().apply {
            this.name = it?.name
            this.ingredients = listOfIngredients
            this.recipeId = it?.recipeId
            this.source = it?.recipeSource
            this.servingSize = it?.servingSize.toString()
            this.scene7AssetId = it?.s7AssetId
            this.costPerServing = "${it?.costPerServing}"
            this.costOfRecipe = "${it?.costOfRecipe}"
            this.readyIn = it?.readyIn
        })
    }
    return listOfRecipe
}

/**
 * cardHolderName ends up as the first name of the last payment method that has billing info. The
 * card fields below are overwritten the same way, so the last non-GiftCard entry wins, and a null
 * entry also counts as non-GiftCard.
 */
fun constructPaymentInfo(odsPayload: Payload?): WismoOrderResponse.Payment {
    val payment = WismoOrderResponse.Payment()
    odsPayload?.paymentMethods?.let { paymentMethod ->
        for (paymentList in paymentMethod) {
            val nameInfo = paymentList?.personInfoBillTo
            if (nameInfo != null) {
                payment.cardHolderName = nameInfo.name?.firstName
            }
        }
    }

    val orderSummary = odsPayload?.orderSummary
    payment.costBeforePromo =
        orderSummary?.amountBeforePromo?.currencyAmount?.toPlainString()
    payment.carrierBagCharge =
        orderSummary?.carrierBagCharge?.currencyAmount?.toPlainString()
    payment.deliveryCharge =
        orderSummary?.deliveryCharge?.currencyAmount?.toPlainString()
    payment.evoucherTotalAmount =
        orderSummary?.evoucherTotalAmount?.currencyAmount?.toPlainString()
    payment.totalCost = orderSummary?.totalAmount?.currencyAmount?.toPlainString()
    payment.deliverySurcharge =
        orderSummary?.minBasketCharge?.currencyAmount?.toPlainString()
    // Unlike the other amounts, the gift card total is kept as a Double rather than as text.
    payment.gcTotal = orderSummary?.amountOnGiftCards?.currencyAmount?.toDouble()
    payment.incentiveDiscount =
        orderSummary?.totalMultiSaveDiscount?.currencyAmount?.toPlainString()
    odsPayload?.paymentMethods?.let { paymentMethod ->
        for (paymentList in paymentMethod) {
            if (paymentList?.paymentType != "GiftCard") {
                payment.orderCardNickName = paymentList?.cardId
                payment.cardType = paymentList?.paymentType
                payment.maskedCardNumber = paymentList?.last4DigitsOfCard
                // instrumentExpiry is split by position: the first four characters become the year
                // and the rest the month. A six-character value therefore yields a four-digit year
                // and a two-digit month.
                payment.expirationMonth = paymentList?.instrumentExpiry?.substring(4)
                payment.expirationYear = paymentList?.instrumentExpiry?.substring(0, 4)
                payment.amount = paymentList?.amount
            }
        }
    }
    payment.paymentStatus = odsPayload?.orderCustomAttributes?.authStatus
    payment.failureReason = odsPayload?.orderCustomAttributes?.authFailureReason
    payment.paymentStatusMsg = odsPayload?.orderCustomAttributes?.paymentStatusMsg
    // A missing colleague discount is formatted from "0.0" rather than left null.
    payment.colleagueDiscountAmount = RestUtils.addPoundIfNecessary(
        orderSummary?.colleagueDiscountAmount?.currencyAmount?.toString() ?: "0.0"
    )
    payment.minOrderValue = odsPayload?.orderCustomAttributes?.minOrderAmount
    return payment
}

/**
 * Collects only entries whose paymentType is exactly "GiftCard", in input order. The equality
 * check also proves the entry is non-null. Returns an empty list when there are no such entries.
 */
fun constructGiftCardPaymentInfo(odsPayload: Payload?): List<WismoOrderResponse.GiftCardPayment> {
    val giftCardPayment = mutableListOf<WismoOrderResponse.GiftCardPayment>()
    odsPayload?.paymentMethods?.let { paymentMethod ->
        for (paymentList in paymentMethod) {
            if (paymentList?.paymentType == "GiftCard") {
                giftCardPayment.add(WismoOrderResponse.GiftCardPayment().apply {
                    maskedGcNum = paymentList.last4DigitsOfCard
                    gcNum = paymentList.cardNumber
                    panelCode = paymentList.panelCode
                    amtApplied = paymentList.amount
                })
            }
        }
    }
    return giftCardPayment
}

/**
 * Returns null only for a null line. With shouldShowUnavailableList true, the shown quantity has
 * the nil pick count subtracted: ordered 5 with nilPickQty "2" gives "3", otherwise "5". Weighted
 * lines skip this and show the weight followed by the unit.
 */
fun constructShoppingItem(orderLine: OrderLine?, shouldShowUnavailableList: Boolean): ViewOrderResponse.Order.OrderItem? {
    if (orderLine == null) return null
    return ViewOrderResponse.Order.OrderItem().apply {
        cost = orderLine.orderLineCustomAttributes?.totalPrice
        desc = orderLine.orderProduct?.description
        id = orderLine.orderProduct?.offerLogistics?.skuId
        cin = orderLine.orderProduct?.offerLogistics?.cin
        imageURL = orderLine.orderProduct?.offerLogistics?.itemImageURL
        promoType = orderLine.orderProduct?.offerAttributes?.offerType
        // The unit is compared with "KG" case-sensitively here.
        pricePerWt =
            if (orderLine.unitOfMeasurement?.equals("KG").orFalse()) "Weighted" else orderLine.orderProduct?.pricePerUOM
        pricePerUOM = orderLine.orderProduct?.pricePerUOM

        val nilPickQty = orderLine.orderLineCustomAttributes?.nilPickQty?.toInt() ?: 0
        val quantity = if (shouldShowUnavailableList) {
            orderLine.orderedQty?.measurementValue?.toInt()?.minus(nilPickQty)
        } else orderLine.orderedQty?.measurementValue?.toInt()
        // Here the unit is compared with "KG" ignoring case; a null unit is treated as not
        // matching.
        qty = if (orderLine.unitOfMeasurement.equals("KG", true)) "${orderLine.weight}${orderLine.orderedQty?.unitOfMeasure}" else quantity?.toString()
        maxQty = orderLine.orderProduct?.maxQty?.toString()
        bundledItemCount = orderLine.orderProduct?.bundleItemCount ?: 0
        deptName = orderLine.deptName
        // Line price is the unit price times the ordered quantity, for example 1.50 × 3 = 4.50.
        // Without a unit price the string is "null".
        price = "${orderLine.unitPrice?.currencyAmount?.let { orderLine.orderedQty?.measurementValue?.times(it) }}"
        wasPrice = orderLine.orderLineCustomAttributes?.wasPrice
        weight = orderLine.orderLineCustomAttributes?.skuSize
        substitutionOption = orderLine.customerPreferences?.isSubstitutable ?: false
        associatedWithDish = orderLine.orderLineCustomAttributes?.associatedWithDish ?: false
        numberOfRecipes = orderLine.orderLineCustomAttributes?.numberOfRecipes ?: 0
    }
}

/**
 * Describes the picked replacement for a line. Quantity and unit price come from pickedItem, and
 * the total from the line's substitutedPrice. The substituted list is copied into a new list and
 * mapped to one SubItem per entry; a missing list gives an empty sub array.
 */
fun constructSubstituteItem(orderLine: OrderLine?): WismoOrderResponse.SubstitutedItem {
    val substItem = WismoOrderResponse.SubstitutedItem()

    val substitutedItem = orderLine?.pickedItem

    substItem.id = substitutedItem?.id
    substItem.description = substitutedItem?.description
    substItem.quantity = "${substitutedItem?.substitutedQuantity}"
    substItem.price = substitutedItem?.unitPrice?.toString()
    substItem.totalPrice =
        orderLine?.orderLineCustomAttributes?.substitutedPrice?.toString()

    val listSubItems = mutableListOf<WismoOrderResponse.SubItem>()
    val substitutedItemList = substitutedItem?.substitutedItemList

    val itemList: List<SubstitutedItem?> = ArrayList(substitutedItemList ?: mutableListOf())
    itemList.forEach {
        listSubItems.add(mapSubItem(it))
    }

    substItem.sub = listSubItems.toTypedArray()

    return substItem
}

/**
 * subprice is unitPrice times quantity, with a missing quantity treated as zero: 2.00 × 3 gives
 * "6.00". A missing unitPrice or item gives "null". totalPrice comes from priceCharged, not from
 * this product.
 */
fun mapSubItem(subItem: SubstitutedItem?): WismoOrderResponse.SubItem {
    val substItem = WismoOrderResponse.SubItem()
    substItem.subdescription = subItem?.description
    substItem.imageUrl = subItem?.imageURL
    substItem.pricePerUOM = subItem?.pricePerUOM
    val totalPrice = subItem?.let { item ->
        subItem.unitPrice?.multiply(
            item.quantity ?: BigDecimal.ZERO
        )
    }
    substItem.subprice = totalPrice.toString()
    substItem.subquantity = "${subItem?.quantity}"
    substItem.totalPrice = subItem?.priceCharged?.toPlainString()
    return substItem
}

/**
 * Parses a UTC timestamp with milliseconds and formats it as weekday, day, month name and year in
 * London time with the UK locale. A late-evening UTC time in summer therefore moves to the next
 * day. Null returns "", and a parse failure is logged and also returns "".
 */
fun convertTime(time: String?): String {

    if (time == null) return ""

    val USER_DATE_FORMAT = "EEEE, dd MMMM yyyy"
    var parsed: Date?
    var outputDate = ""

    val dfInput = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.UK)
    val dfOutput = SimpleDateFormat(USER_DATE_FORMAT, Locale.UK)
    dfInput.timeZone = TimeZone.getTimeZone("UTC")
    dfOutput.timeZone = TimeZone.getTimeZone("Europe/London")
    try {
        parsed = dfInput.parse(time)
        outputDate = dfOutput.format(parsed)
    } catch (e: ParseException) {
        Log.e("OdsUtils", "error parsing the date :" + e.message)
    }
    return outputDate
}

/**
 * True only when the cart has a changesToPreview object and at least one of the lists checked by
 * getDeliveryImpactFragmentTag is non-empty.
 */
internal fun isChangesToPreviewNeeded(cartResponse: CartResponse?): Boolean {
    val requiredFrag = getDeliveryImpactFragmentTag(cartResponse)
    val changesToPreview = cartResponse?.data?.cart?.changesToPreview
    return changesToPreview != null && requiredFrag.isNotEmpty()
}

/**
 * Checked in priority order, and the first match wins: unavailable recipes, then recipes with
 * unavailable ingredients, then price, promo or delisted item changes, which share one tag. With
 * nothing to preview the result is "", which isChangesToPreviewNeeded treats as no preview.
 */
fun getDeliveryImpactFragmentTag(cartResponse: CartResponse?): String {
    val changesToPreview = cartResponse?.data?.cart?.changesToPreview
    return when {
        changesToPreview?.unavailableRecipes?.isNotEmpty() == true -> "UnavailableRecipesFrag"
        changesToPreview?.ingredientsUnavailableRecipes?.isNotEmpty() == true -> "ImpactedRecipesFragment"
        changesToPreview?.priceChangedItems?.isNotEmpty() == true -> "PreviewBookSlotPres-er"
        changesToPreview?.promoChangedItems?.isNotEmpty() == true -> "PreviewBookSlotPres-er"
        changesToPreview?.delistedItems?.isNotEmpty() == true -> "PreviewBookSlotPres-er"
        else -> ""
    }
}
