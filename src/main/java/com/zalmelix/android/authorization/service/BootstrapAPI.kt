/*
 * Declares the Retrofit endpoints for bootstrap and experiment data; each method returns an
 * unstarted Call, which AuthorizationRepo runs synchronously with execute().
 */
package com.zalmelix.android.authorization.service

import com.zalmelix.android.cmsprovider.model.CMSShelfRequest
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface BootstrapAPI {

    @POST("bff/graphql")
    fun performBootstrapSuspend(@Body cmsShelfRequest: CMSShelfRequest?): Call<BootstrapResponse>

    /**
     * Every experiments request carries the fixed header x-app-mob: true.
     */
    @Headers(value = ["x-app-mob:true"])
    @GET("bff/experiments")
    fun getExperimentSuspend(): Call<ExperimentConfig>
}
