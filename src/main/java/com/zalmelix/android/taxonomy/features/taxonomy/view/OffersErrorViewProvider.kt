/*
 * Builds a banner carrying the offers error text for a zone whose type maps to the offers error
 * placeholder. Any other zone, or no zone at all, yields null. Events are forwarded to the shared
 * CMS view manager.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.designlibrary.view.banner.AsdaBanner
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.R

class OffersErrorViewProvider : IViewProvider() {
    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        zone?.run {
            if (ZoneType.get(this.type) != ZoneType.OFFERS_ERROR_PLACEHOLDER) {
                return null
            }

            // run hands back the banner itself once its text is set, so get returns the configured
            // view.
            return AsdaBanner(context).run {
                setText(context.getText(R.string.offers_error_message).toString())
                this
            }
        }
        return null
    }

    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
