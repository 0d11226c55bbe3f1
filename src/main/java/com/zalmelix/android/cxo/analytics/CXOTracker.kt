/*
 * Builds analytics page-view events for checkout screens and reports recommendation (P13N) results
 * and errors. getOrderConfirmationPageView reads a CheckoutResponse and passes one PageViewEvent
 * through the gift card, e-voucher, fulfilment/slot and cart item helpers, each of which adds its
 * own keys to that same event. The class holds no mutable state, only constant strings. Customer
 * data is read from the CartManager singleton when an event is built.
 */
package com.zalmelix.android.cxo.analytics

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.cxo.AsdaCXOConfig
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.model.AniviaCartItem
import com.zalmelix.android.cxo.model.DeliverySlotInfo
import com.zalmelix.android.cxo.viewmodel.TempoCMSViewModel
import com.zalmelix.android.products.ui.detail.model.P13NInfoModel
import com.zalmelix.android.products.ui.detail.model.PdpAPIErrorEventModel
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.zalmelix.android.restapi.service.data.checkout.Data
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.utils.convertToDate

class CXOTracker {

    /**
     * Both page views built here report this as the previous screen.
     */
    private val PREVIOUS_SCREEN_NAME_VALUE = "Checkout : Order Summary"

    /**
     * Written as eVoucherId when the voucher list is present but empty; a null list writes
     * nothing.
     */
    private val NO_EVOUCHERS_APPLIED = "none"
    /**
     * Written as recurringSlot when slotInfo.isRecurringSlot is true; otherwise RECURRING_SLOT_NO
     * is used.
     */
    private val RECURRING_SLOT_YES = "yes : unknown"

    private val RECURRING_SLOT_NO = "no"

    /**
     * slotType is HD only when fulfillmentType equals "DELIVERY", ignoring case; any other type,
     * including null, becomes CNC.
     */
    private val FULFILLMENT_TYPE_HD = "HD"

    private val FULFILLMENT_TYPE_CNC = "CNC"

    private val WEIGHTED = "WEIGHTED"


    /**
     * Returns an event with just its name, section and previous screen when the response or its
     * data is null; otherwise each value below is added only if its source is present.
     */
    fun getOrderConfirmationPageView(checkoutResponse: CheckoutResponse?): PageViewEvent {

        val pageViewEvent =
            PageViewEvent("Checkout : Order Confirmation", "Checkout", PREVIOUS_SCREEN_NAME_VALUE)

        val data = checkoutResponse?.data ?: return pageViewEvent

        pageViewEvent.putString("orderId", data.purchaseOrder?.purchaseOrderId)

        data.purchaseOrder?.purchaseOrderCostSummary?.total?.let {
            pageViewEvent.putFloat("orderTotal", it.toFloat())
        }

        // If any link in the chain is null, null is passed as the value, not the string "null".
        pageViewEvent.putString(
            "surchargeAmount",
            data.purchaseOrder?.cart?.cartPriceSummary?.fulfillmentCost?.deliverySurcharge?.toString()
        )

        data.purchaseOrder?.cart?.cartMetadata?.colleagueDiscountEligible?.let {
            pageViewEvent.putBoolean("isColleagueOrder", it)
        }

        // Defaults to "0.0" so the key is always sent once data is present.
        pageViewEvent.putString(
            "colleagueDiscountValue",
            data.purchaseOrder?.purchaseOrderCostSummary?.colleagueDiscount?.toString() ?: "0.0"
        )

        pageViewEvent.putString(
            "customerId",
            CartManager.getInstance().authentication.getSingleProfileId()
        )

        // The revenue and units differences are written only when amendedCart is true; a null
        // difference is sent as the string "null" because toString() is called on the nullable
        // value.
        data.purchaseOrder?.cart?.cartMetadata?.amendedCart?.let { amended ->
            pageViewEvent.putString("amended", amended.toString())
            if (amended) {
                pageViewEvent.putString(
                    "amendOrderRevenueDifference",
                    data.purchaseOrder?.cart?.cartMetadata?.amendOrderRevenueDifference.toString()
                )
                pageViewEvent.putString(
                    "amendOrderUnitsDifference",
                    data.purchaseOrder?.cart?.cartMetadata?.amendOrderUnitsDifference.toString()
                )
            }
        }

        val orderEligibleForGiftCard =
            data.purchaseOrder?.cart?.cartMetadata?.orderEligibleForGiftCard

        // Writes gift card keys only when orderEligibleForGiftCard is true; null or false leaves
        // them out.
        fillGiftCardTracking(
            checkoutResponse,
            orderEligibleForGiftCard,
            pageViewEvent
        )

        fillEVouchersTracking(data.purchaseOrder?.evouchers, pageViewEvent)

        // eVoucherValue comes from the order's total savings, not from the voucher list handled
        // above.
        data.purchaseOrder?.purchaseOrderCostSummary?.orderSavings?.let {
            pageViewEvent.putString("eVoucherValue", it.toString())
        }

        // Postal area, slot and flex-slot keys are added only when both the cart and its
        // fulfillmentDetails exist.
        data.purchaseOrder?.cart?.let { cart ->

            cart.fulfillmentDetails?.let { fulfillmentDetail ->

                fillFulfillmentDetails(pageViewEvent, fulfillmentDetail, data)
            }
        }

        fillCartItemsDetails(data.purchaseOrder?.cart?.cartItems, pageViewEvent)

        return pageViewEvent

    }

