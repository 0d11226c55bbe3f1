/*
 * Turns a BFF order model into a WismoOrderResponse, copying each field into a newly built object.
 * mapBFFODStoWismoOrder is the entry point. It copies the first error and the top-level status,
 * then hands only the first payload entry to mapBffOdstoWismoPayload. That function fills the
 * Payload. It builds the line items, substitutes, unavailable items, refunds, payment, gift cards,
 * address and recipes through the smaller constructors below. No state is shared between calls.
 * Order still matters: thirdPartyDeliveryOrder must be set before updateAddress runs, and the
 * caller overwrites orderStatus after the payload has been built.
 */
package com.zalmelix.android.app.orders.ods

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orNull
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.orders.utils.convertStatus
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.BffOdsOrderModel
import com.zalmelix.android.restapi.service.data.BffOfferLogistics
import com.zalmelix.android.restapi.service.data.BffOrderLine
import com.zalmelix.android.restapi.service.data.BffOrderRecipeInfo
import com.zalmelix.android.restapi.service.data.BffOrderRecipeIngredients
import com.zalmelix.android.restapi.service.data.BffPayload
import com.zalmelix.android.restapi.service.data.BffPaymentMethod
import com.zalmelix.android.restapi.service.data.BffSubstitutedItem
import com.zalmelix.android.restapi.service.data.ViewOrderResponse.Order.OrderItem
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.CncStoreAddress
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.DeliveryAddress
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.GiftCardPayment
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.Payload
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.Payment
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.Refund
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.RefundItem
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.SubItem
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.SubstitutedItem
import com.zalmelix.android.restapi.service.data.WismoOrderResponse.UnavailableItem
import com.zalmelix.android.restapi.service.data.recipes.RecipeCartAddResponse

/**
 * Mapper to map the BFF data to [WismoOrderResponse] model and the updated functions are
 * specifically for [BffOdsOrderModel]
 */

fun mapBFFODStoWismoOrder(bffResponse: BffOdsOrderModel): WismoOrderResponse {

    val returnWismoResponse: WismoOrderResponse = WismoOrderResponse()

    // The safe-call chain yields false when errors is null, so a missing list and an empty list
    // are handled the same way. Only the first error is read, and its message fills both errorCode
    // and errorDescription. Errors do not stop the mapping below, so a response can carry both an
    // error and a payload.
    if (bffResponse.errors?.isNullOrEmpty()?.not() == true) {
        returnWismoResponse.errorCode = bffResponse.errors!![0].message
        returnWismoResponse.errorDescription = bffResponse.errors!![0].message
    }

    val responsePayload = bffResponse.data?.order
    // When data or order is missing, the returned response keeps its default status and payload
    // and carries only the error fields, if any.
    responsePayload?.let { rp ->
        returnWismoResponse.status = rp.status
        // Only element 0 of the payload list is mapped, and any further entries are ignored.
        if (rp.payload.isNullOrEmpty().not()) {
            returnWismoResponse.payload = mapBffOdstoWismoPayload(rp.payload?.get(0))
            returnWismoResponse.payload?.let {
                // This replaces the orderStatus that mapBffOdstoWismoPayload derived through
                // convertStatus, so callers of this function see the raw statusText instead.
                it.orderStatus = rp.payload?.get(0)?.statusText
                it.isExpress = rp.payload?.get(0)?.isExpressOrder.orFalse()
                it.isCancellable = rp.payload?.get(0)?.isCancellable.orFalse()
                val loyaltyInfo = rp.payload?.get(0)?.loyaltyInfo
                // The flag is true only when loyaltyInfo is present and non-empty, so null and
                // empty both give false.
                it.isLoyaltyOrder = !loyaltyInfo.isNullOrEmpty()
            }
        }
    }

    return returnWismoResponse
}

/**
 * Builds a Payload from one BFF payload, and a null input still yields a Payload with mostly null
 * or default fields. Slot, dispense type and ETA data come from the first delivery reservation.
 * The store ID comes from the first access point. The order lines feed the shopping, substitute
 * and unavailable lists in a single pass.
 */
