/*
 * Mutable holder gathering the inputs for a delivery-pass order confirmation; only dpSkuId is
 * required, and the card, 3-D Secure, subscription and error fields start null or false until set.
 */
package com.zalmelix.android.slots.deliverypass.model

import com.zalmelix.android.restapi.service.data.LoginResponse

internal  data class ConfirmOrderRequestDataHolder(
    var dpSkuId: String,
    var cardNickname: String? = null,
    var csc: String? = null,
    var paRes: String? = null,
    var autoRenew: Boolean = false,
    var mPassPlainCvv: Boolean = false,
    var loginResponse: LoginResponse? = null,
    var threedsPayHandle: String? = null,
    var payOrderThreedsTxId: String? = null,
    var subscriptionId: String? = null,
    var dfReferenceId: String? = null,
    var throwable: Throwable? = null)
