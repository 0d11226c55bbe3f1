/*
 * Turns ad backend responses into Merchandising.Banner objects for the favourites page and for
 * shop pages tied to a CMS placement. Each banner is filled in a fixed order: basic fields from
 * the response or configs, then the impression tracking map, then creative data that decides
 * validity, then an optional product shelf item. The banner's tracking map acts as the gate. Steps
 * that reject a product clear it, and an empty map or a failed creative check makes the caller
 * rebuild the banner as a plain non-ad banner. Impression events go out through
 * AdTrackingServiceQuery when a product shelf item is created, and for static banners once the
 * whole banner passes.
 */
package com.zalmelix.android.admonetization.network.datamapping

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.criteo.constants.AdConstants
import com.zalmelix.android.admonetization.network.MappingBannersData
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.ShelfItem
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.cms.Link
import com.zalmelix.android.restapi.service.data.criteo.AdDecisionEngineBffModel
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel

/**
 * Keeps no per-response state, so one instance can map any number of responses; AdUtils and
 * AdTrackingServiceQuery objects are created fresh on each use.
 */
class MappingBffData {

    private val TAG = MappingBffData::class.java.simpleName

    /**
     * Returns one banner per favourites entry that has a banner, keeping response order; each is
     * either a full Criteo banner or a basic fallback.
     */
    fun mapBffFavBanners(
        context: Context,
        response: FavouritesBffModel?
    ): MutableList<Merchandising.Banner> {
        val listOfBanners: MutableList<Merchandising.Banner> = mutableListOf()

        // A null response, data or favouritesBanners list yields an empty list, and entries whose
        // banner is null are skipped.
        response?.data?.favouritesBanners?.forEach { favBanner ->
            favBanner.banner?.let {
                var banner = Merchandising.Banner()
                updateWithBasicInfo(banner, it, favBanner.deptName)
                // Must run after updateWithBasicInfo, because that method clears the tracking map
                // this call fills.
                updateWithTrackingInfo(banner, it.criteo?.creatives?.list, AdConstants.RETAIL_FAV_PAGE)
                // With RETAIL_FAV_PAGE the placement lookup in updateWithCriteoData never matches,
                // so the first creative in the list is used.
                val isValidBanner = updateWithCriteoData(banner, it.criteo?.creatives?.list, AdConstants.RETAIL_FAV_PAGE)
                updateBannerWithShelfItem(context, banner, it.criteo?.products)
                // The map is empty when the creatives list was null or the shelf step cleared it.
                // For example, a non-static banner whose product fails isValidCatalogData goes to
                // the fallback branch even though its creative was valid.
                if (isValidBanner && banner.trackingInformation.size > 0) {
                    if (banner.bannerDisplayType?.contains(AdConstants.STATIC, false) == true
                        && banner.trackingInformation != null
                    ) {
                        // The false flag marks a static impression; product banners were already
                        // reported with true inside updateBannerWithShelfItem.
                        AdTrackingServiceQuery().sendBannerImpressionEvent(banner, false)
                    }
                } else {
                    // A new banner object drops the creative image, product ids and tracking data
                    // gathered above.
                    banner = Merchandising.Banner()
                    updateWithBasicInfo(banner, it, favBanner.deptName)
                    banner.isCriteoEnabled = false
                    banner.bannerItem = null
                }
                listOfBanners.add(banner)
            }
        }
        return listOfBanners
    }

    /**
     * Only acts on banners with an itemid whose display type lacks STATIC, and always takes the
     * first product item, without matching it to the banner's product id.
     */
    private fun updateBannerWithShelfItem(
        context: Context,
        banner: Merchandising.Banner,
        products: FavouritesBffModel.Products?
    ) {
        var hasShelf = false
        if (banner.itemid != null && !banner.bannerDisplayType.contains(AdConstants.STATIC, false)) {
            products?.items?.let { items ->
                if (items.isNotEmpty()) {
                    val item = items.let { it.first() }
                    banner.bannerItem = AdUtils().getShelfItemFromData(context, item)
                    if (banner.bannerItem != null) {
                        hasShelf = AdUtils().isValidCatalogData(banner.bannerItem)
                        if (banner.bannerDisplayType.contains(AdConstants.DYNAMIC, false)) {
                            banner.merchandisingimage = banner.bannerItem.imageURL
                            banner.bannerimage = banner.bannerItem.imageURL
                        }
                        banner.contentDescription = banner.bannerItem.description
                        banner.bannerItem?.type = 9
                        if (banner.trackingInformation != null) {
                            AdTrackingServiceQuery().sendBannerImpressionEvent(banner, true)
                        }
                    }
                    // This also runs when AdUtils returns no shelf item, so a missing or invalid
                    // product empties the map and the caller falls back.
                    if (!hasShelf) banner.trackingInformation.clear()
                }
            }
        }
    }