    /**
     * Joins each item's SKU, quantity and cost into pipe-separated strings and builds one
     * AniviaCartItem per line. For example, SKU A with quantity 2.0 and cost 3.5, plus SKU B with
     * quantity 1.0 and cost 1.0, gives "A|B", "2.0|1.0" and "3.5|1.0". A null list writes nothing.
     */
    fun fillCartItemsDetails(
        cartItems: List<Cart.CartItems>?,
        pageViewEvent: PageViewEvent
    ) {
        cartItems ?: return

        var counter = 0

        // Sized to the list, so counter fills every slot in input order.
        val itemsArray: Array<AniviaCartItem?> = arrayOfNulls(cartItems.size)

        val programIdBuilder = StringBuilder()

        val itemQuantityBuilder = StringBuilder()

        val itemCostBuilder = StringBuilder()

        var totalClothingQuantity = 0.0
        var totalClothingUniqueProduct = 0.0

        var totalProductsQuantity = 0.0

        for (cartItem in cartItems) {

            // A separator is added before every entry except the first, so the strings never start
            // or end with "|".
            if (programIdBuilder.isNotEmpty()) programIdBuilder.append("|")
            if (itemQuantityBuilder.isNotEmpty()) itemQuantityBuilder.append("|")
            if (itemCostBuilder.isNotEmpty()) itemCostBuilder.append("|")
            programIdBuilder.append(cartItem.skuId)
            itemQuantityBuilder.append(cartItem.quantity)
            itemCostBuilder.append(cartItem.cartItemCost.toString())
            // "BPD_AMOUNTOFF_AWARD" maps to "Amount" and "BPD_%OFF_AWARD" maps to "Percentage";
            // any other promo name, or none, gives null.
            val promoType =
                if (cartItem.itemPromoDetails?.promoName == "BPD_AMOUNTOFF_AWARD") "Amount" else if (cartItem.itemPromoDetails?.promoName == "BPD_%OFF_AWARD") "Percentage" else null
            // discountValue is set to the first space-separated word of the brand-powered
            // description, not to a number.
            val productName = cartItem.brandPoweredItem?.description?.split(" ")?.firstOrNull()
            // Passes null rather than false when the item is not brand-powered.
            val brandPoweredDiscountItem =
                if (cartItem.isBrandPoweredDiscountItem()) true else null
            // Sent as "undefined" when the catalogue item or its HFSS flag is missing.
            val isHFSSItem = cartItem.catalogInfo?.catalogItem?.isHFSSItem?.toString() ?: "undefined"

            itemsArray[counter] =
                AniviaCartItem(
                    cartItem.itemName,
                    cartItem.catalogInfo?.catalogItem?.cin,
                    cartItem.quantity.toString(),
                    cartItem.cartItemCost.toString(),
                    null,
                    null,
                    cartItem.itemCost?.totalCost.toString(),
                    false,
                    null,
                    cartItem.isFreeSample,
                    cartItem.catalogInfo?.catalogItem?.isClothingProduct,
                    isAsdaRewardsProduct = AsdaCXOConfig.productManager
                        .getIsAsdaRewardsProduct(
                            loyaltyPromoType = (cartItem.catalogInfo?.catalogPromotion?.getOrNull(
                                0
                            )?.starProduct?.loyaltyPromoType ?: "")
                        ),
                    discountType = promoType,
                    discountValue = productName,
                    isBrandPowered = brandPoweredDiscountItem,
                    isHFSSProduct = isHFSSItem
                )


            // Counts clothing lines once each and sums their quantities, treating a null quantity
            // as 0.0.
            if (cartItem.catalogInfo?.catalogItem?.isClothingProduct == true) {
                totalClothingUniqueProduct += 1
                totalClothingQuantity += (cartItem.quantity ?: 0.0)
            }

            try {
                totalProductsQuantity += cartItem.quantity.toString().toDouble()
            } catch (numberFormatException: Exception) {
                //don't set any value to total product quantity
            }

            counter++

        }

        pageViewEvent.putArray("itemsArray", itemsArray)

        pageViewEvent.putString("products.productId", programIdBuilder.toString())
        pageViewEvent.putString("products.productPrice", itemCostBuilder.toString())
        pageViewEvent.putString("products.productQuantity", itemQuantityBuilder.toString())

        // orderUnits and totalProductsQuantity both carry the same summed quantity.
        pageViewEvent.putString("orderUnits", totalProductsQuantity.toString())

        // Counts cart lines rather than units; three lines are sent as "3.0".
        pageViewEvent.putString("totalUniqueProducts", cartItems.size.toDouble().toString())
        pageViewEvent.putString("totalProductsQuantity", totalProductsQuantity.toString())
        pageViewEvent.putString("totalClothingQuantity", totalClothingQuantity.toString())
        pageViewEvent.putString(
            "totalClothingUniqueProduct",
            totalClothingUniqueProduct.toString()
        )

    }

