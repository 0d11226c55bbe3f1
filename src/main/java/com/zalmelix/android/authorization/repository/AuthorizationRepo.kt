/*
 * Runs the bootstrap and experiment requests synchronously and returns their parsed bodies,
 * throwing on failure so callers can map it to Result.Error.
 */
package com.zalmelix.android.authorization.repository

import com.zalmelix.android.authorization.service.ServiceCreator
import com.zalmelix.android.cmsprovider.model.CMSShelfRequest
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig

class AuthorizationRepo {

    private val serviceCreator = object : ServiceCreator() {}

    /**
     * Retrofit's execute() blocks the calling thread, and a non-2xx response has a null body, so
     * the !! throws, as it does if bootstrapService is null.
     */
    fun fetchBootstrap(cmsShelfRequest: CMSShelfRequest): BootstrapResponse {
        return serviceCreator.bootstrapService!!.performBootstrapSuspend(cmsShelfRequest)
            .execute().body()!!
    }

    fun getExperiments(): ExperimentConfig {
        return serviceCreator.bootstrapService!!.getExperimentSuspend().execute().body()!!
    }
}
