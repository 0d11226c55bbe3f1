/*
 * Builds the refund-status event for a returns page, carrying page, channel, previous page and
 * optional product refund details. End-of-page and page-view flags default to false and are
 * written as strings.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.RefundProductInfo

class ReturnProductDetailsEvent(pageName: String?,
                                channel: String?,
                                previousPage: String?,
                                returnInfo: Array<RefundProductInfo>?,
                                endOfPage: Boolean = false,
                                isPageView : Boolean = false) : AsdaAnalyticsEvent("Refund Status YR&R page") {

  companion object {
    const val RETURN_DETAILS_KEY = "productDetails"
    const val END_OF_PAGE_KEY = "eop"
  }

  init {
    putString("name", pageName)
    putString("channel", channel)
    putString("previousPageName", previousPage)
    // The cast reuses the typed array as Array<Any?> for putArray; it is not checked at runtime.
    @Suppress("UNCHECKED_CAST")
    returnInfo?.let { putArray(RETURN_DETAILS_KEY, it as Array<Any?>) }
    // The flag is written as "true" or "false" text under "eop".
    putString(END_OF_PAGE_KEY,endOfPage.toString())
    putString("isPageview",isPageView.toString())
  }
}
