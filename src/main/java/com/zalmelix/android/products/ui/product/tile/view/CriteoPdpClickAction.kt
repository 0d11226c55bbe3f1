package com.zalmelix.android.products.ui.product.tile.view

import android.view.View
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

/**
 * Sends the Criteo click event and opens the PDP, unless in mobile app preview.
 */
internal class CriteoPdpClickAction(
    private val additionalInfo: Map<String, Any>,
    private val item: IroProductDetailsPlp.Items,
    private val adapter: ProductTileGroupAdapter
) : (View) -> Unit {

    /**
     * Operation when Criteo click happens
     * @param it View
     */
    override fun invoke(it: View) {
        // Same preview check as link save: only a Boolean true suppresses the event and
        // navigation.
        if (additionalInfo["isMobileAppPreview"] !is Boolean ||
            additionalInfo["isMobileAppPreview"] == false
        ) {
            // The Criteo event is sent before the PDP opens.
            ProductTileGroupAdapterViewProvider.sendCriteoClickEvent(item)
            adapter.launchPdp(item)
        }
    }
}
