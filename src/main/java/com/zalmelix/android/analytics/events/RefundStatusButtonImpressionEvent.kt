/*
 * Builds an impression event recording whether the refund-status button was shown on a page and
 * channel.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class RefundStatusButtonImpressionEvent(
  pageName:String?,
  channel : String?,
  isRefundStatusButtonEnabled: Boolean = false
) : AsdaAnalyticsEvent("YR&Rbuttonshown") {

  companion object {
    /**
     * The constructor flag, false by default, is stored under this key as a boolean.
     */
    const val REFUND_BUTTON_ENABLED_KEY = "isRefundStatusButtonShown"
  }

  init {
    putString("name", pageName)
    putString("channel",channel)
    putBoolean(REFUND_BUTTON_ENABLED_KEY,isRefundStatusButtonEnabled)
  }
}
