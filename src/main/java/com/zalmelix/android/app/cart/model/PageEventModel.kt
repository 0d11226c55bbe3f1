/*
 * Holds per-page personalization data and exposes its flag as a string: "true", "false", or null
 * when unset.
 */
package com.zalmelix.android.app.cart.model

import com.zalmelix.android.analytics.info.BYGPageViewInfo

class PageEventModel {
    private var hasPersonalization: Boolean? = null
    var info: Array<BYGPageViewInfo?>? = null

    fun getHasPersonalization(): String? {
        return hasPersonalization?.toString()
    }


    fun setHasPersonalization(hasPersonalization: Boolean?) {
        this.hasPersonalization = hasPersonalization
    }

}
