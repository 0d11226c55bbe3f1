/*
 * Fetches RMP display ads through AdBffApi, caching the combined banner and sponsored-product
 * result per key and sharing one request among callers of the same key while it is in flight.
 * getRMPDisplayAdsResponse either replays a cached RMPCacheEntry after a short delay or calls
 * doNetworkCallAndUpdateCache, which picks a single call or one of two zipped pairs of calls from
 * the request. handleSuccess and handleError run under the object's monitor; they store or remove
 * the entry, notify every waiting subject and log timing. getSponsoredProducts and getBanners each
 * project one half of the entry, and plain maps hold per-page SKU data and per-key requests.
 */
package com.zalmelix.android.admonetization.network.datasource

import com.zalmelix.android.admonetization.network.datamapping.RMPResponseParser
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.cms.model.Error
import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffModel
import com.zalmelix.android.restapi.service.data.rmpdisplayads.RMPDisplayAdsRequest
import com.zalmelix.android.restapi.service.data.rmpdisplayads.RMPDisplayAdsResponse
import com.zalmelix.android.restapi.utils.RestApiUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID
import java.util.concurrent.TimeUnit

private const val CACHE_KEY_SEPARATOR = "~::~"

/**
 * A repository that fetches and caches RMP display ads (banners and sponsored products).
 * The main method used to retrieve banners and sponsored products is [getRMPDisplayAdsResponse]
 */
object RMPRepository {

    /**
     * The three per-page-id maps are filled and read only by the accessors near the end and are
     * emptied together for one id by clearListForId; the ad request flow does not touch them.
     */
    private val SKUs = mutableMapOf<UUID, String>()
    private val searchWhiteListedSKUs = mutableMapOf<UUID, String>()
    private val searchWhiteListedItems = mutableMapOf<UUID, List<IroProductDetailsPlp.Items>>()
    /**
     * Maps a key to a pair of entry and waiting subjects; a null entry marks a request in flight.
     * handleSuccess stores the same list that publishResult then empties, so a finished pair holds
     * an empty list.
     */
    private val cache = mutableMapOf<String, Pair<RMPCacheEntry?, MutableList<BehaviorSubject<RMPCacheEntry>>>>()
    private val requestCache = mutableMapOf<String, RMPDisplayAdsRequest>()
    /**
     * Nullable; while it is null, getRMPDisplayAdsResponse returns an already failed subject and
     * makes no call.
     */
    private var api: AdBffApi? = AdBannerBffServiceQuery().adBffApiService
    private val rmpParser = RMPResponseParser()


    private const val PUBLISH_DELAY: Long = 100

    /**
     * Gets the sponsored products retrieved from the RMPDisplayAds API call
     * @param key The key used to store this data in the cache
     * @param request The request used to get RMPDisplayAdsResponse
     * @return A BehaviorSubject of [RmpHookLogicResponse] with the sponsored products, or an error if none were found
     */
     fun getSponsoredProducts(
         key: String,
         request: RMPDisplayAdsRequest? = null
     ): BehaviorSubject<RmpHookLogicResponse> {
         // A BehaviorSubject keeps the value or error for subscribers that arrive after it was
         // delivered.
         val sponsoredProducts = BehaviorSubject.create<RmpHookLogicResponse>()
         val logDisposable = CompositeDisposable()

         logDisposable.add(
             getRMPDisplayAdsResponse(key, request)
                 .subscribe({ rmpDisplayAdsResponse ->
                     rmpDisplayAdsResponse.hooklogic?.let {
                         sponsoredProducts.onNext(it)
                         // Clearing drops the subscription to the upstream subject once a value
                         // has been handled.
                         logDisposable.clear()

                     } ?: run {
                         // A response without hooklogic becomes an error, so callers see onError
                         // both when the call fails and when it returns no sponsored products.
                         sponsoredProducts.onError(Exception("No sponsored Items found"))
                         AsdaBaseCoreConfig.asdaLogger.log(
                             additionalInfo = mutableMapOf<String, Any?>(Pair("error", "No sponsored Items found")
                                 , Pair("input_data", request.toString()))
                         )
                         logDisposable.clear()
                     }
                 }, { error ->
                     sponsoredProducts.onError(error)
                     // The upstream error is passed on unchanged and logged together with the
                     // request.
                     AsdaBaseCoreConfig.asdaLogger.log(
                         error = IAsdaLogger.AsdaError(throwable = error),
                         additionalInfo = mutableMapOf<String, Any?>(Pair("input_data", request.toString())),
                         message = "error in getting sponsored products"
                     )
                     logDisposable.clear()
                 }
                 )
         )
         return sponsoredProducts
     }

