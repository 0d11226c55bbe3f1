/*
 * Holds one OSMMessageService for the process, built by ServiceGenerator against
 * AsdaServiceSettings.BASE_URL on first read and reused afterwards.
 */
package com.zalmelix.android.app.messagecenter.osm.service

import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.ServiceGenerator

object OSMServiceCreator {

    /**
     * Filled by the first read of createdService and never cleared afterwards.
     */
    private var api: OSMMessageService? = null

    // Created on first access and cached afterwards
    val createdService: OSMMessageService?
        get() = api ?: ServiceGenerator.createService(
            AsdaServiceSettings.BASE_URL,
            "",
            OSMMessageService::class.java
        ).also { api = it }
}
