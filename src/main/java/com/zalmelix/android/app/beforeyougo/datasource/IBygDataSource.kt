/*
 * Declares the single operation through which a BygEventInfo is handed off for tracking.
 */
package com.zalmelix.android.app.beforeyougo.datasource

import com.zalmelix.android.app.beforeyougo.model.BygEventInfo

interface IBygDataSource {
    fun trackEvent(eventInfo: BygEventInfo)
}
