/*
 * Holds one SingleEventMediator of EventType for refreshes, shared by every caller through this
 * singleton.
 */
package com.zalmelix.android.base.core.data

import com.zalmelix.android.base.core.livedata.SingleEventMediator
import com.zalmelix.android.base.interfaces.EventType

object RefreshEvent {
    val refreshEventLiveData = SingleEventMediator<EventType>()
}
