/*
 * Turns ad-server responses into displayable banners: favourites responses become a list of
 * Merchandising.Banner, and a shop response becomes one AdBannerModel built from CMS Configs plus
 * the matching creative. Both paths apply their steps in the same order: basic CMS info (which
 * empties the tracking map and sets a static template), then tracking info (which adds "ta"="imp"
 * and placement ids), then creative data (template, CTA, images, link, products), then product
 * data. A banner that ends this sequence unplaced or with an empty tracking map is reset to its
 * CMS-only form with Criteo disabled. Impression events are sent during mapping, flagged true for
 * a shown product and false for static or flipper banners.
 */
package com.zalmelix.android.admonetization.network.datamapping

import android.content.Context
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.network.MappingBannersData
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.cms.Link
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.AdDecisionEngineBffModel
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel

/**
 * Holds no fields; each helper call creates its own AdUtils or AdTrackingServiceQuery, so one
 * instance can map any number of responses.
 */
class BffMapper {

    /**
     * Builds one Merchandising.Banner per favourites entry that carries a banner, in response
     * order, and skips entries without one. A null response gives an empty list rather than null.
     */
    fun mapBffFavBanners(
        context: Context, response: FavouritesBffModel?
    ): MutableList<Merchandising.Banner>? {

        val criteoLiveLists: MutableList<Merchandising.Banner> = mutableListOf()
        if (response == null) {
            return criteoLiveLists
        }

        // Loop through favouritesBanners
        response.data?.favouritesBanners?.forEach { favouritesBanner ->
            // Extract the banner from FavouritesBanners
            val bannerResponse = favouritesBanner.banner ?: return@forEach

            // Declared var because the reset branch below replaces it with a fresh banner.
            var bannerObj = Merchandising.Banner()
            bannerResponse.let { banner ->
                updateWithBasicInfo(bannerObj, banner, favouritesBanner.deptName)
                // Must run after updateWithBasicInfo, which empties the tracking map; this call
                // then adds the impression marker and the placement ids.
                updateWithTrackingInfo(
                    bannerObj, banner.criteo?.creatives?.list, "home/favourites_lists/favourites"
                )
                // With this pageId the placement match inside updateWithCriteoData never holds, so
                // the first creative is applied. Example: an empty creative list returns true and
                // leaves the display type "FavXMBannerStatic" and the map holding only "ta", so
                // the banner is kept and gets a non-product impression below.
                val bannerPlacementFound =
                    updateWithCriteoData(
                        bannerObj,
                        banner.criteo?.creatives?.list,
                        "home/favourites_lists/favourites"
                    )

                // Runs after the creative step because it needs itemid and bannerDisplayType from
                // there. It may empty the tracking map, which sends the banner to the reset
                // branch.
                updateBannerWithShelfItem(context, bannerObj, banner.criteo?.products)
                // A placed banner with tracking data is kept. Static banners send a non-product
                // impression here. Banners with a shelf item already sent the product impression.
                if (bannerPlacementFound && bannerObj.trackingInformation.isNotEmpty()) {
                    if (bannerObj.bannerDisplayType?.contains(
                            "Static"
                        ) == true && bannerObj.trackingInformation != null
                    ) {
                        AdTrackingServiceQuery().sendBannerImpressionEvent(
                            bannerObj, false
                        )
                    }
                } else {
                    // The fresh banner drops every creative field set above, such as images,
                    // products, itemid and CTA; only the CMS info is filled in again.
                    bannerObj = Merchandising.Banner()
                    updateWithBasicInfo(bannerObj, banner, favouritesBanner.deptName)
                    bannerObj.isCriteoEnabled = false
                    bannerObj.bannerItem = null
                }
                criteoLiveLists.add(bannerObj)
            }
        }
        return criteoLiveLists
    }