fun mapBffOdstoWismoPayload(bffPayload: BffPayload?): Payload {
    val returnPayload: Payload = Payload()
    val bffOrder = bffPayload?.deliveryReservationDetails?.get(0)
    returnPayload.slotStartTime = bffOrder?.startTime
    returnPayload.slotEndTime = bffOrder?.endTime
    // The status is derived from the payload status, the dispense type and the third-party flag.
    // When this is called through mapBFFODStoWismoOrder, the value is later replaced by
    // statusText.
    returnPayload.orderStatus =
        convertStatus(
            bffPayload?.status,
            bffOrder?.dispenseType,
            bffPayload?.orderInfo?.thirdPersonDelivery
        )
    returnPayload.dateOfDelivery = convertTime(bffOrder?.fulfillmentDate)
    returnPayload.fulfillmentDate = bffOrder?.fulfillmentDate
    returnPayload.bookedUntilTime = bffOrder?.slotCutOffTime
    returnPayload.etaTrackingEnd = bffOrder?.etaEnd
    returnPayload.etaTrackingStart = bffOrder?.etaStart
    returnPayload.refundAvailabilityPeriod =
        bffPayload?.orderCustomAttributes?.refundAvailabilityPeriod
    returnPayload.refundAvailable = bffPayload?.orderCustomAttributes?.refundAvailable
    // A missing dispense type is passed as an empty string and a missing third-party flag as
    // false, so mapfulfillmentType always receives non-null arguments.
    returnPayload.fulfillmentType =
        mapfulfillmentType(
            type = bffOrder?.dispenseType.orEmpty(),
            is3POrder = bffPayload?.orderInfo?.thirdPersonDelivery.orFalse()
        )
    returnPayload.webOrderID = bffPayload?.orderNo
    returnPayload.storeID = bffPayload?.accessPointInfo?.get(0)?.contactInfo?.storeFrontId?.storeId
    returnPayload.showGcDetails = bffPayload?.showGiftCardDetail ?: false
    returnPayload.orderStatusText = bffPayload?.statusText
    returnPayload.status = bffPayload?.status
    returnPayload.amendedOrderID = bffPayload?.orderCustomAttributes?.amendedOrderID
    returnPayload.vanRegistrationId = bffPayload?.deliveryTracking?.vanRegistrationId
    returnPayload.driverName = bffPayload?.deliveryTracking?.driverName
    returnPayload.driverPhoneNumber = bffPayload?.deliveryTracking?.driverPhoneNumber
    returnPayload.vehicleMake = bffPayload?.deliveryTracking?.vehicleMake
    returnPayload.vehicleModel = bffPayload?.deliveryTracking?.vehicleModel
    // A string template is used here, so a missing stop count becomes the text null rather than a
    // null field.
    returnPayload.numberOfStopsAway = "${bffPayload?.deliveryTracking?.numberOfStopsAway}"
    // This must be assigned before updateAddress runs below, because updateAddress reads it to
    // pick between the delivery address and the store address for pickup orders.
    returnPayload.thirdPartyDeliveryOrder =
        bffPayload?.orderInfo?.thirdPersonDelivery ?: false
    returnPayload.thirdPartyDeliveryProvider =
        bffPayload?.orderInfo?.thirdPartyProviderDetails?.thirdPartyDeliveryProvider.orEmpty()
    returnPayload.trackingId = bffPayload?.deliveryTracking?.trackingId

    val _shoppingItemList: ArrayList<OrderItem?> = ArrayList()

    // Substitutes
    val _substitutedItemList: ArrayList<SubstitutedItem> = ArrayList()

    // Not available Items
    val _notAvailableItems: ArrayList<UnavailableItem> = ArrayList()

    // Shopping list
    val showUnavailableItems = shouldShowUnavailableItemList(bffPayload?.statusText)

    // Each order line goes into the shopping list. A line can also appear in the substitute list
    // and the unavailable list, since all three checks are independent.
    bffPayload?.orderLines?.forEach {
        _shoppingItemList.add(
            constructBffShoppingItem(
                it,
                showUnavailableItems
            )
        )
        // A line counts as substituted only when it carries a pickedItem.
        if (it.pickedItem != null) {
            _substitutedItemList.add(constructBffSubstituteItem(it))
        }
        // A missing nilPickQty counts as "0", so a line with no custom attributes is not added
        // as unavailable. Only a present value other than "0" puts a line in this
        // list.
        if ((it.orderLineCustomAttributes?.nilPickQty ?: "0") != "0") {
            _notAvailableItems.add(mapUnavailableBffItemList(it))
        }
    }

    // When no line was substituted, the Payload's existing substitutedItemList is left untouched
    // rather than set to an empty array.
    if (_substitutedItemList.size > 0) {
        returnPayload.substitutedItemList =
            _substitutedItemList.toTypedArray()
    }

    // Unavailable items are collected for every line but published only when showUnavailableItems
    // is true. The same flag also reduces each shopping item's quantity by its nil-pick count.
    if (showUnavailableItems && _notAvailableItems.size > 0) {
        returnPayload.unavailableItemList =
            _notAvailableItems.toTypedArray()
    }

    // refund available
    returnPayload.isReturnAvailable = bffPayload?.returnDetails?.items.isNullOrEmpty().not()

    // Refund items
    returnPayload.refundItemList = mapBffRefundItemfromODS(bffPayload)

    // sort item
    if (_shoppingItemList.size > 1) {
        // The first sort orders items by orderLineItemType. compareValues puts null keys, such as
        // those of null items, before non-null ones, and the empty string used as the default
        // sorts before any other text.
        _shoppingItemList.sortWith<OrderItem?>({ left, right ->
            compareValues(left?.orderLineItemType, right?.orderLineItemType)
        })
    }

    // The second sort, by department name, is stable, so items in the same department keep the
    // item-type order from the first sort. For example, items in departments B, A, A with types y,
    // x, z come out as A:x, A:z, B:y.
    if (_shoppingItemList.size > 1) {
        _shoppingItemList.sortWith<OrderItem?>({ left, right ->
            compareValues(
                left?.deptName,
                right?.deptName
            )
        })
    }

    returnPayload.shoppingItemList =
        _shoppingItemList.toTypedArray()


    // This runs before updateAddress. For DELIVERY orders and third-party pickups, customerAddress
    // is replaced afterwards by a freshly built DeliveryAddress, so this assignment only lasts
    // when no replacement happens.
    returnPayload.customerAddress?.let {
        it.address = bffPayload?.shipToAddress?.get(0)?.address?.addressLineOne
    }

    // Payment information
    returnPayload.payment = constructBffPaymentInfo(bffPayload)

    // colleague
    if (returnPayload.payment?.colleagueDiscountAmount != null) {
        // Eligibility is only ever switched on here. When constructBffPaymentInfo found no
        // colleague discount amount, the Payload's default value stays.
        returnPayload.colleagueDiscountEligible = true
    }

    // Gift card

    returnPayload.giftCards = constructBffGiftCardPaymentInfo(bffPayload)
    // This relies on thirdPartyDeliveryOrder, which was set earlier in this function.
    updateAddress(bffPayload, returnPayload)

    returnPayload.orderAuthStatus = bffPayload?.orderCustomAttributes?.authStatus
    returnPayload.authStatusMsg = bffPayload?.orderCustomAttributes?.authStatusMsg
    returnPayload.allowCardEdit = bffPayload?.orderCustomAttributes?.allowCardEdit.toBoolean()

    returnPayload.recipes = constructBffRecipeList(bffPayload)
    // The recipe list from constructBffRecipeList is never null, so this is true exactly when at
    // least one recipe was mapped.
    returnPayload.containsRecipe = (returnPayload.recipes?.size ?: 0) > 0
    returnPayload.isAmendable = bffPayload?.isAmendable
    return returnPayload
}

