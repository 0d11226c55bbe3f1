/*
 * Loads CMS page content into a private LiveData exposed by `getResponse`, and takes one of two
 * paths. With more than one barcode, it requests each barcode in parallel and merges the results
 * with `SearchResultZipper`. Otherwise it reuses a cached response for the same variables, or
 * makes one request and caches the result. Both request paths pass the result through the product
 * manager's personalised-sample mapping before posting. `onCleared` disposes every subscription
 * held in `disposable`.
 */
package com.zalmelix.android.search.datasource.repository

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.CmsResponseCache
import com.zalmelix.android.cmsprovider.datasource.CMSRepository
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.cms.model.CMSResponse
import com.zalmelix.android.search.AsdaSearchConfig
import com.zalmelix.android.search.formatter.SearchResultZipper
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class PageContentRepository constructor(
    private val schedulerProvider: ISchedulerProvider
) {

    private val response = MediatorLiveData<BaseStateResponse<CMSResponse>>()
    private val disposable = CompositeDisposable()

    fun execute(shelfPageVariables: CMSShelfVariablesV2, contract: String, barcodes: Array<String>?) {
        // Two or more barcodes take the batch path. One barcode takes the single-request path,
        // which ignores the array and sends `shelfPageVariables` unchanged.
        if (barcodes?.size.orZero() > 1) {
            executeOnBarcodes(shelfPageVariables, contract, barcodes)
        } else {
            // On a cache hit the cached value is posted and the method returns at once. No state
            // built from 1 is posted, and no subscription is created.
            CmsResponseCache.getResponse(shelfPageVariables)?.let {
                getResponse().postValue(BaseStateResponse(it))
                return
            }

            disposable.add(
                getRepository().getPageContent(shelfPageVariables, contract)
                    .doOnSubscribe {
                        response.postValue(BaseStateResponse<CMSResponse>(1))
                    }
                    .subscribeOn(schedulerProvider.io())
                    .flatMap {
                        // Because this step sits after `subscribeOn`, it runs on the io thread;
                        // the mapping returns a `Single`, so `flatMap` is needed.
                        AsdaCMSConfig.productManager.mapPersonalisedSamplesToCmsResponse(it)
                    }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(
                        {
                            // Only this single-request path writes the cache, and it stores the
                            // mapped result under the caller's variables. Barcode batches are
                            // never cached.
                            CmsResponseCache.updateCache(shelfPageVariables, it)
                            response.postValue(BaseStateResponse(it))
                        },
                        {
                            response.postValue(BaseStateResponse<CMSResponse>(it))
                        }
                    )
            )
        }
    }

    fun getResponse() = response

    /**
     * Builds one request per barcode, each with a copy of the variables whose payload keyword is
     * that barcode. Example: barcodes ["a","b"] give two requests, with keywords "a" and "b".
     */
    private fun executeOnBarcodes(shelfPageVariables: CMSShelfVariablesV2, contract: String, barcodes: Array<String>?) {
        val sources = mutableListOf<Single<CMSResponse>>()
        var failureCount = 0
        barcodes?.filterNotNull()?.forEach {
            val newShelfPageVariables = shelfPageVariables.copy().apply {
                // The payload is copied too, so setting the keyword below leaves the caller's
                // payload as it was. If the payload is null, no keyword is set.
                this.payload = shelfPageVariables.payload?.copy()
                payload?.keyword = it
            }
            val call = getRepository().getPageContent(newShelfPageVariables, contract)
                .subscribeOn(schedulerProvider.io())
                .onErrorReturn {
                    failureCount++
                    CMSResponse()
                }
            sources.add(call)
        }
        // Posted directly on the calling thread, before any request starts, rather than from
        // `doOnSubscribe`.
        response.postValue(BaseStateResponse<CMSResponse>(1))
        disposable.add(
            Single.zip(sources) { SearchResultZipper().zip(it) }
                .flatMap {
                    AsdaCMSConfig.productManager.mapPersonalisedSamplesToCmsResponse(it)
                }
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    response.postValue(BaseStateResponse(it))
                }, {
                    response.postValue(BaseStateResponse<CMSResponse>(it))
                })
        )
    }

    fun getRepository(): CMSRepository = AsdaSearchConfig.cmsRepository

    fun onCleared() {
        disposable.clear()
    }
}
