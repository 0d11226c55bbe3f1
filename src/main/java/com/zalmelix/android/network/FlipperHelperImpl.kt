/*
 * Implements both FlipperHelper hooks with empty bodies, so the builder and client passed in stay
 * unchanged.
 */
package com.zalmelix.android.network

import com.facebook.flipper.core.FlipperClient
import okhttp3.OkHttpClient

class FlipperHelperImpl : FlipperHelper{
    override fun addNetworkInterceptor(builder: OkHttpClient.Builder) {
    }

    override fun addNetworkPlugin(client: FlipperClient) {
    }
}