/**
 * Chooses the address from the first reservation's dispense type. DELIVERY always fills
 * customerAddress. The two pickup types fill cncStoreAddress, except for third-party orders, which
 * get the delivery address instead. Any other type, or a missing one, leaves both address fields
 * unchanged.
 */
fun updateAddress(bffPayload: BffPayload?, payload: Payload) {
    when (bffPayload?.deliveryReservationDetails?.firstOrNull()?.dispenseType) {
        "DELIVERY" -> {
            payload.customerAddress = constructBffDeliveryAddressForWismo(bffPayload)
        }
        "PICKUP_INSTORE", "OFFSITE_PICKUP" -> {
            // Third-party orders use the delivery address instead of the store address
            if (payload.thirdPartyDeliveryOrder) {
                payload.customerAddress = constructBffDeliveryAddressForWismo(bffPayload)
            } else {
                payload.cncStoreAddress = constructBffCncAddressforWismo(bffPayload)
            }
        }
    }
}

/**
 * Maps one order line to an OrderItem and returns null only for a null line. The quantity shown
 * depends on the unavailable-items flag, while price is always computed from the full ordered
 * quantity.
 */
fun constructBffShoppingItem(
    orderLine: BffOrderLine?,
    shouldShowUnavailableItemList: Boolean
): OrderItem? {
    if (orderLine == null) {
        return null
    }

    val returnItem = OrderItem()

    val loyaltyItemInfo = orderLine.loyaltyItemInfo
    // The line is a star product only when loyaltyItemInfo is present and has at least one entry.
    returnItem.isStarProduct = loyaltyItemInfo?.isNotEmpty().orFalse()
    returnItem.brandPoweredDescription =
        orderLine.brandPowerDiscountInfo?.brandPowerDiscountDescription

    val orderProduct = orderLine.orderProduct
    val orderLineCustomAttributes = orderLine.orderLineCustomAttributes
    returnItem.cost = orderLineCustomAttributes?.totalPrice

    returnItem.desc = orderProduct?.description

    val offerLogistics: BffOfferLogistics? = orderProduct?.offerLogistics
    returnItem.id = offerLogistics?.skuId

    returnItem.cin = offerLogistics?.cin

    returnItem.imageURL = offerLogistics?.itemImageURL

    returnItem.promoType =
        orderProduct?.offerAttribute?.offerType
    // This check is case-sensitive, whereas the quantity check below ignores case. A unit of "kg"
    // therefore formats the quantity as a weight but still shows pricePerUOM here.
    returnItem.pricePerWt =
        if (orderLine.unitOfMeasurement == "KG") "Weighted" else orderProduct?.pricePerUOM
    returnItem.pricePerUOM = orderProduct?.pricePerUOM
    // A missing nil-pick count is treated as 0.
    val nilPickQty = orderLineCustomAttributes?.nilPickQty?.toInt() ?: 0
    var qty = orderLine.orderedQty?.measurementValue?.toInt()
    // When unavailable items are shown, the picked-short amount is removed from the displayed
    // quantity. For example, an ordered value of 5 with a nilPickQty of 2 shows 3. The measurement
    // value is truncated by toInt before the subtraction.
    if (shouldShowUnavailableItemList) {
        qty = orderLine.orderedQty?.measurementValue?.toInt()?.minus(nilPickQty)
    }
    when {
        // Weighted lines ignore the computed qty and show the line weight followed by the ordered
        // unit, for example 1.2 followed by KG.
        orderLine.unitOfMeasurement != null && orderLine.unitOfMeasurement.equals(
            "KG",
            true
        ) ->
            returnItem.qty =
                "${orderLine.weight}${orderLine.orderedQty?.unitOfMeasure}"
        else -> returnItem.qty = qty?.toString()
    }

    // Max Qty
    returnItem.maxQty = orderProduct?.maxQty?.toString()

    // Bundled items
    returnItem.bundledItemCount = orderProduct?.bundleItemCount ?: 0

    returnItem.deptName = orderLine.deptName
    // The price is the unit price multiplied by the ordered measurement value, for example 2 at
    // 1.5 gives 3.0. When there is no unit price, the null result is turned into the text null by
    // toString.
    returnItem.price =
        orderLine.unitPrice?.currencyAmount?.let { orderLine.orderedQty?.measurementValue?.times(it) }
            .toString()
    returnItem.wasPrice =
        orderLineCustomAttributes?.wasPrice
    returnItem.weight = orderLineCustomAttributes?.skuSize
    returnItem.specialType = orderLineCustomAttributes?.specialType

    // Selected substitution Category
    returnItem.substitutionOption = orderLine.customerPreferences?.isSubstitutable ?: false
    returnItem.associatedWithDish =
        orderLineCustomAttributes?.associated_with_dish?.toBoolean() ?: false
    returnItem.numberOfRecipes =
        orderLineCustomAttributes?.number_of_recipes?.toInt() ?: 0
    // Defaulting to an empty string makes lines without a type sort first in the item-type sort.
    returnItem.orderLineItemType = orderLineCustomAttributes?.itemType ?: ""
    return returnItem
}

