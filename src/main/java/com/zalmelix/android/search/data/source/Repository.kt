/*
 * Repository hands type-ahead, related-term and next-term lookups straight to the remote data
 * source, and publishes CMS page and item loads through two MediatorLiveData fields. Each CMS call
 * posts a first state when it subscribes, runs the request on the io scheduler, and then posts
 * either the response or the throwable, wrapped in BaseStateResponse, to its matching field.
 * Observers of response and responseItems therefore see the subscribe-time state first and then
 * one result for each call.
 */
package com.zalmelix.android.search.data.source

import android.annotation.SuppressLint

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.ISchedulerProvider
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.data.DataSource
import com.zalmelix.android.search.data.source.remote.RemoteDataSource
import com.zalmelix.android.search.model.NextTerms
import com.zalmelix.android.search.model.RelatedTerms
import com.zalmelix.android.search.model.TypeAheadResult

import io.reactivex.Observable

class Repository constructor (
        private val remoteDataSource: RemoteDataSource, private val schedulerProvider: ISchedulerProvider) : DataSource {

    /**
     * Holds the latest page-content state from getSearchResults, and each call overwrites it;
     * because postValue is used, values posted in quick succession may reach observers only as the
     * newest one.
     */
    val response = MediatorLiveData<BaseStateResponse<CMSResponse>>()
    val responseItems = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>()

    override fun getEACResults(keyword: String, storeId: String, cacheable: String,
            apikey: String, isSolrEnabled: Boolean, shipDate: String?): Observable<TypeAheadResult> {
        return remoteDataSource.getEACResults(keyword, storeId, cacheable, apikey, isSolrEnabled, shipDate)
    }

    override fun getRelatedSearchItems(query: String, callback: (RelatedTerms) -> Unit) {
        remoteDataSource.getRelatedSearchItems(query, callback)
    }

    override fun getNextSearchItems(query: String, callback: (NextTerms) -> Unit) {
        remoteDataSource.getNextSearchItems(query, callback)
    }

    @SuppressLint("CheckResult")
    fun getSearchResults(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        // BaseStateResponse(1) is posted as soon as the subscription begins, before the io work
        // starts; the success branch wraps the response and the error branch wraps the throwable.
        AsdaSearchConfig.cmsRepository.getPageContent(shelfPageVariables, contract)
                .doOnSubscribe { disposable -> response.postValue(BaseStateResponse(1)) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ response -> this@Repository.response.postValue(BaseStateResponse(response)) },
                        { t -> this@Repository.response.postValue(BaseStateResponse(t)) }
                )
    }

    @SuppressLint("CheckResult")
    fun getItems(tag: String?, cmsItemsRequest: CMSShelfVariablesV2) {
        AsdaSearchConfig.cmsRepository.getItems(cmsItemsRequest)
                .doOnSubscribe { responseItems.postValue(BaseStateResponse(1)) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ response ->
                    tag?.let { tag -> response.setAdditionalProperty("tag", tag) }
                    // When a tag is given, it is stored on the response as the additional property
                    // "tag" before posting, so the tag travels with the result.
                    responseItems.postValue(BaseStateResponse(response)) },
                        { t -> responseItems.postValue(BaseStateResponse(t)) }
                )
    }

}
