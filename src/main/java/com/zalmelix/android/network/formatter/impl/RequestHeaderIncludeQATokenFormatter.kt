/*
 * Adds a fixed token header only when built for development; otherwise the request passes through
 * untouched.
 */
package com.zalmelix.android.network.formatter.impl

import com.zalmelix.android.network.formatter.IFormatter

import okhttp3.Request

class RequestHeaderIncludeQATokenFormatter(private val mIsDevBuild: Boolean) :
    IFormatter<Request, Request> {
    private val key = "qaTocken"
    private val value = "QA_TOKEN_PLACEHOLDER"

    override fun format(input: Request): Request {
        // addHeader appends rather than replaces, so a request that already has this header gains
        // a second value.
        return if (mIsDevBuild) input.newBuilder().addHeader(key, value).build() else input
    }
}
