package com.zalmelix.android.base.interfaces

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

/**
 * Provides cms views for a zone.
 */
abstract class IViewProvider {

    /**
     * This method will be used to return the cpm view
     * @param sourceFragment: pass null if have context
     * @param context: pass null if source fragment is provided
     * @param storeNo: pass the store id
     * @param zone: the zone instance graph for view to be created
     */
    abstract fun get(
        sourceFragment: Fragment?,
        context: Context,
        storeNo: String? = null,
        zone: Zone? = null,
        additionalInfo: Map<String, Any?> = mutableMapOf()
    ): View?

    /**
     * event callback
     */
    abstract fun onEvent(event: Event)
}