    /**
     * Builds a Merchandising holding at most one banner and one ShelfItem for the creative whose
     * placement equals configs.placementKey.
     */
    fun mapCriteoBanners(context: Context,
                         configs: Configs,
                         retailPage: String,
                         response: CriteoBffModel?): Merchandising {
        val merchandising = Merchandising()
        val listOfBanners: MutableList<Merchandising.Banner> = mutableListOf()
        // If no creative matches, the returned Merchandising keeps its default banners and items.
        val requestBanners = response?.data?.criteo?.creatives?.list?.firstOrNull { it.placement == configs.placementKey }

        requestBanners?.let {
            val listOfItems = mutableListOf<ShelfItem>()
            var banner = Merchandising.Banner()
            // Wraps the CMS config in the same banner model the favourites path uses; a missing
            // isCriteoBanner counts as true and a missing link value becomes an empty string.
            val bffBanner = FavouritesBffModel.Banner(configs.isCriteoBanner ?: true, configs.placementKey, configs.mediaUrl, configs.altText, configs.trackingCode, configs.linkDestination?.value ?: "", null, null, response?.data?.criteo, configs.linkDestination)
            val item = ShelfItem()
            updateWithBasicInfo(banner, bffBanner, null)
            // Tracking uses the caller's retailPage, while the creative and product lookups below
            // use SHOP_PAGE so they match on placement.
            updateWithTrackingInfo(banner, response?.data?.criteo?.creatives?.list, retailPage)
            val isValidBanner = updateWithCriteoData(banner, response?.data?.criteo?.creatives?.list,AdConstants.SHOP_PAGE)
            updateBannerWithCriteoItem(context, item, banner, response?.data?.criteo?.products?.items, response?.data?.criteo?.creatives?.list,  AdConstants.SHOP_PAGE, merchandising)
            if (isValidBanner && !banner.trackingInformation.isNullOrEmpty()) {
                if (banner.bannerDisplayType?.contains(AdConstants.STATIC, false) == true
                    && banner.trackingInformation != null
                ) {
                    AdTrackingServiceQuery().sendBannerImpressionEvent(banner, false)
                }
            } else {
                // On fallback a fresh banner is rebuilt from the basic info only, so Criteo
                // products, ids and flags set above never leak into a non-ad banner.
                banner = Merchandising.Banner()
                updateWithBasicInfo(banner, bffBanner, null)
                banner.isCriteoEnabled = false
                banner.bannerItem = null
            }
            listOfBanners.add(banner)
            // The ShelfItem is added even on fallback; its price fields are set only when a
            // matching product was mapped.
            listOfItems.add(item)
            merchandising.banners = listOfBanners.toTypedArray()
            merchandising.items = listOfItems.toTypedArray()
        }
        return merchandising
    }

    /**
     * Copies one creative onto the banner and reports whether it can be shown: it needs a valid
     * image and redirection, plus either a product id or a valid link.
     */
    @VisibleForTesting
    fun updateWithCriteoData(
        banner: Merchandising.Banner?,
        listData: List<FavouritesBffModel.CriteoBanner>?,
        pageId: String?
    ): Boolean {
        // A null banner or an empty creatives list returns true, leaving validity to the
        // tracking-map check in the callers.
        if (!listData.isNullOrEmpty() && banner != null) {
            val placementKey = banner.placementKey
            var bannerIndex = 0
            // Because mapIndexed keeps overwriting, the last match wins: placements [A, B, A] with
            // key A give index 2. On other pages the index stays 0.
            listData?.mapIndexed { index, criteoBanners -> if (criteoBanners.placement == placementKey && pageId == AdConstants.SHOP_PAGE) bannerIndex = index }
            banner.bannerDisplayType = listData?.get(bannerIndex)?.fullTemplateType
            // The shop-now check is case-sensitive, while the add-to-cart check ignores case.
            banner.buttonShopNow = listData?.get(bannerIndex)?.ctaType.equals(AdConstants.SHOPNOW, false)
            banner.addToCart = listData?.get(bannerIndex)?.ctaType.equals(AdConstants.TRACKING_ABK, true)
            banner.merchandisingimage = AdConstants.HTTPS_PRETEXT + listData?.get(bannerIndex)?.imgUrl
            banner.bannerimage = AdConstants.HTTPS_PRETEXT + listData?.get(bannerIndex)?.imgUrl
            if (!MappingBannersData.bannerWithValidImageUrl(banner.bannerDisplayType, banner.merchandisingimage)) {
                return false
            }
            if (!MappingBannersData.bannerWithValidRedirection(banner.bannerDisplayType, listData?.get(bannerIndex)?.urlRedirection)) {
                return false
            }
            banner.contentDescription = MappingBannersData.getContentDescription(listData?.get(bannerIndex)?.imgTextAlt, banner.contentDescription)
            // isValidLink is kept aside and only used in the final decision, after product ids are
            // read.
            val isValidLink = MappingBannersData.updateLinkPathData(listData?.get(bannerIndex)?.urlRedirection, banner.link, listData?.get(bannerIndex)?.fullTemplateType)
            banner.link?.let {
                banner.type = mapTargetUrl(it)
                banner.taxonomyId = banner.link?.queryString
            }
            // Product fields are copied only when the first banner product has a non-empty id;
            // itemid then gates the shelf-item steps.
            if (listData?.get(bannerIndex)?.bannerProducts?.firstOrNull()?.id.isNullOrEmpty().not()) {
                banner.products = listData?.get(bannerIndex)?.bannerProducts?.toMutableList()
                banner.productid = listData?.get(bannerIndex)?.bannerProducts?.firstOrNull()?.id
                banner.itemid = banner.productid
            }
            // For example, a creative with no products but a link that updateLinkPathData accepts
            // still returns true.
            if (!banner.itemid.isNullOrEmpty() || isValidLink) {
                return true
            }
        } else return true
        return false
    }

