/*
 * Builds the product listing view for a CMS zone. get rejects a null or unsupported zone, then
 * fills a ProductViewInfoModel and an enriched copy of additionalInfo, and initialises a
 * ProductTileLayout with both. It then sets up either a request for multiple ad slots with
 * sponsored products, or hook-logic registration. When that request emits, its results are merged
 * into the adapter's rendered list on the RecyclerView's queue, a new span-size lookup is
 * installed and the adapter is refreshed. The three helpers are created once per provider and
 * shared by every get call.
 */
package com.zalmelix.android.products.ui.product.view

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.adapter.GroupAdapter
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.product.helper.ProductHelper
import com.zalmelix.android.products.ui.product.helper.ProductMultipleAdSlotSpanSizeLookup
import com.zalmelix.android.products.ui.product.helper.ProductViewProviderHelper
import com.zalmelix.android.products.ui.product.helper.view.ProductViewHelper
import com.zalmelix.android.products.ui.product.model.ProductViewInfoModel
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.interfaces.IAsdaLogger

/**
 * Compared against sourcePage in get; a listing shown on that page has alternates turned off.
 */
const val ALTERNATE_ITEM_FRAGMENT="AlternateItemsFragment"
class ProductViewProvider : IViewProvider() {
    private val providerHelper = ProductViewProviderHelper()
    private val productHelper = ProductHelper()
    /**
     * The same instance is given to the tile layout and later supplies the row product count and
     * sets the span-size lookup.
     */
    private val productViewHelper = ProductViewHelper()

    /**
     * Events raised here, such as the placement update, go straight to the shared view manager.
     */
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
        // Returns no view for a null zone or a zone type the helper rejects, so callers must
        // handle null.
        zone ?: return null
        if (providerHelper.isValidZoneType(zone).not()) return null

        // Decided once, this flag chooses whether the double-width banner flag is computed and
        // which content setup runs at the end.
        val isApplicableForMultipleAdSlots = providerHelper.isApplicableForMultipleAdSlot(zone)
        productHelper.trackSpotLightImpression(zone, additionalInfo)
        // Copying leaves the caller's map untouched; this clone gathers the extra keys and is what
        // the layout and helpers receive.
        val additionalInfoClone = additionalInfo.toMutableMap().apply {
            put(ZoneType.toString(), zone.type)
            put("is_multi_ad_slots_applicable", isApplicableForMultipleAdSlots)
        }

        val productViewInfo = ProductViewInfoModel().apply {
            this.sourcePage = sourcePage
            this.screenName = zone.type
            // A missing configs or maxPages gives 0, while a missing mobilePageSize stays null.
            maxPage = zone.configs?.maxPages ?: 0
            pageSizeForPagination = zone.configs?.mobilePageSize
            this.categoryMerchandising = AsdaCMSConfig.viewManager.getModuleType(zone.type)
            isShoppingList = productHelper.isShoppingListEnabled(additionalInfo)
            // The personalisation placement id wins over the zone-level one; if both are null, no
            // placement event is sent.
            placementId = zone.configs?.p13n?.placementId ?: zone.configs?.placementId
        }

        if (!isApplicableForMultipleAdSlots) {
            // True when any additional content has the double-width banner type; on the multi-slot
            // path the key is never added.
            val isDoubleWidthBanner = zone.configs?.additionalContents?.find {it.type == ZoneType.DOUBLE_WIDTH_BANNER.value}
            additionalInfoClone["is_double_width_banner"] = isDoubleWidthBanner != null
        }

        sendPlacementEvent(productViewInfo.placementId)
        // Example: sourcePage "AlternateItemsFragment" sets showAlternates to false; any other
        // value keeps the model's default.
        if (productViewInfo.sourcePage == ALTERNATE_ITEM_FRAGMENT) {
            productViewInfo.showAlternates = false
        }
        // A null p13n block or flag means pagination is not restricted on offers.
        productViewInfo.restrictionPaginationOnOffers =
            zone.configs?.p13n?.is_placement_offers ?: false
        // The view manager's current id tags this listing and is passed on to the layout, the
        // registrations and the ad request.
        productViewInfo.viewId = AsdaCMSConfig.viewManager.id

        additionalInfoClone["viewId"] = productViewInfo.viewId
        val productTileLayout = ProductTileLayout(context)

