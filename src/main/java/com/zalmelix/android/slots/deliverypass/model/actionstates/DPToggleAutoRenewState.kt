/*
 * Tracks a request that yields an EditDpResponse: Loading, Loaded with a non-null response, or
 * Error wrapping a Throwable.
 */
package com.zalmelix.android.slots.deliverypass.model.actionstates

import com.zalmelix.android.restapi.service.data.EditDpResponse

sealed class DPToggleAutoRenewState {

    object Loading : DPToggleAutoRenewState()

    data class Loaded(
        val response: EditDpResponse
    ) : DPToggleAutoRenewState()

    data class Error(
        val error: Throwable
    ) : DPToggleAutoRenewState()
}
