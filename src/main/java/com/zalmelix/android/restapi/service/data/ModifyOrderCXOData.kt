/*
 * Groups into one mutable data class everything an order modification with card payment needs: a
 * card record with its CVV, billing address parts, order and address identifiers, the total, flags
 * and an Android Context.
 */
package com.zalmelix.android.restapi.service.data

import android.content.Context

data class ModifyOrderCXOData(
    var paymentCard: PaymentDetailsResponse.PaymentCards,
    var cvv: String,
    var addAddress: Boolean,
    var saveToProfile: Boolean,
    var orderId: String?,
    var purchaseOrderId: String?,
    var address: String?,
    var address2: String?,
    var postCode: String?,
    var townOrCity: String?,
    var addressId: String?,
    var token: String?,
    var paRes: String?,
    var orderTotal: Double?,
    var context: Context,
    var creditCardNickName: String?,
    var cardOperation: String?,
    var modifyOrderCallType: String?
)
