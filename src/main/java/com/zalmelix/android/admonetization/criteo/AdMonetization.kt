/*
 * Process-wide holder for the tracker, account maps and visitor id that ad tracking reads. init
 * replaces the tracker and both maps but leaves vuid as it is.
 */
package com.zalmelix.android.admonetization.criteo

import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.analytics.interfaces.ITracker

object AdMonetization {
    var tracker: ITracker? = null
    var account: HashMap<String, String> = hashMapOf()
    var cmsAccount: HashMap<String, String> = hashMapOf()
    var vuid: String = ""

    fun init(
        tracker: ITracker,
        account: HashMap<String, String>,
        cmsAccount: HashMap<String, String>
    ) {
        this.tracker = tracker
        this.account = account
        this.cmsAccount = cmsAccount

    }

    /**
     * Gives an empty string when the session has no store id.
     */
    fun getStore() = AdConfig.asdaService.lastStoreIdFromSessionMetadata ?: ""
}
