/*
 * Serves a logged-in user's personalised samples and three CMS text pages: the samples terms, the
 * brand-powered discount terms, and the empty-samples message. Samples are returned from a
 * time-limited cache. On a miss, the caller gets a queued subject and a network request starts.
 * The first result to arrive is broadcast to every subject queued at that moment, and then the
 * queue is emptied. Each CMS page is looked up in three tiers: a weakly held object in memory,
 * then JSON saved in shared preferences, then a network load that fills both. The empty message
 * has its brand placeholder filled on every path.
 */
package com.zalmelix.android.products.ui.product.datasource

import android.content.Context

import com.zalmelix.android.analytics.anivia.AniviaTracker
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.formatter.PersonalisedSampleValidator
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.cmsprovider.datasource.CMSRepository
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.cmsprovider.model.Payload
import com.zalmelix.android.cmsprovider.model.PersonalisedSamplesParams
import com.zalmelix.android.products.ui.product.formatter.PersonalisedSamplesResponseFormatter
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.restapi.utils.toUserSegmentList
import com.fasterxml.jackson.databind.ObjectMapper

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.lang.ref.WeakReference

object PersonalisedSamplesRepository {
  /**
   * Set only when a samples request succeeds, and cleared at the start of every remote fetch.
   */
  private var cachedResponse: PersonalisedSampleCache? = null
  /**
   * Subjects waiting for the next samples result; every access synchronizes on this list because
   * results are published from io threads.
   */
  private val samplesRequestQueue = mutableListOf<BehaviorSubject<PersonalisedSampleResponse>>()
  /**
   * The garbage collector may clear these weak references at any time, so the getters must fall
   * back to the persisted JSON.
   */
  private var cachedPSTnC: WeakReference<CMSResponse>? = null
  private var cachedBPDTnC: WeakReference<CMSResponse>? = null
  private var cachedEmptyMessage: WeakReference<CMSResponse>? = null

  /**
   * All three CMS page requests share this contract and differ only by pageId.
   */
  private const val TnC_Contract = "mobile/cms/v3/iconography"

  /**
   * Replaced by the brand id followed by a space in the empty message markup.
   */
  private const val BRAND_PLACE_HOLDER = "<span class=\"brandname\"></span>"

  fun getPersonalisedSamples(
      context: Context,
      forceFromRemote: Boolean = false
  ): Observable<PersonalisedSampleResponse> {
    // A logged-out user gets an Observable that fails immediately with IllegalAccessError; no
    // cache lookup or request happens.
    if (AsdaCMSConfig.authentication.isLoggedIn()) {
      val cache = get(cachedResponse, context)
      // The cache is first filtered by TTL in get, then checked by the validator; forceFromRemote
      // skips both and always fetches.
      if (!forceFromRemote && PersonalisedSampleValidator().validate(cache)) {
        return Observable.just(cache!!)
      }
      //Hand Over to the queue
      cachedResponse = null
      val disposable = CompositeDisposable()
      // A BehaviorSubject replays its latest value or error, so a caller that subscribes after the
      // result has been published still receives it.
      val subject: BehaviorSubject<PersonalisedSampleResponse> = BehaviorSubject.create()
      synchronized(samplesRequestQueue) { samplesRequestQueue.add(subject) }
      // A missing profile id becomes an empty string, and missing user segments become an empty
      // list.
      val params =
          PersonalisedSamplesParams(
              AniviaTracker.getVisitorIdFromDisk(context),
              AsdaCMSConfig.authentication.identifierAndProfileId?.second ?: "",
              AsdaBaseUtils.getUserSegments(null, null) ?: emptyList(),
              null,
              storeId = AsdaCMSConfig.asdaService?.lastStoreIdFromSessionMetadata,
              withFreebiesAndDiscounts = AsdaCMSConfig.featureSettingsManager.isBrandPowerDiscountEnabled(context))
      // The disposable is cleared in both callbacks, which releases the subscription once a result
      // or error arrives.
      disposable.add(
          CMSRepository()
              .getPersonalisedSamples(params)
              .subscribeOn(Schedulers.io())
              .observeOn(Schedulers.io())
              .subscribe(
                  {
                    // The cache keeps the formatter's output, and its timestamp is taken now, so
                    // the TTL counts from when the response arrives.
                    cachedResponse =
                        PersonalisedSampleCache(PersonalisedSamplesResponseFormatter().format(it))
                    publishResult(it)
                    disposable.clear()
                  },
                  {
                    publishResult(it)
                    disposable.clear()
                  }))
      return subject
    }

    return Observable.error(IllegalAccessError())
  }

  /**
   * Returns the cached response without any TTL or validator check, so it can be stale.
   */
  fun getCachedSamples(): PersonalisedSampleResponse? = cachedResponse?.response

