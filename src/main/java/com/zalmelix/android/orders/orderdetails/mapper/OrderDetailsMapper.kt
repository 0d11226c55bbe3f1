/*
 * Converts order-details response data into display models: gift-card payment entries and
 * substitution rows. mapBffSubItem asks getSubsFinalPrice which price field counts as paid, and
 * that choice depends on the global OrdersConfig feature setting. It then derives the strike price
 * and a comparison label from the unit price, the quantity and the caller's values. The caller
 * passes position flags and the running subtotal, so the labels depend on what the caller passes.
 */
package com.zalmelix.android.orders.orderdetails.mapper

import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.orders.orderdetails.model.SubsAndUnAvailableData
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.data.BffPayload
import com.zalmelix.android.restapi.service.data.BffSubstitutedItem
import com.zalmelix.android.restapi.service.data.WismoOrderResponse
import java.math.BigDecimal
import java.math.RoundingMode

class OrderDetailsMapper {
    /**
     * Returns an empty list when the payload or its payment methods are null. Only entries whose
     * paymentType equals "GiftCard" exactly, case included, are copied, and they keep their source
     * order.
     */
    fun mapBffGiftCardPaymentInfo(odsPayload: BffPayload?): List<WismoOrderResponse.GiftCardPayment> {
        val giftCardList: ArrayList<WismoOrderResponse.GiftCardPayment> = ArrayList()
        odsPayload?.paymentMethods?.forEach {
            if (it.paymentType == "GiftCard") {
                val giftCard = WismoOrderResponse.GiftCardPayment()
                giftCard.maskedGcNum = it.last4DigitsOfCard
                giftCard.gcNum = it.cardNumber
                giftCard.panelCode = it.panelCode
                giftCard.amtApplied = it.amount?.toDouble()
                giftCardList.add(giftCard)
            }
        }
        return giftCardList
    }

    /**
     * map bff substitution item to wismo substitution item
     */
    fun mapBffSubItem(
        subItem: BffSubstitutedItem?,
        actualProductPrice: BigDecimal = BigDecimal.ZERO,
        isLastIndex: Boolean = false,
        zeroIndex: Boolean = false, subtotal: BigDecimal = BigDecimal.ZERO,
        isStarProduct: Boolean = false, isWeightedItem: Boolean = false
    ): SubsAndUnAvailableData {
        val currProd = SubsAndUnAvailableData()
        val finalPrice = getSubsFinalPrice(subItem)
        val price = BigDecimal(subItem?.storeUnitPrice?.toDouble().orZero())
        val quantity = subItem?.quantity.orZero().toBigDecimal()
        // The price is rounded to two decimals with HALF_UP so it can be compared with the final
        // price, which gets the same rounding.
        val strikedPrice = price.multiply(quantity).setScale(2, RoundingMode.HALF_UP)
        currProd.description = subItem?.description
        currProd.imageURL= subItem?.imageURL
        currProd.pricePerUOM= subItem?.pricePerUOM
        currProd.qty = subItem?.quantity.toString()
        currProd.totalPrice = finalPrice.toString()
        currProd.type = 2
        currProd.subsLabelToShow = isLastIndex
        currProd.isFirstItem = zeroIndex

        //Show strike price when the unit price times quantity is greater than the price paid.
        if (strikedPrice.compareTo(BigDecimal(finalPrice?.toDouble().orZero()).setScale(2, RoundingMode.HALF_UP)) > 0) {
            // Example: a unit price of 2.50 and a quantity of 3 give 7.50. A final price of 6.00
            // is lower, so "7.50" is shown struck through.
            currProd.shouldShowStrikePrice = true
            currProd.strikedPrice = strikedPrice.toString()
        } else {
            currProd.shouldShowStrikePrice = false
        }
        currProd.isSubSdrsItem = subItem?.isSdrs.orFalse()
        currProd.subSdrsPrice = subItem?.sdrsItemTotal
        //the last substitute gets a label comparing the subtotal with the original product price
        if (isLastIndex && subtotal != BigDecimal.ZERO) {
            // A star product always gets 1. Otherwise, comparing by value against
            // actualProductPrice gives 3 when the subtotal is lower, 2 when it is higher and 4
            // when they are equal. For example, a subtotal of 9.00 against 10.00 gives 3.
            currProd.subsLabel = if (isStarProduct) {
                1
            } else if (subtotal < actualProductPrice) {
                3
            } else if (subtotal > actualProductPrice) {
                2
            } else {
                4
            }
        } else{
            currProd.subsLabel = 4
        }
        currProd.isWeightedItem = isWeightedItem
        currProd.weight = subItem?.weight

        return currProd
    }

    internal fun getSubsFinalPrice(subItem: BffSubstitutedItem?): Float? {
        // If the feature manager is null or the setting is off, the web-adjusted price is used
        // instead of the charged price.
        return if (OrdersConfig.iFeatureSettingManager?.isPriceChargedToBeShown(OrdersConfig.application).orFalse()) {
            subItem?.priceCharged
        } else {
            subItem?.webAdjustedPrice
        }
    }
}
