/*
 * Builds a page-view event holding the page name, section and previous page, and reuses the page
 * name as the merchandising path.
 */
package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent

class PageViewEvent @JvmOverloads constructor(pageName: String?, section: String?, previousPage: String? = null) : AsdaAnalyticsEvent("pageView") {

    init {
        putString("name", pageName)
        putString("section", section)
        putString("previousPageName", previousPage)
        putString("categoryMerchandising", pageName)
    }

    /**
     * Returns PageViewEvent rather than the base type, so chained put calls keep the subtype.
     */
    override fun putString(name: String, value: String?): PageViewEvent {
        super.putString(name, value)
        return this
    }

    override fun putArray(name: String, array: Array<out Any?>): PageViewEvent {
        super.putArray(name, array)
        return this
    }
}
