/*
 * Fetches ad decision engine responses through AdBffApi and shares each one by cache key, so
 * callers asking for a key whose entry is kept reuse its stored response or its in-flight request
 * instead of starting another. Each cache entry pairs the response, which is null while the
 * request is in flight, with the subjects waiting for it. The synchronized entry method and the
 * network callbacks lock the same object, so all reads and writes of the map are serialized. Each
 * caller gets its own BehaviorSubject, which receives one value or one error and is never
 * completed, and every network result is logged with its timing.
 */
package com.zalmelix.android.admonetization.network.datasource

import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.cms.model.Error
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.criteo.AdDecisionEngineBffModel
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffRequest
import com.zalmelix.android.restapi.utils.RestApiUtil
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID
import java.util.concurrent.TimeUnit

object CriteoRepository {

    private const val TAG = "CriteoRepository"

    private const val PUBLISH_DELAY = 100L

    private const val CACHE_KEY_SEPARATOR = "~::~"

    /**
     * Maps a key to a pair of response and waiting subjects; a null response marks a request in
     * flight, and after success the pair holds the response and a new empty list. mutableMapOf
     * keeps insertion order, so clearCacheIfNeeded's first key is the oldest kept entry.
     */
    private val DecisionEngineCache =
        mutableMapOf<String, Pair<AdDecisionEngineBffModel?, MutableList<BehaviorSubject<AdDecisionEngineBffModel>>>>()

    @Synchronized
    fun getAdDecisionEngineResponse(
        api: AdBffApi,
        request: CriteoBffRequest,
        key: String
    ): BehaviorSubject<AdDecisionEngineBffModel> {
        val disposable = CompositeDisposable()

        val nextSubject = BehaviorSubject.create<AdDecisionEngineBffModel>()

        // A cached response is replayed after a short delay
        DecisionEngineCache[key]?.let { (responseData, _) ->
            if (responseData != null) {
                // Single.timer emits on RxJava's computation scheduler, so the cached value
                // reaches the subject 100 ms later on another thread, outside this locked call;
                // the BehaviorSubject keeps it for subscribers that arrive afterwards.
                disposable.add(Single.timer(PUBLISH_DELAY, TimeUnit.MILLISECONDS).subscribe { _ ->
                    nextSubject.onNext(
                        responseData
                    )
                    disposable.clear()
                })
                return nextSubject
            }
        }

        // A request already in flight for this key is shared; otherwise a new one is started
        DecisionEngineCache[key]?.second?.add(nextSubject) ?: run {
            // Reached only when no entry exists for key; it may drop other keys' entries,
            // including ones still in flight, before this key's placeholder is added.
            clearCacheIfNeeded(DecisionEngineCache, key)
            val observers = mutableListOf(nextSubject)
            DecisionEngineCache[key] = null to observers
            val startTime = System.currentTimeMillis()
            disposable.add(
                api.getAdDecisionEngineResponse(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ response ->
                        val executionTime = System.currentTimeMillis() - startTime
                        // Replacing the entry and copying the observer list under the lock means
                        // every subject a concurrent caller added before this point is notified,
                        // and later callers take the cached branch; the emitting itself happens
                        // outside the lock.
                        val waiting = synchronized(CriteoRepository) {
                            DecisionEngineCache[key] = response to mutableListOf()
                            observers.toList()
                        }
                        waiting.forEach { it.onNext(response) }
                        // response.errors is passed, so a completed call whose body carries errors
                        // is still logged as failed.
                        sendAdDecisionExecutionLog(key, executionTime, null, request, response.errors)
                        disposable.clear()
                    }, { throwable ->
                        val executionTime = System.currentTimeMillis() - startTime
                        AsdaBaseCoreConfig.asdaLogger.log(
                            error = IAsdaLogger.AsdaError(exception = throwable),
                            message = "error in calling ad decision engine",
                            additionalInfo = mutableMapOf("params" to request.toString())
                        )
                        // On failure the in-flight entry is removed, so a later call for this key
                        // starts a new request.
                        val waiting = synchronized(CriteoRepository) {
                            // The identity check keeps this callback from removing a newer entry
                            // for the same key, one created after clearCacheIfNeeded wiped this
                            // entry and a new request started.
                            if (DecisionEngineCache[key]?.second === observers) {
                                DecisionEngineCache.remove(key)
                            }
                            observers.toList()
                        }
                        waiting.forEach { it.onError(throwable) }
                        sendAdDecisionExecutionLog(key, executionTime, throwable, request)
                        disposable.clear()
                    })
            )
        }
        return nextSubject
    }

    /**
     * Keeps the cache to keys for a single page id. A key without the separator clears everything;
     * otherwise the part after the separator is searched for in the first kept key. For example, a
     * cache holding "milk~::~P1" is kept for "bread~::~P1" and cleared for "bread~::~P2". An empty
     * cache returns early.
     */
    private fun clearCacheIfNeeded(cache: MutableMap<String, *>, key: String) {
        if (!key.contains(CACHE_KEY_SEPARATOR)) {
            cache.clear()
            return
        }
        val cacheKey = cache.keys.firstOrNull() ?: return
        val id = key.substringAfter(CACHE_KEY_SEPARATOR)
        if (!cacheKey.contains(id)) {
            cache.clear()
        }
    }

    /**
     * For example, keyword "milk" and page P give "milk~::~P"; without a keyword the key is just
     * the page id, which makes clearCacheIfNeeded clear the whole cache.
     */
    fun createCacheKey(pageId: UUID, keyword: String? = null): String {
        return if (keyword == null) {
            "$pageId"
        } else {
            "$keyword$CACHE_KEY_SEPARATOR$pageId"
        }
    }

    private fun sendAdDecisionExecutionLog(
        key: String,
        executionTime: Long,
        throwable: Throwable? = null,
        request: CriteoBffRequest,
        errors: List<Error?>? = null
    ) {
        // Milliseconds become float seconds, so 1250 ms is logged as 1.25. The first response
        // error's message, wrapped in a Throwable, wins over throwable; a null first error or null
        // message falls back to throwable.
        val executionTimeSeconds = executionTime / 1000f
        val error = errors?.firstOrNull()?.message?.let { msg -> Throwable(msg) }
            ?: throwable
        RestApiUtil.sendApiExecutionLogEvent(
            "ad_decision_execution_log",
            executionTimeSeconds,
            key,
            request.variables?.retailPage,
            request.variables?.keywords,
            error,
            if (error != null) "Ad Decision API failed." else "Ad Decision API executed successfully.",
            request
        )
    }
}
