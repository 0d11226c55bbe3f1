/*
 * Fetches the site configuration from the network, derives site and experiment settings from it,
 * and keeps the result in process-wide object state. getSiteConfigResponse drives the flow:
 * callSiteConfig builds the request through the lazily created API, and on success the two update
 * methods fill in the response before it is stored and handed to the subscriber.
 * getSiteConfigValue reads the stored response without making any request. getVoltageUrls reads
 * the bootstrap manager's config instead of this cache.
 */
package com.zalmelix.android.restapi.app.siteconfig

import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.zalmelix.android.restapi.service.base.SiteConfigApi
import com.zalmelix.android.restapi.service.data.SiteConfigResponse
import com.zalmelix.android.restapi.service.data.VoltageUrls
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig
import com.zalmelix.android.restapi.service.data.bootstrap.SiteConfig

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * DataSource for the site config: the network call is made until it succeeds once,
 * afterwards the cached result is returned.
 */
object SiteConfigDataSource {

  private var siteConfigResponse: SiteConfigResponse? = null
  private var networkAPI: SiteConfigApi? = null

  fun getSiteConfigResponse(): Single<SiteConfigResponse> {
    // The null check runs when this method is called, not when the Single is subscribed, so a
    // Single obtained before the first success makes its own request on every subscription.
    return if (siteConfigResponse == null) Single.create { emitter: SingleEmitter<SiteConfigResponse> ->
      callSiteConfig()
          ?.singleOrError()
          ?.subscribe(object : ResourceSingleObserver<SiteConfigResponse>() {
            // Runs on the main thread because callSiteConfig observes its results there.
            override fun onSuccess(data: SiteConfigResponse) {
              updateSiteConfig(data)
              updateExperimentConfig(data)
              // The response is stored only after both derived configs are set and before the
              // site-spect manager is notified, so anyone reading the cache from then on gets the
              // filled-in object.
              SiteConfigDataSource.siteConfigResponse = data
              AsdaRestApiConfig.sitespectManager?.onSiteSpectIdUpdate()
              if (!emitter.isDisposed) emitter.onSuccess(data)
            }

            override fun onError(e: Throwable) {
              if (emitter.isDisposed) return

              // Every failure reaches the subscriber as the same RxFailure with code -1, so the
              // original exception is not passed on.
              emitter.onError(RxFailure(-1, null))
              dispose()
            }
          })
    } else Single.just(siteConfigResponse)
  }

  /**
   * Returns null until a first request has succeeded, and never triggers a request itself.
   */
  fun getSiteConfigValue(): SiteConfigResponse? {
    return siteConfigResponse
  }

  /**
   * The request runs on the IO scheduler and its results are delivered on the Android main thread.
   */
  private fun callSiteConfig(): Observable<SiteConfigResponse>? {
    return getNetworkAPI()
        ?.getSiteConfig()
        ?.subscribeOn(
            Schedulers.io()
        )
        ?.observeOn(
            AndroidSchedulers.mainThread()
        )
  }

  fun getVoltageUrls(): Observable<VoltageUrls> {
    // One instance is built per call and reused by every subscription to the returned Observable,
    // with each subscription overwriting its two fields.
    val voltageUrls = VoltageUrls()
    // If the bootstrap config has no pie entry, nothing is emitted and the stream fails.
    return Observable.create { emitter: ObservableEmitter<VoltageUrls> ->
      AsdaRestApiConfig.bootstrapManager.getSiteConfig().pie?.let {
        voltageUrls.encryptJsUrl = it.encryptionjsUrl
        voltageUrls.keyJsUrl = it.getkeyjsUrl
        if (!emitter.isDisposed) {
          emitter.onNext(voltageUrls)
          emitter.onComplete()
        }
      } ?: run { if (!emitter.isDisposed) emitter.onError(RxFailure(-1, null)) }
    }
  }

  fun updateSiteConfig(data: SiteConfigResponse) {
    data.siteConfig = SiteConfig().apply {
      sortOptions = data.config?.sortOptions
      pie = data.config?.account?.pie
      scene7Host = data.scene7ImageHost
      //if true string is send then true
      colleagueDiscountEnabled = "true".equals(data.colleagueDiscountEnabled, true)
      // A missing store stays null instead of failing the conversion.
      defaultStore = data.defaultStore?.toInt()
      esbHeaders = data.config?.esbHeaders
      recipeSortOptions = data.config?.recipeSortOptions
      favoriteSortOptions = data.config?.account?.favourite?.sort
    }
  }

  fun updateExperimentConfig(data: SiteConfigResponse) {
    data.experimentConfig = ExperimentConfig().apply {
      ssWatts = data.ssWatts
      isBottomNavOrderTestEnabled = data.isBottomNavOrderTestEnabled
      isP13NOffersEnabled = data.isP13NOffersEnabled
      isSbaAdsEnabled = data.isSbaAdsEnabled
      slotsSuggestionOptions = data.slotsSuggestionOptions
      isTempoFavorites = data.isTempoFavorites
      experiments = data.experiments
      p13nTaxonomyExperiment = data.p13nTaxonomyExperiment
      p13nSearchExperiment = data.p13nSearchExperiment
      searchInGridExperiment = data.searchInGridExperiment
      isNewHomepageEnabled = data.isNewHomepageEnabled
    }
  }


  /**
   * Created once on first use and kept for the life of the object, so every request shares the
   * same service instance.
   */
  private fun getNetworkAPI(): SiteConfigApi? {
    if (networkAPI == null)
      networkAPI = ServiceGenerator.createService(AsdaServiceSettings.BASE_URL, "", SiteConfigApi::class.java)
    return networkAPI
  }

}
