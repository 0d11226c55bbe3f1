package com.zalmelix.android.network.formatter.impl

import com.zalmelix.android.network.formatter.IFormatter

import java.util.Locale

import okhttp3.Request

/**
 * Removes the headers listed for the request's HTTP method,
 * e.g. content-type on GET requests.
 */
class RequestHeaderExcludeFormatter : IFormatter<Request, Request> {

    /**
     * Header names are lower case; removeHeader matches names regardless of case.
     */
    private val excludeHeaders = mapOf<String, Array<String>>("GET" to arrayOf("content-type"))

    override fun format(input: Request): Request {
        // Methods with no entry pass through unchanged with no rebuild.
        val headerArr = excludeHeaders[input.method().uppercase(Locale.getDefault())] ?: return input

        val builder = input.newBuilder()
        for (headerName in headerArr) {
            builder.removeHeader(headerName)
        }
        return builder.build()
    }
}
