/*
 * Retrofit endpoints on one path with format=array: GET fetches data and POST sends a body. Their
 * "__ssobj" path makes SitespectInterceptor add and save cookies for these calls.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SitespectService {
    @GET("/__ssobj/api?format=array")
    fun getData(): Observable<ResponseBody>?

    @POST("/__ssobj/api?format=array")
    fun sendRequest(@Body body: RequestBody?): Observable<ResponseBody>?
}
