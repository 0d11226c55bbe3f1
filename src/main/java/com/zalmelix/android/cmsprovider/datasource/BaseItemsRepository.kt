/*
 * Fetches CMS items for a shelf and publishes the request's progress through the response
 * LiveData. execute passes the shared repository's call to processRequest, which runs it on the io
 * scheduler, tags the result, and posts an interim state, then the item or the error. Each
 * subscription joins the disposable until onCleared clears it.
 */
package com.zalmelix.android.cmsprovider.datasource

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseItemsRepository(private val schedulerProvider: ISchedulerProvider) :
    BaseRepository() {
    val response: MediatorLiveData<BaseStateResponse<CMSItemsResponse>> = MediatorLiveData()
    val disposable = CompositeDisposable()

    fun execute(tag: String?, cmsShelfVariablesV2: CMSShelfVariablesV2) {
        disposable.add(processRequest(tag, repository.getItems(cmsShelfVariablesV2)))
    }

    private fun processRequest(
        tag: String?,
        itemResponse: io.reactivex.Single<CMSItemsResponse>
    ): Disposable {
        // doOnSubscribe sits above subscribeOn, so its post can happen off the main thread, and
        // that is why every post uses postValue, which any thread may call.
        return itemResponse
            .doOnSubscribe { response.postValue(BaseStateResponse(1)) }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ item ->
                tag?.let {
                    item.setAdditionalProperty("tag", it)
                }
                response.postValue(BaseStateResponse(item))
            }, { e ->
                response.postValue(BaseStateResponse(e))
            })
    }

    fun onCleared() {
        // clear rather than dispose keeps the composite usable, so execute can still be called
        // after onCleared.
        disposable.clear()
    }

}
