package com.zalmelix.android.slots.deliverypass.model.actionstates

import com.zalmelix.android.restapi.service.data.AsdaResponse

/**
 * This class represents action state for cancelling a DP.
 */
sealed class CancelDPState {
    /*This Class represents cancel DP is in progress*/
    object Loading : CancelDPState()
    /*This class represents cancelled DP succesfully **/
    data class Loaded(val response: AsdaResponse?) : CancelDPState()
    /* This class represents error occurred while cancelling DP **/
    data class Error(val error: AsdaResponse) : CancelDPState()
}
