/*
 * Sets the User-Agent header from a value read once from shared preferences at construction, so
 * later preference changes are not seen by an existing instance.
 */
package com.zalmelix.android.network.core.formatter.impl

import android.content.Context
import com.zalmelix.android.network.core.formatter.IFormatter
import okhttp3.Request

/**
 * This formatter responsible for including user agent in request
 */
class RequestHeaderIncludeUserAgentFormatter(context: Context) : IFormatter<Request, Request> {

    private val key = "User-Agent"
    private val value: String

    init {
        // A missing value, a null, or any exception while reading preferences all leave the value
        // empty.
        this.value = try {
            val settings = context.getSharedPreferences("GENERAL_PREFS", Context.MODE_PRIVATE)
            val userAgent = settings.getString("PREF_USER_AGENT", "")

            userAgent ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    override fun format(input: Request): Request {
        var res = input

        // An empty value leaves the request as is; otherwise header() replaces any User-Agent
        // already present.
        if (value.isNotEmpty()) {
            res = input.newBuilder().header(key, value).build()
        }

        return res
    }

}
