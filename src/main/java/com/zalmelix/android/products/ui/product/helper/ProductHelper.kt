/*
 * Works out a product's quantity already in the cart or shopping list next to the quantity its
 * controller currently shows, builds the analytics payload for a cart add, and sends spotlight
 * impression events. A quantity lookup goes from a public validateQuantity overload through
 * buildShelfObject or buildShelfObjectPdp into the private validateQuantity, which calls
 * getCartItemFrom and the cxo helper on AsdaProductsConfig. The analytics builder reads the shared
 * ShopFilters.instance, so its output depends on the filter state other screens have left there.
 * The class's only fields are its two formatters, used by getCartAnalytics.
 */
package com.zalmelix.android.products.ui.product.helper

import android.content.Context
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.analytics.info.FavoritesInfo
import com.zalmelix.android.analytics.info.OffersFilterInfo
import com.zalmelix.android.analytics.info.OffersForYouInfo
import com.zalmelix.android.analytics.model.AnalyticsProductItem
import com.zalmelix.android.analytics.model.BrandPoweredInfo
import com.zalmelix.android.analytics.model.RegularsInfo
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.base.interfaces.ShopContext
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.filters.formatter.FilterAnalyticsFormatter
import com.zalmelix.android.products.ui.filters.formatter.FilterSortTitleFormatter
import com.zalmelix.android.products.ui.filters.model.ShopFilters
import com.zalmelix.android.restapi.app.product.model.SearchInfoModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import java.math.BigDecimal
import java.util.ArrayList

class ProductHelper {

    private val filterAnalyticsFormatter = FilterAnalyticsFormatter()

    private val filterSortTitleFormatter = FilterSortTitleFormatter()

    /**
     * Returns a pair: first, the quantity on the cxo cart item; second, the controller's current
     * quantity. Each element falls back to zero when its source is missing. In shopping list mode
     * the list entry from getCartItemFrom is handed to getCxoItemFromShelfItem; otherwise
     * getItemInCartCXO looks the shelf item up directly.
     */
    private fun validateQuantity(
        shelfListItem: ShelfListItem, mode: Int, shopContext: ShopContext,
        item: IQuantityController?
    ): Pair<BigDecimal, BigDecimal> {
        val itemInCart = getCartItemFrom(shelfListItem, mode, shopContext.isShoppingList())
        val cartItemCxo: com.zalmelix.android.restapi.service.data.cart.Cart.CartItems? = if (shopContext.isShoppingList()) {
            AsdaProductsConfig.cxoHelper.getCxoItemFromShelfItem(shelfListItem, true, itemInCart)
        } else {
            AsdaProductsConfig.cxoHelper.getItemInCartCXO(shelfListItem, false)
        }
        val qtyInCart = if (cartItemCxo != null) {
            // A cxo item whose quantity is null counts as zero, the same as having no item at all.
            cartItemCxo.quantity?.let { BigDecimal.valueOf(it) } ?: BigDecimal.ZERO

        } else {
            BigDecimal.ZERO
        }
        return Pair(qtyInCart, item?.getCurrentQuantity() ?: BigDecimal.ZERO)
    }

    /**
     * PDP entry point: converts the PDP item to a ShelfListItem first, so the PDP and PLP screens
     * share one lookup path.
     */
    fun validateQuantity(
        item: IroProductDetailsPdp.Items,
        specialOffersTagIsClickable: Boolean,
        mode: Int,
        shopContext: ShopContext,
        quantityController: IQuantityController
    ): Pair<BigDecimal, BigDecimal> {
        val shelfListItem = buildShelfObjectPdp(item, specialOffersTagIsClickable)
        return validateQuantity(shelfListItem, mode, shopContext, quantityController)
    }

    /**
     * PLP entry point; isBigIcon only affects how the ShelfListItem is built, not the quantity
     * logic.
     */
    fun validateQuantity(
        item: IroProductDetailsPlp.Items,
        specialOffersTagIsClickable: Boolean,
        isBigIcon: Boolean,
        mode: Int,
        shopContext: ShopContext,
        quantityController: IQuantityController
    ): Pair<BigDecimal, BigDecimal> {
        val shelfListItem = buildShelfObject(item, specialOffersTagIsClickable, isBigIcon)
        return validateQuantity(shelfListItem, mode, shopContext, quantityController)
    }

