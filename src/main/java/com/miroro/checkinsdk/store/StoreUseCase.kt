/*
 * Loads store and access point data, using StoreRepository as a cache in front of the network.
 * getStoreInfo returns a Single that answers from the cached store when its id matches. Otherwise
 * it fetches the store from CineApi on the io scheduler, fills in default ETA bands, saves the
 * store and its service duration, and records analytics before emitting. getAccessPoint instead
 * delivers its result to a callback handler on the Android main thread. Both methods add their
 * subscriptions to the inherited compositeDisposable, so clearing it cancels pending requests.
 */
package com.miroro.checkinsdk.store

import com.miroro.checkinsdk.BaseUseCase
import com.miroro.checkinsdk.analytics.AnalyticsManager
import com.miroro.checkinsdk.commom.ConfigRepository
import com.miroro.checkinsdk.commom.DefaultSingle
import com.miroro.checkinsdk.model.store.EtaIntervalBand
import com.miroro.checkinsdk.model.store.StoreWithConfig
import com.miroro.checkinsdk.rest.cine.CineApi
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository
import com.miroro.checkinsdk.rest.pegasus.PegasusApi
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusAccessPoint
import com.miroro.checkinsdk.rest.pegasus.model.accesspoint.PegasusCompleteAccessPoint

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.HttpException

internal class StoreUseCase @Inject constructor(
    private val cineApi: CineApi,
    private val pegasusApi: PegasusApi,
    private val storeRepository: StoreRepository,
    private val configRepository: ConfigRepository,
    private val pegasusHeadersRepository : PegasusHeadersRepository,
    private val analyticsManager: AnalyticsManager)
    : BaseUseCase() {

    /**
     * Has no backing field of its own and delegates to storeRepository, so any other reader of
     * that repository sees the same value.
     */
    var currentAccessPoint: PegasusAccessPoint?
        set(accessPoint) {
            storeRepository.currentAccessPoint = accessPoint
        }
        get() {
            return storeRepository.currentAccessPoint
        }

    fun getStoreInfo(storeId: String): Single<StoreWithConfig> {
        return DefaultSingle.create { emitter ->
            val store: StoreWithConfig? = storeRepository.getStore()
            // A cache miss is either no stored store or a stored store with a different id. For
            // example, if store A is cached and B is requested, B is fetched and replaces A
            // through saveStore.
            if (store == null || storeId != store.id) {

                // This inner subscription is tied to the emitter and added to compositeDisposable,
                // so disposing either one cancels it.
                val disposable = cineApi
                    .storeById(storeId)
                    .map { store: StoreWithConfig -> setDefaultValues(store) }
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { this.saveStore(it)  }
                    .subscribe({ this.onSuccess(emitter, it)}, {
                        this.onError(storeId, emitter, it) })
                emitter.setDisposable(disposable)
                compositeDisposable.add(disposable)
            } else {
                onSuccess(emitter, store)
            }
        }
    }

    /**
     * Records the analytics result before emitting, whether the store came from the cache or from
     * the network.
     */
    private fun onSuccess(it: SingleEmitter<StoreWithConfig>, store: StoreWithConfig) {
        analyticsManager.storeInfoResult(store)
        it.onSuccess(store)
    }

    /**
     * The HTTP status is only reported for an HttpException. For any other failure, such as a
     * network error, it is null.
     */
    private fun onError(storeId: String, it: SingleEmitter<StoreWithConfig>, t: Throwable) {
        analyticsManager.storeInfoError(
            storeId,
            t.message,
            (t as? HttpException)?.response()?.code()
        )
        it.onError(t)
    }


    private fun saveStore(store: StoreWithConfig) {
        // Runs in doOnSuccess on the io thread, so both the config and the store are saved before
        // the emitter receives the result.
        configRepository.putServiceDuration(store.locationServiceDuration)
        storeRepository.putStore(store)
    }

    private fun setDefaultValues(store: StoreWithConfig): StoreWithConfig {
        // Defaults are applied only when the server sent no bands at all, so an empty list from
        // the server is kept as it is. The three default bands are ordered by descending first
        // value: 1500, then 720, then 180.
        store.etaIntervalBands = store.etaIntervalBands
            ?: arrayListOf(
                EtaIntervalBand(1500, 120),
                EtaIntervalBand(720, 60),
                EtaIntervalBand(180, 30)
            )
        return store
    }

    fun getAccessPoint(accessPointId: String, handler: AccessPointCallbackHandler?) {
        // Without a handler there is nowhere to deliver a result, so no request is made and
        // nothing is logged.
        if (handler == null) {
            return
        }
        // An empty id fails synchronously on the caller's thread, before any headers are read or
        // any request is sent.
        if (accessPointId.isEmpty()) {
            handler.onError(RuntimeException("Please provide a valid accessPointId."))
            return
        }

        // tenantId and verticalId are read from the current header settings at call time, not from
        // the cached store.
        val headers = pegasusHeadersRepository.getHeaders()
        val tenantId = headers.tenantId
        val verticalId = headers.verticalId
        val disposable = pegasusApi.accessPointInfo(accessPointId,tenantId, verticalId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                accessPointResult(handler, it)
            }, {
                onAccessPointError(accessPointId, handler, it)
            })
        compositeDisposable.add(disposable)
    }

    private fun accessPointResult(
        handler: AccessPointCallbackHandler,
        pegasusCompleteAccessPoint: PegasusCompleteAccessPoint
    ) {
        // The literal "result" marks this analytics event as a success.
        analyticsManager.accessPointInfo("result", pegasusCompleteAccessPoint.accessPointId)
        handler.accessPointResult(pegasusCompleteAccessPoint)
    }

    private fun onAccessPointError(
        accessPointId: String,
        handler: AccessPointCallbackHandler?,
        error: Throwable
    ) {
        analyticsManager.accessPointInfoError(
            accessPointId, error.message,
            (error as? HttpException)?.response()?.code()
        )
        handler?.onError(error)
    }
}
