/*
 * Rebuilds the request's whole header set so that each header name keeps a single entry, holding
 * its distinct values joined into one string.
 */
package com.zalmelix.android.network.formatter.impl

import com.zalmelix.android.network.formatter.IFormatter

import okhttp3.Headers
import okhttp3.Request

//remove duplicate header values, joining the distinct ones per header name
class RequestHeaderDuplicateFormatter : IFormatter<Request, Request> {

    override fun format(input: Request): Request {
        val headers = input.headers().toMultimap()
        val builder = input.newBuilder()
        val tempResult = mutableMapOf<String, String>()
        headers.forEach {
            val key = it.key
            // toHashSet drops repeats but does not keep their order, so the values a, b, a may
            // become "a, b" or "b, a"; joinToString separates them with ", ".
            val value = it.value.toHashSet().joinToString()
            tempResult[key] = value
        }

        // headers() replaces every header on the builder with the merged map.
        return builder.headers(Headers.of(tempResult)).build()
    }
}