    /**
     * Gets the banners retrieved from the RMPDisplayAds API call
     * @param key The key used to store this data in the cache
     * @param request The request used to get RMPDisplayAdsResponse
     * @return An observable of [CriteoBffModel] with the banners, or an error if none were found
     */
    fun getBanners(
        key: String,
        request: RMPDisplayAdsRequest? = null
    ): Observable<CriteoBffModel> {
        // Observable.create runs this block once per subscription, so each subscriber makes its
        // own getRMPDisplayAdsResponse call, served from the cache when the key already has data.
        // The emitter gets one banner or one error and is never completed.
        return Observable.create { emitter ->
            val logDisposable = CompositeDisposable()

            logDisposable.add(
                getRMPDisplayAdsResponse(key, request)
                    .subscribe({ rmpDisplayAdsResponse ->
                        rmpDisplayAdsResponse.banner?.let {
                            emitter.onNext(it)
                            logDisposable.clear()

                        } ?: run {
                            // A response without a banner becomes an error, matching how
                            // getSponsoredProducts treats a missing hooklogic.
                            emitter.onError(Exception("No banners found"))
                            AsdaBaseCoreConfig.asdaLogger.log(
                                additionalInfo = mutableMapOf<String, Any?>(Pair("error", "No banners found")
                                    , Pair("input_data", request.toString()))
                            )
                            logDisposable.clear()
                        }
                    }, { error ->
                        emitter.onError(error)
                        AsdaBaseCoreConfig.asdaLogger.log(
                            error = IAsdaLogger.AsdaError(throwable = error),
                            additionalInfo = mutableMapOf<String, Any?>(Pair("input_data", request.toString())),
                            message = "error in getting banners"
                        )
                        logDisposable.clear()
                    }
                    )
            )
        }
    }

    /**
     * Gets all data retrieved from the RMPDisplayAds API call
     * @param key The key used to store this data in the cache
     * @param request The request used to get RMPDisplayAdsResponse
     * @return A BehaviorSubject of [RMPCacheEntry] which holds the banner and sponsored products of the response
     */
    @Synchronized
    fun getRMPDisplayAdsResponse(
        key: String,
        request: RMPDisplayAdsRequest? = null,
        isP13NSponsoredProductApplicable: Boolean = false
    ): BehaviorSubject<RMPCacheEntry> {
        // The service is read once into a local variable so the null check holds for the rest of
        // the call. Because this method holds the monitor, checking the cache and registering a
        // placeholder in doNetworkCallAndUpdateCache cannot interleave with handleSuccess or
        // handleError.
        val rmpService = api
        rmpService ?: return BehaviorSubject.create<RMPCacheEntry>().also {
            // api is null on this path, so the message text starts with "null".
            it.onError(IllegalStateException("$api is null, unable to make network call"))
            AsdaBaseCoreConfig.asdaLogger.log(
                message = "AdBffApi service is null for getting RMPDisplayAds response."
            )
        }

        val resultSubject = BehaviorSubject.create<RMPCacheEntry>()
        val disposables = CompositeDisposable()

        val entry = cache[key]
        // True both when the key is absent and when its request is still in flight;
        // doNetworkCallAndUpdateCache tells these two cases apart.
        if (entry?.first == null)
            doNetworkCallAndUpdateCache(
                key,
                resultSubject,
                request,
                rmpService,
                disposables,
                isP13NSponsoredProductApplicable
            )
        else {
            val cachedEntry = entry.first!!
            // Single.timer emits on RxJava's computation scheduler after 100 ms, so the cached
            // entry is delivered off the caller's thread and outside the lock.
            disposables.add(Single.timer(PUBLISH_DELAY, TimeUnit.MILLISECONDS).subscribe { _ ->
                resultSubject.onNext(cachedEntry)
                disposables.clear()
            })
        }

        return resultSubject
    }