        // Only an explicit true counts; null configs or a null flag give false.
        additionalInfoClone["IS_HOOK_LOGIC_INSERT"] = zone.configs?.isHookLogicInsert == true
        productTileLayout.init(
            sourceFragment,
            zone,
            productViewInfo,
            this@ProductViewProvider,
            additionalInfoClone,
            productViewHelper
        )
        providerHelper.sendMonetizedItemCountEvent(sourcePage, zone.type, additionalInfoClone)
        providerHelper.registerPersonalisedSamples(
            context,
            zone,
            productViewInfo.viewId,
            this@ProductViewProvider
        )
        // Exactly one extra content source is set up: the combined banners and sponsored request,
        // or hook-logic registration.
        if (isApplicableForMultipleAdSlots) {
            requestMultipleAdSlotAndSponsoredProducts(
                productTileLayout, context, sourcePage, zone,
                productViewInfo.viewId, additionalInfoClone
            )
        } else {
            providerHelper.registerHookLogic(
                context,
                zone,
                productViewInfo.viewId,
                additionalInfoClone,
                this@ProductViewProvider
            )
        }
        // Returned at once; any ad results are merged into it when the subscription emits.
        return productTileLayout
    }

    private fun requestMultipleAdSlotAndSponsoredProducts(
        container: ProductTileLayout,
        context: Context,
        sourcePage: String?,
        zone: Zone,
        viewId: String,
        additionalInfoClone: MutableMap<String, Any?>
    ) {
        // A null from the helper means nothing subscribes. Errors are logged with the source page
        // (empty when null) and the clone's contents, and the listing stays as it is.
        providerHelper.getBannersAndSponsoredData(
            context,
            sourcePage,
            zone,
            viewId,
            additionalInfoClone,
            this@ProductViewProvider
        )?.subscribe(
            { resultsList -> handleMultipleAdSlotsAndSponsoredResponse(container, resultsList) },
            { t ->
                AsdaBaseCoreConfig.asdaLogger.log(
                    error = IAsdaLogger.AsdaError(throwable = t),
                    additionalInfo = hashMapOf(
                        "sourcePage" to (sourcePage ?: ""),
                        "additional_info_api" to additionalInfoClone.toString()
                    ),
                    message = "Error Loading Multiple Banners"
                )
            }
        )
    }

    /**
     * Add banners and sponsored products to product listing
     */
    private fun handleMultipleAdSlotsAndSponsoredResponse(
        container: ProductTileLayout,
        resultsList: List<Any?>
    ) {
        val recyclerView = container.findViewById<RecyclerView>(R.id.product_listing_container_rv)
        // Posting defers the merge to the view's queue; nothing happens if the adapter is not a
        // GroupAdapter.
        recyclerView.post {
            val groupAdapter = recyclerView.adapter as? GroupAdapter
            if (groupAdapter != null) {
                // Any exception from the merge or the refresh is logged and not rethrown, so the
                // listing keeps its earlier data.
                try {
                    val currentData = groupAdapter.getCurrentRenderedData()
                    // The merge edits the rendered list in place, so only a mutable list
                    // qualifies.
                    if (currentData is MutableList<IGroupAdapterData>) {
                        AsdaProductsConfig.admonGroupDataManager.mergeBannersAndSponsoredProductsToListing(
                            data = currentData,
                            resultsList = resultsList.toMutableList(),
                            /**
                             * Pass number of products in single row for calculation of injection position
                             * Since injection position is corresponding to actual product position
                             */
                            productSpanSize = productViewHelper.getRowProductCount()
                        )
                        // The lookup is built from the list after the merge, so it covers the
                        // inserted items.
                        setSpanSizeLookupAndNotify(
                            recyclerView = recyclerView,
                            adapter = groupAdapter,
                            data = currentData
                        )
                    }
                } catch (e: Exception) {
                    AsdaBaseCoreConfig.asdaLogger.log(
                        error = IAsdaLogger.AsdaError(throwable = e),
                        message = "Issue occurred rendering multiple banners",
                        loggerConfig = IAsdaLogger.LoggerConfig(false)
                    )
                }
            }
        }
    }

    private fun setSpanSizeLookupAndNotify(
        recyclerView: RecyclerView,
        adapter: GroupAdapter,
        data: List<IGroupAdapterData>
    ) {
        val spanSizeLookup = ProductMultipleAdSlotSpanSizeLookup(data)
        productViewHelper.setSpanSizeLookUp(recyclerView, spanSizeLookup)
        // The refresh is done for the whole list because the merge can insert items at several
        // positions.
        adapter.notifyDataSetChanged()
    }

    /**
     * Does nothing for a null id; otherwise it publishes a PLACEMENT_UPDATE event carrying the id
     * under "placement".
     */
    private fun sendPlacementEvent(placementId: String?) {
        placementId?.let {
            val placementEvent = Event(
                eventType = EventType.PLACEMENT_UPDATE,
                eventInfo = mutableMapOf("placement" to it)
            )
            onEvent(placementEvent)
        }
    }
}
