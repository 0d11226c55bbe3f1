/*
 * Fetches product details for a set of item ids and publishes the loading, success and error
 * states through one MediatorLiveData. execute builds the request with getRequestModel, runs the
 * call on the io scheduler and posts each state as it arrives. onCleared disposes pending calls so
 * no state is posted afterwards.
 */
package com.zalmelix.android.products.ui.detail.repository

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.scheduler.ISchedulerProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.products.ui.detail.model.PdpDetailsRequestModel
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.service.R
import io.reactivex.disposables.CompositeDisposable

class PdpDetailsRepository(
    private val schedulerProvider: ISchedulerProvider,
    private val context: Context
) : BaseRepository() {

    val response: MediatorLiveData<BaseStateResponse<IroProductDetailsPdp>> = MediatorLiveData()
    private val disposable: CompositeDisposable = CompositeDisposable()


    /**
     * A null itemId array starts no call and posts no state, so observers keep whatever value they
     * had.
     */
    fun execute(itemId: Array<String>?) {
        //execute network call to get PDP results
        itemId?.let { itemIds ->
            val requestInfo = getRequestModel(itemIds)

            // doOnSubscribe sits upstream of subscribeOn, so it runs on the io thread; postValue
            // is needed there because setValue only works on the main thread.
            disposable.add(getProductsService().getProductDetails(requestInfo)
                .doOnSubscribe {
                    // 1 marks the loading state
                    response.postValue(BaseStateResponse(1))
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ pdpDetails ->
                    response.postValue(BaseStateResponse(pdpDetails))
                }, { error ->
                    response.postValue(BaseStateResponse(error))
                })
            )
        }
    }

    fun onCleared() {
        // clear disposes the current subscriptions but leaves the composite usable, so execute can
        // still add new calls after this.
        disposable.clear()
    }

    @VisibleForTesting
    fun getRequestModel(itemIds: Array<String>) : PdpDetailsRequestModel {
        return PdpDetailsRequestModel(
            "mobileapp_pdp",
            itemIds,
            AsdaCMSConfig.cmsRepository.getShipDate(),
            asdaService.lastStoreIdFromSessionMetadata,
            context.getString(R.string.request_origin))
    }
}