    private fun updateBannerWithShelfItem(
        context: Context, bannerObj: Merchandising.Banner, products: FavouritesBffModel.Products?
    ) {
        // Only non-static banners with an item id and at least one product get a shelf item.
        if (bannerObj.itemid != null && !bannerObj.bannerDisplayType.contains("Static") && products?.items?.isNullOrEmpty() == false) {
            // The first non-null product is used. The null check above ensures the list has
            // elements, and a list holding only null elements gives a null product.
            val product = products.items?.filterNotNull()?.firstOrNull()
            bannerObj.bannerItem = AdUtils().getShelfItemFromData(context, product)
            // Inside apply, imageURL, description and type resolve on the shelf item, not on
            // bannerObj. Dynamic templates show the product image in both image fields; other
            // templates keep the creative image.
            bannerObj.bannerItem?.apply {
                if (bannerObj.bannerDisplayType.contains("Dynamic")) {
                    bannerObj.merchandisingimage = imageURL
                    bannerObj.bannerimage = imageURL
                }
                bannerObj.contentDescription = description
                type = 9
                if (bannerObj.trackingInformation != null) {
                    // The true flag marks this as a product impression.
                    AdTrackingServiceQuery().sendBannerImpressionEvent(bannerObj, true)
                }
            }
            // Tracking is cleared only when no shelf item was made, so the caller sees an empty map
            // and resets that banner; a banner with a shelf item keeps it.
            if (bannerObj.bannerItem == null) bannerObj.trackingInformation.clear()
        }
    }

    /**
     * Returns null when the response is null, when no creative has the configured placement, or
     * when a dynamic or hybrid ad with at most one product has an unavailable product. Otherwise
     * it returns a model, either placed or reset.
     */
    fun mapCriteoBannersToAdBannerModel(
        configs: Configs,
        retailPage: String,
        response: CriteoBffModel?
    ): AdBannerModel? {
        if (response == null) {
            return null
        }

        val selectedList = response.data?.criteo?.creatives?.list?.firstOrNull {
            it.placement == configs.placementKey
        } ?: return null

        val adBannerModel = AdBannerModel()

        // Rewrites each brand amplifier creative's bannerProducts inside the response itself,
        // ordered by position. Example: positions 3 and 1 give the ids in the order of position 1,
        // then position 3. Creatives with a null or empty amplifier list keep their
        // bannerProducts.
        response.data?.criteo?.creatives?.list?.forEach { criteoBanner ->
            criteoBanner.brandAmplifierProducts?.let { brandAmplifierProducts ->
                if (brandAmplifierProducts.isNotEmpty()) {
                    criteoBanner.bannerProducts.clear()
                    brandAmplifierProducts.sortedBy { it.position }.forEach {
                        criteoBanner.bannerProducts.add(FavouritesBffModel.BannerProduct(it.id))
                    }
                }
            }
        }

        // A missing isCriteoBanner counts as true and a missing link value as an empty string. The
        // whole criteo block is carried along.
        val dataBanner = FavouritesBffModel.Banner(
            configs.isCriteoBanner ?: true,
            configs.placementKey,
            configs.mediaUrl,
            configs.altText,
            configs.trackingCode,
            configs.linkDestination?.value ?: "",
            null,
            null,
            response.data?.criteo,
            configs.linkDestination
        )
        // Resets the model to CMS data with a static template and an empty tracking map, so it has
        // to come before the tracking step.
        updateAdBannerModelWithBasicInfo(adBannerModel, dataBanner)
        updateAdBannerModelWithTrackingInfo(
            adBannerModel,
            response.data?.criteo?.creatives?.list ?: emptyList(),
            retailPage
        )
        // "ShopBanners" activates the placement match, so the last creative with the configured
        // placement is applied. That is the same creative updateAdBannerModelWithTrackingInfo
        // reads its ids from.
        val bannerPlacementFound =
            updateAdBannerModelWithCriteoData(
                adBannerModel,
                response.data?.criteo?.creatives?.list,
                "ShopBanners"
            )
        // Null product entries are dropped before the lookup.
        val criteoItems = response.data?.criteo?.products?.items?.filterNotNull()
        val selectedShelfData =
            getCriteoItem(adBannerModel, criteoItems, response.data?.criteo?.creatives?.list)

        /**
         * A dynamic or hybrid ad with at most one product is dropped when that product is unavailable.
         */
        val productsCount = (adBannerModel.products?.size.orZero())
        if (productsCount <= 1 &&
            AdUtils().isDynamicOrHybridAd(adBannerModel.templateType) &&
            !AdConfig.productManager.isAvailable(
                selectedShelfData.first?.inventory?.availabilityInfo
            )
        ) {
            return null
        }
        // Runs after the availability check. It may empty the tracking map when no banner image
        // resulted, which makes the placement check below fail.
        updateBannerWithCriteoItem(
            adBannerModel,
            response.data?.criteo?.products?.items?.filterNotNull(),
            response.data?.criteo?.creatives?.list,
            selectedShelfData
        )
        // A placed model that still has tracking data is returned as built. Static templates and
        // ad flippers send their non-product impression here.
        if (bannerPlacementFound &&
            adBannerModel.trackingInformation != null &&
            adBannerModel.trackingInformation!!.isNotEmpty()
        ) {
            if ((adBannerModel.templateType?.contains("Static") == true ||
                    adBannerModel.isAdFlipper) && adBannerModel.trackingInformation != null
            ) {
                AdTrackingServiceQuery().sendBannerImpressionEvent(adBannerModel, false)
            }
            return adBannerModel
        }

        // Brand amplifier ads keep their creative data even when unplaced. Others return to the
        // CMS image and static template with Criteo disabled, though the products, images and
        // iroItems set earlier stay on the model.
        if (!adBannerModel.isBrandAmplifierAd) {
            updateAdBannerModelWithBasicInfo(adBannerModel, dataBanner)
            adBannerModel.isCriteoEnabled = false
        }
        return adBannerModel
    }

