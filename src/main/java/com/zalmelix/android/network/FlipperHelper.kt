/*
 * Declares two hooks: one takes a client builder, the other a FlipperClient.
 */
package com.zalmelix.android.network

import com.facebook.flipper.core.FlipperClient
import okhttp3.OkHttpClient

interface FlipperHelper {
  fun addNetworkInterceptor(builder: OkHttpClient.Builder)
  fun addNetworkPlugin(client: FlipperClient)
}
