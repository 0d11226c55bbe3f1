/*
 * Rewrites every request that passes through this OkHttp interceptor. It adds JSON content headers
 * and a fixed tenant header, plus an auth-token header when a token can be found. The token is
 * looked up again on every request: first from the configured authentication's auto-login cookie
 * strings, then from the network cookie store. The companion exposes a one-element interceptor
 * list, built fresh on each read, and a cookie override that is always null.
 */
package com.zalmelix.android.slots.subscription.api

import com.zalmelix.android.network.AsdaNetwork
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.slots.AsdaSlotsConfig

import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.Response

class SubscriptionInterceptor : Interceptor {
    companion object {

        // no overriding of cookies are required
        val customCookies: List<Cookie>?
            get() = null

        val interceptors: List<Interceptor>
            get() = listOf(SubscriptionInterceptor())
    }

    // falls back to the auth token cookie when no auto-login token is available
    val authenticationToken: String
        get() {
            // The safe-call chain yields null when the cookie-strings object or its token string
            // is missing, and null sends the lookup on to the fallback below.
            var authToken: String? = authentication?.autoLoginCookieStrings?.authTokenCookieString

            if (authToken == null) {
                // This reads the cookie whose name matches the header written in intercept.
                val cookie = AsdaNetwork.getCookie("WM_SEC.AUTH_TOKEN")
                if (cookie != null) {
                    authToken = cookie.value()
                }
            }

            // An empty string means "no token". intercept treats an empty token from either source
            // the same way and skips the header.
            if (authToken == null) {
                return ""
            }

            return authToken

        }

    val authentication: IAuthentication
        get() = AsdaSlotsConfig.authentication

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        val builder = request.newBuilder()
        // header() replaces any existing value for the name, so these values override headers the
        // caller supplied through @HeaderMap.
        builder.header("Content-Type", "application/json")
        builder.header("ACCEPT", "application/json")
        builder.header("WM_TENANT_ID", "ASDA")
        // authenticationToken is a getter, so the lookup runs twice: once for this check and once
        // more to read the value below.
        if (authenticationToken.isNotEmpty()) {
            builder.header("WM_SEC.AUTH_TOKEN", authenticationToken)
        }
        val newRequest = builder.build()

        // Only the rebuilt copy goes down the chain; the original request object is left
        // unchanged.
        return chain.proceed(newRequest)
    }
}