/**
 * Builds the substitute entry from the line's pickedItem. The total price comes from the line's
 * own custom attributes, not from the picked item. The nested list holds one SubItem per
 * substituted product.
 */
fun constructBffSubstituteItem(orderLine: BffOrderLine?): SubstitutedItem {
    val subtituteItem = orderLine?.pickedItem
    val _substitutedItem = SubstitutedItem()
    _substitutedItem.id = subtituteItem?.id
    _substitutedItem.description = subtituteItem?.description
    // A string template is used, so a missing quantity becomes the text null.
    _substitutedItem.quantity = "${subtituteItem?.substitutedQuantity}"
    _substitutedItem.price = subtituteItem?.unitPrice?.toString()
    _substitutedItem.totalPrice = orderLine?.orderLineCustomAttributes?.substituted_price

    val _subItems = ArrayList<SubItem>()
    subtituteItem?.substitutedItemList?.forEach {
        _subItems.add(mapBffSubItem(it))
    }

    // sub is always set, and it is an empty array when no substituted products are listed.
    _substitutedItem.sub = _subItems.toTypedArray()

    return _substitutedItem
}

/**
 * Maps one substituted product. Its subprice is computed and not copied, while totalPrice is taken
 * from priceCharged.
 */
fun mapBffSubItem(subItem: BffSubstitutedItem?): SubItem {
    val _subItem = SubItem()
    _subItem.subdescription = subItem?.description
    _subItem.imageUrl = subItem?.imageURL
    _subItem.pricePerUOM = subItem?.pricePerUOM
    // A missing quantity counts as zero, so unit price 1.25 with quantity 2 gives 2.5, and with no
    // quantity it gives 0. With no unit price, the result is the text null.
    _subItem.subprice =
        subItem?.unitPrice?.times(subItem.quantity.orZero()).toString()
    _subItem.subquantity = "${subItem?.quantity}"
    _subItem.totalPrice = subItem?.priceCharged?.toString()
    return _subItem
}

