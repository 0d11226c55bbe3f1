/*
 * An OkHttp interceptor that passes each outgoing request through a RequestFormatterProvider built
 * from the dev flag and context, logs its URL and headers only in dev builds, then forwards it
 * down the chain.
 */
package com.zalmelix.android.network.core

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.zalmelix.android.network.core.formatter.RequestFormatterProvider
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * A Class to handle common, app wide, network related Request common parameters.
 */
class AsdaDefaultInterceptor(
    isDevBuild: Boolean,
    context: Context
) : Interceptor {
    private val TAG = "AsdaDefaultInterceptor"

    private var mIsDevBuild: Boolean = isDevBuild
    private var requestFormatter: RequestFormatterProvider? =
        RequestFormatterProvider(mIsDevBuild, context)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Falls back to the unmodified request when the formatter is absent or returns null.
        val request = requestFormatter?.format(original) ?: original

        // %n puts a platform line separator between URL and headers.
        val message = String.format("Sending request %s %n%s", request.url(), request.headers())
        log(message)

        return chain.proceed(request)
    }

    @VisibleForTesting
    fun log(input: String?) {
        if (mIsDevBuild) {
            Log.d(TAG, input)
        }
    }
}