    /**
     * Delegates to a new AdUtils on every call.
     */
    fun mapTargetUrl(link: Link): String? {
        return getAdUtils().mapTargetUrlToBannerAction(link)
    }

    fun getAdUtils(): AdUtils {
        return AdUtils()
    }

    /**
     * Reshapes a decision engine response into the CriteoBffModel form that
     * mapCriteoBannersToAdBannerModel reads: banners become the creative list, products pass
     * through unchanged, and a missing vuid becomes an empty string. Missing banners leave the
     * list null, so that mapping then returns null.
     */
    fun mapDecisionEngineModelToCretioBanners(model: AdDecisionEngineBffModel): CriteoBffModel {
        return CriteoBffModel(
            data = CriteoBffModel.Data(
                criteo = FavouritesBffModel.Criteo(
                    creatives = FavouritesBffModel.Creatives(
                        vuid = model.data?.response?.extra?.criteo?.vuid.orEmpty(),
                        list = model.data?.response?.banners
                    ),
                    products = model.data?.response?.products
                )
            )
        )
    }

    /**
     * Picks the product to show and the index of the creative to read images from. The creative is
     * the first whose placement equals the model's key, else index 0, and its first banner product
     * id names the wanted item. Example: with wanted id "B" and items A, B, item B at index 1 is
     * chosen; an unmatched or empty id falls back to the first item.
     */
    private fun getCriteoItem(
        adBannerModel: AdBannerModel,
        items: List<IroProductDetailsPlp.Items>?,
        listData: List<FavouritesBffModel.CriteoBanner>?
    ): Pair<IroProductDetailsPlp.Items?, Int> {
        var criteoBannerIndex = 0
        var productId = ""
        listData?.indexOfFirst { criteo -> criteo.hasPlacement(adBannerModel.placementKey) }
            ?.takeIf { it >= 0 }
            ?.let { index ->
                criteoBannerIndex = index
                productId = listData?.get(index)?.bannerProducts?.firstOrNull()?.id.orEmpty()
            }

        // With no product id or no items, only the creative index is returned, and static
        // templates take their image, alt text and "url" link type from that creative. Callers
        // reach this with at least the matched creative in the list, so get(0) has an element.
        if (adBannerModel.productId == null || items.isNullOrEmpty()) {
            if (adBannerModel.templateType?.contains("Static") == true) {
                adBannerModel.bannerImageURL = listData?.get(criteoBannerIndex)?.imgUrl
                adBannerModel.altText = listData?.get(criteoBannerIndex)?.imgTextAlt
                adBannerModel.linkType = "url"
            }
            return Pair(null, criteoBannerIndex)
        }
        var itemIndex = items.indexOfFirst {
            it.itemId == productId
        }
        if (itemIndex < 0) {
            itemIndex = 0
        }

        return Pair(items.getOrNull(itemIndex), criteoBannerIndex)
    }