/**
 * Describes a picked-short line. ordered is the raw ordered measurement as text, and delivered is
 * that value minus the nil-pick count.
 */
fun mapUnavailableBffItemList(orderLine: BffOrderLine?): UnavailableItem {
    val idel = orderLine?.orderLineCustomAttributes?.nilPickQty?.toInt().orZero()
    val qty = orderLine?.orderedQty
    val notAvailableItem = UnavailableItem()

    val product = orderLine?.orderProduct
    val offerLogistics = product?.offerLogistics
    notAvailableItem.description = product?.description
    notAvailableItem.id = offerLogistics?.skuId

    notAvailableItem.imageURL = offerLogistics?.itemImageURL
    notAvailableItem.pricePerWt = product?.pricePerUOM
    notAvailableItem.totalPrice = orderLine?.orderLineCustomAttributes?.totalPrice
    notAvailableItem.ordered = qty?.measurementValue?.toString()
    // For example, an ordered value of 4 with a nilPickQty of 3 gives a delivered value of 1. The
    // ordered value is truncated by toInt before the subtraction, and a missing ordered quantity
    // gives the text null.
    notAvailableItem.delivered = (qty?.measurementValue?.toInt()?.minus(idel)).toString()

    return notAvailableItem
}

/**
 * Splits the payload's return items into approved, pending and cancelled arrays by refund_status.
 * All three arrays are always set, and they are empty when there are no return details.
 */
