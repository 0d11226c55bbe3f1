/*
 * Keeps the campaigns and variations an A/B engine has registered, in two int-keyed SparseArrays,
 * and leaves fetching, interceptors and metric sending to subclasses. registerCampaign also
 * registers the campaign's variation, so hasVariation, getVariation and isP13NSearchEnabled only
 * see what registerCampaign has put in.
 */
package com.zalmelix.android.abtestingframework.base

import android.content.Context
import android.util.SparseArray

import com.zalmelix.android.abtestingframework.implementation.sitespect.model.SitespectCampaign
import com.zalmelix.android.abtestingframework.implementation.sitespect.model.Variation

import io.reactivex.Observable

import java.math.BigDecimal

import okhttp3.Interceptor
import okhttp3.ResponseBody

abstract class AbTestingEngine {

    /**
     * Keyed by variation id and filled only through registerCampaign, so a later variation with
     * the same id replaces the earlier one.
     */
    private val mVariations = SparseArray<Variation>(10)
    private val mCampaigns = SparseArray<SitespectCampaign>(10)

    interface Events {
        fun onInitializeSuccess()
        fun onInitializeFailed(throwable: Throwable)
    }

    abstract fun getInterceptors():  List<Interceptor>
    abstract fun initialize(context: Context?, events: Events?,  isDevBuild: Boolean)
    abstract fun loadCampaigns()
    protected fun getVariation(id: Int) : Variation? {
        return mVariations.get(id)
    }

    fun hasVariation(id: Int) : Boolean {
        return (mVariations.get(id)) != null
    }

    private fun registerVariation(variationId: Int, variation:  Variation) {
        mVariations.put(variationId, variation)
    }


    /**
     * The variation is registered only when both it and its id are non-null; a campaign without
     * one still counts for hasCampaign.
     */
    fun registerCampaign(campaignName: Int, campaign:  SitespectCampaign) {
        mCampaigns.put(campaignName, campaign)


        val goalVariation = campaign.sitespectVariation
        if (goalVariation != null) {
            if (goalVariation.id != null) {
                registerVariation(goalVariation.id!!, goalVariation)
            }
        }
    }

    fun getCampaign(id: Int): SitespectCampaign? {
        return mCampaigns.get(id)
    }

    fun hasCampaign(id: Int): Boolean {
        return mCampaigns.get(id) != null
    }



    /**
     * True only when both keys have been registered; either one alone gives false.
     */
    fun isP13NSearchEnabled(): Boolean {
        return hasCampaign(40353) && hasVariation(1249567)
    }
    abstract fun trackMetrics(varId: Int, metricId: Int, hits: Int, valueCapture: BigDecimal?, forcedP13NRecommendation: Boolean): Observable<ResponseBody>?
    abstract fun trackMetric(varId: Int, metricId: Int, metrics: Map<String, BigDecimal>?, forcedP13NRecommendation: Boolean): Observable<ResponseBody>?

    fun hasMetric(variation: Variation?, metricId: Int, forcedP13NRecommendation: Boolean): Boolean {
        if (forcedP13NRecommendation) {
            return true
        }
        if (variation!=null && variation.sitespectMetrics!=null) {
            for (metric in variation.sitespectMetrics!!) {
                if (metric == null || metric.id == null) continue
                val id = metric.id
                if (id == null || id != metricId) continue
                return true
            }
        }
        return false
    }


}
