package com.zalmelix.android.slots.deliverypass.model.actionstates

import com.zalmelix.android.slots.deliverypass.model.DPCardCheckoutModel

/**
 * Action state for loading delivery pass checkout content. Error keeps the selected pass id and
 * free trial flag, so a retry can reuse the same selection.
 */
sealed class DPCheckoutLoadContentState {
    /*This Class represents load DP checkout content is in progress*/
    object Loading : DPCheckoutLoadContentState()
    /*This class represents loaded DP checkout content succesfully **/
    data class Loaded(val response: DPCardCheckoutModel?, val selectedDPId: String?, val isFreeTrial: Boolean) : DPCheckoutLoadContentState()
    /* This class represents error occurred while loading DP checkout content **/
    data class Error(val error: Throwable, val selectedDPId: String?, val isFreeTrial: Boolean) : DPCheckoutLoadContentState()
}