    private fun FavouritesBffModel.CriteoBanner.hasPlacement(placementKey: String?): Boolean {
        return this.placement == placementKey
    }

    /**
     * Applies the chosen product and creative to the model and stores the product list. Brand
     * amplifier ads keep only listed products that are available.
     */
    private fun updateBannerWithCriteoItem(
        adBannerModel: AdBannerModel,
        items: List<IroProductDetailsPlp.Items>?,
        listData: List<FavouritesBffModel.CriteoBanner>?,
        bannerDetails: Pair<IroProductDetailsPlp.Items?, Int>
    ) {
        // A missing item or flag gives false.
        adBannerModel.isBws = bannerDetails.first?.item?.extendedItemInfo?.isBws.orFalse()
        mapMerchandisingBanner(adBannerModel, bannerDetails.first, listData, bannerDetails.second)
        adBannerModel.iroItems = items
        if (adBannerModel.isBrandAmplifierAd) {
            adBannerModel.iroItems = filterBrandAmplifierProducts(
                iroItems = adBannerModel.iroItems.orEmpty(),
                products = adBannerModel.products?.toMutableList()
            )
        }
        // A model without an image, or a flipper without images, loses its tracking map, so the
        // caller treats it as unplaced.
        if (adBannerModel.bannerImageURL.isNullOrEmpty() || (
            adBannerModel.isAdFlipper &&
                adBannerModel.images.isNullOrEmpty()
            )
        ) {
            adBannerModel.trackingInformation?.clear()
        }
    }

    /**
     * Keeps, in iroItems order, each item whose id appears among the banner products and whose
     * availability passes. The elvis operator binds tighter than &&, so a null product list yields
     * false before availability is checked, which gives an empty result.
     */
    private fun filterBrandAmplifierProducts(
        iroItems: List<IroProductDetailsPlp.Items>,
        products: List<FavouritesBffModel.BannerProduct>?
    ): List<IroProductDetailsPlp.Items> {
        return iroItems.filter { item ->
            products?.any { product -> product.id == item.itemId } ?: false &&
                AdConfig.productManager.isAvailable(item.inventory?.availabilityInfo)
        }
    }

    /**
     * Update Ad object with [IroProductDetailsPlp.Items] object for most fields like image, altText, price and tracking.
     */
    private fun mapMerchandisingBanner(
        adBannerModel: AdBannerModel,
        item: IroProductDetailsPlp.Items?,
        listData: List<FavouritesBffModel.CriteoBanner>?,
        bannerIndex: Int
    ) {
        // A null item leaves the model unchanged and sends no impression.
        item?.let {
            if (adBannerModel.templateType?.contains(
                    "Dynamic", true
                ) == true
            ) {
                // The "Dynamic" match ignores case. A null host or id appears as the text "null"
                // in the URL.
                adBannerModel.bannerImageURL = "${item.item?.images?.scene7Host}${item.item?.images?.scene7Id}"
            } else {
                adBannerModel.bannerImageURL = listData?.get(bannerIndex)?.imgUrl
                adBannerModel.altText = listData?.get(bannerIndex)?.imgTextAlt
            }
            val promotion = item.promotionInfo?.firstOrNull()
            // wasPrice changes only when the first promotion has a rollback; otherwise it keeps
            // its previous value.
            if (promotion?.rollback != null) {
                adBannerModel.wasPrice = promotion.rollback?.wasPrice
            }
            adBannerModel.productName = item.item?.name
            // Overwrites the alt text set from the creative on either branch above, even when the
            // description is null.
            adBannerModel.altText = item.item?.description
            adBannerModel.price = item.price?.priceInfo?.price
            // A missing average weight becomes "0".
            adBannerModel.avgWeight = (item.price?.priceInfo?.avgWeight ?: 0).toString()
            adBannerModel.quantity = item.price?.priceInfo?.pricePerUom

            if (adBannerModel.trackingInformation != null) {
                AdTrackingServiceQuery().sendBannerImpressionEvent(adBannerModel, true)
            }
        }
    }

