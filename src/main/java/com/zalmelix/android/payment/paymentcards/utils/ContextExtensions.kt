/*
 * Adds Context helpers for camera work: a suspend call that waits for the process-wide CameraX
 * provider, access to the main-thread executor, and a runtime permission check.
 */
package com.zalmelix.android.payment.paymentcards.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun Context.getCameraProvider(): ProcessCameraProvider =
    suspendCoroutine { continuation ->
        ProcessCameraProvider.getInstance(this).also { cameraProvider ->
            cameraProvider.addListener({
                // The listener runs on the main executor only after the provider future has
                // finished, so get() hands back the ready provider without blocking.
                continuation.resume(cameraProvider.get())
            }, ContextCompat.getMainExecutor(this))
        }
    }

fun Context.getExecutor(): Executor = ContextCompat.getMainExecutor(this)

fun Context.hasPermission(
    permission: String
): Boolean {
    // Returns false for any state other than granted, including a permission that is denied.
    return ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}
