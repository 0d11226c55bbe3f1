/*
 * Turns an ad-serving response into one display model for a CMS placement, or into a fallback
 * banner or null when the data cannot produce a usable ad. mapCriteoBannersToAdBannerModel picks
 * one creative for the placement key and seeds a model from the CMS configs. It then validates the
 * creative and layers on tracking data, template and call-to-action fields, link data and finally
 * product details, so later steps overwrite fields that earlier ones set. Several steps branch on
 * the RMP migration feature flag, which switches between beacon URLs and the legacy tracking map.
 * mapDecisionEngineModelToCriteoBanners reshapes a decision-engine response into the same input
 * type, so both sources go through one mapping path. The mapper writes into the creative it is
 * given and into the matched product items.
 */
package com.zalmelix.android.admonetization.network.datamapping

import android.content.Context
import com.zalmelix.android.admonetization.AdConfig
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery
import com.zalmelix.android.admonetization.criteo.AdUtils
import com.zalmelix.android.admonetization.helper.view.AdBannerViewHelper
import com.zalmelix.android.admonetization.network.MappingBannersData
import com.zalmelix.android.admonetization.validator.CriteoBannerValidator
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.fromStringDoubleToDouble
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orTrue
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.MediaUrl
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.cms.Link
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.criteo.AdDecisionEngineBffModel
import com.zalmelix.android.restapi.service.data.criteo.CriteoBffModel
import com.zalmelix.android.restapi.service.data.criteo.FavouritesBffModel

class AdmonBffMapper {

    companion object {
        /**
         * SHOP_NOW and ADD_TO_CART are matched as substrings of the CTA label in any case, and
         * only when no CTA type is present; WEIGHTED is compared exactly against the sales unit.
         */
        private const val SHOP_NOW = "shop"
        private const val ADD_TO_CART = "add"
        private const val WEIGHTED = "Weighted"
    }

    fun mapCriteoBannersToAdBannerModel(
        configs: Configs,
        retailPage: String,
        response: CriteoBffModel?,
        additionalInfo: Map<String, Any?>?,
    ): AdBannerModel? {
        // Each missing piece before a creative is chosen leads to the fallback path, which gives a
        // helper-built banner or null depending on additionalInfo.
        val banners = response?.data?.criteo ?: return returnFallBackIfApplicable(configs, additionalInfo)
        val creatives = banners.creatives?.list ?: return returnFallBackIfApplicable(configs, additionalInfo)
        val placement = configs.placementKey ?: return returnFallBackIfApplicable(configs, additionalInfo)
        // The position is read only if the map holds an Int under this key; any other type leaves
        // it null, and the first matching creative is used.
        val bannerPosition = additionalInfo?.get("banner_row_banner_position") as? Int
        val criteoBanner = if (
            AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application as Context) &&
            bannerPosition != null) {
            val filteredCreative = creatives.filter { it.placement == placement }
            // With the flag on and a position given, the position indexes only the creatives for
            // this placement. For example, creatives [A(p), B(x), C(p)] with placement p and
            // position 1 give C, while position 2 or a negative position gives nothing and the
            // fallback is returned.
            val indexedCreative = filteredCreative.filterIndexed{ index, _ -> index == bannerPosition }
                indexedCreative.firstOrNull()
                } else {
            creatives.firstOrNull { it.placement == placement }
        } ?: return returnFallBackIfApplicable(configs, additionalInfo)
        val adUtils = AdUtils()
        // This runs before mapBrandAmplifierProductsToCriteoBanner, which can append ids to
        // criteoBanner.bannerProducts, so the banner product comes from the creative's own first
        // product id.
        val bannerProduct = getBannerProduct(criteoBanner, banners.products)
        val bampItems = banners.products?.items?.let { mapBrandAmplifierProductsToCriteoBanner(criteoBanner, it) }

        // The model is seeded only from the CMS configs. An invalid creative returns it unchanged,
        // so it also serves as the configured static banner.
        val temporaryBanner: AdBannerModel = createTempoBanner(configs, adUtils)

        val validator = CriteoBannerValidator()
        val isValidBanner = validator.validateCriteoBanner(
            criteoBanner = criteoBanner,
            bannerProduct = bannerProduct,
            bampItems = bampItems,
            adUtils = adUtils,
            productImage = bannerProduct?.getImageUrlFromItem(),
        )

