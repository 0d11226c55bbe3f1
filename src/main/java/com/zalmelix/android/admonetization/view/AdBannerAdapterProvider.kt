/*
 * Builds the RecyclerView adapter for one CMS banner zone, or returns null when the zone is
 * absent, fails validation or has no configs. get validates and classifies the zone as row,
 * carousel or featured brand. It then writes the zone type into the caller's additionalInfo map
 * and turns the zone's banners into group adapter items through every registered adapter provider.
 * Row and carousel zones get a RowOrCarouselBannerAdapter; other zones get an AdBannerAdapter.
 * Every banner that is mapped to an AdBannerModel also sends an impression tracking call, so
 * impressions are reported while the adapter is being built, not when it is displayed.
 */
package com.zalmelix.android.admonetization.view

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.model.BannerViewInfoModel
import com.zalmelix.android.admonetization.network.datamapping.MappingBannerModelToMerchandising
import com.zalmelix.android.admonetization.validator.BannerZoneValidator
import com.zalmelix.android.admonetization.view.adapter.AdBannerAdapter
import com.zalmelix.android.admonetization.view.adapter.RowOrCarouselBannerAdapter
import com.zalmelix.android.base.core.view.adapter.AdapterProviderManager
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.IAdapterProvider
import com.zalmelix.android.restapi.cms.model.AdditionalContent
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel

class AdBannerAdapterProvider: IAdapterProvider {

