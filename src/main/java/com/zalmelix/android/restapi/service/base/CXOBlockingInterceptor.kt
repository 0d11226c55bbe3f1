package com.zalmelix.android.restapi.service.base

import android.util.Log

import java.io.IOException

import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Reads each response body to spot CXO access-denied errors, then hands on a rebuilt response with
 * the same content.
 */
class CXOBlockingInterceptor : BaseCatalogInfoInterceptor() {

    private val TAG = "CXOBlockingInterceptor"

    override fun onProcess(response: Response): Response {
        var mResponse: Response = response
        // The body can be read only once, so it is read here into a string and reused both for the
        // check and for the rebuilt body.
        val stringJson = getResponseBody(response)
        blockCxoMigration(stringJson)
        val contentType = response.body()?.contentType()
        mResponse = try {
            // Reuses the original content type so callers parse the rebuilt body the same way.
            val responseBody: ResponseBody = ResponseBody.create(contentType, stringJson)
            response.newBuilder().body(responseBody).build()
        } catch (ex: Exception) {
            Log.w(TAG, ex)
            // If rebuilding fails, the original response is returned even though its body has
            // already been read and closed.
            response
        }
        // the original body has been consumed, so a rebuilt response is returned
        return mResponse
    }

    /**
     * Returns "" when there is no body; if reading throws, the warning is logged, an I/O error is
     * rethrown and any other error returns "" as well.
     */
    fun getResponseBody(response: Response): String {
        var stringJson: String? = ""
        try {
            val responseBody: ResponseBody? = response.body()
            if (responseBody != null) {
                stringJson = responseBody.string()
            } else {
                return ""
            }
        } catch (e: Exception) {
            Log.w(TAG, e)
            if (e is IOException) throw e
        } finally {
            // Runs on every path, including the early return for a null body.
            response.body()?.close()
        }
        return stringJson!!
    }

    /**
     * Only the first entry of "errors" is checked; a body that is not JSON is logged and ignored.
     */
    fun blockCxoMigration(stringJson: String) {
        try {
            val jsonObject = JSONObject(stringJson)
            var errorCode: String? = null
            if (jsonObject.has("errors")) {
                val jsonArray = jsonObject.getJSONArray("errors")
                if (jsonArray.length() > 0) {
                    // A first entry that is not a JSONObject leaves the error code unset.
                    errorCode = if (jsonArray.get(0) != null) {
                        (jsonArray.get(0) as? JSONObject)?.get("errorCode")?.toString()
                    } else {
                        null
                    }
                }
            }
            // Either code, matched ignoring case, blocks the user; any other code leaves the
            // session as it is.
            if (errorCode != null && (errorCode.equals("ASDAGWS_CXO_USER_ACCESS_DENIED", ignoreCase = true)
                    || errorCode.equals("ASDAGWS_ACCESS_DENIED_DEVICE", ignoreCase = true))
            ) {
                // Skipped silently when no authentication instance is set.
                ServiceGenerator.authentication?.blockCXOMigratedUser()
            }
        } catch (e: JSONException) {
            Log.w(TAG, e)
        }
    }

}
