/*
 * Runs the request first and then lets a subclass rewrite the response. The rewrite happens only
 * when the response is successful and the URL passes the exclusion checks in isValid.
 */
package com.zalmelix.android.restapi.service.base

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

abstract class BaseCatalogInfoInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        val urlRequested = original.url()
        val urlPath = urlRequested.encodedPath()
        // The request always proceeds unchanged, and only the response is handed to onProcess.
        var response = chain.proceed(original)
        if (isValid(response = response, url = urlRequested, encodedPath = urlPath)) {
            response = onProcess(response)
        }
        return response
    }

    fun isValid(
        response: Response,
        url: HttpUrl,
        encodedPath: String
    ): Boolean {
        // All three checks ignore case. For example, the path "/api/Catalog/items" is excluded,
        // and so is any host containing the excluded name.
        return response.isSuccessful && (!url.host().contains(
            "criteo",
            true
        ) && !encodedPath.contains("iconmetadata", true) && !encodedPath.contains("catalog", true))
    }

    abstract fun onProcess(res: Response): Response?
}
