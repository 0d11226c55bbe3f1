/*
 * Acts as an OkHttp interceptor that rebuilds each outgoing request: it first passes the URL and
 * builder to addAuthenticationToken, then adds JSON and service-routing headers only for
 * order-lookup v4 URLs before the chain proceeds with the rebuilt request.
 */
package com.zalmelix.android.app.orders.ods

import okhttp3.Interceptor
import okhttp3.Response

class OdsInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The builder starts from the original request, so headers added below go onto the request
        // that is built at the end.
        val request = chain.request().newBuilder()
        val url = chain.request().url().toString()
        addAuthenticationToken(url, request)
        if (url.contains("orders-lookup/services/v4/")) {
            request.addHeader("Content-Type", "application/json")
            request.addHeader("ACCEPT", "application/json")
            request.addHeader("WM_CONSUMER.TENANT_ID", "5");

            // The environment header is chosen by host: a URL containing the production host gets
            // prod, and every other URL gets the qa-int value.
            if (url.contains("groceries.zalmelix.com/"))
                request.addHeader("WM_SVC.ENV", "prod")
            else
                request.addHeader("WM_SVC.ENV", "qa-int:4.0.0")
            request.addHeader("WM_SVC.NAME", "ASDA-ORDER-SERVICE")
            if (url.contains("/v4/resources/orders")) {
                request.addHeader("WM_SVC.VERSION", "6.0.0")
            }

            // URLs under /orders-service/orders get SKIP_USER_ID_CHECK instead of the second,
            // builder-only addAuthenticationToken call, which every other v4 lookup URL gets.
            if (url.contains("/orders-service/orders"))
                request.addHeader("SKIP_USER_ID_CHECK", "false")
            else
                addAuthenticationToken(request)
        }

        return chain.proceed(request.build())
    }
}