    /**
     * Sends API call and updates cache with result
     * @param key The key used to store this data in the cache
     * @param subject The subject which data is published to when data is retrieved or an error occurs
     * @param adsRequest The request used to get RMPDisplayAdsResponse
     * @param service For making the network calls
     * @param disposables Used to dispose network call Observables
     */
    private fun doNetworkCallAndUpdateCache(
        key: String,
        subject: BehaviorSubject<RMPCacheEntry>,
        adsRequest: RMPDisplayAdsRequest?,
        service: AdBffApi,
        disposables: CompositeDisposable,
        isP13NSponsoredProductApplicable: Boolean = false
    ) {
        // Called only under getRMPDisplayAdsResponse's lock and only when no data is cached, so a
        // non-null entry here means a request in flight, and the subject simply joins its list.
        val entry = cache[key]
        var rmpRequest = adsRequest

        if (entry == null) {
            val subjects = mutableListOf(subject)
            // The placeholder has no data, so later callers for this key join subjects instead of
            // starting a request.
            cache[key] = Pair(null, subjects)

            val startTime = System.currentTimeMillis()

            rmpRequest?.let {
                // The page id is compared ignoring case and the result group case-sensitively.
                // "EXTENDED" goes to the zipped sponsored-products-plus-banners call, "BANNERS" is
                // re-addressed to the banner page id, and any other group is sent unchanged.
                if (it.variables.pageId.equals("viewSearchResultApiRecAndroid", ignoreCase = true)) {
                    if (it.variables.resGroup.equals("EXTENDED", ignoreCase = false)) {
                        val zippedRMPObservable = getZippedRMPObservable(service, it)
                        // The zipped paths pass no request and no response errors to
                        // handleSuccess, so their execution log has no page or keywords and always
                        // reads as successful.
                        disposables.add(
                            zippedRMPObservable.subscribe({ response ->
                                handleSuccess(key, null, startTime, subjects, response, null, disposables)
                            }, { exception -> handleError(key, null, startTime, subjects, exception, disposables) })
                        )
                        return
                    } else if (it.variables.resGroup.equals("BANNERS", ignoreCase = false)) {
                        rmpRequest = formatBannerRequest(it)
                    }
                }
                // This branch uses it, the request as given, so a "BANNERS" rewrite above does not
                // reach the P13N calls.
                if (isP13NSponsoredProductApplicable) {
                    val zippedTaxonomyRMPObservable = getZippedTaxonomyRMPObservable(service, it)
                    disposables.add(
                        zippedTaxonomyRMPObservable.subscribe({ response ->
                            handleSuccess(key, null, startTime, subjects, response, null, disposables)
                        }, { exception -> handleError(key, null, startTime, subjects, exception, disposables) })
                    )
                    return
                }
            }
            // In the single-call path the raw response is parsed into an RMPCacheEntry, and its
            // errors are passed on for logging.
            val rmpObservable = getRMPObservable(service, rmpRequest)
            disposables.add(
                rmpObservable.subscribe({ response ->
                    handleSuccess(
                        key,
                        rmpRequest,
                        startTime,
                        subjects,
                        rmpParser.parse(response),
                        response.errors,
                        disposables
                    )
                }, { handleError(key, rmpRequest, startTime, subjects, it, disposables) })
            )
        } else entry.second.add(subject)
    }

