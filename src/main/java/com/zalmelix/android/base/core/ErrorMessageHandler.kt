/*
 * Turns failures into user-facing text. getErrorMessage tries sources in turn: a lookup table of
 * replacement texts, the raw server message, an HTTP status text, an app error-code text, and
 * finally a generic connectivity string. The two code mappers return an empty string for an
 * unmatched code, and getErrorMessage treats that as "no match" and moves on to the next source.
 */
package com.zalmelix.android.base.core

import android.content.Context
import android.util.Log

object ErrorMessageHandler {

    private const val TAG = "getErrorMessage"
    /**
     * Built once, when the object is first used, from loadAlternateMessages and keyed by the raw
     * error message text.
     */
    val alternateMessage: Map<String, String> = loadAlternateMessages()


    fun loadAlternateMessages(): Map<String, String> {
        return mutableMapOf<String, String>()
    }

    fun getAlternateMessageMap(): Map<String, String> {
        return alternateMessage
    }

    fun getErrorMessageFromErrorCode(context: Context, errorCode: Int): String {
        return when(errorCode){
            90002 -> context.getString(R.string.connectivity_error)
            90003 -> context.getString(R.string.json_error)
            90005 -> context.getString(R.string.session_expired_error)
            1000022 -> context.getString(R.string.cancel_order_fail)
            1000023 -> context.getString(R.string.error_order_details)
            else -> {
                // The new Exception is there only to put the caller's stack trace in the log. The
                // empty result tells getErrorMessage to fall back to the default text.
                Log.e(TAG, "unknown error code $errorCode", Exception())
                ""
            }
        }
    }


    /**
     * Handle error message based on @param errorMessage, @param httpCode & @param errorCode
     * PRIORITY - alternate string for errorMessage from alternateMessage -> errorMessage -> httpCode ->
     * errorCode -> default
     */
    fun getErrorMessage(
        context: Context,
        errorMessage: String?,
        httpCode: Int,
        errorCode: Int
    ): String {
        // Example: message null and httpCode 503 give the http unavailable text. Message "",
        // httpCode 200 and errorCode 90002 give the connectivity error text. If neither code
        // matches, the oops connectivity text is returned.
        return if (alternateMessage.contains(errorMessage)) {
            alternateMessage[errorMessage]!!
        } else if (!errorMessage.isNullOrEmpty()) {
            errorMessage
        } else if (getHttpErrorMessage(context, httpCode).isNotEmpty()) {
            getHttpErrorMessage(context, httpCode)
        } else if (getErrorMessageFromErrorCode(context, errorCode).isNotEmpty()) {
            getErrorMessageFromErrorCode(context, errorCode)
        } else {
            context.getString(R.string.oops_connectivity_error)
        }
    }

    fun getHttpErrorMessage(context: Context, httpCode: Int): String {
        return when {
            // 400 shares the unavailable text with every 5xx code. Codes other than 400, 401, 404
            // and 500..599 give an empty string.
            httpCode in 500..599 || httpCode == 400 -> {
                context.getString(R.string.http_error_unavailable)
            }
            httpCode == 401 -> {
                context.getString(R.string.http_error_unauthorized)
            }
            httpCode == 404 -> {
                context.getString(R.string.http_error_page_not_found)
            }
            else -> ""
        }
    }
}