        if (!isValidBanner) {
            return temporaryBanner
        }

        val products = criteoBanner.bannerProducts.toMutableList()
        // The list is copied after the brand amplifier step, so in the legacy path it also holds
        // the appended amplifier ids.
        if (!criteoBanner.bannerProducts.isNullOrEmpty()) {
            temporaryBanner.products = criteoBanner.bannerProducts.toMutableList()
        }
        temporaryBanner.productId = bannerProduct?.itemId

        // For brand amplifier ads, the product id becomes the first available amplifier item, or
        // null when none is available. This replaces the banner product id set above.
        if (criteoBanner.isBrandAmplifierAd) {
            temporaryBanner.isBrandAmplifierAd = criteoBanner.isBrandAmplifierAd
            temporaryBanner.productId = bampItems?.firstOrNull()?.itemId
        }

        // should not show dynamic or hybrid ads if the product is not available OR deleted from iro api response
        if (isHybridOrDynamicBannerProductUnavailable(criteoBanner.templateType, bannerProduct, adUtils)) {
            // Returns null directly, without the fallback banner used for missing data.
            return null
        }
        // Runs before the template mapping and uses the chosen placement key, with retailPage
        // passed as the page id.
        updateAdBannerModelWithTrackingInfo(temporaryBanner, criteoBanner, retailPage, additionalInfo, placement)

        // Must run after productId is set, because the HFSS check inside matches items against it.
        // It also sets templateType, which the product copy step below reads to choose the image.
        mapCriteoBannerToAdBannerModel(
            adBannerModel = temporaryBanner,
            criteoBanner = criteoBanner,
            adUtils = adUtils,
            items = banners.products?.items
        )
        // Only a Boolean true under is_floating_banner sets this label; any other value leaves the
        // type unchanged.
        if (additionalInfo?.get("is_floating_banner") as? Boolean == true) {
            temporaryBanner.bannerTypeForAnalytics = "Floating Leaderboard Banner"
        }
        // Runs last, so the product's name, description and image replace the creative's alt text
        // and image URL set by the mapping step. It also fires the impression event.
        copyCriteoProductInfoToBannerModel(
            bampItems = bampItems,
            criteoBanner = criteoBanner,
            items = banners.products?.items,
            adBannerModel = temporaryBanner,
            bannerProduct = bannerProduct,
            adUtils = adUtils
        )

