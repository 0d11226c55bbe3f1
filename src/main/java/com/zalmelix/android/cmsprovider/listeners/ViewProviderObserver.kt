/*
 * Observes a state-carrying response until it leaves the loading state. When it arrives with data,
 * the data is forwarded to a view provider as an event under the key eventValue.
 */
package com.zalmelix.android.cmsprovider.listeners

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType

open class ViewProviderObserver<T>(
    private val viewId: String,
    private val response: MediatorLiveData<BaseStateResponse<T>>,
    private val viewProvider: IViewProvider,
    private val eventType: EventType): Observer<BaseStateResponse<T>> {

    override fun onChanged(t: BaseStateResponse<T>?) {
        t?.let {
            // state 2: response delivered with data
            if(it.state == 2) {
                val metaData = it.metaData
                val data = it.data
                // A delivered response without data sends no event but still ends observation
                // below.
                if (data != null) {
                    viewProvider.onEvent(
                        Event(
                            viewId,
                            metaData,
                            eventType,
                            mutableMapOf("eventValue" to data)
                        )
                    )
                }
            }

            // once no longer loading (state 1), mark the response as handled (state 4)
            // and stop observing
            if(it.state != 1) {
                // This writes to the response object itself, so anyone else holding it sees state
                // 4.
                it.state = 4
                response.removeObserver(this)
            }
        }
    }

}
