package com.zalmelix.android.analytics

import com.zalmelix.android.abtestingframework.implementation.sitespect.SiteSpectHelper
import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.config.ISiteSpectManager

/**
 * Keeps the SiteSpect ids that every analytics event carries ("campaign:variation,...") in step
 * with the campaigns the SiteSpect engine loaded and the ones the backend's experiment config
 * names (ssWatts); the engine's entry wins for a campaign both name.
 */
class SiteSpectManager : ISiteSpectManager {

    private val siteSpectHelper = SiteSpectHelper()

    override fun onSiteSpectIdUpdate() {
        val engineIds = AsdaApplication.getComponent()?.sitespectAbTestEngine?.siteSpectList
        val configIds = try {
            AsdaRestApiConfig.bootstrapManager.getExperimentConfig()?.ssWatts
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        AnalyticsConfig.siteSpectIds = siteSpectHelper.mergeSiteSpectIds(
            engineIds?.toList(),
            siteSpectHelper.convertSiteSpectIdsToList(configIds)
        )
    }
}
