/*
 * OkHttp interceptor that tags each outgoing request with requestorigin=android unless its URL
 * matches an exclusion entry or already carries that parameter.
 */
package com.zalmelix.android.restapi.service.base

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Appends 'requestorigin' query param to the request
 */
class RequestOriginInterceptor : Interceptor {

    val ignoredUrlLinks = mutableListOf(
            "v4/resources/orders",
            "v2/user/editdp",
            "order/purchasedp",
            "order/submitdp",
            "order/canceldp",
            "subscription-history"
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Plain substring match on the whole URL, so .../v4/resources/orders/42?x=1 is left
        // untouched.
        val isIgnored = ignoredUrlLinks.any {
            request.url().toString().contains(it)
        }
        // An existing value is kept, never replaced.
        if (!isIgnored && (request.url().queryParameter("requestorigin") == null)) {
            val url = request.url().newBuilder().addQueryParameter("requestorigin", "android")
                    .build()
            request = request.newBuilder().url(url).build()
        }
        return chain.proceed(request)
    }
}