    /**
     * Resets the banner to the plain data from the backend or config; a null bffBanner leaves it
     * untouched.
     */
    private fun updateWithBasicInfo(
        banner: Merchandising.Banner,
        bffBanner: FavouritesBffModel.Banner?,
        deptName: String?) {
        bffBanner?.let {
            banner.apply {
                isCriteoEnabled = it.isCriteoBanner
                contentDescription = it.altText
                displayname = it.altText
                deptid = deptName
                // A new Link is created on every call, so fields from an earlier link never carry
                // over.
                link = Link()
                it.link?.let { linkDestination ->
                    link?.linkType = linkDestination.type
                    link?.path = linkDestination.rawValue
                    link?.queryString = linkDestination.value
                }
                placementKey = it.placementKey
                bannerimage = it.mediaUrl?.rawValue
                merchandisingimage = it.mediaUrl?.rawValue
                trackingCode = it.trackingCode
                type = getAdUtils().mapTargetUrlToBannerAction(this.link)
                // Placeholder display type, replaced by the creative's template type when
                // updateWithCriteoData runs with creatives.
                bannerDisplayType = AdConstants.FAV_XM_BANNER
                // Clearing here is why tracking data must be added after this call, and why
                // fallback banners carry no tracking.
                trackingInformation.clear()
            }
        }
    }

    /**
     * Finds the product that belongs to this placement's creative and maps it onto the banner and
     * shelf item; any failure clears the tracking map so the caller falls back.
     */
    private fun updateBannerWithCriteoItem(
        context: Context,
        shelfItem: ShelfItem,
        banner: Merchandising.Banner,
        items: List<IroProductDetailsPlp.Items>?,
        listData: List<FavouritesBffModel.CriteoBanner>?,
        pageId: String,
        merchandising: Merchandising
    ) {
        var hasItem = false
        if (banner.itemid != null && !banner.bannerDisplayType.contains(AdConstants.STATIC, false)) {
            if (items != null && items.isNotEmpty()) {
                val placementKey = banner.placementKey
                var itemIdToMatch = ""
                var bannerIndex = 0
                var itemIndex = 0
                var isItemMatched = false
                // The first banner for this placement decides which product is looked up in the items
                listData?.let {
                    for ((index, criteoBanners) in it.withIndex()) {
                        if (criteoBanners.placement == placementKey && pageId == AdConstants.SHOP_PAGE) {
                            bannerIndex = index
                            // If that creative has no product id, itemIdToMatch stays empty and
                            // normally no item will match.
                            criteoBanners.bannerProducts?.firstOrNull()?.id?.let { id -> itemIdToMatch = id }
                            break
                        }
                    }
                }
                // A match is only possible on SHOP_PAGE, where the item id must equal the
                // creative's first product id.
                for ((index, iroItem) in items.withIndex()) {
                    if (iroItem.itemId == itemIdToMatch && pageId == AdConstants.SHOP_PAGE) {
                        itemIndex = index
                        isItemMatched = true
                        break
                    }
                }
                // On the shop page a creative without a matching product in the response is
                // dropped, not shown with a different product.
                if (pageId == AdConstants.SHOP_PAGE && !isItemMatched) {
                    banner.trackingInformation.clear()
                    return
                }
                // On other pages isItemMatched stays false and itemIndex stays 0, so the first
                // item is mapped.
                hasItem = mapMerchandisingBanner(banner, items[itemIndex], shelfItem, context, listData,  bannerIndex, isItemMatched)
                // The full product list is kept on the Merchandising object, even when this
                // banner's item later fails validation.
                merchandising.iroItems  = items
                if (!hasItem) banner.trackingInformation.clear()
            }
        }
    }

