/*
 * Runs each outgoing request through a RequestFormatterProvider built from the dev flag and
 * context, logs the formatted URL and headers in dev builds, and passes the formatted request on
 * down the chain.
 */
package com.zalmelix.android.network

import android.content.Context
import android.util.Log
import com.zalmelix.android.network.formatter.RequestFormatterProvider
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AsdaDefaultInterceptor(
    private var mIsDevBuild: Boolean, context: Context
) : Interceptor {

    private val TAG = AsdaDefaultInterceptor::class.java.simpleName
    private var requestFormatter: RequestFormatterProvider? = null


    init {
        requestFormatter = RequestFormatterProvider(mIsDevBuild, context)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var formattedRequest: Request = chain.request()

        requestFormatter?.apply {
            // requestFormatter is always set in init, so every request is formatted before it is
            // logged or sent.
            formattedRequest = this.format(formattedRequest)
        }
        // %n gives the platform line separator, so the headers print below the URL.
        val log = String.format(
            "Sending request %s %n%s",
            formattedRequest.url(),
            formattedRequest.headers()
        )
        log(log)

        return chain.proceed(formattedRequest)
    }

    fun log(input: String?) {
        // Logs only in dev builds, and a null message is skipped.
        if (mIsDevBuild && null != input) {
            Log.d(TAG, input)
        }
    }

}
