/*
 * Fetches an asset set for a product and publishes a list of sized image URLs through a LiveData.
 * It emits a loading state on subscribe, then either the list or an error. Subscriptions build up
 * in the composite until onCleared is called.
 */
package com.zalmelix.android.products.ui.detail.repository

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.ISchedulerProvider
import com.zalmelix.android.restapi.service.data.dmt.Scene7Set
import io.reactivex.disposables.CompositeDisposable

class ProductAssetRepository(private val schedulerProvider: ISchedulerProvider) : BaseRepository() {

    companion object {
        private const val ASSET_URL_JOINER = "?resMode=sharp2&fmt=jpg&fit=constrain,1&wid="
        private const val ASSET_URL_HEIGHT_JOINER = "&hei="
    }

    val response: MediatorLiveData<BaseStateResponse<List<String>?>> = MediatorLiveData()
    val disposable = CompositeDisposable()

    fun execute(scene7AssetId: String?, scene7Host: String, width: Int, height: Int) {
        asdaService.getAssets(scene7AssetId, scene7Host)
                ?.observeOn(schedulerProvider.io())
                ?.subscribeOn(schedulerProvider.io())
                ?.doOnSubscribe { response.postValue(BaseStateResponse(1)) }
                ?.map { t: Scene7Set ->
                    val assets = ArrayList<String>()
                    if (t.set.item.isNotEmpty()) {
                        val items = t.set.item
                        // Build a sized image URL for every asset in the set
                        for (asset in items) {
                            // For example, host "h/", asset name "a1", width 300 and height 400
                            // give h/a1 followed by the joiner, 300, "&hei=" and 400.
                            assets.add(scene7Host + asset.i.n + ASSET_URL_JOINER + width + ASSET_URL_HEIGHT_JOINER + height)
                        }
                        assets
                    } else {
                        ArrayList()
                    }
                }
                ?.subscribe({ list ->
                    if (list.isNotEmpty()) {
                        response.postValue(BaseStateResponse(list))
                    } else {
                        // An empty set is reported as an error, not as an empty success list.
                        response.postValue(BaseStateResponse(Throwable("Item list is Empty!")))
                    }
                },
                        {
                            response.postValue(BaseStateResponse(it))
                        })?.let { disposable.add(it) }
    }

    fun onCleared() {
        // clear disposes pending requests but leaves the composite usable for later execute calls.
        disposable.clear()
    }
}
