/*
 * Loads CMS items for recipes and reports the request's progress through itemsResponse. It first
 * posts a state built from 1 when the request is subscribed, then posts either the response or the
 * thrown error. The request runs on the io scheduler and its result is observed on the main
 * thread. Each subscription is kept in the inherited disposable container.
 */
package com.zalmelix.android.recipes.repository

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.datasource.BaseItemsRepository
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.restapi.cms.model.CMSItemsResponse

import io.reactivex.Single
import io.reactivex.disposables.Disposable

class ItemsRepository(private val schedulerProvider: ISchedulerProvider) :
    BaseItemsRepository(schedulerProvider) {

    val itemsResponse = MediatorLiveData<BaseStateResponse<CMSItemsResponse>>()

    fun executeRecipes(cmsShelfVariablesV2: CMSShelfVariablesV2) {
        // Adding the subscription to the inherited container lets it be disposed along with
        // everything else held there.
        disposable.add(processRequest(repository.getItems(cmsShelfVariablesV2)))
    }

    fun processRequest(itemResponse: Single<CMSItemsResponse>): Disposable {
        // postValue accepts calls from any thread. This matters for the subscribe callback, which
        // sits upstream of subscribeOn and so runs on the io scheduler.
        return itemResponse
            .doOnSubscribe { itemsResponse.postValue(BaseStateResponse(1)) }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ response ->
                itemsResponse.postValue(BaseStateResponse(response))
            }, { throwable ->
                itemsResponse.postValue(BaseStateResponse(throwable))
            })
    }

    override fun getTracker(): ITracker {
        return AsdaRecipeConfig.tracker
    }
}
