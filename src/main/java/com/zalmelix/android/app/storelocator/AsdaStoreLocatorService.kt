package com.zalmelix.android.app.storelocator

import com.zalmelix.android.app.main.AsdaApplication
import com.zalmelix.android.restapi.service.NetworkCallback
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.storelocator.StoreLocator
import io.reactivex.Single

/**
 * Loads the store list once from the store-list endpoint and keeps it for later calls.
 */
class AsdaStoreLocatorService : StoreService() {

    @Volatile
    private var mStoreLocator: StoreLocator? = null

    fun getStoreLocator(): Single<StoreLocator> {
        mStoreLocator?.let { return Single.just(it) }
        return Single.create { emitter ->
            AsdaApplication.getComponent().asdaService.getAllStores(object : NetworkCallback<StoreLocator?>() {
                override fun onSuccess(response: StoreLocator?) {
                    // a list without a Stores tag can't be searched, so it counts as a failure
                    if (response?.mStores != null) {
                        mStoreLocator = response
                        emitter.onSuccess(response)
                    } else {
                        emitter.tryOnError(RxFailure(-1, null))
                    }
                }

                override fun onFailure(errorCode: Int?, response: StoreLocator?) {
                    emitter.tryOnError(RxFailure(errorCode ?: -1, null))
                }
            })
        }
    }
}