    private fun getRMPObservable(
        service: AdBffApi,
        rmpRequest: RMPDisplayAdsRequest?
    ): Observable<RMPDisplayAdsResponse> {
       // Subscription and delivery both use the io scheduler, and toObservable makes the Single
       // zippable with another call.
       return service.getRMPBannerAndSponsoredResponse(rmpRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .toObservable()
    }


    /**
     * Make both sponsored Products and banner call simultaneously, wait until both zip  and return the combined response
     */
    private fun getZippedRMPObservable(service: AdBffApi, rmpRequest: RMPDisplayAdsRequest): Observable<RMPCacheEntry> {
        // This changes the caller's request object in place, so afterwards its result group reads
        // "SPONSORED_PRODUCTS"; the banner copy is made from the changed request but sets its own
        // group.
        rmpRequest.variables.resGroup = "SPONSORED_PRODUCTS"

        val bannerRequest = formatBannerRequest(rmpRequest)


        // zipWith subscribes to both calls at once and emits the merged entry when both have
        // answered; if either call fails, the zipped observable fails, and handleError runs once
        // for the key.
        return getRMPObservable(service, rmpRequest)
            .zipWith<RMPDisplayAdsResponse, RMPCacheEntry>(
                getRMPObservable(service, bannerRequest)
            ) { rmpDisplayAdsResponse, rmpDisplayAdsResponse2 -> rmpParser.mergeRMPResponses(rmpDisplayAdsResponse, rmpDisplayAdsResponse2) }
    }

    /**
     * Makes the P13N re-ranking call and the default call simultaneously and returns the merged response
     */
    private fun getZippedTaxonomyRMPObservable(service: AdBffApi, rmpRequest: RMPDisplayAdsRequest): Observable<RMPCacheEntry> {
        // This is set on the caller's request in place, which makes it the default call; the
        // re-ranking copy turns the flag back on.
        rmpRequest.variables.isP13nSponsoredProductEnabled = false
        val rerankingRequest = getP13NReRankingRequest(rmpRequest)
        val defaultSearchRequest = rmpRequest

        // The re-ranking response is the first argument to mergeRMPResponses and the default
        // response the second.
        return getRMPObservable(service, rerankingRequest)
            .zipWith<RMPDisplayAdsResponse, RMPCacheEntry>(
                getRMPObservable(service, defaultSearchRequest)
            ) { rmpDisplayAdsResponse, rmpDisplayAdsResponse2 -> rmpParser.mergeRMPResponses(rmpDisplayAdsResponse, rmpDisplayAdsResponse2) }
    }

    /**
     * Both the request and its variables are copied, so the original object is left as is; only
     * pageId and resGroup differ.
     */
    private fun formatBannerRequest(rmpRequest: RMPDisplayAdsRequest): RMPDisplayAdsRequest {
        return rmpRequest.copy(
            variables = rmpRequest.variables.copy(
                pageId = "viewSearchResultApiAndroid",
                resGroup = "BANNERS")
        )
    }

    /**
     * The copy keeps every other field of the request and differs only in result group and the
     * P13N flag.
     */
    private fun getP13NReRankingRequest(rmpRequest: RMPDisplayAdsRequest): RMPDisplayAdsRequest {
        // copied previous request as well
        return rmpRequest.copy(
            variables = rmpRequest.variables.copy(
            resGroup = "SPONSORED_PRODUCTS",
            isP13nSponsoredProductEnabled = true)
        )
    }

    /**
     * Storing the entry before publishing means a caller who takes the lock afterwards goes to the
     * cached branch. onNext runs synchronously while the lock is held, so subscriber code runs
     * under it too.
     */
    @Synchronized
    private fun handleSuccess(
        key: String,
        request: RMPDisplayAdsRequest?,
        apiStartTime: Long,
        subjects: MutableList<BehaviorSubject<RMPCacheEntry>>,
        parsedResponse: RMPCacheEntry,
        errors: List<Error?>?,
        disposables: CompositeDisposable
    ) {
        val executionTime = System.currentTimeMillis() - apiStartTime
        disposables.clear()
        // This is the same list object that publishResult empties just after.
        cache[key] = Pair(parsedResponse, subjects)
        disposables.clear()
        publishResult(subjects, parsedResponse)
        sendRMPExecutionLog(key, executionTime, request = request,errors = errors)
    }

    private fun publishResult(
        subjects: MutableList<BehaviorSubject<RMPCacheEntry>>,
        parse: RMPCacheEntry
    ) {
        // Every waiting subject gets the same entry; emptying the list also empties the one held
        // in the cache pair, since they are the same object.
        subjects.forEach { it.onNext(parse) }
        subjects.clear()
    }

    /**
     * Runs under the same monitor as getRMPDisplayAdsResponse, so no caller can join subjects
     * between the removal and publishError.
     */
    @Synchronized
    private fun handleError(
        key: String,
        request: RMPDisplayAdsRequest?,
        apiStartTime: Long,
        subjects: MutableList<BehaviorSubject<RMPCacheEntry>>,
        throwable: Throwable,
        disposables: CompositeDisposable
    ) {
        val executionTime = System.currentTimeMillis() - apiStartTime
        disposables.clear()
        // On error the placeholder is removed from the cache, so a later caller for this key
        // starts a new request.
        if (cache[key]?.second === subjects) cache.remove(key)
        publishError(subjects, throwable)
        AsdaBaseCoreConfig.asdaLogger.log(
            error = IAsdaLogger.AsdaError(throwable = throwable),
            additionalInfo = mutableMapOf<String, Any?>(Pair("params", request.toString())),
            message = "error in calling rmp display ads cache enabled"
        )
        sendRMPExecutionLog(key, executionTime, throwable = throwable, request = request)
    }

    /**
     * Publishes the error to all waiting subjects and clears them
     */
    private fun publishError(
        subjects: MutableList<BehaviorSubject<RMPCacheEntry>>,
        error: Throwable
    ) {
        subjects.forEach { it.onError(error) }
        subjects.clear()
    }

    /**
     * For example, 1250 ms is logged as 1.25 seconds; a response error message marks even a
     * completed call as failed.
     */
    private fun sendRMPExecutionLog(
        key: String,
        executionTime: Long,
        throwable: Throwable? = null,
        request: RMPDisplayAdsRequest?,
        errors: List<Error?>? = null
    ) {
        // Convert time from milliseconds to seconds
        val executionTimeSeconds = executionTime.toFloat() / 1000f
        // The first error message from the response takes precedence over the given throwable
        val e = errors?.firstOrNull()?.message?.let { Throwable(it) } ?: throwable
        // Message depends on whether an error occurred
        val message = if (e != null) "RMP API failed." else "RMP API executed successfully."

        // Send execution log with the given parameters
        RestApiUtil.sendApiExecutionLogEvent(
            eventName = "rmp_execution_log",
            differenceInTime = executionTimeSeconds,
            cmsPageId = key,
            sourcePage = request?.variables?.retailPage,
            keywords = request?.variables?.keywords,
            throwable = e,
            message = message,
            request = request
        )
    }
    /**
     * Overwrites any value already stored for pageId; the two setters below behave the same way.
     */
    fun setSkus(pageId: UUID, skus: String) {
        SKUs[pageId] = skus
    }

    fun setWhiteListedSKUs(pageId: UUID, skus: String) {
        searchWhiteListedSKUs[pageId] = skus
    }

    fun setWhiteListedItems(pageId: UUID, items: List<IroProductDetailsPlp.Items>) {
        searchWhiteListedItems[pageId] = items
    }

    /**
     * A null pageId is logged and yields null; an unknown pageId also yields null, without a log.
     * The two getters below follow the same rule.
     */
    fun getSkus(pageId: UUID?): String? {
        pageId ?: run {
            AsdaBaseCoreConfig.asdaLogger.log(
                message = "unable to get SKUs due to null pageId"
            )
            return null
        }
        return SKUs[pageId]
    }

    fun getWhiteListedSKUs(pageId: UUID?): String? {
        pageId ?: run {
            AsdaBaseCoreConfig.asdaLogger.log(
                message = "unable to get whitelisted SKUs due to null pageId"
            )
            return null
        }
        return searchWhiteListedSKUs[pageId]
    }

    fun getWhiteListedItems(pageId: UUID?): List<IroProductDetailsPlp.Items>? {
        pageId ?: run {
            AsdaBaseCoreConfig.asdaLogger.log(
                message = "unable to get whitelisted items due to null pageId"
            )
            return null
        }
        return searchWhiteListedItems[pageId]
    }

    /**
     * A null pageId does nothing; otherwise that id is removed from all three per-page maps.
     */
    fun clearListForId(pageId: UUID?) {
        pageId?.let {
            SKUs.remove(pageId)
            searchWhiteListedSKUs.remove(pageId)
            searchWhiteListedItems.remove(pageId)
        }
    }

    /**
     * A null request is ignored and leaves any earlier request for key in place.
     */
    fun setRMPDisplayRequest(key: String, request: RMPDisplayAdsRequest?) {
        request?.let {
            requestCache[key] = it
        }
    }

    fun getRMPDisplayRequest(key: String?): RMPDisplayAdsRequest? {
        key ?: run {
            AsdaBaseCoreConfig.asdaLogger.log(
                message = "unable to get RMP display request due to null key"
            )
            return null
        }
        return requestCache[key]
    }

    /**
     * Uses the same format as CriteoRepository.createCacheKey: keyword "milk" and page P give
     * "milk~::~P", and without a keyword the key is just P.
     */
    fun createCacheKey(pageId: UUID, keyword: String? = null): String = keyword?.let {
        "$keyword~::~$pageId"
    } ?: run {
        "$pageId"
    }

    fun clearCache() {
        // Drops every cached entry and in-flight placeholder except the one keyed "searchEAC". A
        // request still in flight for a dropped key writes its result back when handleSuccess
        // runs.
        cache.keys.retainAll { it == "searchEAC" }
    }

    fun clearSearchEacCacheEntry() {
        // Removes the one entry that clearCache keeps.
        cache.remove("searchEAC")
    }

    /**
     * Either half may be null; getBanners and getSponsoredProducts turn a missing half into an
     * error.
     */
    data class RMPCacheEntry(val banner: CriteoBffModel?, val hooklogic: RmpHookLogicResponse?)

}
