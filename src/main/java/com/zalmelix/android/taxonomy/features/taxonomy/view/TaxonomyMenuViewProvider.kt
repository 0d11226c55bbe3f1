/*
 * Builds the view for a CMS menu-listing zone by turning the zone's refinements into tile models
 * and handing them to a TaxonomyTileAdapter. The container layout and the layout manager are
 * chosen from the source page and the device size. The provider passes itself to the adapter, so
 * tile clicks come back through onEvent and are published to the shared CMS view manager. On
 * tablets outside the shop page, the zone's first additional content is rendered as a banner
 * through that same view manager. Each get call inflates a fresh container and keeps no state
 * between calls.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.designlibrary.utils.gone
import com.zalmelix.android.designlibrary.view.recyclerview.AsdaDividerItemDecoration
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyTileModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyTileViewInfoModel

class TaxonomyMenuViewProvider : IViewProvider() {
    /**
     * Only zones whose type resolves to this value are rendered; get returns null for every other
     * zone type.
     */
    private val zoneTypeMenu = ZoneType.MENU_LISTING

    /**
     * Tile clicks from TaxonomyTileAdapter arrive here and are published unchanged to the shared
     * CMS view manager.
     */
    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }

    override fun get(
        sourceFragment: Fragment?, context: Context, sourcePage: String?, zone: Zone?, additionalInfo: Map<String, Any?>,
    ): View? {
        // A missing zone or a non-menu zone returns before anything is inflated.
        if (zone == null) return null
        val zoneType = ZoneType[zone.type]
        if (zoneType != zoneTypeMenu) return null

        val container: View = getContainer(context, sourcePage)
        val refinementItems: MutableList<TaxonomyTileModel> = arrayListOf()
        // Entries that are not Refinement are skipped. Nullable text fields become empty strings,
        // so tile titles, ids and image paths are never null, while linkType, url and the counts
        // stay nullable.
        zone.configs?.refinements?.forEach { item ->
            if (item is Refinement) {
                // When the e-gift card feature is off for this context, a refinement whose URL
                // parses to the e_gift_cards deep link is dropped. return@forEach skips only that
                // item, not the rest of the loop.
                if (!AsdaTaxonomyConfig.featureSettingManager.isEGiftCardEnabled(context)
                    && ("e_gift_cards" == DeepLinkUrlParser().parse(DeepLinkUrlParserInputModel(item.url, null)))
                ) {
                    return@forEach
                }
                refinementItems.add(
                    TaxonomyTileModel(
                        tileImage = item.iconUrl ?: "",
                        hierarchyId = item.hierarchyId ?: "",
                        tileTitle = item.name ?: "",
                        sourcePage = sourcePage ?: "",
                        type = item.type.orEmpty(),
                        taxonomyId = item.taxonomyId ?: "",
                        linkType = item.linkType,
                        url = item.url,
                        productCount = item.productCount,
                        childCount = item.childCount
                    )
                )
            }
        }

        // These are the refinements the caller has already chosen, and the adapter puts them
        // before the clicked tile's refinement in the click event. Any value that is not an
        // ArrayList becomes an empty list.
        val refinements: ArrayList<Refinement> = additionalInfo["refinements"].let {
            if (it is ArrayList<*>) it as ArrayList<Refinement> else arrayListOf()
        }
        // A missing or non-Boolean value counts as false.
        val isSpecialOffers: Boolean = additionalInfo["isSpecialOffer"].let { if (it is Boolean) it else false }

        val layoutManager = getLayoutManager(context, sourcePage, isSpecialOffers)
        val divider = getDivider(layoutManager, context)
        // This id becomes the RecyclerView tag and goes into the view-info model, where the
        // adapter uses it as the source page id of click events.
        val viewId = AsdaCMSConfig.viewManager.id

        val rvView: RecyclerView = container.findViewById(R.id.menu_listing_container_rv)
        rvView.layoutManager = layoutManager
        if (sourcePage != "app_shopPage" && layoutManager is GridLayoutManager) rvView.addItemDecoration(divider)
        rvView.tag = viewId

        // Every tile reads this model: the view id, the source page, whether images show, and
        // whether the screen is a mobile-app preview, in which tile clicks are ignored.
        val taxonomyTileViewInfoModel = TaxonomyTileViewInfoModel(
            viewId,
            sourcePage,
            showImage(layoutManager, sourcePage),
            additionalInfo["isMobileAppPreview"] as? Boolean ?: false,
        )

        rvView.adapter = TaxonomyTileAdapter(context, refinements, refinementItems, this, taxonomyTileViewInfoModel)
        attachTabletBanner(context, sourcePage, container, zone)
        return container
    }

    /**
     * A context whose application context is not an Application skips the banner. Otherwise, on a
     * tablet and off the shop page, a rendered banner is added to bannerContainer, and when there
     * is no banner that container is hidden.
     */
    private fun attachTabletBanner(context: Context, sourcePage: String?, container: View, zone: Zone) {
        (context.applicationContext as? Application)?.also { application ->
            if (sourcePage != "app_shopPage" && AsdaBaseUtils.isTablet(application)) {
                container.findViewById<FrameLayout>(R.id.bannerContainer)?.also { bannerContainer ->
                    getBannerFromAdditionalConfig(zone, context)?.also {
                        bannerContainer.addView(it)
                    } ?: bannerContainer.gone()
                }
            }
        }
    }

    /**
     * The configs of the first additional content are wrapped in a new banner-type zone and
     * rendered by the view manager as if on the shop page. The return inside also leaves the
     * method, so null comes back only when the list is missing or empty.
     */
    private fun getBannerFromAdditionalConfig(zone: Zone, context: Context): View? {
        val additionalConfigContent = zone.configs?.additionalContents?.firstOrNull()
        additionalConfigContent?.also {
            val bannerZone = Zone(configs = it.configs?.toConfigs(), type = ZoneType.BANNER.value)
            return AsdaCMSConfig.viewManager.get(null, context, "app_shopPage", listOf(bannerZone), mutableMapOf())
        }
        return null
    }

    /**
     * Example: on the shop page, even a phone's vertical list shows images, but a category page
     * always gets a vertical list from getLayoutManager, so its tiles have no images.
     */
    private fun showImage(layoutManager: RecyclerView.LayoutManager, sourcePage: String?): Boolean {
        return ((sourcePage == "app_shopPage") || (layoutManager is GridLayoutManager && sourcePage == "app_categoryPage"))
    }

    /**
     * A null page gets the menu listing layout. get looks up menu_listing_container_rv without a
     * null check, so both layouts must contain it.
     */
    private fun getContainer(context: Context, page: String?): View {
        return if (page == "app_shopPage") {
            LayoutInflater.from(context).inflate(R.layout.shop_listing_provider, null)
        } else {
            LayoutInflater.from(context).inflate(R.layout.menu_listing_provider, null)
        }
    }

    /**
     * Only the shop page can get a grid; every other page, including a null one, gets a vertical
     * list.
     */
    private fun getLayoutManager(
        context: Context,
        sourcePage: String?,
        isSpecialOffers: Boolean,
    ): LinearLayoutManager {
        return if (sourcePage == "app_shopPage") {
            getShopLayoutManager(context)
        } else {
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    /**
     * A phone gets a single vertical list, a seven-inch tablet two columns and a ten-inch tablet
     * three. The when has no else branch and covers the three device types.
     */
    private fun getShopLayoutManager(context: Context): LinearLayoutManager {
        val application = context.applicationContext as? Application
            ?: return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        return when (AsdaBaseUtils.getDeviceSizeType(application)) {
            AsdaBaseUtils.DeviceType.Phone -> LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            AsdaBaseUtils.DeviceType.SevenInchTablet -> GridLayoutManager(context, 2)
            AsdaBaseUtils.DeviceType.TenInchTablet -> GridLayoutManager(context, 3)
        }
    }

    /**
     * GridLayoutManager is a subclass of LinearLayoutManager, so the check has to test for the
     * subclass to tell the two apart.
     */
    private fun getDivider(layoutManager: LinearLayoutManager, context: Context): AsdaDividerItemDecoration {
        // 2 draws dividers in both directions for grids, 1 only between rows
        val orientationType =
            if (layoutManager is GridLayoutManager) 2 else 1
        return AsdaDividerItemDecoration(context, orientationType)
    }
}
