/*
 * Fetches HookLogic data from the CMS repository and delivers it through BehaviorSubjects, with an
 * optional per-page cache. It also stores per-page SKU strings and item lists for other code to
 * read. fetchRmpHookLogicCall either makes a fresh request on each call or shares one request
 * among all callers for the same page ID. Shared callers have their subjects queued until the
 * response arrives, and the stored response is replayed to later callers. The response cache and
 * each of the three SKU and item maps keep only the latest page ID, because writing a new one
 * clears the map. Each request that finishes, whether it succeeds or fails, is reported through
 * sendHookLogicExecutionLog.
 */
package com.zalmelix.android.products.ui.product.datasource

import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.RmpHookLogicParams
import com.zalmelix.android.restapi.cms.model.Error
import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.utils.RestApiUtil
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID
import java.util.concurrent.TimeUnit

object HookLogicRepository {

    /**
     * This is the delay before a cached response is pushed to a new caller's subject; it is paired
     * with TimeUnit.MILLISECONDS below, so it means 100 ms.
     */
    private const val PUBLISH_DELAY = 100L
    private val SKUs =
        mutableMapOf<UUID, String>()
    private val whiteListedSKUs =
        mutableMapOf<UUID, String>()
    private val whiteListedItems =
        mutableMapOf<UUID, List<IroProductDetailsPlp.Items>>()
    /**
     * For each page, this holds the stored response, which is null while the first request is
     * running, and the subjects waiting for it. All access is synchronized on the map itself.
     */
    private val RmpHookLogicCache: MutableMap<UUID, Pair<RmpHookLogicResponse?, MutableList<BehaviorSubject<RmpHookLogicResponse>>>> =
        mutableMapOf()

    /**
     * Returns a subject that receives the response with its "taxonomyId" property set from
     * queryParam.category_id, or "" when that value or queryParam is null. The subject only ever
     * gets onNext or onError, never onComplete.
     */
    fun fetchRmpHookLogicCall(
        pageId: UUID,
        queryParam: RmpHookLogicParams?,
        isCachingEnabled: Boolean = true,
    ): BehaviorSubject<RmpHookLogicResponse> {
        val rmpHookLogicSubject = BehaviorSubject.create<RmpHookLogicResponse>()
        val compositeDisposable = CompositeDisposable()

        // Uncached path: each call starts its own request and owns its subject, and no shared
        // state is touched.
        if (!isCachingEnabled) {
            var startTime = System.currentTimeMillis()
            compositeDisposable.add(
                AsdaCMSConfig.cmsRepository.getRmpHookLogic(queryParam)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({
                        // This is elapsed milliseconds, not a timestamp: a request started at 1000
                        // and finished at 1250 gives 250.
                        var endTime = System.currentTimeMillis() - startTime
                        it.setAdditionalProperty("taxonomyId", queryParam?.category_id ?: "")
                        rmpHookLogicSubject.onNext(it)
                        // Clearing disposes the finished subscription; because a BehaviorSubject
                        // replays its latest value, later subscribers still receive the response.
                        compositeDisposable.clear()
                        sendHookLogicExecutionLog(
                            pageId,
                            endTime,
                            null,
                            queryParam,
                            it?.errors
                        )
                    }, {
                        val endTime = System.currentTimeMillis() - startTime
                        rmpHookLogicSubject.onError(it)
                        compositeDisposable.clear()
                        sendHookLogicExecutionLog(pageId, endTime, it, queryParam, null)
                    })
            )
            return rmpHookLogicSubject
        }
        // The entry is read and the caller's subject registered under one lock, so the request
        // callbacks cannot run in between.
        val entry = synchronized(RmpHookLogicCache) {
            val current = RmpHookLogicCache[pageId]
            if (current == null) {
                // A different page ID drops every cached entry, so the cache holds one page at a
                // time, and this caller is the one that starts the request.
                RmpHookLogicCache.clear()
                RmpHookLogicCache[pageId] = Pair(null, mutableListOf(rmpHookLogicSubject))
            } else if (current.first == null) {
                current.second.add(rmpHookLogicSubject)
            }
            // Yields the entry as it was before this call; null means this call created it.
            current
        }
        // No cached response yet: either start the request or wait for the one in flight
        if (entry?.first == null) {
            // Declared here so that both callbacks below can assign the elapsed time.
            var endTime: Long
            if (entry == null) {
                var startTime = System.currentTimeMillis()
                compositeDisposable.add(
                    AsdaCMSConfig.cmsRepository.getRmpHookLogic(queryParam)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({ rmpHookLogicResponse ->
                            endTime = System.currentTimeMillis() - startTime
                            synchronized(RmpHookLogicCache) {
                                // Every waiting subject, including the first caller's, gets the
                                // same response object; setting the property on each pass writes
                                // the same value again.
                                RmpHookLogicCache[pageId]?.second?.forEach {
                                    rmpHookLogicResponse.setAdditionalProperty(
                                        "taxonomyId",
                                        queryParam?.category_id ?: ""
                                    )
                                    it.onNext(rmpHookLogicResponse)
                                }
                                // The response is kept and the waiting list emptied, so later
                                // calls for this page take the timer branch.
                                RmpHookLogicCache[pageId] = Pair(rmpHookLogicResponse, mutableListOf())
                            }
                            compositeDisposable.clear()
                            sendHookLogicExecutionLog(
                                pageId, endTime, null, queryParam,
                                rmpHookLogicResponse?.errors
                            )
                        }, {
                            endTime = System.currentTimeMillis() - startTime
                            // Every waiting subject is given the error, and the cache entry is
                            // removed so a later call starts a new request.
                            val waiting = synchronized(RmpHookLogicCache) {
                                // If the entry was already removed, or replaced for another page,
                                // only this call's own subject is failed.
                                RmpHookLogicCache.remove(pageId)?.second?.toList()
                                    ?: listOf(rmpHookLogicSubject)
                            }
                            waiting.forEach { subject -> subject.onError(it) }
                            compositeDisposable.clear()
                            sendHookLogicExecutionLog(pageId, endTime, it, queryParam, null)
                        })
                )
            } else {
                // A request is already running for this page, and the subject was added to its
                // waiting list above.
            }
        } else {
            // Cached response: it is emitted after PUBLISH_DELAY on the scheduler Single.timer
            // uses by default, after the subject has already been returned to the caller.
            compositeDisposable.add(
                Single.timer(PUBLISH_DELAY, TimeUnit.MILLISECONDS)
                    .subscribe { _ ->
                        synchronized(RmpHookLogicCache) { RmpHookLogicCache[pageId]?.first }?.apply {
                            setAdditionalProperty(
                                "taxonomyId",
                                queryParam?.category_id ?: ""
                            )
                            rmpHookLogicSubject.onNext(this)
                            compositeDisposable.clear()
                        }
                    }
            )
        }
        return rmpHookLogicSubject
    }

