/*
 * Implements the engine against a SiteSpect service, and initialize must run before loadCampaigns.
 * loadCampaigns fetches campaign data on a new thread. ServiceObserver parses it on the main
 * thread and onResponseParsed registers each campaign in the base class, rebuilding siteSpectList
 * and the live-variable map before Events reports the outcome. trackMetrics and trackMetric build
 * a JSON visit body with createRequest and post it through the lazily created service.
 */
package com.zalmelix.android.abtestingframework.implementation.sitespect

import android.content.Context
import android.util.Log
import android.util.SparseArray

import com.zalmelix.android.abtestingframework.base.AbTestingEngine
import com.zalmelix.android.abtestingframework.implementation.sitespect.model.SiteSpectAnalytic
import com.zalmelix.android.abtestingframework.implementation.sitespect.model.SitespectResponse
import com.zalmelix.android.abtestingframework.implementation.sitespect.model.Variation
import com.zalmelix.android.restapi.service.base.ServiceGenerator
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class SitespectAbTestingEngine : AbTestingEngine() {

    private val mInterceptors = ArrayList<Interceptor>()
    /**
     * Campaign id to the live variables of that campaign's variation; a value may itself be null.
     */
    private val liveVariablesMap = SparseArray<Map<String?, Any?>?>()

    private var mContext: Context? = null
    private var mService: SitespectService? = null
    private var  mIsDevBuild: Boolean = false
    private var mResponse: SitespectResponse? = null
    var events: Events? = null
        private set
    var disposable: Disposable? = null
        private set

    var siteSpectList : MutableList<SiteSpectAnalytic>? = null
        private set

    override fun getInterceptors(): List<Interceptor> {
        return mInterceptors
    }
    /**
     * context must be non-null because the interceptor is built from mContext!!, and each call
     * appends another interceptor. siteSpectList is created here and onResponseParsed relies on it
     * with !!.
     */
    override fun initialize(context: Context?, events: Events?, isDevBuild: Boolean) {
        mContext = context
        this.events = events
        siteSpectList = ArrayList()
        mIsDevBuild = isDevBuild
        mInterceptors.add(SitespectInterceptor(mContext!!, isDevBuild))
    }

    @Throws(ExceptionInInitializerError::class)
    override fun loadCampaigns() {
        // Fails fast when initialize was not called or was given a null context or null events.
        if (mContext == null || events == null) {
            throw ExceptionInInitializerError(
                    "Not initialized properly. Please make sure you call the method  \"initialize()\" before this call."
            )
        }
        // A fresh service replaces any cached one; if getData yields null, disposable stays null.
        mService = createService()
        if (mService == null) {
            Log.w(TAG, "Unable to load campaigns - service is null")
            return
        }
        disposable = mService!!.getData()?.subscribeOn(Schedulers.newThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribeWith(ServiceObserver())
    }


    fun onResponseParsed(response: SitespectResponse?) {
        // A missing response or campaign list returns early, leaving the previous siteSpectList
        // and live variables untouched.
        if (response?.sitespectCampaigns == null) return

        siteSpectList!!.clear()
        liveVariablesMap.clear()

        for (campaign in response.sitespectCampaigns!!) {
            if (campaign?.id == null) continue
            // Registered before the variation check, so a campaign without a variation still
            // counts for hasCampaign but gets no analytic entry and no live variables.
            registerCampaign(campaign.id!!, campaign)
            if (campaign.sitespectVariation == null) continue
            val goalVariation = campaign.sitespectVariation
            val analytic = SiteSpectAnalytic()
            try {
                analytic.campaignId = campaign.id.toString()
                analytic.variationId = goalVariation!!.id.toString()
                siteSpectList!!.add(analytic)
                liveVariablesMap.put(campaign.id!!,goalVariation.variationGroupLiveVariables)
            }catch (e : Exception){
                Log.w(TAG, "Failed to add campaign and variation".plus(e.message))
            }
        }
    }

    /**
     * Returns null when no service can be created.
     */
    override fun trackMetrics(varId: Int, metricId: Int, hits: Int, valueCapture: BigDecimal?, forcedP13NRecommendation: Boolean): Observable<ResponseBody>? {
        val requestBody = createRequest(varId, metricId, null, hits, valueCapture, forcedP13NRecommendation)
        // Errors are turned into a plain-text body instead of being propagated
        return getService()?.sendRequest(requestBody)?.subscribeOn(Schedulers.newThread())?.observeOn(AndroidSchedulers.mainThread())?.doOnError(ErrorConsumer())?.onErrorReturn { error -> ResponseBody.create(MediaType.parse("text/plain"),error.message) }
    }

    /**
     * Builds {"visits":[{"AsmtCounted":[varId],"Data":{metricId:{...}}}]}; varId 5, metricId 7,
     * hits 2, valueCapture 3.5 with the metric present gives Data
     * {"7":{"Hits":2,"ValueCapture":3.5}}.
     */
    fun createRequest(varId: Int, metricId: Int, metrics: Map<String, BigDecimal>?, hits: Int, valueCapture: BigDecimal?, forcedP13NRecommendation: Boolean): RequestBody {
        val body = JsonObject()
        val visits = JsonArray()
        val visit = JsonObject()
        val asmtCounted = JsonArray()
        asmtCounted.add(varId.toString())
        visit.add(ASMTCOUNTED, asmtCounted)
        val data = JsonObject()
        val metricsObj = JsonObject()
        // A metrics map takes precedence over hits and valueCapture; with no map and zero hits the
        // metric object stays empty.
        if (metrics != null) {
            metricsObj.addProperty(HITS, metrics[HITS])
            metricsObj.addProperty(VALUECAPTURE, metrics[VALUECAPTURE])
        } else if (hits != 0) {
            metricsObj.addProperty(HITS, hits)
            // compareTo, unlike equals, treats 0.00 as zero, so it is left out too.
            if (valueCapture != null && valueCapture.compareTo(BigDecimal.ZERO) != 0) {
                metricsObj.addProperty(VALUECAPTURE, valueCapture)
            }
        }
        val variation: Variation? = getVariation(varId)
        // When the flag is off and the variation is unregistered or lacks the metric, Data stays
        // empty but the request is still built.
        if (hasMetric(variation, metricId,forcedP13NRecommendation)) {
            data.add(metricId.toString(), metricsObj)
        }
        visit.add(DATA, data)
        visits.add(visit)
        body.add("visits", visits)
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())
    }
    override fun trackMetric(varId: Int, metricId: Int, metrics: Map<String, BigDecimal>?, forcedP13NRecommendation: Boolean): Observable<ResponseBody>? {
        // Passes zero hits and no value, so only the metrics map fills the metric object.
        val requestBody = createRequest(varId, metricId, metrics, 0, null, forcedP13NRecommendation)
        return getService()?.sendRequest(requestBody)?.subscribeOn(Schedulers.newThread())?.observeOn(AndroidSchedulers.mainThread())?.doOnError(ErrorConsumer())?.onErrorReturn { error -> ResponseBody.create(MediaType.parse("text/plain"),error.message) }
    }

    /**
     * Null when the campaign has no entry, its live variables are null, or the key is absent.
     */
    fun getDataFromLiveVariable(campaignId: Int,key : String?): Any? {
        var data : Any? = null
        if(liveVariablesMap.get(campaignId)!=null){
            data =  liveVariablesMap.get(campaignId)!![key]
        }
        return data
    }

    /**
     * Returns the first entry whose campaign id string matches exactly; ids were stored with
     * Int.toString, so "12" matches but " 12" does not.
     */
    fun getVariationId(campaignId: String): String? {
        siteSpectList?.forEach{
            if(it?.campaignId != null && it.campaignId == campaignId){
                return it.variationId
            }
        }
        return null
    }

    inner class ServiceObserver : DisposableObserver<ResponseBody>() {
        override fun onNext(responseBody: ResponseBody) {
            try {
                // On a parse failure mResponse keeps its previous value and the failure is
                // reported instead of applying a response.
                mResponse = Gson().fromJson(responseBody.charStream(), SitespectResponse::class.java)
            } catch (je: JsonSyntaxException) {
                Log.d(TAG, "Failed to parse Json".plus(je.message))
                events?.onInitializeFailed(je)
                return
            }
            // If the parsed response has no campaign list, onResponseParsed changes nothing, yet
            // success is still reported.
            onResponseParsed(mResponse)
            // Success is reported only when the body was parsed.
            events?.onInitializeSuccess()
        }

        /**
         * Both onError and onComplete dispose the subscription, so it is released however the
         * fetch ends.
         */
        override fun onError(e: Throwable) {
            events?.onInitializeFailed(e)
            disposable?.dispose()
        }

        override fun onComplete() {
            disposable?.dispose()
        }
    }

    inner class ErrorConsumer : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            // Logs only in dev builds and only non-null messages; the stream still turns the error
            // into a text body.
            if (mIsDevBuild) {
                throwable.message?.let { Log.e(TAG, it) }
            }
        }
    }

    /**
     * Builds a new service on each call; getService caches the result in mService.
     */
    fun createService(): SitespectService? {
        return ServiceGenerator.createService<SitespectService>(ENDPOINT, "", SitespectService::class.java)
    }

    fun getService(): SitespectService? {
        if (mService == null) {
            mService = createService()
        }
        return mService
    }


    companion object{
        private val TAG = "SitespectAbTestingEngine"
        private const val ENDPOINT = "https://groceries.example"
        /**
         * HITS and VALUECAPTURE are both JSON keys in the request and lookup keys into the metrics
         * map passed to trackMetric.
         */
        private const val HITS = "Hits"
        private const val VALUECAPTURE = "ValueCapture"
        private const val ASMTCOUNTED = "AsmtCounted"
        private const val DATA = "Data"
    }


}