    /**
     * One validator is kept for the provider's lifetime and decides both whether a zone is
     * accepted and which layout it gets.
     */
    private val bannerZoneValidator = BannerZoneValidator()

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        viewProvider: IViewProvider?,
        zone: Zone?,
        additionalInfo: Map<String, Any>
    ): RecyclerView.Adapter<out RecyclerView.ViewHolder>? {
        // Stays null unless a zone is present and has configs, which is what callers get for those
        // cases.
        var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null

        // Falls back to -1 when the key is missing or holds a non-Int, so a Long such as 320L also
        // gives -1.
        val bannerWidth: Int = if (additionalInfo["bannerWidth"] is Int) {
            additionalInfo["bannerWidth"] as Int
        } else {
            -1
        }

        // A non-String "viewId" gives a null product id, not an error.
        val productId = additionalInfo["viewId"] as? String
        val bannerViewInfoModel = BannerViewInfoModel(sourcePage, productId)
        zone?.let { zone ->
            // Setting screen name here from CMS response
            bannerViewInfoModel.screenName = zone.type
            // This early return happens before additionalInfo is written, so rejected zones leave
            // the caller's map unchanged.
            if (!bannerZoneValidator.validate(zone)) return null

            // if condition to filter, whether the zone should be added to adapter by checking the conditions like:
            // is featured brand, is carousel, is row type
            zone.configs?.let { zoneConfig ->
                val isRow     = bannerZoneValidator.isRow(zone)
                val isCarousel  = bannerZoneValidator.isCarousel(zone)
                val isFeaturedBrand = bannerZoneValidator.isFeaturedBrand(zone)

                // Stores the zone type, or an empty string when it is null, in the shared map
                // under "bannerZoneType" so the adapters built below can read it; the map the
                // caller passes must therefore accept writes.
                zone.type?.let {
                    (additionalInfo as MutableMap<String, Any>)["bannerZoneType"] = it
                } ?: kotlin.run {
                    (additionalInfo as MutableMap<String, Any>)["bannerZoneType"] = ""
                }

                // Row is checked before featured brand, so a featured-brand row still goes here,
                // with its items built using the featured-brand flag; isCarousel tells the adapter
                // which of the two layouts to use.
                adapter = if (isRow || isCarousel) {
                    RowOrCarouselBannerAdapter(
                        context,
                        convertToBannerRowData(
                            zoneConfig.banners,
                            isFeaturedBrand,
                            additionalInfo
                        ),
                        viewProvider,
                        bannerViewInfoModel,
                        bannerWidth,
                        isCarousel,
                        additionalInfo
                    )
                } else {
                    // A featured-brand zone keeps one item per banner, while any other zone turns
                    // its whole config into a single AdBannerModel.
                    val items = if (isFeaturedBrand) {
                        convertToBannerRowData(
                            zoneConfig.banners,
                            isFeaturedBrand,
                            additionalInfo
                        )
                    } else
                        AdBannerGroupAdapterViewProvider.getAdapterItems(convertToAdBannerModelList(zoneConfig, additionalInfo))

                    // convertToBannerRowData never returns null, so only getAdapterItems can lead
                    // to a null adapter here.
                    if (items != null)
                        AdBannerAdapter(context, items, viewProvider, bannerWidth, bannerViewInfoModel, additionalInfo, sourceFragment)
                    else
                        null
                }
            }
        }
        return adapter
    }

    /**
     * Each banner becomes either a plain Configs or an AdBannerModel, which is then offered to
     * every registered provider; each non-null result is appended, so one banner can yield zero,
     * one or several items, ordered by banner and then by provider.
     */
    private fun convertToBannerRowData(
        configs: List<AdditionalContent>?,
        isFeaturedBrand: Boolean,
        additionalInfo: Map<String, Any?>,
    ): List<IGroupAdapterData> {
        val items = arrayListOf<IGroupAdapterData>()
        configs?.forEach {
            var itemInfo: Any?
            when {
                // Without any media url only non featured-brand configs are kept, as plain configs
                it.configs?.mediaUrl == null && it.configs?.mobileMediaUrl == null -> {
                    if (it.configs != null && !isFeaturedBrand) {
                        val configs = it.configs!!.toConfigs()
                        configs.isPopularBrand = isFeaturedBrand
                        itemInfo = configs
                    } else {
                        return@forEach
                    }
                }
                else -> itemInfo = convertToAdBannerModel(it.configs!!.toConfigs().apply {
                    this.isPopularBrand = isFeaturedBrand
                }, additionalInfo)
            }
            AdapterProviderManager.getProviders()
                .forEach { provider ->
                    val item = provider.getAdapterItem(itemInfo) ?: return@forEach

                    items.add(item)
                }
        }
        return items
    }

    /**
     * Wraps the single zone config in a one-element list because getAdapterItems takes a list.
     */
    private fun convertToAdBannerModelList(
        configs: Configs,
        additionalInfo: Map<String, Any?>,
    ): List<AdBannerModel> {
        val items = arrayListOf<AdBannerModel>()
        items.add(convertToAdBannerModel(configs, additionalInfo))
        return items
    }

    private fun convertToAdBannerModel(
        configs: Configs,
        additionalInfo: Map<String, Any?>,
    ): AdBannerModel {
        // A new mapper is created for each banner; the page name, floating flag and tracking below
        // are layered on top of its result.
        val configMapper = MappingBannerModelToMerchandising()
        val adBannerModel = configMapper.convertToAdBannerModel(configs)
        // The mapped page name is overwritten only when "pageName" is a String.
        val pageName = additionalInfo["pageName"]
        (pageName as? String)?.let {
            adBannerModel.pageName = it
        }

        val isFloatingBanner = additionalInfo["is_floating_banner"]
        // Only a Boolean true sets the floating label; a String "true" or a missing key leaves the
        // mapped value unchanged.
        if (isFloatingBanner is Boolean && isFloatingBanner)
            adBannerModel.bannerTypeForAnalytics = "Floating Leaderboard Banner"

        //------------- keep this condition based sending tracking event----------
        if (adBannerModel.isCriteoEnabled) {
            AdTrackingServiceQuery().sendAniviaBannerImpressionTracking(adBannerModel)
        } else {
            adBannerModel.isCriteoEnabled = false
            adBannerModel.fallbackBannerSource = "Criteo Fallback to Tempo"
            AdTrackingServiceQuery().sendAniviaBannerImpressionTracking(adBannerModel)
        }
        return adBannerModel
    }

}
