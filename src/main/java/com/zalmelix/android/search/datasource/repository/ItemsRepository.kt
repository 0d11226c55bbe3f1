/*
 * Fetches CMS items through the shared CMS repository and publishes each stage of the request to
 * the `response` LiveData. Each `execute` call subscribes once and posts three things in order: a
 * state built from 1, then either the result or the error. Every subscription goes into one
 * `CompositeDisposable`, so `onCleared` cancels all requests still in flight. Calls that overlap
 * all post to the same LiveData.
 */
package com.zalmelix.android.search.datasource.repository

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.CMSRepository
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import com.zalmelix.android.search.AsdaSearchConfig
import io.reactivex.disposables.CompositeDisposable

class ItemsRepository constructor(
    private val schedulerProvider: ISchedulerProvider
) {

    val response = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>()

    private val disposable = CompositeDisposable()

    /**
     * A non-null `tag` is copied onto the result, so an observer can read back which call produced
     * it.
     */
    fun execute(tag: String?, cmsItemsRequest: CMSShelfVariablesV2) {
        disposable.add(
            getRepository().getItems(cmsItemsRequest)
                .doOnSubscribe {
                    // `postValue` is used because this callback runs on the io scheduler thread:
                    // `doOnSubscribe` sits upstream of `subscribeOn`.
                    response.postValue(BaseStateResponse<CMSItemsResponse>(1))
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(
                    {
                        tag?.let { tagValue -> it.setAdditionalProperty("tag", tagValue) }
                        response.postValue(BaseStateResponse(it))
                    },
                    { error ->
                        response.postValue(BaseStateResponse<CMSItemsResponse>(error))
                    }
                )
        )
    }

    fun getRepository(): CMSRepository = AsdaSearchConfig.cmsRepository

    fun onCleared() {
        // `clear` disposes the current subscriptions but keeps the container open, so `execute`
        // can still be called afterwards.
        disposable.clear()
    }
}
