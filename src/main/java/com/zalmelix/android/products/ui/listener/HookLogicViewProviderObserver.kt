/*
 * Binds a view id and a live data of HookLogicUpdateResult state responses to a view provider. It
 * passes EventType.PREPEND to the ViewProviderObserver base and adds no behaviour of its own.
 */
package com.zalmelix.android.products.ui.listener

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.listeners.ViewProviderObserver
import com.zalmelix.android.restapi.ad.model.HookLogicUpdateResult
import com.zalmelix.android.restapi.cms.model.EventType

class HookLogicViewProviderObserver(
    val viewId: String,
    val response: MediatorLiveData<BaseStateResponse<HookLogicUpdateResult>>,
    viewProvider: IViewProvider
) : ViewProviderObserver<HookLogicUpdateResult>(viewId, response, viewProvider, EventType.PREPEND)