  /**
   * Each queued subject receives the value and is then removed from the queue, so results from
   * later requests never reach it.
   */
  private fun publishResult(result: PersonalisedSampleResponse) {
    synchronized(samplesRequestQueue) {
      samplesRequestQueue.forEach { it.onNext(result) }
      samplesRequestQueue.clear()
    }
  }

  /**
   * Every queued subject fails with the same error, and the queue is emptied, so the next call
   * starts again from an empty queue.
   */
  private fun publishResult(error: Throwable) {
    synchronized(samplesRequestQueue) {
      samplesRequestQueue.forEach { it.onError(error) }
      samplesRequestQueue.clear()
    }
  }

  // Returns the cached response only while it is younger than the configured TTL
  private fun get(
      cache: PersonalisedSampleCache?,
      context: Context
  ): PersonalisedSampleResponse? {

    // The boundary counts as fresh. For example, with a TTL of 60000 ms, a 60000 ms old entry is
    // returned and a 60001 ms old entry gives null.
    return cache?.let {
      when (System.currentTimeMillis() - it.time <=
          SharedPreferencesUtil.getPersonalisedSamplesCacheTTL(context)) {
        true -> it.response
        else -> null
      }
    }
  }

  /**
   * Because time is declared in the body rather than the constructor, equals and hashCode compare
   * only the response.
   */
  data class PersonalisedSampleCache(
      val response: PersonalisedSampleResponse,
  ) {
    val time: Long = System.currentTimeMillis()
  }

