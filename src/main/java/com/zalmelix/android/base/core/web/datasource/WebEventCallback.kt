package com.zalmelix.android.base.core.web.datasource

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.web.model.WebViewEventModel

/**
 * A single process-wide holder, so every screen and web view shares the same event and logout
 * streams.
 */
object WebEventCallback {
    /**
     * event: shared stream of web view events
     * @see BaseStateResponse
     */
    val event = MediatorLiveData<BaseStateResponse<WebViewEventModel>>()


    /**
     * logout signal
     */
    val logout = SingleEventMediator<String>()
}
