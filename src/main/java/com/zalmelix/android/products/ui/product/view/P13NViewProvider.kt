/*
 * Builds the view for personalised product-listing zones and passes events on to the shared view
 * manager. get returns null for a missing zone or any other zone type. Otherwise it fills a view
 * model from the zone and the extra info, then creates and initialises a P13NLayout tagged with a
 * fresh view id. Finally it registers the zone with that id and this provider.
 */
package com.zalmelix.android.products.ui.product.view

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.products.ui.product.helper.ProductHelper
import com.zalmelix.android.products.ui.product.helper.ProductViewProviderHelper
import com.zalmelix.android.products.ui.product.helper.view.ProductViewHelper
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

class P13NViewProvider : IViewProvider() {
    private val providerHelper = ProductViewProviderHelper()
    private val productHelper = ProductHelper()
    private val productViewHelper = ProductViewHelper()

    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        if (zone == null) return null

        val type = ZoneType.get(zone.type)

        if (type != ZoneType.PRODUCT_LISTING_P13N) return null

        val productViewInfoModel = ProductViewInfoModel()
        productViewInfoModel.apply {
            productViewInfoModel.sourcePage = sourcePage
            productViewInfoModel.screenName = zone.type
            // A zone without maxPages gets 0.
            productViewInfoModel.maxPage = zone.configs?.maxPages ?: 0
            productViewInfoModel.categoryMerchandising = AsdaCMSConfig.viewManager.getModuleType(zone.type)
            productViewInfoModel.isShoppingList = productHelper.isShoppingListEnabled(additionalInfo)
            // Alternates are hidden only when the source page is exactly "AlternateItemsFragment".
            if (productViewInfoModel.sourcePage == "AlternateItemsFragment") this.showAlternates = false
        }

        // Read once and used as both the model's viewId and the layout tag, so the two match.
        val id = AsdaCMSConfig.viewManager.id

        productViewInfoModel.viewId = id

        val rootView = P13NLayout(context)
        val viewProvider = this
        // The layout and the registration each get their own mutable copy of additionalInfo, so
        // keys the layout writes are not seen in the registered map.
        rootView.init(sourceFragment, zone, productViewInfoModel, viewProvider , additionalInfo.toMutableMap(),productViewHelper)
        rootView.tag = id

        providerHelper.registerP13N(zone, id, sourcePage, viewProvider, additionalInfo.toMutableMap())

        return rootView
    }
}
