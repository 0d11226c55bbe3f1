/*
 * Builds the "your regulars" view for a CMS zone on the host fragment, and returns null when the
 * zone is missing, has the wrong type or has no configs. The layout comes from YRLayoutFactory and
 * is initialised with this provider, so events it raises reach onEvent and go on to the view
 * manager. The helper is created once per provider and does two jobs: a coroutine tied to the
 * fragment's view lifecycle starts the fetch, and the helper's live data pushes each response into
 * the layout.
 */
package com.zalmelix.android.favourites.features.regulars.view

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.favourites.features.regulars.helper.RegularsHelper
import com.zalmelix.android.favourites.features.regulars.helper.YRLayoutFactory
import com.zalmelix.android.favourites.features.regulars.model.YRResponse
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone
import kotlinx.coroutines.launch

class YRViewProvider: IViewProvider() {

    val regularsHelper = RegularsHelper()

    override
    fun get(sourceFragment: Fragment?, context: Context, sourcePage: String?, zone: Zone?, additionalInfo: Map<String, Any?>): View? {
        // The map is cast so the view id can be written into it, and that write is seen by the
        // caller.
        @Suppress("UNCHECKED_CAST") val additionalInfo = additionalInfo as MutableMap<String, Any>
        zone?.let {
            if (!regularsHelper.isValidZoneTypeForHomePage(zone))
                return null
            zone.configs?.let {
                val viewId = AsdaCMSConfig.viewManager.id
                additionalInfo["viewId"] = viewId
                // Copied so the merchandising label goes only to the layout and does not leak into
                // the caller's map; for pageName "Home" the label becomes "Home > your regulars".
                val clonedAdditionalInfo = additionalInfo.toMutableMap()
                clonedAdditionalInfo.put("categoryMerchandising",  "${additionalInfo["pageName"]} > your regulars")
                YRLayoutFactory.getYRLayout(context).apply {
                    init(sourceFragment, zone, this@YRViewProvider, clonedAdditionalInfo, sourcePage, regularsHelper)
                    // The layout is tagged with the same id that was stored under "viewId".
                    this.tag = viewId
                }.also { yrLayout ->
                    sourceFragment?.viewLifecycleOwner?.lifecycleScope?.launch {
                        // The fetch is capped at the home page limit from YRLayoutFactory, and the
                        // coroutine is cancelled when the fragment's view is destroyed.
                        regularsHelper.getRegulars(YRLayoutFactory.getYRHomePageLimit(context), true)
                    }
                    // The observer is bound to the view lifecycle, so updates stop once the
                    // fragment's view goes away, and each response both refreshes the layout and
                    // sends an impression event.
                    regularsHelper.regularsLiveData.observe(sourceFragment!!.viewLifecycleOwner, Observer<YRResponse> { data ->
                        yrLayout.onUpdate(data)
                        regularsHelper.sendAutobasketImpressionEvent(data)
                    })
                    // Because also is inline, this return exits get itself.
                    return yrLayout
                }
            }
        }
        return null
    }

    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
