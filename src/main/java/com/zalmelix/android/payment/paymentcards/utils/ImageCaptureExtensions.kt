package com.zalmelix.android.payment.paymentcards.utils

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Turns CameraX's callback-based in-memory capture into a suspend call. The caller suspends until
 * the callback, run on the given executor, delivers either the captured ImageProxy or the capture
 * error.
 */
suspend fun ImageCapture.takePicture(executor: Executor) : ImageProxy =
    suspendCoroutine { continuation ->
        takePicture(
            executor,
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    // Resumes the caller with the image before the base callback runs, so the
                    // suspended takePicture call returns this ImageProxy.
                    continuation.resume(image)
                    super.onCaptureSuccess(image)
                }

                override fun onError(exception: ImageCaptureException) {
                    // Makes the suspended takePicture call throw this ImageCaptureException rather
                    // than return.
                    continuation.resumeWithException(exception)
                    super.onError(exception)
                }
            }
        )
    }
