/*
 * Records whether Cardinal initialisation succeeded in ThreeDsUtils; success needs a non-empty
 * session id, and failure needs an error number or a non-empty description.
 */
package com.zalmelix.android.app.dp.callbacks

import com.zalmelix.android.three_ds.ThreeDsUtils
import com.zalmelix.android.three_ds.three_ds_2x.ThreeDS2XImpl

class CardinalInitCallbackImpl : ThreeDS2XImpl.CardinalInitCallback {

    override fun onSuccess(consumerSessionId: String?) {
        if (!consumerSessionId.isNullOrEmpty()) {
            ThreeDsUtils.setCardinalInitSuccess(true)
        }
    }

    override fun onFailed(errorNumber: Int?, errorDesc: String?) {
        // If both error fields are null or empty, nothing is recorded and the earlier flag stays
        // as it was.
        if (errorNumber != null || !errorDesc.isNullOrEmpty())
            ThreeDsUtils.setCardinalInitSuccess(false)
    }
}
