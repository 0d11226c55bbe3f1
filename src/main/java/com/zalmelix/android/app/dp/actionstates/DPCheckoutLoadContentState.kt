/*
 * States for loading DP checkout content. Here the response may be null, and Error keeps the
 * selected id and the free-trial flag, as Loaded does.
 */
package com.zalmelix.android.app.dp.actionstates

import com.zalmelix.android.app.model.CardCheckoutModel

sealed class DPCheckoutLoadContentState {
    object Loading : DPCheckoutLoadContentState()
    data class Loaded(
        val response: CardCheckoutModel?,
        val selectedDPId: String?,
        val isFreeTrial: Boolean
    ) : DPCheckoutLoadContentState()

    data class Error(
        val error: Throwable,
        val selectedDPId: String?,
        val isFreeTrial: Boolean
    ) : DPCheckoutLoadContentState()
}