    /**
     * Returns whether AdUtils accepts the shelf item; it is false when no shelf item could be
     * built, and nothing else is changed in that case.
     */
    private fun mapMerchandisingBanner(merchandisingBanner: Merchandising.Banner, item: IroProductDetailsPlp.Items, shelfItem: ShelfItem, context: Context, listData: List<FavouritesBffModel.CriteoBanner>?, bannerIndex: Int, isValidItem: Boolean): Boolean {
        var isValidShelfData = false
        merchandisingBanner.bannerItem = AdUtils().getShelfItemFromData(context, item)
        if (merchandisingBanner.bannerItem != null) {
            isValidShelfData = AdUtils().isValidCatalogData(merchandisingBanner.bannerItem)
            // Unlike updateBannerWithShelfItem, this check ignores case.
            if (merchandisingBanner.bannerDisplayType.run { contains(AdConstants.DYNAMIC, true) }) {
                // Dynamic banners show the product image built from its host and id instead of the
                // creative image.
                merchandisingBanner.bannerimage = item.item?.images?.scene7Host + item.item?.images?.scene7Id
            }
            if(merchandisingBanner.bannerDisplayType.run {  contains(AdConstants.HYBRID, true) }) {
                merchandisingBanner.bannerimage = listData?.get(bannerIndex)?.imgUrl
                merchandisingBanner.contentDescription = listData?.get(bannerIndex)?.imgTextAlt
            }
            // Only the first promotion entry is read for the previous price.
            item.promotionInfo?.firstOrNull()?.rollback?.let {
                shelfItem.wasPrice = item.promotionInfo?.firstOrNull()?.rollback?.wasPrice
            }
            merchandisingBanner.displayname = item.item?.name
            merchandisingBanner.contentDescription = merchandisingBanner.bannerItem.description
            shelfItem.price = item.price?.priceInfo?.price
            // Quantity and average weight are cleared on the shelf item, leaving only the price
            // fields.
            shelfItem.qty = null
            shelfItem.avgWeight = null
            merchandisingBanner.bannerItem?.type = 9
            if (merchandisingBanner.trackingInformation != null) {
                AdTrackingServiceQuery().sendBannerImpressionEvent(merchandisingBanner, true)
            }
        }
        return isValidShelfData
    }

    /**
     * Repackages a decision-engine response as a CriteoBffModel so mapCriteoBanners can read it; a
     * missing vuid becomes an empty string, and banners and products pass through unchanged.
     */
    fun mapBannerListToCretioBanners(model: AdDecisionEngineBffModel): CriteoBffModel {
        val listOfBanners = CriteoBffModel(
            CriteoBffModel.Data(
                FavouritesBffModel.Criteo(
                    FavouritesBffModel.Creatives(model.data?.response?.extra?.criteo?.vuid ?: "",model.data?.response?.banners),
                    model.data?.response?.products)))
        return listOfBanners
    }

    /**
     * Delegates to the same AdUtils mapping used by updateWithBasicInfo, so links resolve to the
     * same banner actions.
     */
    fun mapTargetUrl(link: Link): String {
        return getAdUtils().mapTargetUrlToBannerAction(link)
    }

    /**
     * Fills the banner's impression tracking map from the first creative in the list, whatever its
     * placement.
     */
    private fun updateWithTrackingInfo(
        banner: Merchandising.Banner?,
        listData: List<FavouritesBffModel.CriteoBanner>?,
        pageId: String?
    ) {
        val trackingFields: ArrayList<String?> = ArrayList()
        if (banner != null && listData != null) {
            // This marker is added even for an empty list, so a non-null creatives list always
            // leaves the map non-empty.
            banner.trackingInformation?.put(AdConstants.TAPARAM, AdConstants.TRACKING_IMP)
            if (listData.isNotEmpty()) {
                // Identifier order is bid, oid, iid, cid, the order passed to buildTrackingData.
                trackingFields.add(listData.first().bid.toString())
                trackingFields.add(listData.first().oid.toString())
                trackingFields.add(listData.first().iid.toString())
                trackingFields.add(listData.first().cid.toString())
                // With no placementKey only the impression marker is recorded.
                banner.placementKey?.let { MappingBannersData.buildTrackingData(trackingFields.toTypedArray(), banner.trackingInformation, it, pageId) }
            }
        }
    }

    /**
     * Returns a new AdUtils on each call; nothing is cached.
     */
    @VisibleForTesting
    fun getAdUtils(): AdUtils {
        return AdUtils()
    }
}
