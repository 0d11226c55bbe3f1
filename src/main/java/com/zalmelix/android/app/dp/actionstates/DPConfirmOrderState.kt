/*
 * Represents confirming a delivery pass order as loading, loaded or failed; both Loaded and Error
 * carry cardNickname, csc, paRes and autoRenew.
 */
package com.zalmelix.android.app.dp.actionstates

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
     * Unlike checkout's Error, this holds a Throwable rather than an integer code and no response,
     * while still keeping the same inputs as Loaded.
     */
    data class Error(
        val error: Throwable,
        val cardNickname: String?,
        val csc: String?,
        val paRes: String?,
        val autoRenew: Boolean
    ) : DPConfirmOrderState()
}
