/*
 * Reads a stored user agent string from shared preferences once, at construction, and sets it as
 * the User-Agent header on each request passed in.
 */
package com.zalmelix.android.network.formatter.impl

import android.content.Context

import com.zalmelix.android.network.formatter.IFormatter

import okhttp3.Request

class RequestHeaderIncludeUserAgentFormatter(context: Context) :
    IFormatter<Request, Request> {
    private val key = "User-Agent"
    private var value = ""

    /**
     * If reading preferences throws, the value stays empty, which turns the formatter into a
     * pass-through.
     */
    init {
        var userAgent: String?
        try {
            userAgent = context.getSharedPreferences("GENERAL_PREFS", Context.MODE_PRIVATE)
                .getString("PREF_USER_AGENT", "")
        } catch (e: Exception) {
            userAgent = null
        }
        value = userAgent ?: ""
    }

    override fun format(input: Request): Request {
        // header() replaces any existing User-Agent; an empty stored value leaves the request
        // unchanged.
        return if (value.isNotEmpty()) input.newBuilder().header(key, value).build() else input
    }
}
