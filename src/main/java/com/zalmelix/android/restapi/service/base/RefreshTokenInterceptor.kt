/*
 * OkHttp interceptor that re-authenticates and replays a request when its response shows the
 * session has lapsed. It triggers on a 401 outside the token and login paths, on a 403 whose JSON
 * body has prefix "SOA", or on a GraphQL response carrying an UNAUTHENTICATED or UNAUTHORIZED
 * error code. It first calls the token endpoint, then falls back to a login POST. When either
 * succeeds, it re-runs bootstrap and sends the original request again. When both fail, the failing
 * response is returned in place of the original one. The shared ServiceGenerator.isSOAError flag
 * is set by the 403 check and cleared by autoLogin.
 */
package com.zalmelix.android.restapi.service.base

import android.util.Log

import com.zalmelix.android.network.AsdaNetwork
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.utils.RestApiUtil
import com.zalmelix.android.restapi.utils.orNull
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import org.json.JSONException
import org.json.JSONObject

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class RefreshTokenInterceptor() : Interceptor {

    val unAuthenticated = "UNAUTHENTICATED"

    val unAuthorized = "UNAUTHORIZED"

    val graphQlPath = "/api/bff/graphql"

    /**
     * The checks short-circuit, so the 403 check, which sets the shared flag, runs only when the
     * response is not a qualifying 401, and the GraphQL body is parsed only when both earlier
     * checks fail.
     */
    override fun intercept(chain: Interceptor.Chain): Response? {
        val originalRequest = chain.request()
        val response: Response = chain.proceed(originalRequest)
        if (shouldRefreshToken(response) || isServiceMeshError(response) || isBffError(response)) {
            // The first response is closed because the caller receives a different one.
            response.close()
            return autoLogin(chain, originalRequest, AsdaNetwork.getClient())
        }
        return response

    }

    /**
     * Case-insensitive contains, so any path with "/token" or "/login" in it is excluded, for
     * example "/v1/token", so a failing refresh does not trigger another refresh.
     */
    fun shouldRefreshToken(response: Response) =
        response.request().url().encodedPath()
            .let { it.contains("/token", true).not() && it.contains("/login", true).not() }
            .and(response.code() == 401)


    fun isBffError(response: Response):Boolean {
        val path = response.request().url().encodedPath()
        // Only an exact match on the encoded path counts; any other path gives false without
        // reading the body.
        return if (path.equals(graphQlPath)) {
            try {
                // peekBody reads a copy, so the body stays readable for the caller.
                val jsonStr = response.peekBody(Long.MAX_VALUE).string()
                if(!jsonStr.isNullOrEmpty()){
                    // Any parse failure, including a body that does not map to CMSResponse, is
                    // caught below and counts as no error.
                    val cmsResponse = ObjectMapper().readValue(jsonStr, CMSResponse::class.java)
                    if (!cmsResponse.errors.isNullOrEmpty()) {
                        // Null errors are skipped; the first error whose extensions code equals
                        // either string ends the check with true.
                        cmsResponse.errors?.filterNotNull()?.forEach{error->
                            if (error.extensions?.code.equals(unAuthenticated)||error.extensions?.code.equals(unAuthorized)){
                                return true
                            }
                        }
                    }
                }
                false
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
    }

    /**
     * Returns true only for this response being a 403 with prefix "SOA"; the shared flag is also
     * set then and stays true until autoLogin clears it.
     */
    fun isServiceMeshError(response: Response): Boolean {
        var soaError = false
        if (response.code() == 403) {
            if (errorPrefix(response).equals("SOA", ignoreCase = true)) {
                ServiceGenerator.isSOAError = true
                soaError = true
            }
        }
        return soaError
    }

    /**
     * Reads a copy of the body, so the response can still be read by the caller afterwards; an
     * empty or non-JSON body yields "".
     */
    fun errorPrefix(response: Response): String {
        var bodyString: String = ""
        var prefix: String = ""
        var body: ResponseBody? = null
        try {
            body = response.peekBody(Long.MAX_VALUE)
            bodyString = body?.string() ?: ""
        } catch (e: Exception) {
            Log.w("Error", e)
        } finally {
            body?.close()
        }
        try {
            val jsonObject = JSONObject(bodyString)
            if (jsonObject.has("prefix")) {
                prefix = jsonObject.getString("prefix")
            }
        } catch (e: JSONException) {
            Log.w("RefreshTokenInterceptor", e)
        }
        return prefix
    }

    /**
     * Returns the original request's fresh response when refresh or login succeeds, or when no
     * client is given. Otherwise it returns the failing token or login response.
     */
    fun autoLogin(
        chain: Interceptor.Chain, originalRequest: Request,
        client: OkHttpClient?
    ): Response {
        if (ServiceGenerator.isSOAError) {
            // Cleared before re-authenticating, so a later 403 has to set it again.
            ServiceGenerator.isSOAError = false
        }
        val response = refreshAuthToken(client)
        if (response != null) return response
        // re-bootstrap before retrying the original request
        AsdaRestApiConfig.bootstrapManager.fireBootstrapCall(true, AsdaRestApiConfig.context)
        return chain.proceed(originalRequest)
    }

    /**
     * Null tells autoLogin to bootstrap and replay; a non-null value is the response to hand back
     * instead.
     */
    private fun refreshAuthToken(client: OkHttpClient?): Response? {
        val response: Response? = refreshToken(client)
        response?.let {
            sendAnalyticsEvent(it)
            // Both a successful status and a token accepted by RestApiUtil.hasValidAuthToken are
            // needed; otherwise login is tried.
            if (it.isSuccessful && RestApiUtil.hasValidAuthToken(it)) {
                it.close()
                return null
            }
            return retryLogin(client, it)
        }
        return null
    }

    /**
     * A bodyless GET to the single-profile base URL plus "v1/token"; gives null when no client is
     * given.
     */
    fun refreshToken(client: OkHttpClient?): Response? {
        val tokenUrl = AsdaServiceSettings.baseSingleProfileUrl + "v1/token"
        val tokenRequest: Request = okhttp3.Request.Builder().url(tokenUrl).build()
        return client?.newCall(tokenRequest)?.let { FirebasePerfOkHttpClient.execute(it) }
    }

    /**
     * Gives null when login succeeds, closing both responses. On a failed login it closes the
     * token response and returns the login one. If the call or its logging throws, it returns the
     * token response.
     */
    fun retryLogin(client: OkHttpClient?, tokenResponse: Response): Response? {
        val loginUrl = AsdaServiceSettings.baseSingleProfileUrl + "v1/login"
        val loginRequest: Request =
            okhttp3.Request.Builder().post(RestApiUtil.getLoginRequestBody()).url(loginUrl).build()
        var response: Response?
        try {
            response = client?.newCall(loginRequest)?.let { FirebasePerfOkHttpClient.execute(it) }
        } catch (ex: Exception) {
            RestApiUtil.logAutoLoginEvent(null, ex)
            return tokenResponse
        }
        try {
            RestApiUtil.logAutoLoginEvent(response)
            return if (response != null && response.isSuccessful) {
                response.close()
                tokenResponse.close()
                null
            } else {
                tokenResponse.close()
                response
            }
        } catch (ex: Exception) {
            RestApiUtil.logAutoLoginEvent(null, ex)
            response?.close()
            return tokenResponse
        }
    }

    /**
     * Logs the refresh outcome with status, success flag and location header; a missing user name
     * or profile id is sent as "".
     */
    fun sendAnalyticsEvent(tokenResponse: Response) {
        val params = mutableMapOf<String,Any?>()
        params.put("location", tokenResponse.header("location").orNull())
        params.put("success", tokenResponse.isSuccessful)
        params.put("email", AsdaRestApiConfig.authentication.getUserNameFromPrefs() ?: "")
        params.put("singleProfileId", AsdaRestApiConfig.authentication.getSingleProfileId() ?: "")
        params.put("statusCode", tokenResponse.code())
        AsdaRestApiConfig.asdaLogger.log("RefreshTokenEvent", null, params)
    }
}
