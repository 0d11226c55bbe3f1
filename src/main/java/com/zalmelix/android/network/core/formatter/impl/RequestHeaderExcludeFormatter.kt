/*
 * Strips the headers that the map lists for the request's HTTP method and leaves all other
 * requests untouched.
 */
package com.zalmelix.android.network.core.formatter.impl

import com.zalmelix.android.network.core.formatter.IFormatter
import okhttp3.Request

/**
 * This formatter responsible for removing headers within request based on HTTP verb
 */
class RequestHeaderExcludeFormatter : IFormatter<Request, Request> {
    /**
     * HTTP_VERB: [Headers]
     */
    private val excludeHeaders = mapOf("GET" to arrayOf("content-type"))

    override fun format(input: Request): Request {
        var res = input

        // Upper-casing lets a lower-case "get" match the GET key; a GET carrying Content-Type
        // loses it, while a POST keeps it.
        val method = input.method().toUpperCase()
        val headers = excludeHeaders[method]

        // Methods with no entry return the same request instance.
        if (headers != null) {
            val builder = input.newBuilder()

            for (header in headers) {
                builder.removeHeader(header)
            }

            res = builder.build()
        }

        return res
    }

}
