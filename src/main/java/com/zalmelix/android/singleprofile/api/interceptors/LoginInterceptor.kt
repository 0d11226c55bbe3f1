/*
 * Rewrites the bodies of selected single-profile API responses after the request has gone through
 * the rest of the chain. Login responses, and POST responses under the profile path, are parsed as
 * JSON, gain an authToken field taken from the Set-Cookie headers, and save any proforig cookie
 * into SingleProfile.singleProfileUserCookieValue. Token responses keep their body, or have it
 * replaced by a small status-code JSON when they redirect, come back empty or contain HTML. Each
 * path reads the body once with string(), which consumes it, and then builds a new response around
 * the rewritten text. The three rewriting methods are synchronized on the interceptor instance.
 */
package com.zalmelix.android.singleprofile.api.interceptors

import android.text.TextUtils
import android.util.Log
import com.zalmelix.android.singleprofile.base.SingleProfile
import java.io.IOException
import java.net.HttpCookie
import java.util.HashMap
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class LoginInterceptor(internal var mConsumerId: String, val isDev: Boolean?) : Interceptor {
   val TAG = LoginInterceptor::class.java.simpleName

   override fun intercept(chain: Interceptor.Chain): Response {
      val request = chain.request()
      var response = chain.proceed(request)
      val url = request.url()
      val urlPath = url.encodedPath()
      // Paths are matched by prefix, and profile paths only for POST; every other response is
      // returned exactly as the chain produced it.
      if (urlPath.startsWith("/api/v1/login") || (urlPath.startsWith("/api/v1/profile") && request.method() == "POST")) {
         response = addLoginCookiesToBody(response)
      } else if (urlPath.startsWith("/api/v1/token")) {
         response = addTokenBodyIfNeeded(response)
      }
      return response
   }

   @Synchronized
   internal fun addTokenBodyIfNeeded(origResponse: Response): Response {
      // The content type is taken before the body is consumed, so the rebuilt body keeps the same
      // media type; it is null when there is no body.
      val contentType = origResponse.body()?.contentType()
      var responseBody = ""
      try {
         if (origResponse.body() == null) {
            responseBody = ""
         } else {
            // If string() throws an IOException, responseBody stays empty and the empty-body
            // branch below picks the status value.
            responseBody = origResponse.body()?.string() ?: ""
         }
      } catch (e: IOException) {
         Log.e(TAG, "addTokenBodyIfNeeded", e)
      }

      // A Location header wins over any body, so a redirect always becomes {"statusCodeNumber" :
      // 302}.
      if (origResponse.header("Location") != null) {
         responseBody = String.format(Locale.US, STATUS_CODE_NUMBER_FORMAT, 302)
      } else if (TextUtils.isEmpty(responseBody)) {
         // An empty 2xx body becomes {"statusCodeNumber" : 0}; an empty 401 becomes
         // {"statusCodeNumber" : 401}.
         responseBody = String.format(Locale.US, STATUS_CODE_NUMBER_FORMAT,
            if ((origResponse.isSuccessful)) 0 else origResponse.code())
      } else {
         val responseLowerCase = responseBody.lowercase()
         // The check ignores case, so an HTML page is reported as 302 as well; any other non-empty
         // body is passed on unchanged.
         if (responseLowerCase.contains("<html")) {
            responseBody = String.format(Locale.US, STATUS_CODE_NUMBER_FORMAT, 302)
         }
      }
      var newResponse = origResponse
      try {
         val body = ResponseBody.create(contentType, responseBody)
         newResponse = origResponse.newBuilder().body(body).build()
      } catch (e: Exception) {
         Log.e(TAG, "recreating response object", e)
      }
      return newResponse
   }

   @Synchronized
   internal fun addLoginCookiesToBody(resp: Response): Response {
      var result = resp

      // Read the body first, then merge the cookies from the response into it.
      val contentType = resp.body()?.contentType()
      val responseBody: String?
      responseBody = try {
         resp.body()?.string()
      } catch (e: Exception) {
         Log.e(TAG, "addLoginCookiesToBody", e)
         null
      }
      val fromSetCookie = getSingleProfileCookies(resp)
      // Starts empty, so a null or non-JSON body yields an object holding only the cookie-derived
      // fields, and the original text is dropped.
      var json: JSONObject = JSONObject()
      if (responseBody != null) {
         try {
            json = JSONObject(responseBody)
         } catch (e: JSONException) {
            Log.w(TAG, e)
         }
      }
      // The key is present only when getSingleProfileCookies found a non-blank auth token value.
      if (fromSetCookie["WM_SEC.AUTH_TOKEN"] != null) {
         json.put("authToken", fromSetCookie["WM_SEC.AUTH_TOKEN"])
      }

      if (null != fromSetCookie["proforig"]) {
         // Shared state on SingleProfile is overwritten by each login or profile response that
         // carries proforig, even with an empty value.
         SingleProfile.singleProfileUserCookieValue = fromSetCookie["proforig"]
      }

      // The JSON is pretty-printed with an indent of four spaces.
      val responsePayLoad: String? = json.toString(4)
      try {
         val body = if (responsePayLoad != null) ResponseBody.create(contentType, responsePayLoad) else null
         result = resp.newBuilder().body(body).build()
      } catch (e: Exception) {
         Log.e(TAG, "CreatingNewResponse", e)
      }

      return result
   }

   /**
    * Parses the Set-Cookie headers from the response and returns the auth token and proforig
    * cookies, keyed by cookie name.
    *
    * @param response The response from the back end.
    * @return A map of cookie names to values from the set cookie headers.
    */
   @Synchronized
   fun getSingleProfileCookies(response: Response): HashMap<String, String> {
      // Keys are the parsed cookie names; when several headers give the same name, the last one
      // read wins.
      val result = HashMap<String, String>()
      val cookieHeaders = response.headers("Set-Cookie")
      if (cookieHeaders != null) {
         for (cookie in cookieHeaders) {
            var httpCookie: HttpCookie?
            if (cookie.contains("WM_SEC.AUTH_TOKEN=")) {
               httpCookie = getCookieFromString(cookie)
               if (null == httpCookie) continue
               val value = httpCookie.value
               // Blank token values are left out, so the login body gets no authToken from such a
               // header.
               if (!TextUtils.isEmpty(value) && !value.isBlank()) {
                  // Only add the cookie if the value is significant (not null and not blank)
                  result[httpCookie.name] = value
               }
            } else if(cookie.contains("proforig=")) {
               httpCookie = getCookieFromString(cookie)
               if (null == httpCookie) continue
               // Unlike the auth token, proforig is kept even when its value is empty.
               result[httpCookie.name] = httpCookie.value
            }
         }
      }
      return result
   }

   /**
    * Retrieves the cookie from the provided cookie string.
    *
    * @param cookieString A cookie as string.
    * @return A cookie as class HttpCookie or null.
    */
   fun getCookieFromString(cookieString: String): HttpCookie? {
      try {
         // HttpCookie.parse throws on malformed input; the exception is logged and null is
         // returned. Only the first cookie of a header is used.
         val cookies = HttpCookie.parse(cookieString)
         cookies?.apply {
            if (this.size > 0) {
               return this[0]
            }
         }
      } catch (e: Exception) {
         Log.e(TAG, "getCookieFromString", e)
      }
      return null
   }

   companion object {
      /**
       * For example, formatting 302 gives {"statusCodeNumber" : 302}.
       */
      const val STATUS_CODE_NUMBER_FORMAT = "{\"statusCodeNumber\" : %d}"
   }
}
