/*
 * Inspects each response's JSON for statusCode UNAVAILABLE and reports the result to
 * ServiceGenerator.authentication, then returns the response with its body rebuilt from the saved
 * string.
 */
package com.zalmelix.android.restapi.service.base

import android.util.Log
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class SPAInterceptor : BaseCatalogInfoInterceptor() {

  private val TAG = "SPAInterceptor"

  override fun onProcess(response: Response): Response {
    var bodyStr = ""

    response.body()?.let { body ->
      try {
        bodyStr = body.string()
      } catch (e: Exception) {
        Log.w(TAG, e)
      }

      body.close()
    }

    try {
      bodyStr.let { strBody ->
        val json = JSONObject(strBody)

        val statusCode = if (json.has("statusCode")) json.getString("statusCode") else null

        // Any JSON object body triggers this call, with false unless statusCode is UNAVAILABLE;
        // unparsable bodies skip it.
        ServiceGenerator.authentication?.showSPAPage(statusCode == "UNAVAILABLE")

      }
    } catch (e: JSONException) {
      Log.w(TAG, e)
    }

    val contentType: MediaType? = response.body()?.contentType()
    var builtResponse = response

    try {
      // Needed because the original body stream was read and closed above and cannot be read
      // again.
      val newBody = ResponseBody.create(contentType, bodyStr)

      builtResponse = response.newBuilder()
        .body(newBody)
        .build()
    } catch (e: Exception) {
      Log.w(TAG, e)
    }

    return builtResponse
  }
}
