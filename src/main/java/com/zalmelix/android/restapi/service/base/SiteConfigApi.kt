/*
 * Retrofit declaration of the site configuration fetch, sent with the x-app-mob:true header and
 * emitted as an Observable.
 */
package com.zalmelix.android.restapi.service.base

import com.zalmelix.android.restapi.service.data.SiteConfigResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers

interface SiteConfigApi {

    @Headers("x-app-mob:true")
    @GET("siteconfig/view")
    fun getSiteConfig(): Observable<SiteConfigResponse>
}
