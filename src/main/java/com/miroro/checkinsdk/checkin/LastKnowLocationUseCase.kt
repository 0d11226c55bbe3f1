/*
 * Turns the fused location provider's last known location into an RxJava Single. Inside
 * DefaultSingle.create, the location task is awaited synchronously through TasksWrapper. A null
 * location becomes a CheckInException, and any thrown error is forwarded to the emitter.
 */
package com.miroro.checkinsdk.checkin

import android.location.Location

import com.google.android.gms.location.FusedLocationProviderClient
import com.miroro.checkinsdk.commom.DefaultSingle
import com.miroro.checkinsdk.model.checkin.CheckInException

import io.reactivex.Single

import javax.inject.Inject

internal class LastKnowLocationUseCase @Inject constructor(private val tasksWrapper: TasksWrapper) {

    /**
     * Field-injected, so it must be set before the Single's body runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    fun getLastKnowLocation(): Single<Location> {
        return DefaultSingle.create { emitter ->
            try {
                val location = tasksWrapper.await(fusedLocationProviderClient.lastLocation)
                if (location == null) {
                    emitter.tryOnError(CheckInException("Location not available."))
                } else {
                    emitter.onSuccess(location)
                }
            } catch (throwable: Throwable) {
                // Timeouts and task failures from the blocking await land here. tryOnError drops
                // the error instead of reporting it as undeliverable when the subscriber has
                // already disposed.
                emitter.tryOnError(throwable)
            }
        }
    }
}
