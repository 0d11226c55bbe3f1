/*
 * Builds the hamper zone view. Products in a HAMPER zone are offered to each registered adapter
 * provider, and the first one that accepts them supplies rows for a product tile adapter. A second
 * adapter is requested from the CMS adapter manager for the same zone recast as a banner carousel,
 * and both adapters go into a HamperWidget. Null is returned when the zone is not a hamper or no
 * provider leads to both adapters.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.view.widget.HamperWidget
import com.zalmelix.android.base.core.view.adapter.AdapterProviderManager
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

class HamperViewProvider : IViewProvider() {

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {

        // A null zone also returns null here.
        if (zone?.type != ZoneType.HAMPER.value) {
            return null
        }

        val carouselLayout = HamperWidget(context)
        // Null products are dropped, and a zone with no products list falls straight through to
        // the final null.
        zone.configs?.products?.items?.filterNotNull()?.let { items ->
            AdapterProviderManager.getProviders().forEach { provider ->
                val adapterItemsData: List<IGroupAdapterData>? = provider.getAdapterItems(items)
                // A null result means the provider does not handle these items, so the next
                // provider is tried.
                if (adapterItemsData != null) {
                    // Tablets pass -1 instead of a computed horizontal tile width.
                    val adapter = AdConfig.productManager.getProductTileGroupAdapter(
                        sourceFragment,
                        context,
                        if (!AdConfig.isTablet) AdConfig.productManager.getHorizontalTileWidth(context) else -1,
                        adapterItemsData,
                        (additionalInfo as Map<String, Any>).toMutableMap().apply {
                            put("show_border", true)
                            put("isHampers", true)
                        }
                    ) ?: return@forEach

                    // return@forEach only skips to the next provider. The plain return below
                    // leaves get itself, because forEach is inline.
                    val customAdapter = AsdaCMSConfig.adapterManager.get(
                        sourceFragment,
                        context,
                        sourcePage,
                        this,
                        zone.copy(type = ZoneType.BANNER_CAROUSEL.value),
                        additionalInfo.toMutableMap().apply {
                            put("viewId", "$ Hamper widget $")
                            put("isHampers", true)
                        }
                    ) ?: return@forEach
                    carouselLayout.initContents(adapter, customAdapter)
                    return carouselLayout
                }
            }
        }
        return null
    }

    override fun onEvent(event: Event) {
        // Forwards every event unchanged to the CMS view manager.
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
