/*
 * Holds one process-wide LiveData that ViewManager writes events to and observers read from.
 */
package com.zalmelix.android.cmsprovider

import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.restapi.cms.model.Event

object ViewProviderEventListener {

    val event: MediatorLiveData<BaseStateResponse<Event>> = MediatorLiveData()

}
