/*
 * Contract for a store lookup that reports either an array of found stores or an integer error
 * code.
 */
package com.zalmelix.android.app.storelocator.interfaces

import com.zalmelix.android.app.storelocator.model.StoreData

/**
 *@module Store Locator
 **/
interface IGetStoresCallback<S : StoreData> {

    fun onStoresReceived(stores: Array<S>)

    fun onFailure(errorCode: Int)

}
