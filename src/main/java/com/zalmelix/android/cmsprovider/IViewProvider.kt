package com.zalmelix.android.cmsprovider

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.zalmelix.android.cmsprovider.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

abstract class IViewProvider {
    /**
     * Returns null when no view is built; the map defaults to a fresh empty mutable map per call,
     * so providers may add entries.
     */
    abstract fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String? = null,
        zone: Zone? = null,
        additionalInfo: MutableMap<String, Any> = mutableMapOf()
    ): View?

    abstract fun onEvent(event: Event) // To listen for events defined in Event class which is generic enough to be used by all modules
}
