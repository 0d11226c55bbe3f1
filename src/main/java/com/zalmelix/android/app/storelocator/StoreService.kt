package com.zalmelix.android.app.storelocator

/**
 * The store service the Application sets up at start; screens read it back with [getStoreService].
 */
abstract class StoreService {

    companion object {

        private var sStoreService: StoreService? = null

        @JvmStatic
        fun initStoreService(service: StoreService) {
            sStoreService = service
        }

        @JvmStatic
        fun getStoreService(): StoreService? = sStoreService
    }
}
