/*
 * A mutable set of values for setting up card creation, optionally seeded from an existing card;
 * every field has a default.
 */
package com.zalmelix.android.singleprofile.model

import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse

class CreateCardInitializationHolder {
    var editCard: PaymentDetailsResponse.PaymentCards? = null
    var isMainCard=false
    var cardHolderName:String?=null
    var cardBrand:String?=null
    var cardNumber:String=""
    /**
     * -1 stays the expiry month and year until real values are assigned.
     */
    var expiryMonth:Int=-1
    var expiryYear:Int=-1
    var expiryDate:String?=null
    var cardNickName:String=""
    var billingAddressId: String? = null
}
