/*
 * Wraps the PerimeterX SDK. initPerimeterX configures and starts the shared manager with the QA or
 * production app id. The other functions deal with blocked responses: getPxError reads the body of
 * an HTTP 412 error, and getPxReponse takes the message of a PxException, alone or inside a
 * CompositeException. handlePxResponse hands that string to the SDK, which reports back through
 * ActionResultCallbackData to lambdas or, in the Observable form, to an emitter.
 */
package com.zalmelix.android.base.core.perimeterx.lib

import android.content.Context
import android.util.Log
import com.zalmelix.android.base.core.model.PxException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.perimeterx.msdk.ActionResultCallback
import com.perimeterx.msdk.PXManager
import io.reactivex.Observable
import io.reactivex.exceptions.CompositeException
import java.io.IOException

object PerimeterxManager {

	private var pxManager: PXManager? = null

	val TAG: String = "PERIMETERX"

	fun initPerimeterX(context: Context, isQA: Boolean) {
		pxManager = PXManager.getInstance()
				.setIsCutoutFullScreen(false)
				.setBackButtonDisabled(false)
				.setNewHeadersCallback {
					Log.d("TAG", " PerimeterX On New Headers")
				}.setManagerReadyCallback {
					Log.d("TAG", "PerimeterX On Manager Ready!!")

				}

		pxManager?.start(context, if (isQA) DEBUG_APP_ID else PROD_APP_ID)
	}

	fun handlePxResponse(code: Int, botResponse: String?, successHandler: () -> Unit, failureHandler: (Throwable) -> Unit) {
		// Any code other than 412 does nothing, so neither handler runs and the Observable form
		// never emits or completes.
		if (code == HTTP_CODE_412) {
			botResponse?.let { PXManager.handleResponse(PXManager.checkError(it), ActionResultCallbackData(successHandler, failureHandler)) }
					?: failureHandler(Throwable("botResponse string is null"))
		}
	}

	fun getPxReponse(error: Throwable): String? {
		if (error is PxException) {
			return error.message
		} else if (error is CompositeException) {
			// Returns the message of the first PxException found; null if there is none.
			error.exceptions.forEach { exception ->
				if (exception is PxException)
					return exception.message
			}
		}
		return null
	}

	fun getPxError(error: Throwable): String? {
		if (error is HttpException && error.code() == HTTP_CODE_412) {
			error.response().errorBody()?.apply {
				try {
					val errorBody = bytes()
					// An empty body gives null, the same as a non-412 error.
					if (errorBody.isNotEmpty()) {
						return String(errorBody)
					}
				} catch (exc: Throwable) {
					Log.d(TAG, "error response parsing error :${exc.message}")
				}
			}
		}
		return null
	}

	fun handlePxResponse(code: Int, botResponse: String?): Observable<Unit> {
		return Observable.create { emitter ->
			if (!emitter.isDisposed) {
				// Success emits one Unit and then completes; failure, including a null
				// botResponse, becomes onError.
				handlePxResponse(code, botResponse, successHandler = { emitter.onNext(Unit); emitter.onComplete() }, failureHandler = {
					emitter.onError(it)
				})
			}
		}
	}

	class ActionResultCallbackData(private val successHandler: () -> Unit, private val failureHandler: (Throwable) -> Unit) : ActionResultCallback {

		override fun onFailure(exception: IOException) {
			failureHandler.invoke(exception)
		}

		override fun onSuccess() {
			successHandler.invoke()
		}
	}
}
