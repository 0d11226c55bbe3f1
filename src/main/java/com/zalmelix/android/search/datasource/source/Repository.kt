/*
 * Serves search data as a `DataSource`. The type-ahead, related-terms and next-terms lookups pass
 * straight through to `remoteDataSource`. The two CMS lookups instead run through the shared CMS
 * repository and post their states into the public `response` and `responseItems` LiveData. Each
 * of those posts a state built from 1 when subscribed, then the result or the error.
 */
package com.zalmelix.android.search.datasource.source

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.datasource.DataSource
import com.zalmelix.android.search.datasource.source.remote.RemoteDataSource
import com.zalmelix.android.search.model.NextTerms
import com.zalmelix.android.search.model.RelatedTerms
import com.zalmelix.android.search.model.TypeAheadResult
import io.reactivex.Observable

class Repository(
    private val remoteDataSource: RemoteDataSource,
    private val schedulerProvider: ISchedulerProvider
) : DataSource {

    /**
     * Receives the states from `getSearchResults`.
     */
    val response = MediatorLiveData<BaseStateResponse<CMSResponse>>()

    /**
     * Receives the states from `getItems`.
     */
    val responseItems = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>()

    override fun getEACResults(
        keyword: String,
        storeId: String,
        cacheable: String,
        apikey: String,
        isSolrEnabled: Boolean,
        shipDate: String?
    ): Observable<TypeAheadResult> = remoteDataSource.getEACResults(keyword, storeId, cacheable, apikey, isSolrEnabled, shipDate)

    override fun getRelatedSearchItems(query: String, callback: (RelatedTerms) -> Unit) {
        remoteDataSource.getRelatedSearchItems(query, callback)
    }

    override fun getNextSearchItems(query: String, callback: (NextTerms) -> Unit) {
        remoteDataSource.getNextSearchItems(query, callback)
    }

    /**
     * Requests page content directly, without reading or writing `CmsResponseCache` and without
     * personalised-sample mapping.
     */
    fun getSearchResults(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        AsdaSearchConfig.cmsRepository.getPageContent(shelfPageVariables, contract)
            .doOnSubscribe {
                // `postValue` is used because this runs on the io thread, upstream of
                // `subscribeOn`.
                response.postValue(BaseStateResponse<CMSResponse>(1))
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({
                response.postValue(BaseStateResponse(it))
            }, {
                response.postValue(BaseStateResponse<CMSResponse>(it))
            })
    }

    /**
     * Fetches CMS items and posts the states into `responseItems`.
     */
    fun getItems(tag: String?, cmsItemsRequest: CMSShelfVariablesV2) {
        AsdaSearchConfig.cmsRepository.getItems(cmsItemsRequest)
            .doOnSubscribe {
                responseItems.postValue(BaseStateResponse<CMSItemsResponse>(1))
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({
                // When a tag is given, it is stored on the result as the additional property "tag"
                // before posting.
                tag?.let { tagValue -> it.setAdditionalProperty("tag", tagValue) }
                responseItems.postValue(BaseStateResponse(it))
            }, {
                responseItems.postValue(BaseStateResponse<CMSItemsResponse>(it))
            })
    }
}