    /**
     * Null writes nothing, an empty list writes "none", and IDs P1 and P2 are written as "P1 :
     * P2".
     */
    fun fillEVouchersTracking(
        eVouchers: List<PurchaseOrder.EVouchers>?,
        pageViewEvent: PageViewEvent
    ) {
        eVouchers ?: return

        if (eVouchers.isNotEmpty()) {
            val valueBuilder = StringBuilder()
            eVouchers.forEach {
                if (valueBuilder.isNotEmpty()) valueBuilder.append(" : ")
                valueBuilder.append(it.promotionId)
            }
            pageViewEvent.putString("eVoucherId", valueBuilder.toString())
        } else {
            pageViewEvent.putString("eVoucherId", NO_EVOUCHERS_APPLIED)
        }

    }

    /**
     * Runs only when gcEnabled is true, so isGiftCardEligible is only ever sent as true.
     */
    fun fillGiftCardTracking(
        checkoutResponse: CheckoutResponse,
        gcEnabled: Boolean?,
        pageViewEvent: PageViewEvent
    ) {
        gcEnabled ?: return

        if (!gcEnabled) return

        pageViewEvent.putBoolean("isGiftCardEligible", gcEnabled)

        // Matches payment types exactly and case-sensitively against "GIFTCARD"; if paymentDetails
        // is null, giftCards is null too.
        val giftCards =
            checkoutResponse.data?.purchaseOrder?.paymentDetails?.filter {
                it.paymentType.equals(
                    "GIFTCARD"
                )
            }

        // Covers three cases: at least one gift card sends the count and total; an empty match
        // sends 0 and "0.0"; missing paymentDetails sends only a null isGiftCardActive.
        if (!giftCards.isNullOrEmpty()) {
            pageViewEvent.putInt("noOfGiftCards", giftCards.size)
            pageViewEvent.putString(
                "giftCardValue",
                checkoutResponse.data?.purchaseOrder?.purchaseOrderCostSummary?.giftCardTotal?.toString()
            )
            pageViewEvent.putString("isGiftCardActive", "true")
        } else if (giftCards != null) {
            pageViewEvent.putInt("noOfGiftCards", 0)
            pageViewEvent.putString("giftCardValue", "0.0")
            pageViewEvent.putString("isGiftCardActive", "true")
        } else {
            pageViewEvent.putString("isGiftCardActive", null)
        }

    }

    private fun fillFulfillmentDetails(
        pageViewEvent: PageViewEvent,
        fulfillmentDetails: Cart.FulfillmentDetails,
        data: Data
    ) {
        fulfillmentDetails.slotInfo?.let {
            fillSlotInfo(pageViewEvent, it, data)
        }

        // postalArea keeps the first three characters of the postcode, and an empty postcode gives
        // an empty string.
        fulfillmentDetails.fulfillmentAddress?.postalCode?.let {
            pageViewEvent.putString(
                "postalArea",
                if (it.isNotEmpty()) {
                    it.substring(0, 3)
                } else {
                    ""
                }
            )
        }

        fulfillmentDetails.slotInfo?.let { slotInfo ->
            pageViewEvent.putString(
                "isFlexSlot",
                slotInfo.isFlexSlot.toString()
            )
        }
    }