        return temporaryBanner
    }

    /**
     * AdBannerViewHelper decides from additionalInfo both whether a fallback applies and what it
     * contains; otherwise the caller gets null.
     */
    private fun returnFallBackIfApplicable(configs: Configs, additionalInfo: Map<String, Any?>?): AdBannerModel? {
        return if (AdBannerViewHelper.shouldReturnFallbackBanner(additionalInfo)) {
            AdBannerViewHelper.getFallbackBanner(configs,additionalInfo)
        }else null
    }

    private fun copyCriteoProductInfoToBannerModel(
        bampItems: List<IroProductDetailsPlp.Items>?,
        criteoBanner: FavouritesBffModel.CriteoBanner,
        items: List<IroProductDetailsPlp.Items>?,
        adBannerModel: AdBannerModel,
        bannerProduct: IroProductDetailsPlp.Items?,
        adUtils: AdUtils,
    ) {
        // True only when the banner product carries non-empty alcohol data; a missing product or
        // missing data gives false.
        adBannerModel.isBws = bannerProduct?.itemEnrichment?.enrichmentInfo?.generalAlcoholData?.values?.isNotEmpty().orFalse()

        // Brand amplifier ads expose only the available amplifier items. Other ads expose the
        // response items whose itemId matches one of the banner's product ids, kept in response
        // order.
        if (criteoBanner.isBrandAmplifierAd) {
            adBannerModel.iroItems = bampItems
        } else {
            adBannerModel.iroItems = items?.filter { product ->
                adBannerModel.products?.any { it.id == product.itemId } == true
            }
        }

        bannerProduct?.let {
            // Dynamic templates show the product's image. Other templates keep the creative image
            // and its alt texts, although the product description set below still replaces
            // altText.
            if (adUtils.isDynamicAd(adBannerModel.templateType)) {
                adBannerModel.bannerImageURL = bannerProduct.getImageUrlFromItem()
            } else {
                adBannerModel.bannerImageURL = adUtils.cleanUrl(criteoBanner.imgUrl.orEmpty())
                adBannerModel.altText = criteoBanner.imgTextAlt
                adBannerModel.altText2 = criteoBanner.imgTextAlt2
            }

            // Only the first promotion's rollback is checked; wasPrice keeps its previous value
            // when there is none.
            bannerProduct.promotionInfo?.firstOrNull()?.rollback?.let { rollback ->
                adBannerModel.wasPrice = rollback.wasPrice
            }
            adBannerModel.productName = bannerProduct.item?.name
            adBannerModel.altText = bannerProduct.item?.description
            adBannerModel.price = bannerProduct.getItemPriceForBanner()
            // A missing average weight becomes 0 before conversion, so the string is never null.
            adBannerModel.avgWeight = bannerProduct.price?.priceInfo?.avgWeight.orZero().toString()
            adBannerModel.quantity = bannerProduct.price?.priceInfo?.pricePerUom
            adBannerModel.isSdrsItem = bannerProduct.price?.isSDRSItem.orFalse()
            adBannerModel.sdrsDepositPrice = bannerProduct.price?.priceInfo?.sdrsDepositPrice
        }
        // Banners whose moduleType is google, in any case, skip this impression event.
        if (!  criteoBanner.moduleType.equals("google", true)) {
            AdTrackingServiceQuery().sendBannerImpressionEvent(adBannerModel, true)
        }
        // Must follow the iroItems assignment above, since the beacon URLs are written into those
        // items.
        updateRMPBeaconUrlsToIroItems(adBannerModel)
    }

    /**
     * Weighted items show the sale price only when the product manager's sale price parses above
     * zero; for example, "0.00" or an unparsable value gives 0.0 and falls back to the regular
     * price. Other items use the sale price when isItemNapdOrSale is true.
     */
    private fun IroProductDetailsPlp.Items.getItemPriceForBanner(): String? {
        return if (this.price?.priceInfo?.salesUnit == WEIGHTED) {
            val salePrice = AdConfig.productManager.getSalePriceWithoutSymbol(this)?.fromStringDoubleToDouble() ?: 0.0
            if (salePrice > 0.0) {
                this.price?.priceInfo?.salePrice
            } else this.price?.priceInfo?.price
        } else if (AdConfig.productManager.isItemNapdOrSale(this)) {
            this.price?.priceInfo?.salePrice
        } else this.price?.priceInfo?.price
    }

    /**
     * Copies each banner product's beacon URLs onto the iro item with the same id, using empty
     * strings for missing beacons. Products without a matching item are skipped, and nothing
     * happens when the flag is off.
     */
    private fun updateRMPBeaconUrlsToIroItems(adBannerModel: AdBannerModel) {
        if (!AsdaBaseCoreConfig.featureSettingManager
                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application as Context)) return
        for (product in adBannerModel.products.orEmpty()) {
            val iroItem = adBannerModel.iroItems?.firstOrNull { product.id == it.itemId }
            iroItem?.let {
                it.additionalProperties["onViewBeacon"] = product.onViewProductBeacon.orEmpty()
                it.additionalProperties["onClickBeacon"] = product.onClickProductBeacon.orEmpty()
                it.additionalProperties["onBasketBeacon"] = product.onBasketChangeProductBeacon.orEmpty()
            }
        }
    }

    /**
     * Applies only to dynamic or hybrid templates. When the banner product is missing, null
     * availability info is passed, so the result then depends on how isAvailable treats null.
     */
    private fun isHybridOrDynamicBannerProductUnavailable(
        tplType: String?,
        bannerProduct: IroProductDetailsPlp.Items?,
        adUtils: AdUtils
    ) = adUtils.isDynamicOrHybridAd(tplType) && !AdConfig.productManager.isAvailable(bannerProduct?.inventory?.availabilityInfo)

    /**
     * Only the creative's first product id is used. The result is null when the creative has no
     * products or no response item has that id.
     */
    private fun getBannerProduct(
        criteoBanner: FavouritesBffModel.CriteoBanner,
        products: FavouritesBffModel.Products?
    ): IroProductDetailsPlp.Items? {
        val bannerProductId = criteoBanner.bannerProducts.firstOrNull()?.id ?: return null
        return products?.items?.firstOrNull { it.itemId == bannerProductId }
    }

    /**
     * Joins the image host and id with no separator; the result is null when the item, its images
     * or the host is missing.
     */
    private fun IroProductDetailsPlp.Items?.getImageUrlFromItem(): String? {
        val image = this?.item?.images
        var fullUrl: String? = null
        image?.let {
            image.scene7Host?.let { host ->
                fullUrl = host + image.scene7Id
            }
        }
        return fullUrl
    }

    /**
     * templateType and fullTemplateType are assigned first because the HFSS and flipper checks
     * below read them from the model.
     */
    private fun mapCriteoBannerToAdBannerModel(
        adBannerModel: AdBannerModel,
        criteoBanner: FavouritesBffModel.CriteoBanner,
        items: List<IroProductDetailsPlp.Items>?,
        adUtils: AdUtils
    ) {
        adBannerModel.templateType = criteoBanner.templateType
        adBannerModel.fullTemplateType = criteoBanner.fullTemplateType
        // Computed once and passed to both CTA checks, so an HFSS product turns on shop-now and
        // turns off add-to-cart together.
        val isAttachedItemHfss = isAttachedItemHfss(adBannerModel, items, adUtils)
        adBannerModel.shopNowbutton = isCTAShopNow(
            ctaType = criteoBanner.ctaType, ctaTextLabel = criteoBanner.ctaTextLabel, isAttachedItemHfss = isAttachedItemHfss
        )
        adBannerModel.cta = criteoBanner.ctaType;
        adBannerModel.addToCart = isCTAAddToCart(
            ctaType = criteoBanner.ctaType, ctaTextLabel = criteoBanner.ctaTextLabel, isAttachedItemHfss = isAttachedItemHfss
        )

        adBannerModel.lineItemId = criteoBanner.lineItemId
        updateBannerLevelRmpBeaconDetails(criteoBanner, adBannerModel)
        // Replaces the config image from createTempoBanner with the creative's cleaned image URL.
        adBannerModel.bannerImageURL = adUtils.cleanUrl(criteoBanner.imgUrl.orEmpty())
        adBannerModel.altText =
            MappingBannersData.getContentDescription(criteoBanner.imgTextAlt, adBannerModel.altText)
        adBannerModel.altText2 =
            MappingBannersData.getContentDescription(criteoBanner.imgTextAlt2, adBannerModel.altText2)

        // Update redirection and linkPath
        val link = Link().apply {
            linkType = adBannerModel.linkType
            path = adBannerModel.linkPath
            queryString = adBannerModel.linkQueryString
        }

        // The link starts from the config destination and is updated in place from the creative's
        // redirection and template, then copied back field by field; clickURL takes the resulting
        // path.
        MappingBannersData.updateLinkPathData(criteoBanner.urlRedirection, link, criteoBanner.templateType)
        adBannerModel.linkType = link.linkType
        adBannerModel.linkPath = link.path
        adBannerModel.linkQueryString = link.queryString
        adBannerModel.linkName = link.linkName
        adBannerModel.clickURL = link.path
        adBannerModel.bannerActionType = adUtils.mapTargetUrlToBannerAction(link)

        val imagePath1 = criteoBanner.imgUrl1
        val imagePath2 = criteoBanner.imgUrl2

        // Flipper images are set only when both image URLs exist and the template qualifies;
        // otherwise images and isAdFlipper keep their previous values.
        if (imagePath1 != null && imagePath2 != null) {
            if (adUtils.isAdFlipper(adBannerModel.templateType, adBannerModel.fullTemplateType)) {
                adBannerModel.images = mutableListOf(imagePath1, imagePath2)
                adBannerModel.isAdFlipper = true
            }
        }
    }

    /**
     * With the RMP flag off, the placement beacons are left untouched.
     */
    private fun updateBannerLevelRmpBeaconDetails(
        banner: FavouritesBffModel.CriteoBanner,
        adBannerModel: AdBannerModel
    ) {
        if (!AsdaBaseCoreConfig.featureSettingManager
                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application as Context)) return
        adBannerModel.onLoadPlacementBeacon = banner.onLoadPlacementBeacon
        adBannerModel.onViewPlacementBeacon = banner.onViewPlacementBeacon
        adBannerModel.onClickPlacementBeacon = banner.onClickPlacementBeacon
        adBannerModel.onBundleBasketChangePlacementBeacon = banner.onBundleBasketChangePlacementBeacon
        adBannerModel.onFileClickPlacementBeacon = banner.onFileClickPlacementBeacon
    }

    /**
     * An HFSS product always turns off add-to-cart.
     */
    private fun isCTAAddToCart(ctaType: String?,ctaTextLabel: String?, isAttachedItemHfss: Boolean): Boolean {
        if(isAttachedItemHfss) return false
        // A non-null ctaType decides on its own and gives true only for "abk" in any case. The
        // label is checked only when ctaType is null; for example, the label "Add to trolley"
        // gives true.
        return ctaType?.equals("abk",true)
            ?: ctaTextLabel?.contains(ADD_TO_CART,true).orFalse()
    }

    /**
     * True only when the HFSS feature flag is on, the template is dynamic or hybrid, and a
     * response item whose skuId equals the model's productId is flagged HFSS.
     */
    private fun isAttachedItemHfss(
        adBannerModel: AdBannerModel,
        items: List<IroProductDetailsPlp.Items>?,
        adUtils: AdUtils
    ): Boolean {
        return if (
            AsdaBaseCoreConfig.featureSettingManager
                .isHFSSAdmonEnabled(AsdaBaseCoreConfig.application as Context?) &&
                adUtils.isDynamicOrHybridAd(adBannerModel.templateType) &&
            items?.firstOrNull { it.item?.skuId == adBannerModel.productId }?.item?.isHfss.orFalse()
        ) true else false
    }

    private fun isCTAShopNow(
        ctaType: String?,
        ctaTextLabel: String?,
        isAttachedItemHfss: Boolean
    ): Boolean {
        // HFSS products are sent to shop-now, matching the add-to-cart rule.
        if (isAttachedItemHfss) return true
        // Unlike add-to-cart, a non-null ctaType must equal "shopnow" exactly, case included. Only
        // a null ctaType falls back to checking whether the label contains "shop" in any case.
        return ctaType?.let {
            it == "shopnow"
        } ?: ctaTextLabel?.contains(SHOP_NOW, true).orFalse()
    }

    /**
     * isCriteoEnabled defaults to true when the config leaves it unset; the link fields and the
     * banner action come from the same config destination.
     */
    private fun createTempoBanner(configs: Configs, adUtils: AdUtils): AdBannerModel {
        val mediaUrl = configs.getMediaUrl()
        return AdBannerModel().apply {
            isCriteoEnabled = configs.isCriteoBanner.orTrue()
            placementKey = configs.placementKey
            bannerImageURL = mediaUrl?.rawValue
            altText = configs.altText
            trackingCode = configs.trackingCode
            linkType = configs.linkDestination?.type
            linkPath = configs.linkDestination?.rawValue
            linkQueryString = configs.linkDestination?.value
            val link = Link().apply {
                linkType = configs.linkDestination?.type
                path = configs.linkDestination?.rawValue
                queryString = configs.linkDestination?.value
            }
            bannerActionType = adUtils.mapTargetUrlToBannerAction(link)
        }
    }

    /**
     * Tablets prefer the tablet URL and phones prefer the mobile URL, and each falls back to the
     * generic mediaUrl when null.
     */
    private fun Configs.getMediaUrl(): MediaUrl? {
        return (if (RestUtils.isTablet(
                AsdaBaseCoreConfig.application as Context
            )
        ) tabletMediaUrl else mobileMediaUrl) ?: mediaUrl
    }

    private fun updateAdBannerModelWithTrackingInfo(
        adBannerModel: AdBannerModel,
        criteoBanner: FavouritesBffModel.CriteoBanner,
        pageId: String?,
        additionalInfo: Map<String, Any?>?,
        placementKey: String?,
    ) {
        // With the RMP flag off, a legacy tracking map is built from the "ta" to "imp" entry plus
        // four creative ids in a fixed order, with the placement key passed as replacementKey.
        // With the flag on, trackingInformation is left as it is.
        if (!AsdaBaseCoreConfig.featureSettingManager.isRMPMigrationEnabled(AsdaBaseCoreConfig.application as Context?)
        ) {
            val trackingDataMap = hashMapOf("ta" to "imp")
            val params = arrayOf("${criteoBanner.bid}", "${criteoBanner.oid}", "${criteoBanner.iid}", "${criteoBanner.cid}")
            MappingBannersData.buildTrackingData(
                values = params, trackingInformation = trackingDataMap, replacementKey = placementKey.orEmpty(), pageId = pageId
            )
            adBannerModel.trackingInformation = trackingDataMap
        }
        // Each optional context value is copied only when it is a String; other types and absent
        // keys leave the field unchanged.
        additionalInfo?.get("M10N_SECTION")?.let {
            if (it is String) {
                adBannerModel.trackingBannerSection = it
            }
        }

        additionalInfo?.get("taxonomyLevel")?.let {
            if (it is String) {
                adBannerModel.trackingBannerTaxonomyLevel = it
            }
        }

        additionalInfo?.get("taxonomyName")?.let {
            if (it is String) {
                adBannerModel.trackingBannerTaxonomyName = it
            }
        }

        additionalInfo?.get("categoryMerchandising")?.let {
            if (it is String) {
                adBannerModel.trackingBannerTaxonomyId = it
            }
        }
        additionalInfo?.get("pageName")?.let {
            if (it is String) {
                adBannerModel.pageName = it
            }
        }
        additionalInfo?.get("searchTerm")?.let {
            if (it is String) {
                adBannerModel.searchTerm = it
            }
        }
    }

    /**
     * Returns null for non-amplifier creatives. Otherwise the list holds only available response
     * items, in the order their ids are visited.
     */
    private fun mapBrandAmplifierProductsToCriteoBanner(
        banner: FavouritesBffModel.CriteoBanner,
        items: List<IroProductDetailsPlp.Items>
    ): List<IroProductDetailsPlp.Items>? {
        if (!banner.isBrandAmplifierAd) return null
        val bampItems = mutableListOf<IroProductDetailsPlp.Items>()
        if(AsdaBaseCoreConfig.featureSettingManager
                .isRMPMigrationEnabled(AsdaBaseCoreConfig.application as Context)) {
            // With the flag on, amplifier items follow the creative's banner product order.
            val bannerProducts = banner.bannerProducts.toList()
            bannerProducts.forEach { product->
                updateBampItems(bampItems, items, product.id)
            }
        } else {
            // In the legacy path, a null amplifier list gives null rather than an empty list.
            val bampProducts = banner.brandAmplifierProducts ?: return null
            for (bamProduct in bampProducts.sortedBy { it.position }) {
                // Appends to the creative itself in position order, so the later products copy
                // includes these ids.
                banner.bannerProducts.add(FavouritesBffModel.BannerProduct(id = bamProduct.id))
            }
            // Items here follow the unsorted amplifier order, not the position order used above.
            bampProducts.forEach { product ->
                updateBampItems(bampItems, items, product.id)
            }
        }
        return bampItems
    }

    private fun updateBampItems(
        bampItems: MutableList<IroProductDetailsPlp.Items>,
        items: List<IroProductDetailsPlp.Items>,
        productId: String?,
    ) {
        // Ids missing from the response items are skipped, as are items the product manager
        // reports as unavailable.
        val availableProduct = items.firstOrNull { productId == it.itemId } ?: return
        if (AdConfig.productManager.isAvailable(availableProduct.inventory?.availabilityInfo)) {
            bampItems.add(availableProduct)
        }
    }

    /**
     * Wraps the decision-engine result in the shape that mapCriteoBannersToAdBannerModel reads.
     */
    fun mapDecisionEngineModelToCriteoBanners(model: AdDecisionEngineBffModel): CriteoBffModel {
        val response = model.data?.response
        // A missing response gives null creatives, so mapping it later takes the fallback path.
        val criteo = if (response == null) {
            FavouritesBffModel.Criteo(null, null)
        } else {
            FavouritesBffModel.Criteo(
                FavouritesBffModel.Creatives(
                    response.extra.criteo.vuid,
                    response.banners
                ),
                response.products
            )
        }

        return CriteoBffModel(CriteoBffModel.Data(criteo = criteo))
    }


}
