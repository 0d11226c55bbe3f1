/*
 * Caches taxonomy responses in two slots: one for special-offer requests and one for all other
 * requests. Each slot keeps the variables that produced it. getFullTaxonomy checks the slot with
 * isCacheValid and starts an RxJava fetch off the main thread when needed. It then returns
 * whatever the slot holds at that moment. updateCacheInfo later stores the result and signals
 * observers through the two LiveData streams, and invalidateTaxonomyCache empties both slots.
 */
package com.zalmelix.android.cmsprovider.datasource

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.cmsprovider.model.CMSShelfRequestV2
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.cms.model.FullTaxonomyResponse

import io.reactivex.disposables.CompositeDisposable

class FullTaxonomyDataSource {
    private val TAG = "FullTaxonomyDataSource"

    /**
     * Signals, with no payload, that the special-offer slot was refilled; callers read the
     * response with getCacheResponse.
     */
    private val loadListeneroffersMutableLiveData = SingleEventMediator<Unit>()
    val loadListeneroffersLiveData get() = loadListeneroffersMutableLiveData as LiveData<Unit>

    private val taxonomyResponseMutableLiveData = MutableLiveData<FullTaxonomyResponse>()
    val taxonomyResponseLiveData get() = taxonomyResponseMutableLiveData as LiveData<FullTaxonomyResponse>
    private var fullTaxonomyResponse: FullTaxonomyResponse? = null
    private var offersTaxonomyResponse: FullTaxonomyResponse? = null
    private var fullTaxonomyRequest: CMSShelfVariablesV2? = null
    private var offersTaxonomyRequest: CMSShelfVariablesV2? = null

    /**
     * Every fetch subscription is added here; it is public, so it can be cleared from outside this
     * class.
     */
    val disposable = CompositeDisposable()
    private val schedulerProvider = SchedulerProvider()

    /** invalidate taxonomy cache, make the fetch full taxonomy return the latest response */
    fun invalidateTaxonomyCache() {
        fullTaxonomyRequest = null
        fullTaxonomyResponse = null
        offersTaxonomyRequest = null
        offersTaxonomyResponse = null
    }

    fun getFullTaxonomy(api: CMSApi, shelfPageVariables: CMSShelfVariablesV2, isPageDataLoadFailed: Boolean): FullTaxonomyResponse? {
       // The lock covers only the validity check and the start of the fetch; the slot itself is
       // written later on the main thread by updateCacheInfo, outside the lock.
       return synchronized(this) {
           // A failed page load forces a refetch even when the cached slot still matches.
           if (!isCacheValid(shelfPageVariables) || isPageDataLoadFailed) {
               // always fetch so_node when fetch full taxonomy
               shelfPageVariables.fetch_so_node = true
               disposable.add(
                   api.getFullTaxonomy(CMSShelfRequestV2("mobile/cms/taxonomyMenu", shelfPageVariables))
                       .subscribeOn(schedulerProvider.io())
                       .observeOn(schedulerProvider.mainThread())
                       .subscribe(
                           { response ->
                               updateCacheInfo(shelfPageVariables, response)
                           },
                           { error ->
                               Log.w(
                                   TAG,
                                   "exception while fetching full taxonomy $error"
                               )
                           }
                       )
               )
           }

           // Returns before the fetch ends, so a first call gives null and a refetch gives the
           // previous response; the new one reaches callers only through the LiveData streams.
           getCacheResponse(shelfPageVariables)
       }
    }

    fun getCacheResponse(shelfPageVariables: CMSShelfVariablesV2): FullTaxonomyResponse? {
        // Any specialOffer value other than true selects the full-taxonomy slot; getRequest and
        // updateCacheInfo split the same way.
        return if (shelfPageVariables.specialOffer == true) offersTaxonomyResponse else fullTaxonomyResponse
    }

    fun getRequest(shelfPageVariables: CMSShelfVariablesV2): CMSShelfVariablesV2? {
        return if (shelfPageVariables.specialOffer == true) offersTaxonomyRequest else fullTaxonomyRequest
    }

    fun updateCacheInfo(shelfPageVariables: CMSShelfVariablesV2, response: FullTaxonomyResponse) {
        if (shelfPageVariables.specialOffer == true) {
            offersTaxonomyRequest = shelfPageVariables
            offersTaxonomyResponse = response
            loadListeneroffersMutableLiveData.postValue(Unit)
        } else {
            fullTaxonomyRequest = shelfPageVariables
            fullTaxonomyResponse = response
            taxonomyResponseMutableLiveData.postValue(response)
        }
    }

    fun isCacheValid(
        shelfPageVariables: CMSShelfVariablesV2
    ): Boolean {
        val request = getRequest(shelfPageVariables)
        val response = getCacheResponse(shelfPageVariables)
        // Valid only with a cached response and non-null shipDate and storeId that both match the
        // stored request; for example, a cache filled for store 12 is reused for store 12 on the
        // same ship date but refetched for store 13.
        return (response != null
                && shelfPageVariables.shipDate != null
            && shelfPageVariables.storeId != null
            && (shelfPageVariables.shipDate == request?.shipDate
                    && shelfPageVariables.storeId == request?.storeId))
    }
}