fun mapBffRefundItemfromODS(
    bffPayload: BffPayload?
): Refund {
    val refund = Refund()
    val approvedList: ArrayList<RefundItem> = ArrayList()
    val pendingList: ArrayList<RefundItem> = ArrayList()
    val cancelledList: ArrayList<RefundItem> = ArrayList()
    // name, desc and itemName below all take the same product_name.
    val items = bffPayload?.returnDetails?.items.orEmpty()
    items.forEach { itemObj ->
        val refundItem = RefundItem()
        refundItem.name = itemObj.product_name
        refundItem.desc = itemObj.product_name
        refundItem.itemName = itemObj.product_name
        refundItem.price = "${itemObj.refund_amount}"
        // This reads as refunded quantity of delivered quantity, for example 1 of 3.
        val quantity =
            "${itemObj.refund_quantity} of ${itemObj.delivered_qty}"
        refundItem.quantityRefunded = quantity
        refundItem.refundReason = itemObj.refund_reason
        refundItem.refundDate = itemObj.submitted_date
        refundItem.imageURL = itemObj.image_url
        when {
            // The status match is exact and case-sensitive, so "Processed" or a null status falls
            // through to pending.
            itemObj.refund_status.equals("processed") -> approvedList.add(
                refundItem
            )

            itemObj.refund_status.equals("cancelled") -> cancelledList.add(
                refundItem
            )

            // Any status other than processed and cancelled is treated as pending
            else -> pendingList.add(refundItem)
        }
    }

    // Each bucket keeps the order in which items appear in returnDetails.
    refund.approved = approvedList.toTypedArray()
    refund.pending = pendingList.toTypedArray()
    refund.cancelled = cancelledList.toTypedArray()
    return refund
}

/**
 * Builds the Payment block. Card details come from the payment-method list and totals come from
 * orderSummary. Totals are mostly stored as text, while gcTotal and amount are stored as doubles.
 */
fun constructBffPaymentInfo(odsPayload: BffPayload?): Payment {
    val paymentInfo: Payment = Payment()
    val paymentMethodsList: List<BffPaymentMethod>? = odsPayload?.paymentMethods

    // Only the first loyalty reward is read, and zero is used when there is none.
    odsPayload?.orderSummary?.loyaltyRewards?.firstOrNull()?.currencyAmount.orZero().let {
        paymentInfo.rewardsVoucher = it
    }

    if (paymentMethodsList != null) {
        // Later methods overwrite fields set by earlier ones, so with several methods the last
        // matching one wins.
        for (paymentMethods in paymentMethodsList) {
            val paymentMethodHolderInfo =
                paymentMethods.personInfoBillTo
            // The cardholder name is taken from every method, gift cards included, so a gift card
            // listed after the bank card replaces that name.
            if (paymentMethodHolderInfo != null) {
                paymentInfo.cardHolderName =
                    paymentMethodHolderInfo.name?.firstName
            }

            // Every payment type except the exact text GiftCard is treated as a card here. Gift
            // cards are mapped separately by constructBffGiftCardPaymentInfo using the same test.
            if (paymentMethods.paymentType != "GiftCard") {
                paymentInfo.orderCardNickName =
                    paymentMethods.cardId
                paymentInfo.cardType = paymentMethods.paymentType
                paymentInfo.maskedCardNumber =
                    paymentMethods.last4DigitsOfCard
                // The expiry text is split by position: the first four characters become the year
                // and everything from index 4 onward becomes the month.
                paymentInfo.expirationMonth =
                    paymentMethods.instrumentExpiry?.substring(4)
                paymentInfo.expirationYear =
                    paymentMethods.instrumentExpiry?.substring(0, 4)
                paymentInfo.amount =
                    paymentMethods.amount?.toDouble()
            }
        }
    }

    paymentInfo.costBeforePromo =
        odsPayload?.orderSummary?.amountBeforePromo?.currencyAmount?.toString()

    paymentInfo.carrierBagCharge =
        odsPayload?.orderSummary?.carrierBagCharge?.currencyAmount?.toString()

    paymentInfo.deliveryCharge =
        odsPayload?.orderSummary?.deliveryCharge?.currencyAmount?.toString()

    paymentInfo.evoucherTotalAmount =
        odsPayload?.orderSummary?.evoucherTotalAmount?.currencyAmount?.toString()

    paymentInfo.totalCost =
        odsPayload?.orderSummary?.totalAmount?.currencyAmount?.toString()

    paymentInfo.deliverySurcharge =
        odsPayload?.orderSummary?.minBasketCharge?.currencyAmount?.toString()

    paymentInfo.gcTotal =
        odsPayload?.orderSummary?.amountOnGiftCards?.currencyAmount?.toDouble()

    paymentInfo.incentiveDiscount =
        odsPayload?.orderSummary?.totalMultiSaveDiscount?.currencyAmount?.toString()

    paymentInfo.paymentStatus = odsPayload?.orderCustomAttributes?.authStatus
    paymentInfo.failureReason = odsPayload?.orderCustomAttributes?.authFailureReason
    paymentInfo.paymentStatusMsg = odsPayload?.orderCustomAttributes?.paymentStatusMsg

    // The result is passed through RestUtils.addPoundIfNecessary and is null when no colleague
    // discount exists. The caller relies on that null check to set colleagueDiscountEligible.
    paymentInfo.colleagueDiscountAmount =
        odsPayload?.orderSummary?.colleagueDiscountAmount?.currencyAmount?.let {
            RestUtils.addPoundIfNecessary(it.toString())
        }
    // Store the min Amount
    paymentInfo.minOrderValue = odsPayload?.orderCustomAttributes?.minOrderAmount

    paymentInfo.brandPoweredDiscountAmount =
        odsPayload?.orderSummary?.brandPowerDiscountAmount?.currencyAmount.orNull()

    paymentInfo.freeSamplesDiscountAmount =
        odsPayload?.orderSummary?.freeSamplesDiscountAmount?.currencyAmount.orNull()
    return paymentInfo
}

