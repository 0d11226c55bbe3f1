/*
 * Gives view models a shared CompositeDisposable and a way to turn a failed HTTP call into an
 * Error. Subclasses pass their Rx subscriptions to track, and onCleared clears them all when the
 * ViewModel is destroyed. getErrorCodeFromErrorResponse reads the first entry of the response
 * body's "errors" array and falls back to a generic HTTP_ERROR in every other case.
 */
package com.zalmelix.android.base.core.viewmodel

import androidx.lifecycle.ViewModel
import com.zalmelix.android.restapi.service.data.bookslotv3.Error
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import org.json.JSONObject

abstract class BaseViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    protected fun track(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }


    /**
     * Only an HttpException whose body holds an "errors" array with a JSON object first yields its
     * code and message. For example, {"errors":[{"code":"X","message":"m"}]} gives Error("X",
     * "m"). Any other throwable or a missing body gives the generic error, and so does any
     * exception thrown while reading, such as an empty array or a missing key.
     */
    fun getErrorCodeFromErrorResponse(throwable: Throwable): com.zalmelix.android.restapi.service.data.bookslotv3.Error {

        try {
            if (throwable is HttpException) {
                throwable.response().errorBody()?.let {
                    // string() consumes the body, so it is read once and parsed from
                    // responseString afterwards.
                    val responseString = it.string()
                    if (responseString != null) {
                        val errorsArray = JSONObject(responseString).getJSONArray(ERRORS_ARRAY)
                        errorsArray.get(0)?.let { errorObj ->
                            if (errorObj is JSONObject)
                                return Error(
                                    code = JSONObject(responseString).getJSONArray(ERRORS_ARRAY)[0]
                                        .let { error ->
                                            (error as JSONObject).getString(ERROR_CODE)
                                        },
                                    message = JSONObject(responseString).getJSONArray(ERRORS_ARRAY)[0]
                                        .let { error ->
                                            (error as JSONObject).getString(ERROR_MESSAGE)
                                        }
                                )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // unreadable error bodies fall back to the generic error
        }
        return getGenericError()
    }

    private fun getGenericError(): Error {
        return Error(code = "HTTP_ERROR", message = "")
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}

private const val ERROR_CODE = "code"
private const val ERROR_MESSAGE = "message"
private const val ERRORS_ARRAY = "errors"