    /**
     * Passes a null controller, so the pair's second element is always zero here; only the cart
     * quantity is returned.
     */
    fun getQuantityInCart(
        item: IroProductDetailsPdp.Items,
        specialOffersTagIsClickable: Boolean,
        mode: Int,
        shopContext: ShopContext
    ): BigDecimal {
        val shelfListItem = buildShelfObjectPdp(item, specialOffersTagIsClickable)
        return validateQuantity(shelfListItem, mode, shopContext, null).first
    }

    /**
     * Builds the cart-add analytics info in a fixed order, and later setters replace earlier
     * values. Category merchandising starts as the argument, may become the brand-powered
     * catMerch, and finally gets the p13n suffix when an offers-for-you state exists. The list
     * name follows the same rule, so a non-null shelfListItem.listName always wins over the
     * brand-powered or regulars names.
     */
    fun getCartAnalytics(
        context: Context,
        position: Int,
        activeSort: Int,
        searchInfoModel: SearchInfoModel,
        firstCartAdd: Boolean,
        shelfListItem: ShelfListItem,
        pageName: String? = null,
        categoryMechandising: String? = null,
        isHamper: Boolean? = null,
        offersForYouInfo: OffersForYouInfo? = null,
        favoriteInfo: FavoritesInfo? = null,
        offersFilterInfo: OffersFilterInfo?,
        regularsInfo: RegularsInfo? = null,
        lineItemId: String? = null,
        brandPoweredInfo: BrandPoweredInfo? = null

    ): CartItemAnalyticsInfo {

        val builder = CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
        val cartItemAnalyticsBuilder = builder
            .setPosition("$position")
            .setSearchResults(searchInfoModel.searchResultsCount)
            .setSearchTerm(searchInfoModel.searchTerm)
            .setSortMethod(
                context.getString(filterSortTitleFormatter.format(activeSort))
            )
            .setFilterAnalytics(filterAnalyticsFormatter.format(getShopFilter().selectedNutritionFilters))
            .setStrategyId(offersForYouInfo?.strategyId ?: (shelfListItem.strategyId))
            .setStrategyTitle(offersForYouInfo?.strategyTitle ?: (shelfListItem.strategyTitle))
            .setPlacement(offersForYouInfo?.placement ?: shelfListItem.placement)
            .setSearchType(searchInfoModel.searchType)
            .setPreviousSearchTerm(searchInfoModel.previousSearchTerm)
            .isFirstCartAdd(firstCartAdd)
            .setPageName(pageName)
            .setIsFavoriteItem(favoriteInfo?.isFavorite)
            .setCategoryMerchandising(categoryMechandising)
            .setOffersForYouState(offersForYouInfo?.offersForYouState)
            .setTaxonomyId(offersForYouInfo?.taxonomyId)
            .setTaxonomyName(offersForYouInfo?.taxonomyName)
            .setTaxonomyType(offersForYouInfo?.taxonomyType)
            .setCin(shelfListItem.cin)
            .setDepartmentId(favoriteInfo?.departmentId)
            .setPageNo(favoriteInfo?.pageNumber)
            .setSortApplied(getSortApplied(favoriteInfo, searchInfoModel, offersFilterInfo))
            .setFilterApplied(getFilterApplied(favoriteInfo, searchInfoModel, offersFilterInfo))
            .setItemsBoostedAndBuried(searchInfoModel.itemsBoostedAndBuried)
            .setPositionChangeByMargin(searchInfoModel.positionChangeByMargin)
            .setSearchPageNo(searchInfoModel.pageNumber)
            .setIsHampers(isHamper)
            .setPreviousSearchModule(searchInfoModel.previousSearchModule)
            .isViewInShelf(searchInfoModel.isViewInShelf)
            .setLineItemId(lineItemId)
            .setWordRelaxation(searchInfoModel.wordRelaxation)
            .isSearchPersonalised(searchInfoModel.isSearchPersonalised)
            .isItemPersonalised(searchInfoModel.isItemPersonalised)
            .setSection(searchInfoModel.section)


        // Needs both a brand-powered promo type and non-null brandPoweredInfo; a brand-powered
        // item without that info keeps the plain category merchandising.
        if (AsdaCMSConfig.productManager.isBrandPoweredDiscountItem(shelfListItem.samplePromoType)
            && brandPoweredInfo != null
        ) {
            cartItemAnalyticsBuilder.setCategoryMerchandising(brandPoweredInfo.catMerch)
            cartItemAnalyticsBuilder.setTaxonomyLevel(brandPoweredInfo.taxonomyLevel)
            cartItemAnalyticsBuilder.setListName("Brand Powered Discount")
            cartItemAnalyticsBuilder.setBrandPowered(true)
        }

        // The regulars fields are set only when autoBasketState is present; the other regulars
        // values are ignored without it.
        regularsInfo?.autoBasketState?.apply {
            cartItemAnalyticsBuilder.setAutobasketState(this)
            cartItemAnalyticsBuilder.setGuidelinesShown(regularsInfo.isGuidelinesShown)
            cartItemAnalyticsBuilder.setItemsShown(regularsInfo.itemsShownAutobasket)
            cartItemAnalyticsBuilder.setListName(regularsInfo.listName)

        }

        // Runs only when an offers-for-you state exists and replaces any earlier category
        // merchandising, e.g. "Bakery" becomes "Bakery > p13n".
        offersForYouInfo?.offersForYouState?.apply {
            cartItemAnalyticsBuilder.setOffersForYouPropensity(offersForYouInfo.isOffersForYouPropensity)
            cartItemAnalyticsBuilder.setOffersForYouTotalProducts(offersForYouInfo.itemsShownOffersForYou)
            cartItemAnalyticsBuilder.setCategoryMerchandising("$categoryMechandising > p13n")
        }

        // The custom filter comes from the shared filter singleton, not from the arguments, so it
        // reflects whatever custom filter is currently selected.
        getShopFilter().selectedCustomNutritionFilter
            ?.filterName?.let { cartItemAnalyticsBuilder.setCustomFilter(it) }

        shelfListItem.listName?.let { cartItemAnalyticsBuilder.setListName(it) }

        // For brand-powered items, "BPD_AMOUNT_OFF" maps to Amount and any other non-null promo
        // type maps to Percentage. The discount value is the first space-separated word of
        // bpdDescription, e.g. "20% off" gives "20%".
        if (AsdaCMSConfig.productManager.isBrandPoweredDiscountItem(shelfListItem.samplePromoType)) {
            shelfListItem.samplePromoType?.let {
                when (it) {
                    "BPD_AMOUNT_OFF" -> cartItemAnalyticsBuilder.setDiscountType("Amount")
                    else -> cartItemAnalyticsBuilder.setDiscountType("Percentage")
                }
            }

            shelfListItem.bpdDescription?.let { cartItemAnalyticsBuilder.setDiscountValue(it.split(" ").firstOrNull()) }
        }
        return cartItemAnalyticsBuilder.build()
    }

