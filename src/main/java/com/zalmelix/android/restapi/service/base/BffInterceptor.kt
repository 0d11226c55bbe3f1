/*
 * Adds the three service headers to requests whose full URL contains "graphql" or "/bff", and
 * passes every other request through unchanged.
 */
package com.zalmelix.android.restapi.service.base

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class BffInterceptor(
    private var consumerId: String?,
    private var envValue: String?
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        return if (isValid(request.url().toString())) {
            // header replaces any existing value for the same name. A null consumerId is sent as
            // an empty value, and a null env is sent as "prod".
            val newRequest = request
                .newBuilder()
                .header("wm_consumer.id", consumerId ?: "")
                .header("wm_svc.name", "ASDA-BFF")
                .header("wm_svc.env", envValue ?: "prod")
                .build()

            chain.proceed(newRequest)
        } else {
            chain.proceed(request)
        }
    }

    fun isValid(url: String?): Boolean {
        if (url == null) {
            return false
        }
        // The match is case-sensitive and checks the whole URL string, including the query string.
        return url.contains("graphql") || url.contains("/bff")
    }

}