    /**
     * Copies template, CTA, images, link and products from one creative onto the banner and
     * reports whether the banner counts as placed. It returns true without changes for an empty
     * list or a null banner, and false when the image or redirection check fails. Otherwise it
     * returns true if an item id is set, the link update succeeds, or the template is "AdFlipper".
     */
    fun updateWithCriteoData(
        banner: Merchandising.Banner?,
        listData: List<FavouritesBffModel.CriteoBanner>?,
        pageId: String
    ): Boolean {
        if (listData?.isEmpty() == true || banner == null) {
            return true
        }
        var criteoFound: Boolean
        // indexOfLast gives -1 when nothing matches, and coerceAtLeast turns that into 0, the
        // first creative. A null list gives null, which orZero turns into 0; get is skipped, so
        // criteoBanner is null.
        val criteoBannerIndex: Int = listData?.indexOfLast {
            it.placement == banner.placementKey && pageId == "ShopBanners"
        }.orZero().coerceAtLeast(0)
        val criteoBanner = listData?.get(criteoBannerIndex)
        banner.bannerDisplayType = criteoBanner?.fullTemplateType
        // The shop-now comparison is case-sensitive while "abk" ignores case; a null ctaType makes
        // both false.
        banner.buttonShopNow = criteoBanner?.ctaType.equals("shopnow")
        banner.cta = criteoBanner?.ctaType
        banner.addToCart = criteoBanner?.ctaType.equals("abk", true)
        // A null creative or image produces "https:null", and the validity check below decides
        // what happens to it.
        banner.merchandisingimage = "https:${criteoBanner?.imgUrl}"
        banner.bannerimage = "https:${criteoBanner?.imgUrl}"
        criteoFound =
            MappingBannersData.bannerWithValidImageUrl(
                banner.bannerDisplayType,
                banner.merchandisingimage
            )
        if (!criteoFound) {
            return false
        }

        criteoFound = MappingBannersData.bannerWithValidRedirection(
            banner.bannerDisplayType,
            criteoBanner?.urlRedirection
        )
        if (!criteoFound) {
            return false
        }

        banner.contentDescription =
            MappingBannersData.getContentDescription(
                criteoBanner?.imgTextAlt,
                banner.contentDescription
            )
        // This result replaces the earlier true. banner.link is updated in place, which is why
        // updateWithBasicInfo always assigns a Link.
        criteoFound = MappingBannersData.updateLinkPathData(
            criteoBanner?.urlRedirection,
            banner.link,
            criteoBanner?.fullTemplateType
        )
        banner.link?.let {
            banner.type = mapTargetUrl(it)
            banner.taxonomyId = banner.link?.queryString
        }

        criteoBanner?.imgUrl1?.let { image1 ->
            banner.images = mutableListOf(image1)
        }
        // If imgUrl1 was null, images may still be null or hold earlier entries. imgUrl2 is added
        // only when it is present.
        criteoBanner?.imgUrl2?.let { image2 ->
            banner.images?.add(image2)
        }
        banner.isAdFlipper = criteoBanner?.fullTemplateType == "AdFlipper"
        criteoBanner?.let {
            // Products are copied only when the first product id is non-empty. itemid mirrors
            // productid and later gates the shelf item.
            if (it.bannerProducts.firstOrNull()?.id?.isNotEmpty() == true) {
                banner.products = criteoBanner.bannerProducts.toMutableList()
                banner.productid = criteoBanner.bannerProducts.firstOrNull()?.id
                banner.itemid = banner.productid
                banner.isBrandAmplifier = criteoBanner.isBrandAmplifierAd
            }
        }
        // Example: a creative with product id "123" counts as placed even when the link update
        // returned false.
        return !banner.itemid.isNullOrEmpty() || criteoFound || banner.isAdFlipper
    }

