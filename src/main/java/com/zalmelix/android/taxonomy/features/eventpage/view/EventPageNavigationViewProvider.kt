/*
 * Supplies the event-page navigation view for a CMS zone, returning null when there is no zone or
 * the helper rejects its type. For an accepted zone it packs the source page, the current
 * view-manager id and a "pageName" taken from the extra info into a view-info model. It then
 * builds an `EventPageNavLayout` and hands it the model and the extra info. Events sent to this
 * provider go straight to the shared view manager.
 */
package com.zalmelix.android.taxonomy.features.eventpage.view

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.features.eventpage.helper.EventPageNavigationViewProviderHelper
import com.zalmelix.android.taxonomy.features.eventpage.model.EventPageViewInfoModel

class EventPageNavigationViewProvider : IViewProvider() {

    /**
     * Created on the first `get` call and reused afterwards.
     */
    private val eventPageNavigationViewProviderHelper: EventPageNavigationViewProviderHelper by lazy {
        EventPageNavigationViewProviderHelper()
    }

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        zone ?: return null
        if (!eventPageNavigationViewProviderHelper.isValidZoneType(zone)) return null
        val id = AsdaCMSConfig.viewManager.id
        val eventPageViewInfoModel = EventPageViewInfoModel(
            sourcePage = sourcePage,
            viewId = id,
            pageName = additionalInfo["pageName"] as? String
        )
        val eventPageNavLayout = EventPageNavLayout(context)
        eventPageNavLayout.init(
            sourceFragment, context,
            zone, eventPageViewInfoModel, this, additionalInfo
        )
        return eventPageNavLayout
    }

    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
