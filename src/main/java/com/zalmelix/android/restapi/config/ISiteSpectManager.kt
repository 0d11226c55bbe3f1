package com.zalmelix.android.restapi.config

/**
 * Interface to notify consumer module on sitespectId change
 */
interface ISiteSpectManager {
    /**
     * Called when the SiteSpect id changes so consumers can refresh.
     */
    fun onSiteSpectIdUpdate()
}