/**
 * Collects one GiftCardPayment for each payment method whose type is exactly GiftCard, in list
 * order. It returns an empty list when there are no payment methods or no gift cards.
 */
fun constructBffGiftCardPaymentInfo(odsPayload: BffPayload?): List<GiftCardPayment> {
    val paymentArray: MutableList<GiftCardPayment> = mutableListOf()

    val paymentMethodsList: List<BffPaymentMethod>? =
        odsPayload?.paymentMethods

    if (paymentMethodsList != null) {
        for (paymentMethods in paymentMethodsList) {
            if (paymentMethods.paymentType == "GiftCard") {
                val giftCardPayment: GiftCardPayment =
                    GiftCardPayment()
                giftCardPayment.maskedGcNum =
                    paymentMethods.last4DigitsOfCard
                giftCardPayment.gcNum = paymentMethods.cardNumber
                giftCardPayment.panelCode = paymentMethods.panelCode
                giftCardPayment.amtApplied =
                    paymentMethods.amount?.toDouble()
                paymentArray.add(giftCardPayment)
            }
        }
    }

    return paymentArray
}

/**
 * Builds the delivery address from the first ship-to entry and the buyer's primary contact.
 * Street, city, coordinates, phone and store ID come from the ship-to entry, and the names and
 * mobile number come from the contact.
 */
fun constructBffDeliveryAddressForWismo(bffPayload: BffPayload?): DeliveryAddress {
    val deliveryAddress: DeliveryAddress = DeliveryAddress()

    val rawAddress = bffPayload?.shipToAddress?.get(0)
    deliveryAddress.address = bffPayload?.shipToAddress?.firstOrNull()?.address?.addressLineOne.orEmpty()
    deliveryAddress.address = rawAddress?.address?.addressLineOne
    deliveryAddress.address2 = rawAddress?.address?.addressLineTwo
    deliveryAddress.city = rawAddress?.address?.city
    deliveryAddress.postalCode = rawAddress?.address?.postalCode
    deliveryAddress.country = rawAddress?.address?.country
    // String templates are used for the coordinates, so a missing geoPoint gives the text null for
    // both latitude and longitude.
    deliveryAddress.latitude = "${rawAddress?.address?.geoPoint?.latitude}"
    deliveryAddress.longitude = "${rawAddress?.address?.geoPoint?.longitude}"
    // This landline number comes from the ship-to entry's store-front data, while the mobile
    // number below comes from the buyer contact.
    deliveryAddress.phoneNumber = rawAddress?.storeFrontId?.phone?.completeNumber

    val customPerson = bffPayload?.buyerInfo?.primaryContact
    deliveryAddress.firstName = customPerson?.name?.firstName
    deliveryAddress.lastName = customPerson?.name?.lastName
    deliveryAddress.middleName = customPerson?.name?.middleName
    deliveryAddress.storeId = rawAddress?.storeFrontId?.storeId
    deliveryAddress.mobilePhoneNumber = customPerson?.mobile?.completeNumber

    return deliveryAddress
}