    /**
     * Builds one log event for a finished request; an error message reported by the server takes
     * precedence over the throwable passed in.
     */
    private fun sendHookLogicExecutionLog(
        pageId: UUID,
        executionTime: Long,
        throwable: Throwable?,
        request: RmpHookLogicParams?,
        errors: List<Error?>?
    ) {
        var requestThrowable: Throwable? = throwable
        errors?.let {
            // Only the first error's message is used; a null first element or a null message
            // leaves the throwable as passed, which is null on a successful call.
            it.firstOrNull()?.message?.let { errorMessage ->
                requestThrowable = Throwable(errorMessage)
            }
        }
        // The time is sent in seconds, so 1500 ms becomes 1.5.
        RestApiUtil.sendApiExecutionLogEvent(
            "hooklogic_execution_log",
            executionTime.toFloat() / 1000,
            pageId.toString(),
            request?.retailPage,
            request?.keywords,
            requestThrowable,
            if (requestThrowable != null) {
                "HookLogic API failed."
            } else {
                "HookLogic API executed successfully."
            },
            request
        )


    }

    /**
     * Each setter clears its map first, so only the latest page ID's value is kept, and reading
     * with an earlier page ID then returns null.
     */
    fun setSkus(pageId: UUID, skus: String) {
        SKUs.clear()
        SKUs[pageId] = skus
    }

    fun setWhiteListedSKUs(pageId: UUID, skus: String) {
        whiteListedSKUs.clear()
        whiteListedSKUs[pageId] = skus
    }

    fun setWhiteListedItems(pageId: UUID, items: List<IroProductDetailsPlp.Items>) {
        whiteListedItems.clear()
        whiteListedItems[pageId] = items
    }

    /**
     * A null pageId returns null without looking up the map.
     */
    fun getSkus(pageId: UUID?): String? =
        pageId?.let { SKUs[it] }

    fun getWhiteListedItems(pageId: UUID?): List<IroProductDetailsPlp.Items>? =
        pageId?.let { whiteListedItems[it] }

    fun getWhiteListedSKUs(pageId: UUID?): String? =
        pageId?.let { whiteListedSKUs[pageId] }
}