    /**
     * Checks favourites, then search, then the offers filter, and returns the first non-null sort;
     * returns null when all three are empty.
     */
    fun getSortApplied(
        favoriteInfo: FavoritesInfo?,
        searchInfoModel: SearchInfoModel,
        offerFilterInfo: OffersFilterInfo?
    ): String? {
        favoriteInfo?.sortApplied?.let {
            return it
        }

        searchInfoModel.sortApplied?.let {
            return it
        }

        offerFilterInfo?.sortApplied?.let {
            return it
        }

        return null
    }

    /**
     * Same order as getSortApplied: favourites first, then search, then the offers filter, or null
     * when none has a value.
     */
    fun getFilterApplied(
        favoriteInfo: FavoritesInfo?,
        searchInfoModel: SearchInfoModel,
        offerFilterInfo: OffersFilterInfo?
    ): String? {
        favoriteInfo?.filterApplied?.let {
            return it
        }

        searchInfoModel.filterApplied?.let {
            return it
        }

        offerFilterInfo?.filterApplied?.let {
            return it
        }
        return null
    }

    /**
     * In shopping list mode, returns the stored list entry with the item's id, or null if there is
     * none. Otherwise it builds a new CartItem from the shelf data only when mode is 0, and
     * returns null for any other mode.
     */
    fun getCartItemFrom(
        item: ShelfListItem,
        mode: Int,
        isShoppingList: Boolean
    ): Cart.CartItem? {
        var inCart: Cart.CartItem? = null
        if (isShoppingList) {
            inCart = AsdaProductsConfig.shoppingListManager
                .getItemByStoresId(item.id)
        } else if (mode == 0) {
            inCart = Cart.CartItem.CartItemBuilder()
                .setId(item.id)
                .setDesc(item.title)
                .setImageURL(item.imageURL)
                .setDeptName(item.deptName)
                .setPrice(item.priceToDisplay)
                .setPricePerWt(item.pricePerWt)
                .setPricePerUOM(item.pricePerUOM)
                .setAvgWeight(item.avgWeight)
                .setMaxQty(item.maxQty)
                .setQuantityString(item.qty)
                .setPromoMissingCount("" + item.promoMissingCount)
                .setCost(
                    ItemQuantityController.calcCost(
                        RestUtils.poundStringToBigDecimal(item.priceToDisplay),
                        item.avgWeight, item.pricePerWt, item.qty
                    )
                )
                .build()
        }
        return inCart
    }

