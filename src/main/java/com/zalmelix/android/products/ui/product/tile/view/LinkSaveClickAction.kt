/*
 * Turns a click on a product tile's link-save promotion into a CLICK event passed to the adapter's
 * onEvent, unless the additional info marks a mobile app preview. The event carries the adapter's
 * view id and source page, plus the first promotion's link-save promo id and detail, tagged
 * "linkSave".
 */
package com.zalmelix.android.products.ui.product.tile.view

import android.view.View
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

/**
 * Class that handles LinkSave click event.
 */
internal class LinkSaveClickAction(
    private val additionalInfo: Map<String, Any>,
    private val adapter: ProductTileGroupAdapter,
    private val item: IroProductDetailsPlp.Items
) : (View) -> Unit {

    /**
     * Operation when link-save click happens
     * @param it View
     */
    override fun invoke(it: View) {
        // Only a Boolean true under isMobileAppPreview suppresses the event; a missing,
        // non-Boolean or false value lets it through.
        if (additionalInfo["isMobileAppPreview"] !is Boolean || additionalInfo["isMobileAppPreview"] == false) {
            // When promotionInfo is null or its first entry has no linksave, eventValue and
            // description are sent as null values.
            adapter.onEvent(
                Event(
                    adapter.productViewInfoModel.viewId,
                    adapter.productViewInfoModel.sourcePage,
                    EventType.CLICK,
                    mutableMapOf<String, Any?>(
                        Pair("eventValue", item.promotionInfo?.get(0)?.linksave?.promoId),
                        Pair("description", item.promotionInfo?.get(0)?.linksave?.promoDetail),
                        Pair("tag", "linkSave")
                    ) as Map<String, Any>
                )
            )
        }
    }
}