    /**
     * Writes recurrence, days to delivery and fulfilment type, and the store ID for click and
     * collect. Slot time, cost and type are added only when both the start and end times are set.
     */
    fun fillSlotInfo(
        checkoutPageViewEvent: PageViewEvent,
        slotInfo: Cart.SlotInfo?,
        data: Data
    ) {

        slotInfo ?: return

        // putString returns the event, so these three puts chain on the same object.
        checkoutPageViewEvent.putString(
            "recurringSlot", if (slotInfo.isRecurringSlot)
                RECURRING_SLOT_YES else RECURRING_SLOT_NO
        )
            .putString(
                "daysToDelivery",
                if (!slotInfo.startDateTime.isNullOrBlank()) {
                    // Start times are parsed as UTC ISO strings ending in a literal 'Z'; a blank
                    // start time sends an empty string instead.
                    RestUtils.getDaysToDelivery(
                        slotInfo.startDateTime?.convertToDate("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    )
                } else {
                    ""
                }
            )
            .putString("orderFulfillmentType", slotInfo.fulfillmentType)

        // Both "INSTORE_PICKUP" and "_CnC" count as click and collect, compared without case.
        if ("INSTORE_PICKUP".equals(slotInfo.fulfillmentType, true) || "_CnC".equals(
                slotInfo.fulfillmentType,
                true
            )
        ) {
            checkoutPageViewEvent.putString(
                "clickAndCollectStore",
                slotInfo.storeId
            )
        }

        // endDateTime is checked here but not otherwise used; all values below come from the start
        // time and the cart.
        if (!slotInfo.startDateTime.isNullOrBlank() && !slotInfo.endDateTime.isNullOrBlank()) {
            // Reformats the start time as weekday, day and short month; a null conversion result
            // becomes the string "null".
            val timeSlot =
                slotInfo.startDateTime?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "EEEE, dd MMM"
                ).toString()

            // Sent as the string "null" when the cart price summary or the discounted fulfilment
            // cost is missing.
            val slotCost =
                data.purchaseOrder?.cart?.cartPriceSummary?.fulfillmentCost?.fulfillmentCostAfterDiscount.toString()

            val dayOfTheWeek =
                RestUtils.getDayOfTheDate(
                    slotInfo.startDateTime?.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "EEEE, dd MMM"
                    ).toString()
                )

            val slotType = if ("DELIVERY".equals(
                    slotInfo.fulfillmentType,
                    true
                )
            ) FULFILLMENT_TYPE_HD else FULFILLMENT_TYPE_CNC

            // A one-element array holding the same slot data that is also sent as the flat keys
            // below.
            val deliverySlotInfo = arrayOf(
                DeliverySlotInfo(
                    timeSlot, slotCost, dayOfTheWeek,
                    slotType
                )
            )
            checkoutPageViewEvent.putArray("deliverySlotInfo", deliverySlotInfo)
            checkoutPageViewEvent.putString("slotCost", slotCost)
            checkoutPageViewEvent.putString("slotType", slotType)
            checkoutPageViewEvent.putString("slotTime", timeSlot)
        }
    }

    /**
     * Each result is formatted through the view model and tracked only if Content.checkArray
     * accepts the formatted list. Each non-null error is tracked as an API error tagged "Trolley"
     * with the recommendations endpoint and the response placement.
     */
    fun trackP13NEvent(
        viewModel: TempoCMSViewModel,
        response: P13NResponse,
        section: String,
        channel: String,
        pageName: String
    ) {
        response.results?.forEach { result ->
            val infos = viewModel.p13nInfoFormatter.format(response.placement, result)

            if (Content.checkArray(infos)) {
                val p13nInfo = P13NInfoModel(infos, true, pageName)
                viewModel.track(p13nInfo, section, channel)
            }
        }
        // return@forEach skips only the null error and continues with the rest.
        response.errors?.forEach { error ->
            error ?: return@forEach
            val pdpError = PdpAPIErrorEventModel(
                "Trolley",
                "p13nservice/v2/recommendations",
                error.errorCode,
                error.errorMessage,
                response.placement
            )
            viewModel.track(pdpError, section, channel)
        }
    }

    /**
     * Builds the Before You Go page view with the current profile ID and customer type;
     * customerType is null when no user view response is loaded.
     */
    fun getBYGPageView(): PageViewEvent {
        val pageViewEvent =
            PageViewEvent("Checkout : Before You Go", "Checkout", PREVIOUS_SCREEN_NAME_VALUE)
        pageViewEvent.putString(
            "customerId",
            CartManager.getInstance().authentication.getSingleProfileId()
        )
        pageViewEvent.putString(
            "customerType",
            CartManager.getInstance().authentication.userViewResponse?.custType
        )
        return pageViewEvent
    }
}
