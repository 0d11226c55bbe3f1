/*
 * Turns RMP display-ad responses into a cache entry with two independent parts: a Criteo-style ads
 * model built from the banner decision engine's banners, and a hook-logic response built from the
 * hooklogic placements. parse feeds one response to both builders, while mergeRMPResponses takes
 * the banners from one response and the hook logic from another. Banner mapping first copies
 * brand-amplifier positions onto matching banner products, then checks each product's availability
 * against the response's product items through AdConfig.productManager. Either part comes back
 * null when its input is missing or empty.
 */
package com.zalmelix.android.admonetization.network.datamapping

import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.network.datasource.RMPRepository
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.restapi.cms.model.HookLogic
import com.zalmelix.android.restapi.cms.model.HookLogicData
import com.zalmelix.android.restapi.cms.model.Products
import com.zalmelix.android.restapi.cms.model.RmpHookLogicResponse
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel
import com.zalmelix.android.restapi.service.data.rmpdisplayads.BannerDecisionEngine
import com.zalmelix.android.restapi.service.data.rmpdisplayads.RMPBanner
import com.zalmelix.android.restapi.service.data.rmpdisplayads.RMPDisplayAdsResponse

class RMPResponseParser {

    /**
     * The lock is held on this parser instance; mergeRMPResponses runs the same private builders
     * without taking it.
     */
    @Synchronized
    fun parse(response: RMPDisplayAdsResponse): RMPRepository.RMPCacheEntry {
        val adsModel = parseAdsModel(response)
        val hookLogic = parseHookLogic(response)
        return RMPRepository.RMPCacheEntry(adsModel,  hookLogic)
    }

    private fun parseAdsModel(response: RMPDisplayAdsResponse?): CriteoBffModel? {
        // A missing engine or banners list returns null here without logging, unlike the
        // empty-list case below.
        val banners = mapBanners(response?.data?.criteoRMP?.bannerDecisionEngine, response?.data?.criteoRMP?.products) ?: return null
        // The list is empty when the response has a banners list whose entries are all null.
        if (banners.isEmpty()) {
            AsdaBaseCoreConfig.asdaLogger.log(additionalInfo = mutableMapOf(
                "error" to "unable to parse ad models",
                "error_desc" to "banners are empty"))
            return null
        }
        return CriteoBffModel(
            data = CriteoBffModel.Data(
                criteo = FavouritesBffModel.Criteo(
                    creatives = FavouritesBffModel.Creatives(
                        vuid = response?.data?.criteoRMP?.extra?.pageUid.orEmpty(),
                        list = banners
                    ),
                    products = mapBannerProducts(response?.data?.criteoRMP?.products)
                )
            )
        )
    }

    /**
     * Mutates rmpBanner in place. For each non-null brand-amplifier product, only the first banner
     * product with the same productId gets its position. For example, {id "A", position 2} sets 2
     * on the first "A" product. Ids with no match are ignored. If an id repeats, the last entry's
     * position wins.
     */
    private fun mergeBrandAmplifierToRmpBannerProducts(rmpBanner: RMPBanner) {
        val brandAmplifierProducts = rmpBanner.brandAmplifierProducts ?: return
        rmpBanner.rmpBannerProducts?.filterNotNull()?.let { allRmpBannerProducts ->
            brandAmplifierProducts.filterNotNull().forEach { brandAmplifierProduct ->
                allRmpBannerProducts.firstOrNull { it?.productId == brandAmplifierProduct.id }?.apply {
                    brandAmplifierProductPosition = brandAmplifierProduct.position
                }
            }
        }
    }

    private fun mapBannerProducts(products: Products?): FavouritesBffModel.Products? {
        if (products == null) {
            AsdaBaseCoreConfig.asdaLogger.log(additionalInfo = mutableMapOf(
                "error" to "unable to map banner products",
                "error_desc" to "products are empty"))
            return null
        }
        // Only the items list is carried over; the other fields of products are not read.
        return FavouritesBffModel.Products(items = products.items)
    }