  /**
   * Requests the samples terms page. The JSON is saved to preferences before the emitter succeeds,
   * and the in-memory reference is set afterwards.
   */
  private fun loadPSTermsNConditions(singleEmitter: SingleEmitter<CMSResponse>) {
    val cmsRepository = AsdaCMSConfig.cmsRepository
    val disposable = CompositeDisposable()
    disposable.add(
        cmsRepository
            .getPageContent(
                shelfPageVariables =
                    CMSShelfVariablesV2(
                        storeId = AsdaCMSConfig.asdaService?.lastStoreIdFromSessionMetadata,
                        userSegments =
                            AsdaCMSConfig.asdaService?.getUserSegments(null, null).toUserSegmentList(),
                        payload =
                            Payload(
                                pageId = "freesample_tc",
                                pageType = "iconography",
                            )),
                contract = TnC_Contract)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { cmsResponse ->
                  val jsonString = ObjectMapper().writeValueAsString(cmsResponse)
                  SharedPreferencesUtil.putPersonalisedSampleTnC(
                      AsdaBaseCoreConfig.application, jsonString)
                  singleEmitter.onSuccess(cmsResponse)
                  cachedPSTnC = WeakReference(cmsResponse)
                  disposable.clear()
                },
                {
                  singleEmitter.onError(it)
                  disposable.clear()
                }))
  }

  /**
   * Same flow as loadPSTermsNConditions, but for the bpd_tc page, saved under the brand-powered
   * discount key.
   */
  private fun loadBPDTermsNConditions(singleEmitter: SingleEmitter<CMSResponse>) {
    val cmsRepository = AsdaCMSConfig.cmsRepository
    val disposable = CompositeDisposable()
    disposable.add(
        cmsRepository
            .getPageContent(
                shelfPageVariables =
                    CMSShelfVariablesV2(
                        storeId = AsdaCMSConfig.asdaService?.lastStoreIdFromSessionMetadata,
                        userSegments =
                            AsdaCMSConfig.asdaService?.getUserSegments(null, null).toUserSegmentList(),
                        payload =
                            Payload(
                                pageId = "bpd_tc",
                                pageType = "iconography",
                            )),
                contract = TnC_Contract)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { cmsResponse ->
                  val jsonString = ObjectMapper().writeValueAsString(cmsResponse)
                  SharedPreferencesUtil.putBrandPoweredDiscountTnC(
                      AsdaBaseCoreConfig.application, jsonString)
                  singleEmitter.onSuccess(cmsResponse)
                  cachedBPDTnC = WeakReference(cmsResponse)
                  disposable.clear()
                },
                {
                  singleEmitter.onError(it)
                  disposable.clear()
                }))
  }

  /**
   * Saves and caches the raw page, then emits a copy parsed back from the JSON with the brand
   * filled in. This leaves the cached original with its placeholder.
   */
  private fun loadPSEmptyMessage(singleEmitter: SingleEmitter<CMSResponse>, brandId: String?) {
    val cmsRepository = AsdaCMSConfig.cmsRepository
    val disposable = CompositeDisposable()
    disposable.add(
        cmsRepository
            .getPageContent(
                shelfPageVariables =
                    CMSShelfVariablesV2(
                        storeId = AsdaCMSConfig.asdaService?.lastStoreIdFromSessionMetadata,
                        userSegments =
                            AsdaCMSConfig.asdaService?.getUserSegments(null, null).toUserSegmentList(),
                        payload =
                            Payload(
                                pageId = "freesample_emptymessage",
                                pageType = "iconography",
                            )),
                contract = TnC_Contract)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { cmsResponse ->
                  val jsonString = ObjectMapper().writeValueAsString(cmsResponse)
                  SharedPreferencesUtil.putPersonalisedSampleEmptyMessage(
                      AsdaBaseCoreConfig.application, jsonString)

                  // Formatting the parsed copy rather than cmsResponse matters because
                  // formatPSEmptyMessageWithBrandId mutates its argument.
                  singleEmitter.onSuccess(
                      formatPSEmptyMessageWithBrandId(
                          ObjectMapper().readValue(jsonString, CMSResponse::class.java), brandId))
                  // The unformatted response is kept so that a later call with a different brandId
                  // can fill the placeholder again.
                  cachedEmptyMessage = WeakReference(cmsResponse)
                  disposable.clear()
                },
                {
                  singleEmitter.onError(it)
                  disposable.clear()
                }))
  }

  // Memory cache first, then the persisted copy (dropped if unreadable), then the network
  fun getPersonalisedSampleTnC(): Single<CMSResponse> =
      cachedPSTnC?.get()?.let {
        // A memory hit skips preferences and the network entirely.
        Single.just(it)
      }
          ?: SharedPreferencesUtil.getPersonalisedSampleTnC(AsdaBaseCoreConfig.application)?.let {
              try {
                // A stored string that fails to parse is erased, and the lookup falls through to
                // the network load.
                Single.just(ObjectMapper().readValue(it, CMSResponse::class.java))
              } catch (e: Exception) {
                SharedPreferencesUtil.putPersonalisedSampleTnC(AsdaBaseCoreConfig.application, null)
                null
              }
            }
              ?: Single.create {
                // Single.create runs its block on every subscription, so each subscriber to this
                // Single triggers its own request.
                loadPSTermsNConditions(it)
              }

  /**
   * Same three-tier lookup as getPersonalisedSampleTnC, applied to the brand-powered discount
   * terms.
   */
  fun getBrandPoweredDiscountTnC(): Single<CMSResponse> =
      cachedBPDTnC?.get()?.let {
        Single.just(it)
      }
          ?: SharedPreferencesUtil.getBrandPoweredDiscountTnC(AsdaBaseCoreConfig.application)?.let {
              try {
                Single.just(ObjectMapper().readValue(it, CMSResponse::class.java))
              } catch (e: Exception) {
                SharedPreferencesUtil.putBrandPoweredDiscountTnC(AsdaBaseCoreConfig.application, null)
                null
              }
            }
              ?: Single.create {
                loadBPDTermsNConditions(it)
              }

  fun getPersonalisedSampleEmptyMessage(brandId: String?): Single<CMSResponse> =
      cachedEmptyMessage?.get()?.let {
        // The JSON round trip deep-copies the weakly held response, so filling the brand never
        // alters the cached original.
        Single.fromCallable {
          formatPSEmptyMessageWithBrandId(
              ObjectMapper().readValue(ObjectMapper().writeValueAsString(it), CMSResponse::class.java),
              brandId)
        }
      }
          ?: SharedPreferencesUtil.getPersonalisedSampleEmptyMessage(AsdaBaseCoreConfig.application)?.let {
              try {
                // Single.just evaluates its argument at once, so a parse or format failure is
                // caught here, not delivered to subscribers.
                Single.just(
                    formatPSEmptyMessageWithBrandId(
                        ObjectMapper().readValue(it, CMSResponse::class.java), brandId))
              } catch (e: Exception) {
                // Erasing the bad JSON makes the next lookup go straight to the network when the
                // memory copy is gone.
                SharedPreferencesUtil.putPersonalisedSampleEmptyMessage(
                    AsdaBaseCoreConfig.application, null)
                null
              }
            }
              ?: Single.create { loadPSEmptyMessage(it, brandId) }

  // Fills the brand name placeholder in the first rich text zone's markup
  fun formatPSEmptyMessageWithBrandId(
      response: CMSResponse,
      brandId: String?
  ): CMSResponse {
    // Mutates and returns the same instance. Any null along the chain, or the absence of a rich
    // text zone, leaves the response unchanged.
    response
        .data
        ?.tempoCmsContent
        ?.zones
        ?.firstOrNull { ZoneType.get(it.type) === ZoneType.RICH_TEXT }
        ?.configs
        ?.apply {
          // A null brandId leaves the placeholder in place. For example, the markup `Get <span
          // class="brandname"></span>samples` with brandId B1 becomes `Get B1 samples`.
          if (brandId != null && markup?.contains(BRAND_PLACE_HOLDER) == true) {
            markup = markup?.replace(BRAND_PLACE_HOLDER, "$brandId ")
          }
        }
    return response
  }
}
