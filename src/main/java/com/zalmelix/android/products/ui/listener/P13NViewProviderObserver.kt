/*
 * Connects a P13NResponse state live data for one view id to a view provider through
 * ViewProviderObserver. Unlike the prepend type used by the other observers here, it uses
 * EventType.APPEND.
 */
package com.zalmelix.android.products.ui.listener

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.listeners.ViewProviderObserver
import com.zalmelix.android.cmsprovider.model.P13NResponse
import com.zalmelix.android.restapi.cms.model.EventType

class P13NViewProviderObserver(
    val viewId: String,
    val response: MediatorLiveData<BaseStateResponse<P13NResponse>>,
    viewProvider: IViewProvider
) : ViewProviderObserver<P13NResponse>(viewId, response, viewProvider, EventType.APPEND)