    private fun mapBanners(bannerDecisionEngine: BannerDecisionEngine?, products: Products?): List<FavouritesBffModel.CriteoBanner>? {
        val banners = bannerDecisionEngine?.banners ?: return null
        val criteoBanners = arrayListOf<FavouritesBffModel.CriteoBanner>()
        // Null banners are skipped, and the output keeps the input order of the remaining banners.
        banners.forEach { rmpBanner ->
            if (rmpBanner == null) {
                return@forEach
            }

            // Runs before the CriteoBanner is built, so the source banner products already carry
            // their positions when later code reads rmpBanner.
            mergeBrandAmplifierToRmpBannerProducts(rmpBanner)

            val criteoBanner = FavouritesBffModel.CriteoBanner(
                placement = rmpBanner.placement,
                templateType = rmpBanner.templateType,
                fullTemplateType = rmpBanner.fullTemplateType,
                imgUrl = if(RestUtils.isTablet(AsdaBaseCoreConfig.application)) rmpBanner.imgUrl else rmpBanner.mobileImgUrl,
                imgTextAlt = rmpBanner.imgTextAlt,
                imgUrl2 = null,
                ctaType = null,
                ctaBgColor = null,
                ctaTextColor = null,
                ctaTextLabel = rmpBanner.ctaTextLabel,
                urlRedirection = rmpBanner.urlRedirection,
                moduleType = rmpBanner.moduleType,
                brandAmplifierProducts = rmpBanner.brandAmplifierProducts?.filterNotNull()?.toMutableList(),
                height = rmpBanner.height,
                width = rmpBanner.width,
                type = rmpBanner.type
            ).apply {
                // These values are assigned after construction rather than passed to the
                // constructor.
                imgTextAlt2 = rmpBanner.imgTextAlt2
                onViewPlacementBeacon = rmpBanner.onViewPlacementBeacon
                onLoadPlacementBeacon = rmpBanner.onLoadPlacementBeacon
                onClickPlacementBeacon= rmpBanner.onClickPlacementBeacon
                onFileClickPlacementBeacon= rmpBanner.onFileClickPlacementBeacon
                onBundleBasketChangePlacementBeacon = rmpBanner.onBundleBasketChangePlacementBeacon
                lineItemId = rmpBanner.lineItemId
                // The full products object from the response is passed so availability can be
                // looked up per product id.
                bannerProducts = getBannerProducts(rmpBanner, products)
                tabletConfig = rmpBanner.tabletConfig
                mobileConfig = rmpBanner.mobileConfig
            }
            criteoBanners.add(criteoBanner)
        }
        return criteoBanners
    }

    /**
     * Returns an empty set when the banner has no products. Null entries still produce a
     * BannerProduct with null fields and availability false.
     */
    private fun getBannerProducts(rmpBanner: RMPBanner, products: Products?): MutableSet<FavouritesBffModel.BannerProduct> {
        val bannerProducts = mutableSetOf<FavouritesBffModel.BannerProduct>()
        val rmpBannerProducts = rmpBanner.rmpBannerProducts
        if (rmpBannerProducts.isNullOrEmpty()) return bannerProducts
        rmpBannerProducts.forEach { bannerProduct ->
            val retBannerProduct = FavouritesBffModel.BannerProduct(
                id = bannerProduct?.productId,
            ).apply {
                advertiserId = bannerProduct?.advertiserId
                clientAdvertiserId = bannerProduct?.clientAdvertiserId
                onBasketChangeProductBeacon = bannerProduct?.onBasketChangeBeacon
                onClickProductBeacon = bannerProduct?.onClickBeacon
                onLoadProductBeacon = bannerProduct?.onLoadBeacon
                onViewProductBeacon = bannerProduct?.onViewBeacon
                onWishlistProductBeacon = bannerProduct?.onWishlistBeacon
                url = bannerProduct?.url
                isProductAvailable = getProductAvailability(bannerProduct?.productId, products)
            }
            bannerProducts.add(retBannerProduct)
        }
        return bannerProducts
    }

    private fun getProductAvailability(productId: String?, products: Products?): Boolean {
        // A null id yields false without asking productManager.
        productId ?: return false
        // find the product with productId; null if it is not found
        val product = try {
            // first throws when no item matches. The catch turns that into null, as does a null
            // products or items, so isAvailable then receives a null availabilityInfo.
            products?.items?.first { it.itemId == productId }
        } catch (e: Exception) { null }
        // check if product is available
        return AdConfig.productManager.isAvailable(product?.inventory?.availabilityInfo)
    }


    private fun parseHookLogic(response: RMPDisplayAdsResponse?): RmpHookLogicResponse? {
        // Hook logic also needs the products block; without it the result is null even when
        // placements exist.
        val products = response?.data?.criteoRMP?.products ?: return null
        val hooklogic = response.data?.criteoRMP?.hooklogic ?: return null
        val placements = hooklogic.placements ?: return null
        // The whole response is logged as input_data when placements are empty.
        if (placements.isEmpty()) {
            AsdaBaseCoreConfig.asdaLogger.log(additionalInfo = mutableMapOf(
                "error" to "unable to parse hooklogic response",
                "error_desc" to "hooklogic placements are empty",
                "input_data" to response))
            return null
        }
        return RmpHookLogicResponse().apply {
            data = HookLogicData().apply {
                // Null placements are dropped, and the products block is attached unchanged.
                this.hooklogic = HookLogic(placements = placements.filterNotNull(), products = products)
            }
        }
    }

    /**
     * Banners come only from bannersResponse and hook logic only from sponsoredResponse; each
     * response's other part is ignored.
     */
    fun mergeRMPResponses(sponsoredResponse: RMPDisplayAdsResponse, bannersResponse: RMPDisplayAdsResponse): RMPRepository.RMPCacheEntry {
        val adsModel = parseAdsModel(bannersResponse)
        val hookLogic = parseHookLogic(sponsoredResponse)
        return RMPRepository.RMPCacheEntry(adsModel, hookLogic)
    }
}
