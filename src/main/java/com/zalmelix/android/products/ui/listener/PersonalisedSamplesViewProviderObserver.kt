/*
 * Forwards personalised sample state responses for one view to the view provider. State 3 is
 * handled here by sending a prepend event directly, and every other state goes to the
 * ViewProviderObserver base handling.
 */
package com.zalmelix.android.products.ui.listener

import androidx.lifecycle.MediatorLiveData

import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.listeners.ViewProviderObserver
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse

class PersonalisedSamplesViewProviderObserver(
    val viewId: String,
    val response: MediatorLiveData<BaseStateResponse<PersonalisedSampleResponse>>,
    val viewProvider: IViewProvider
) : ViewProviderObserver<PersonalisedSampleResponse>(viewId, response, viewProvider, EventType.PREPEND) {

    override fun onChanged(t: BaseStateResponse<PersonalisedSampleResponse>?) {
        // A null update is ignored completely, and the base handling is skipped too.
        t?.let {
            // State 3: publish an empty sample response instead of the default handling
            if (t.state == 3) {
                val ad = t.metaData
                val response = PersonalisedSampleResponse()
                // The event reuses the incoming metadata and puts the response under the
                // eventValue key.
                viewProvider.onEvent(Event(viewId, ad, EventType.PREPEND, mutableMapOf("eventValue" to response)))
            } else {
                super.onChanged(t)
            }
        }
    }
}
