/*
 * Supplies the link-save header view for CMS zones and passes events from that view back to the
 * CMS view manager.
 */
package com.zalmelix.android.taxonomy.features.linksave.view

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

class LinkSaveHeaderViewProvider : IViewProvider() {
    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        if (zone == null) {
            return null
        }

        // Any other zone type yields no view.
        if (ZoneType.get(zone.type) != ZoneType.LINKSAVE_HEADER) return null

        val layout = LinkSaveHeaderLayout(context)
        // The provider passes itself, so events raised by the layout come back to onEvent.
        layout.init(zone, this, additionalInfo)

        return layout
    }

    override fun onEvent(event: Event) {
        // event is published back to CMS
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
