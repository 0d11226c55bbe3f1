/*
 * Rebuilds a request's headers so that each name carries its distinct values joined into one
 * comma-separated value.
 */
package com.zalmelix.android.network.core.formatter.impl

import com.zalmelix.android.network.core.formatter.IFormatter
import okhttp3.Headers
import okhttp3.Request

/**
 * This formatter responsible for duplicated headers within request
 */
class RequestHeaderDuplicateFormatter : IFormatter<Request, Request> {

    override fun format(input: Request): Request {
        // Values pass through a HashSet, so repeats collapse and order is not kept; Accept values
        // a, b, a become "a, b" or "b, a".
        val headers = input.headers().toMultimap().mapValues { it.value.toHashSet().joinToString() }
        return input.newBuilder().headers(Headers.of(headers)).build()
    }
}
