package com.zalmelix.android.slots.deliverypass.model.actionstates

import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.ViewDPResponse

/**
 * This class represents action state for loading active DPs.
 */
sealed class ActiveDPState {
    /*This Class represents load active DP is in progress*/
    object Loading : ActiveDPState()
    /*This class represents loaded active DP succesfully **/
    data class Loaded(val response: ViewDPResponse?, val validateToggleDP: Boolean) : ActiveDPState()
    /* This class represents error occurred while loading active DP **/
    data class Error(val error: AsdaResponse) : ActiveDPState()
}
