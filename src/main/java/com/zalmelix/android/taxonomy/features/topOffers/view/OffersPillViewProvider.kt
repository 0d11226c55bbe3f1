/*
 * Supplies the offers-pill view for a CMS zone and forwards that view's events to the CMS view
 * manager. get returns null for a missing zone or for any zone of another type. Otherwise it
 * builds an OffersPillLayout, using the view manager's id as the view id and the pageName from the
 * extra info, and passes itself as the layout's event sink.
 */
package com.zalmelix.android.taxonomy.features.topOffers.view

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.features.topOffers.helper.OffersPillViewProviderHelper
import com.zalmelix.android.taxonomy.features.topOffers.model.OffersPillViewInfoModel

class OffersPillViewProvider : IViewProvider() {
    private val offersPillViewProviderHelper: OffersPillViewProviderHelper by lazy { OffersPillViewProviderHelper() }

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        zone ?: return null
        if (offersPillViewProviderHelper.isValidZoneType(zone)) {
            val offersPillViewInfoModel = OffersPillViewInfoModel(
                sourcePage, AsdaCMSConfig.viewManager.id,additionalInfo["pageName"] as? String
            )
            val offersPillLayout = OffersPillLayout(context)
            offersPillLayout.init(sourceFragment, context, zone, offersPillViewInfoModel, this,additionalInfo)
            return offersPillLayout
        } else {
            return null
        }
    }

    override fun onEvent(event: Event) {
        // Pill events from the layout reach the rest of the app only through this publish call.
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
