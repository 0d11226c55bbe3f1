/*
 * Turns a failed network call into an Error with a code and a message. Only an HttpException whose
 * error body is JSON, with an object as the first element of its "errors" array, yields that
 * object's code and message. Every other case returns the generic "HTTP_ERROR" error with an empty
 * message.
 */
package com.zalmelix.android.base.core.repository

import com.zalmelix.android.restapi.service.data.bookslotv3.Error
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import okhttp3.ResponseBody
import org.json.JSONObject

private const val ERRORS_ARRAY = "errors"
private const val ERROR_CODE = "code"
private const val ERROR_MESSAGE = "message"

abstract class BaseRepository {
    fun getErrorCodeFromErrorResponse(throwable: Throwable): Error? {
        var errorStr: String?
        if (throwable is HttpException) {
            try {
                val errorRes: ResponseBody = throwable.response().errorBody() ?: return getGenericError()
                errorStr = errorRes.string()
                // A body that is not JSON, or that lacks the "errors" array, has an empty array,
                // or has a first element without code or message, throws here and is caught below
                // as the generic error.
                if (errorStr != null && (JSONObject(errorStr)
                        .getJSONArray(ERRORS_ARRAY)
                        .get(0) is JSONObject)
                ) {
                    val error: JSONObject = JSONObject(errorStr)
                        .getJSONArray(ERRORS_ARRAY)
                        .get(0) as JSONObject
                    return Error(
                        code = error.getString(ERROR_CODE),
                        message = error.getString(ERROR_MESSAGE)
                    )
                }
            } catch (exception: Exception) {
                return getGenericError()
            }
        }
        return getGenericError()
    }

    private fun getGenericError(): Error {
        return Error(
            code = "HTTP_ERROR",
            message = ""
        )
    }
}
