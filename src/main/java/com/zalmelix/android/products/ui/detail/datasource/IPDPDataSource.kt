/*
 * Contract for reporting a PdpEventInfo event, with optional section and channel labels.
 */
package com.zalmelix.android.products.ui.detail.datasource

import com.zalmelix.android.products.ui.detail.model.PdpEventInfo

interface IPDPDataSource {
    fun trackEvent(eventInfo: PdpEventInfo, section: String?, channel: String?)
}
