package com.zalmelix.android.app.storelocator

import com.zalmelix.android.restapi.service.data.storelocator.Store

/**
 * Filters the store finder applies to the store list; shared by the screens that open it.
 */
class StoresFilterManager private constructor() {

    private var mPetrolFilter = false

    fun clearAll() {
        mPetrolFilter = false
    }

    fun setPetrolFilter(petrol: Boolean) {
        mPetrolFilter = petrol
    }

    fun isPetrolFilter() = mPetrolFilter

    fun filter(stores: List<Store>): List<Store> =
        if (mPetrolFilter) stores.filter { it.hasService(PETROL_SERVICE_ID) } else stores

    companion object {

        /** Service id of a petrol station in the store list. */
        const val PETROL_SERVICE_ID = 18

        private val sInstance = StoresFilterManager()

        @JvmStatic
        fun getInstance() = sInstance
    }
}
