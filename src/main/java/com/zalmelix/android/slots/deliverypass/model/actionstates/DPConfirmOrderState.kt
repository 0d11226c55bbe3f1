/*
 * Describes a delivery pass order confirmation as Loading, Loaded with an optional
 * ConfirmDeliveryPassResponse, or Error wrapping a Throwable.
 */
package com.zalmelix.android.slots.deliverypass.model.actionstates

import com.zalmelix.android.restapi.service.data.ConfirmDeliveryPassResponse

sealed class DPConfirmOrderState {

    object Loading : DPConfirmOrderState()

    data class Loaded(
        val response: ConfirmDeliveryPassResponse?,
        val cardNickname: String?,
        val csc: String?,
        val paRes: String?,
        val autoRenew: Boolean
    ) : DPConfirmOrderState()

    /**
     * Error repeats Loaded's card, csc, paRes and autoRenew values and adds two more identifiers,
     * so those values stay available after a failure.
     */
    data class Error(
        val error: Throwable,
        val cardNickname: String?,
        val csc: String?,
        val paRes: String?,
        val autoRenew: Boolean,
        val threedsPayHandle: String?,
        val payOrderThreedsTxId: String?
    ) : DPConfirmOrderState()
}