/**
 * Builds the click-and-collect store address from the first access point's contact info. The store
 * name is set through its setter.
 */
fun constructBffCncAddressforWismo(bffPayload: BffPayload?): CncStoreAddress {
    val cncAddress: CncStoreAddress = CncStoreAddress()
    val contactInfo = bffPayload?.accessPointInfo?.get(0)?.contactInfo
    val storeInfo = contactInfo?.storeFrontId
    cncAddress.addressLine1 = contactInfo?.address?.addressLineOne
    cncAddress.addressLine2 = contactInfo?.address?.addressLineTwo
    cncAddress.city = contactInfo?.address?.city
    cncAddress.postalCode = contactInfo?.address?.postalCode
    cncAddress.country = contactInfo?.address?.country
    cncAddress.setStoreName(storeInfo?.storeName)
    // As in the delivery address, missing coordinates become the text null.
    cncAddress.latitude = "${contactInfo?.address?.geoPoint?.latitude}"
    cncAddress.longitude = "${contactInfo?.address?.geoPoint?.longitude}"
    // This reads the same storeFrontId as storeInfo above, through the contactInfo path.
    cncAddress.phoneNumber = contactInfo?.storeFrontId?.phone?.completeNumber

    return cncAddress
}

/**
 * Returns a recipe for each entry in orderRecipeInfo, in order. Each ingredient copies its parent
 * recipe's ID and asset ID. The returned list is empty when there is no recipe info.
 */
fun constructBffRecipeList(bffPayload: BffPayload?): MutableList<RecipeCartAddResponse.Recipe> {
    val returnRecipes: MutableList<RecipeCartAddResponse.Recipe> = ArrayList()
    bffPayload?.orderRecipeInfo?.forEach { bffOrderRecipeInfo: BffOrderRecipeInfo ->
        val returnIngredients =
            ArrayList<RecipeCartAddResponse.Ingredients>()
        val orderRecipeIngredientsList =
            bffOrderRecipeInfo.orderRecipeIngredients.orEmpty()
        orderRecipeIngredientsList.forEach { bffOrderRecipeIngredient: BffOrderRecipeIngredients ->
            val _ingredients =
                RecipeCartAddResponse.Ingredients()
            _ingredients.ingredientId = bffOrderRecipeIngredient.ingredientId
            _ingredients.ingredientName = bffOrderRecipeIngredient.ingredientName
            // quantity and qtyNeededForRecipe both hold the same itemQty as text.
            _ingredients.quantity = bffOrderRecipeIngredient.itemQty.toString()
            _ingredients.skuId = bffOrderRecipeIngredient.skuId
            _ingredients.qtyNeededForRecipe = "${bffOrderRecipeIngredient.itemQty}"
            _ingredients.recipeId = bffOrderRecipeInfo.recipeId
            _ingredients.scene7AssetId = bffOrderRecipeInfo.s7AssetId
            returnIngredients.add(_ingredients)
        }
        // A recipe with no ingredient list still gets added, with an empty ingredients list.
        val _returnRecipe = RecipeCartAddResponse.Recipe()
        _returnRecipe.name = bffOrderRecipeInfo.recipeTitle
        _returnRecipe.ingredients = returnIngredients
        _returnRecipe.recipeId = bffOrderRecipeInfo.recipeId
        _returnRecipe.source = bffOrderRecipeInfo.recipeSource
        // String templates turn missing serving size or cost values into the text null.
        _returnRecipe.servingSize = "${bffOrderRecipeInfo.servingSize}"
        _returnRecipe.scene7AssetId = bffOrderRecipeInfo.s7AssetId
        _returnRecipe.costPerServing = "${bffOrderRecipeInfo.costPerServing}"
        _returnRecipe.costOfRecipe = "${bffOrderRecipeInfo.costOfRecipe}"
        _returnRecipe.readyIn = bffOrderRecipeInfo.readyIn

        returnRecipes.add(_returnRecipe)
    }

    return returnRecipes
}
