/*
 * Adds the qaTocken header to requests, but only when the formatter was built for a dev build.
 */
package com.zalmelix.android.network.core.formatter.impl

import com.zalmelix.android.network.core.formatter.IFormatter
import okhttp3.Request

/**
 * This formatter responsible for including QA token in request
 */
class RequestHeaderIncludeQATokenFormatter(private val mIsDevBuild: Boolean) :
    IFormatter<Request, Request> {

    private val key = "qaTocken"
    private val value = "QA_TOKEN_PLACEHOLDER"

    override fun format(input: Request): Request {
        var res = input

        if (mIsDevBuild) {
            // addHeader appends rather than replaces, so an existing qaTocken header gains a
            // second value, which the duplicate formatter later merges.
            res = input.newBuilder().addHeader(key, value).build()
        }

        return res
    }

}
