/*
 * Records hook logic data for a CMS page before its zones are shown. For each zone it joins the
 * monetized SKUs with pipes and reads the monetized product items, then stores both in
 * HookLogicRepository under the UUID held in additionalInfo["CMS_PAGE_ID"]. On the basket page it
 * also stores the SKU string taken from the cart. Nothing is stored when the RMP migration feature
 * is on, or when that page id entry is missing or not a UUID.
 */
package com.zalmelix.android.products.ui.utils

import android.content.Context
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.cmsprovider.IZonePreProcessor
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.datasource.HookLogicRepository
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import java.util.UUID

/**
 * Catalog page specific logic of zoning
 * only Hook logic related work
 */
class ProductZonePreProcessor : IZonePreProcessor {

    override fun process(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zones: MutableList<Zone>,
        additionalInfo: MutableMap<String, Any?>
    ) {
        // When the RMP migration flag is on, processing stops here, so no SKUs or items reach the
        // repository for this page.
        if (AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(context)) return

        // SKU strings are stored for all zones first, then the item lists, with one repository
        // call per zone that has data.
        setWhiteListedItemsSkus(zones, additionalInfo)
        setWhiteListedItemList(zones, additionalInfo)
        // parameter for viewBasketPage
        if (("" + additionalInfo["keyHookLogicPageId"]).equals("viewBasketApiAndroid", ignoreCase = true)) {
            val itemAndQuantityCartPair = AsdaProductsConfig.cxoCartManager.getItemsAndQuantitiesFromCart()
            itemAndQuantityCartPair?.let {
                // Only the first value of the cart pair is passed on as the SKU string; the second
                // is not used here.
                setSkus(it.first, additionalInfo)
            }
        }
    }

    /**
     * Helper methods
     */
    fun setWhiteListedItemsSkus(zones: List<Zone>, additionalInfo: MutableMap<String, Any?>) {
        for (zone in zones) {
            getPipeSeparatedMonetizedSkus(zone)?.apply {
                setWhiteListedSkus(this, additionalInfo)
            }
        }
    }

    fun setWhiteListedItemList(zones: List<Zone>, additionalInfo: MutableMap<String, Any?>) {
        for (zone in zones) {
            getWhiteListedItems(zone)?.apply {
                setWhiteListedItems(this, additionalInfo)
            }
        }
    }

    fun setSkus(skus: String, additionalInfo: MutableMap<String, Any?>) {
        // The three setters share one guard: if CMS_PAGE_ID is absent or not a UUID, the call is
        // silently dropped.
        additionalInfo["CMS_PAGE_ID"]?.apply {
            if (this is UUID) {
                HookLogicRepository.setSkus(this, skus)
            }
        }
    }

    fun setWhiteListedSkus(skus: String, additionalInfo: MutableMap<String, Any?>) {
        additionalInfo["CMS_PAGE_ID"]?.apply {
            if (this is UUID) {
                HookLogicRepository.setWhiteListedSKUs(this, skus)
            }
        }
    }

    fun setWhiteListedItems(items: List<IroProductDetailsPlp.Items>, additionalInfo: MutableMap<String, Any?>) {
        additionalInfo["CMS_PAGE_ID"]?.apply {
            if (this is UUID) {
                HookLogicRepository.setWhiteListedItems(this, items)
            }
        }
    }

    fun getSkus(zone: Zone): String? = zone.configs?.skus?.joinToString("|")

    /**
     * For example, ["123","456"] becomes "123|456". A null configs or list returns null, and the
     * caller skips that zone, while an empty list gives "", which is still stored.
     */
    fun getPipeSeparatedMonetizedSkus(zone: Zone): String? = zone.configs?.monetizedItemsSKUs?.joinToString("|")

    /**
     * A null result makes setWhiteListedItemList skip this zone.
     */
    fun getWhiteListedItems(zone: Zone): List<IroProductDetailsPlp.Items>? = zone.configs?.monetizedProducts?.getProductItems()
}
