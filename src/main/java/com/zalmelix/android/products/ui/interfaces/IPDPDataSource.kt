/*
 * Callback contract for reporting a product detail event, where the list name and the search term
 * are optional and default to null.
 */
package com.zalmelix.android.products.ui.interfaces

import com.zalmelix.android.products.ui.detail.model.PdpEventInfo

interface IPDPDataSource {

    fun trackEvent(
        eventInfo: PdpEventInfo,
        section: String?, channel: String?,
        listName: String? = null,
        searchTerm: String? = null
    )
}
