/*
 * Keeps cookies for requests whose encoded path contains "__ssobj" in a private SharedPreferences
 * file. intercept rewrites the outgoing request so that its cookie header holds every stored
 * entry, proceeds, and then saves the response's Set-Cookie values into the same file. A cookie
 * saved from one response is therefore sent on the next matching request.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect

import android.content.Context
import android.content.SharedPreferences
import com.zalmelix.android.network.AsdaInterceptor
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

private const val SITESPECT_URL_PATH = "__ssobj"

class SitespectInterceptor(context: Context, isDevBuild: Boolean) : AsdaInterceptor {
    private val SHARED_PREF_SITESPECT = "sitespect_abtesting_module"
    private var mPreferences: SharedPreferences = context
        .getSharedPreferences(SHARED_PREF_SITESPECT, Context.MODE_PRIVATE)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Injection has to come before proceed and saving after it, because the cookies to store
        // arrive only with the response.
        val response = chain.proceed(injectSitespectCookies(request))
        saveSitespectCookies(response)
        return response
    }

    private fun isSitespectRequest(request: Request): Boolean {
        val trimmedUrl = request.url().encodedPath()
        // The match is case-insensitive anywhere in the path, so "/__ssobj/api" from
        // SitespectService qualifies.
        return trimmedUrl.contains(SITESPECT_URL_PATH, ignoreCase = true)
    }

    fun injectSitespectCookies(request: Request): Request {
        if (!isSitespectRequest(request)) return request
        val builder =
            request.newBuilder()
        val builderValue =
            StringBuilder()
        val map: MutableMap<String, *> = mPreferences.all
        for ((key, value) in map) {
            // Stored entries {a=1, b=2} give "a=1;b=2;", in the map's iteration order.
            builderValue.append("$key=$value;")
        }
        // Any cookie header already on the request is dropped, so only the stored cookies are
        // sent.
        builder.removeHeader("cookie")
        builder.addHeader("cookie", builderValue.toString())
        return builder.build()
    }

    fun saveSitespectCookies(response: Response) {
        // We can't pass a URL to response headers, so we have to get it from request
        val request: Request = response.request()
        // If not a SiteSpect request, ignore it
        if (!isSitespectRequest(request)) return
        val editor = mPreferences.edit()
        for (cookie in getCookies(response)) {
            // An expired cookie deletes the stored entry by name; otherwise its value overwrites
            // any earlier value under that name.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                // Cookie is out of date, remove it
                editor.remove(cookie.name())
            } else {
                editor.putString(cookie.name(), cookie.value())
            }
        }
        // apply updates the in-memory values at once, so the next injection sees them before the
        // disk write finishes.
        editor.apply()
    }

    fun getCookies(response: Response): List<Cookie> {
        return Cookie.parseAll(response.request().url(), response.headers())
    }

    override val isNetworkInterceptor: Boolean
        get() = true
}