    /**
     * Adds the impression marker and the first creative's bid, oid, iid and cid to the tracking
     * map, without looking at placement. A null banner or null list changes nothing.
     */
    fun updateWithTrackingInfo(
        banner: Merchandising.Banner?,
        listData: List<FavouritesBffModel.CriteoBanner>?,
        pageId: String
    ) {
        if (banner == null || listData == null) {
            return
        }

        banner.trackingInformation?.set("ta", "imp")
        if (listData.isNotEmpty()) {
            // Null ids appear as the text "null".
            val placementData = arrayOf(
                listData.first().bid.toString(),
                listData.first().oid.toString(),
                listData.first().iid.toString(),
                listData.first().cid.toString()
            )
            // Without a placement key, only the "ta" entry is added.
            banner.placementKey?.let { placementKey ->
                MappingBannersData.buildTrackingData(
                    placementData,
                    banner.trackingInformation,
                    placementKey,
                    pageId
                )
            }
        }
    }

    /**
     * Resets the model to the CMS banner: copies alt text, link, placement key, image and tracking
     * code, derives the banner action from a Link built from those link fields, sets the static
     * template and empties the tracking map. A null banner changes nothing, and a null CMS link
     * leaves the link fields as they were.
     */
    fun updateAdBannerModelWithBasicInfo(
        adBannerModel: AdBannerModel,
        bffBanner: FavouritesBffModel.Banner?
    ) {
        bffBanner?.let {
            adBannerModel.isCriteoEnabled = it.isCriteoBanner
            adBannerModel.altText = it.altText
            it.link?.let { link ->
                adBannerModel.linkType = link.type
                adBannerModel.linkPath = link.rawValue
                adBannerModel.linkQueryString = link.value
            }
            adBannerModel.placementKey = it.placementKey
            adBannerModel.bannerImageURL = it.mediaUrl?.rawValue
            adBannerModel.trackingCode = it.trackingCode

            val linkUrl = Link()
            linkUrl.linkType = adBannerModel.linkType
            linkUrl.path = adBannerModel.linkPath
            linkUrl.queryString = adBannerModel.linkQueryString

            adBannerModel.bannerActionType =
                getAdUtils().mapTargetUrlToBannerAction(linkUrl)
            adBannerModel.templateType = "FavXMBannerStatic"

            adBannerModel.trackingInformation?.clear()
        }
    }

    /**
     * Performs the same reset for a Merchandising.Banner, with the department name filling deptid.
     * A new Link is assigned even without a CMS link, so later steps can write into banner.link.
     */
    fun updateWithBasicInfo(
        banner: Merchandising.Banner,
        bffBanner: FavouritesBffModel.Banner?,
        deptName: String?
    ) {
        bffBanner?.let {
            banner.isCriteoEnabled = it.isCriteoBanner
            banner.contentDescription = it.altText
            banner.displayname = it.altText
            banner.deptid = deptName
            banner.link = Link()
            it.link?.let { link ->
                banner.link?.linkType = link.type
                banner.link?.path = link.rawValue
                banner.link?.queryString = link.value
            }
            banner.placementKey = it.placementKey
            banner.bannerimage = it.mediaUrl?.rawValue
            banner.merchandisingimage = it.mediaUrl?.rawValue
            banner.trackingCode = it.trackingCode
            banner.type = getAdUtils().mapTargetUrlToBannerAction(banner.link)
            banner.bannerDisplayType = "FavXMBannerStatic"

            banner.trackingInformation.clear()
        }
    }

