/*
 * Connects the PerimeterX mobile SDK to the app and routes HTTP 412 bot-challenge responses to it.
 * initPerimeterX configures the shared PXManager and starts it with the app id chosen by the QA
 * flag. getPxError reads the challenge text from the body of a Retrofit HttpException, and
 * getPxReponse reads it from the message of a PxException. handlePxResponse passes that text to
 * PXManager.checkError and handleResponse. Its Observable form emits Unit and then completes on
 * success, or errors on failure, through ActionResultCallbackData.
 */
package com.zalmelix.android.base.core.perimeterx

import android.content.Context
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.base.core.model.PxException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.perimeterx.msdk.ActionResultCallback
import com.perimeterx.msdk.PXManager

import io.reactivex.Observable
import io.reactivex.exceptions.CompositeException

import java.io.IOException

object PerimeterxManager {

    val TAG = "PERIMETERX"

    /**
     * Holds the configured SDK instance and stays null until initPerimeterX runs.
     */
    private var pxManager: PXManager? = null

    fun initPerimeterX(context: Context, isQA: Boolean) {
        pxManager = PXManager
            .getInstance()
            .setIsCutoutFullScreen(false)
            .setBackButtonDisabled(false)
            .setNewHeadersCallback {
                Log.d("TAG", " PerimeterX On New Headers")
            }
            .setManagerReadyCallback {
                Log.d("TAG", "PerimeterX On Manager Ready!!")
            }

        val appId = if (isQA) DEBUG_APP_ID else PROD_APP_ID
        pxManager?.start(context, appId)
    }

    @VisibleForTesting
    fun handlePxResponse(code: Int, botResponse: String?, successHandler: () -> Unit, failureHandler: (Throwable) -> Unit) {
        // Codes other than 412 call neither handler, so the Observable wrapper neither emits nor
        // completes for them.
        if (code == HTTP_CODE_412) {
            botResponse?.let {
                PXManager.handleResponse(
                    PXManager.checkError(botResponse),
                    ActionResultCallbackData(successHandler, failureHandler)
                )
            } ?: failureHandler(Throwable("botResponse string is null"))
        }
    }

    fun handlePxResponse(code: Int, botResponse: String?): Observable<Unit> {
        return Observable.create {
            // The create block runs on each subscribe and does nothing if that subscriber has
            // already disposed.
            if (!it.isDisposed) {
                handlePxResponse(code, botResponse, { it.onNext(Unit); it.onComplete() }, { error -> it.onError(error) })
            }
        }
    }

    /**
     * Returns the message of the error itself if it is a PxException, otherwise the message of the
     * first PxException inside a CompositeException; any other error, or a composite that holds
     * none, gives null.
     */
    fun getPxReponse(error: Throwable): String? {
        if (error is PxException)
            return error.message
        else {
            if (error is CompositeException) {
                var pxException: PxException? = null
                for (throwable in error.exceptions) {
                    if (throwable is PxException) {
                        pxException = throwable
                        break
                    }
                }
                return pxException?.message
            }
        }
        return null
    }

    fun getPxError(error: Throwable): String? {
        // Only a 412 HttpException is read; its error body bytes become a String in the platform
        // default charset, and a missing body, an empty body or a read failure (which is logged)
        // all give null.
        if (error is HttpException && error.code() == HTTP_CODE_412) {
            error.response().errorBody()?.let { response ->
                try {
                    response.bytes().apply {
                        if (isNotEmpty())
                            return String(this)
                    }
                } catch (e: Throwable) {
                    Log.d(TAG, "error response parsing error :" + e.message)
                }
            }
        }
        return null
    }

    @VisibleForTesting
    class ActionResultCallbackData(private val successHandler: () -> Unit, private val failureHandler: (Throwable) -> Unit) : ActionResultCallback {
        override fun onFailure(exception: IOException?) {
            failureHandler(exception as Throwable)
        }

        override fun onSuccess() {
            successHandler()
        }
    }
}