    /**
     * Returns the process-wide filter instance, so changes made elsewhere show up in later
     * analytics calls.
     */
    fun getShopFilter(): ShopFilters {
        return ShopFilters.instance
    }

    fun buildShelfObject(
        item: IroProductDetailsPlp.Items,
        specialOffersTagIsClickable: Boolean,
        isBigIcon: Boolean
    ): ShelfListItem {
        return ShelfListItem.buildShelfObject(
            item,
            specialOffersTagIsClickable,
            isBigIcon
        )
    }

    fun buildShelfObjectPdp(
        item: IroProductDetailsPdp.Items,
        specialOffersTagIsClickable: Boolean
    ): ShelfListItem {
        return ShelfListItem.buildShelfObjectPdp(item, specialOffersTagIsClickable)
    }

    /**
     * True only when the map holds a Boolean true under "isShoppingList"; a null map, a missing
     * key or a non-Boolean value gives false.
     */
    fun isShoppingListEnabled(additionalInfo: Map<String, Any?>?): Boolean {
        return (additionalInfo?.get("isShoppingList") as? Boolean) ?: false
    }

    /**
     * A "noalternatives" product attribute always hides alternatives. Otherwise they show only
     * when hasAlternates is true and the item is not a free sample; a null hasAlternates counts as
     * false.
     */
    fun showAlternative(item: IroProductDetailsPdp.Items): Boolean {
        return if (item.item?.productAttribute?.contains("noalternatives") == true) {
            false
        } else {
            item.inventory?.availabilityInfo?.hasAlternates ?: false &&
                    !item.isFreeSample

        }
    }

    /**
     * Sends an event only for product-listing spotlight zones and does nothing for any other zone
     * type.
     */
    fun trackSpotLightImpression(zone: Zone, additionalInfo: Map<String, Any?>) {

        if (ZoneType.get(zone.type) == ZoneType.PRODUCT_LISTING_SPOTLIGHT) {
            val products = ArrayList<AnalyticsProductItem>()

            // Positions come from the index in the list including null entries, which are skipped,
            // so [A, null, B] reports positions 1 and 3. A missing cin is sent as an empty string,
            // and an unknown HFSS flag as "undefined".
            zone.configs?.products?.items?.toMutableList()?.forEachIndexed { index, item ->
                item?.let {
                    products.add(
                        AnalyticsProductItem(
                            it.item?.cin ?: "",
                            index + 1,
                            isClothingProduct = it.item?.isClothingProduct
                                ?: false,
                            isAsdaRewardsProduct =
                            AsdaBaseCoreConfig.productManager.getIsAsdaRewardsProduct(
                                it.promotionInfo?.getOrNull(0)?.asdaRewards?.loyaltyPromoType.orEmpty()
                            ),
                            isHFSSProduct = item.item?.isHfss?.toString() ?: "undefined"

                        )
                    )
                }
            }

            // Missing or wrongly typed values default to false and an empty page name.
            val isSearchPersonalised = additionalInfo["isSearchPersonalised"] as? Boolean ?: false
            val pageName = additionalInfo["pageName"] as? String ?: ""

            // The spotlight name is the zone's config title and may be null when the zone has no
            // configs.
            AsdaProductsConfig.tracker.trackEvent(
                AsdaAnalyticsEvent("spotlightImpression")
                    .putString("spotlightName", zone.configs?.title)
                    .putString("pageName", pageName)
                    .putBoolean("isSearchPersonalised", isSearchPersonalised)
                    .putArray(
                        "products", products.toTypedArray()
                    )
            )
        }
    }

}
