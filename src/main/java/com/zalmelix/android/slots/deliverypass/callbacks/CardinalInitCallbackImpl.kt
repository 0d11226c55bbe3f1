/*
 * Records the outcome of Cardinal initialisation in ThreeDsUtils: a non-empty session id marks
 * success, and a reported error marks failure.
 */
package com.zalmelix.android.slots.deliverypass.callbacks

import com.zalmelix.android.payment.threeds.ThreeDsUtils
import com.zalmelix.android.payment.threeds.three_ds_2x.ThreeDS2XImpl

class CardinalInitCallbackImpl : ThreeDS2XImpl.CardinalInitCallback {
    override fun onSuccess(consumerSessionId: String?) {
        if (consumerSessionId.isNullOrEmpty().not()) {
            ThreeDsUtils.setCardinalInitSuccess(true)
        }
    }

    override fun onFailed(errorNumber: Int?, errorDesc: String?) {
        // A failure with a null errorNumber and an empty errorDesc leaves the stored flag
        // untouched.
        if (errorNumber?.toString().isNullOrEmpty().not() || errorDesc.isNullOrEmpty().not()) {
            ThreeDsUtils.setCardinalInitSuccess(false)
        }
    }

}
