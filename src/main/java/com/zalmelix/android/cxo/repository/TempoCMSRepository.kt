/*
 * Loads CMS page content for a shelf and publishes its progress through a MediatorLiveData of
 * BaseStateResponse. execute posts a loading state on subscribe and fetches on the provider's IO
 * scheduler. It then adds personalised samples to the response and posts either the result or the
 * error. Each subscription goes into a CompositeDisposable that onCleared clears.
 */
package com.zalmelix.android.cxo.repository

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.cms.model.CMSResponse

import io.reactivex.disposables.CompositeDisposable

class TempoCMSRepository(private val schedulerProvider: ISchedulerProvider) {

    val response = MediatorLiveData<BaseStateResponse<CMSResponse>>()

    private val disposable = CompositeDisposable()

    fun execute(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        disposable.add(AsdaCMSConfig.cmsRepository
                .getPageContent(shelfPageVariables, contract)
                .doOnSubscribe {
                    // loading state
                    response.postValue(BaseStateResponse(1))
                }
                .subscribeOn(schedulerProvider.io())
                .flatMap { AsdaCMSConfig.productManager.mapPersonalisedSamplesToCmsResponse(it) }
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    response.postValue(BaseStateResponse(it))
                }, {
                    response.postValue(BaseStateResponse(it))
                })
        )
    }

    fun onCleared() {
        // clear() disposes pending loads but keeps the container usable, so execute can still be
        // called after this.
        disposable.clear()
    }
}
