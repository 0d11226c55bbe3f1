/*
 * Builds the regulars listing view for a CMS zone and binds it to regulars data for the lifetime
 * of the fragment's view. get returns null for a null zone, an unsupported zone type or a zone
 * without configs. Otherwise it tags a new layout with a fresh view id, which is also written into
 * the caller's additionInfo map, and starts a regulars fetch. Each LiveData emission is pushed
 * into the layout and an impression event is sent.
 */
package com.zalmelix.android.favourites.features.regulars.view

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.favourites.features.regulars.helper.RegularsHelper
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.cms.model.Zone
import kotlinx.coroutines.launch

class YRListingViewProvider : IViewProvider() {

    /**
     * One helper is shared by every layout this provider builds, so each of them observes the same
     * regularsLiveData.
     */
    val regularsHelper = RegularsHelper()
    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        // The cast changes only the static type; writing viewId below needs the caller's map to
        // actually be mutable.
        @Suppress("UNCHECKED_CAST") val additionalInfo = additionalInfo as MutableMap<String, Any>
        zone?.let {
            if (!regularsHelper.isValidZoneTypeForListing(zone)) {
                return null
            }
            if (zone.configs != null) {
                val viewId = AsdaCMSConfig.viewManager.id
                additionalInfo["viewId"] = viewId
                val yrListingLayout = YRListingLayout(context)
                sourceFragment?.let { fragment ->
                    yrListingLayout.init(fragment, zone, this, additionalInfo, regularsHelper)
                    yrListingLayout.tag = viewId
                    // The fetch and the observer are both tied to viewLifecycleOwner, so both stop
                    // when the fragment's view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        regularsHelper.getRegulars(null, true)
                    }
                    regularsHelper.regularsLiveData.observe( fragment.viewLifecycleOwner) { response ->
                        yrListingLayout.onUpdate(response, UpdateType.REPLACE)
                        regularsHelper.sendRegularsImpressionEvent(response)
                    }
                }
                return yrListingLayout
            }
        }
        return null
    }

    override fun onEvent(event: Event) {
        // Events are forwarded unchanged to the shared CMS view manager.
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