    /**
     * Works like updateWithCriteoData but for an AdBannerModel. It returns true without changes
     * only for an empty list; a null list proceeds with no creative.
     */
    fun updateAdBannerModelWithCriteoData(
        adBannerModel: AdBannerModel,
        listData: List<FavouritesBffModel.CriteoBanner>?,
        pageId: String
    ): Boolean {
        if (listData?.isEmpty() == true) {
            return true
        }
        var criteoFound: Boolean
        val criteoBannerIndex: Int = listData?.indexOfLast {
            it.placement == adBannerModel.placementKey && pageId == "ShopBanners"
        }.orZero().coerceAtLeast(0)
        val criteoBanner = listData?.get(criteoBannerIndex)
        adBannerModel.templateType = criteoBanner?.fullTemplateType
        adBannerModel.shopNowbutton = if (criteoBanner?.ctaType.equals(
                "shopnow"
            )
        ) {
            true
        } else {
            false
        }
        adBannerModel.cta = criteoBanner?.ctaType
        adBannerModel.addToCart = criteoBanner?.ctaType.equals("abk", true)
        adBannerModel.bannerImageURL = "https:${criteoBanner?.imgUrl}"
        criteoFound = MappingBannersData.bannerWithValidImageUrl(
            adBannerModel.templateType,
            adBannerModel.bannerImageURL
        )
        if (!criteoFound) {
            return false
        }
        criteoFound = MappingBannersData.bannerWithValidRedirection(
            adBannerModel.templateType,
            criteoBanner?.urlRedirection
        )
        if (!criteoFound) {
            return false
        }

        adBannerModel.altText = MappingBannersData.getContentDescription(
            criteoBanner?.imgTextAlt,
            adBannerModel.altText
        )

        // The link fields are copied into a temporary Link, updated by updateLinkPathData, and
        // copied back, with clickURL taking the new path.
        val linkUrl = Link()
        linkUrl.linkType = adBannerModel.linkType
        linkUrl.path = adBannerModel.linkPath
        linkUrl.queryString = adBannerModel.linkQueryString

        criteoFound = MappingBannersData.updateLinkPathData(
            criteoBanner?.urlRedirection,
            linkUrl,
            criteoBanner?.fullTemplateType
        )

        adBannerModel.linkType = linkUrl.linkType
        adBannerModel.linkPath = linkUrl.path
        adBannerModel.linkQueryString = linkUrl.queryString
        adBannerModel.linkName = linkUrl.linkName
        adBannerModel.clickURL = linkUrl.path

        adBannerModel.bannerActionType = mapTargetUrl(linkUrl)

        criteoBanner?.imgUrl1?.let { image1 ->
            adBannerModel.images = mutableListOf(image1)
        }
        criteoBanner?.imgUrl2?.let { image2 ->
            adBannerModel.images?.add(image2)
        }
        adBannerModel.isAdFlipper = criteoBanner?.fullTemplateType == "AdFlipper"

        criteoBanner?.let {
            if (it.bannerProducts.firstOrNull()?.id?.isNotEmpty() == true) {
                adBannerModel.products = criteoBanner.bannerProducts.toMutableList()
                adBannerModel.productId = criteoBanner.bannerProducts.firstOrNull()?.id
                adBannerModel.isBrandAmplifierAd = criteoBanner.isBrandAmplifierAd
            }
        }

        return !adBannerModel.productId.isNullOrEmpty() || criteoFound || adBannerModel.isAdFlipper
    }

    /**
     * The list must be non-null; the impression marker is added even when the list is empty.
     */
    fun updateAdBannerModelWithTrackingInfo(
        adBannerModel: AdBannerModel,
        listData: List<FavouritesBffModel.CriteoBanner>,
        pageId: String
    ) {
        adBannerModel.trackingInformation?.set("ta", "imp")
        if (listData.isNotEmpty()) {
            // The tracking ids come from the creative that is shown: the last one with a
            // matching placement, otherwise the first.
            val creative = listData.lastOrNull { it.placement == adBannerModel.placementKey }
                ?: listData.first()
            val placementData = arrayOf(
                creative.bid.toString(),
                creative.oid.toString(),
                creative.iid.toString(),
                creative.cid.toString()
            )
            // With no placement key, the map keeps only the marker.
            adBannerModel.placementKey?.let { pk ->
                MappingBannersData.buildTrackingData(
                    placementData,
                    adBannerModel.trackingInformation,
                    pk,
                    pageId
                )
            }
        }
    }
}
