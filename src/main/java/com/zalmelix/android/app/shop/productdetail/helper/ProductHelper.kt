/*
 * Reads how much of a product is already in the cart and builds cart-related objects. The public
 * validateQuantity overloads turn a PDP or PLP item into a ShelfListItem and hand it to the
 * private overload. That overload takes the cart quantity from CXOHelper when the CXO migration
 * flag is on, or from the product manager otherwise, and pairs it with the quantity controller's
 * value. getCartAnalytics assembles add-to-cart analytics from search info, sort and the shared
 * ShopFilters. getCartItemFrom resolves a cart item from the shopping list, a freshly built item
 * or the cart manager.
 */
package com.zalmelix.android.app.shop.productdetail.helper

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.zalmelix.android.analytics.info.CartItemAnalyticsInfo
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.app.shop.CXOHelper
import com.zalmelix.android.app.shop.getSortTitle
import com.zalmelix.android.app.shop.ShopFilters
import com.zalmelix.android.app.shoppinglists.ShoppingListManager
import com.zalmelix.android.base.core.view.ui.ItemQuantityController
import com.zalmelix.android.base.interfaces.IQuantityController
import com.zalmelix.android.base.interfaces.ShopContext
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.app.product.model.SearchInfoModel
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.Cart
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.service.base.CartManager
import com.zalmelix.android.utils.Utils

import java.math.BigDecimal

import kotlin.Pair

class ProductHelper {

    @VisibleForTesting
    fun getShoppingListManager(): ShoppingListManager = ShoppingListManager.getInstance()

    /**
     * May return null; getCartItemFrom then returns null for every mode except 0.
     */
    @VisibleForTesting
    fun getCartManager(context: Context): CartManager? = CartManager.get(context)

    @VisibleForTesting
    fun getShopFilter(): ShopFilters = ShopFilters.instance

    /**
     * Decides which source validateQuantity reads the cart quantity from.
     */
    @VisibleForTesting
    fun isCXOEnabled(context: Context): Boolean = FeatureSettings.isCXOMigrationEnabled(context)

    /**
     * PLP conversion; it is the only builder that receives isBigIcon.
     */
    @VisibleForTesting
    fun buildShelfObject(
        item: IroProductDetailsPlp.Items,
        specialOffersTagIsClickable: Boolean,
        isBigIcon: Boolean
    ): ShelfListItem {
        return ShelfListItem.buildShelfObject(item, specialOffersTagIsClickable, isBigIcon)
    }

    /**
     * PDP conversion takes no icon size, so isBigIcon has no effect on it.
     */
    @VisibleForTesting
    fun buildShelfObjectPdp(
        item: IroProductDetailsPdp.Items,
        specialOffersTagIsClickable: Boolean
    ): ShelfListItem {
        return ShelfListItem.buildShelfObjectPdp(item, specialOffersTagIsClickable)
    }

    /**
     * Returns (quantity already in cart, controller's current quantity), with each value falling
     * back to BigDecimal.ZERO when it is missing.
     */
    private fun validateQuantity(
        context: Context,
        shelfListItem: ShelfListItem,
        specialOffersTagIsClickable: Boolean,
        isBigIcon: Boolean,
        mode: Int,
        shopContext: ShopContext,
        quantityController: IQuantityController
    ): Pair<BigDecimal, BigDecimal> {
        //**************** Check for valid quantity start ****************//
        val itemQuantity = if (isCXOEnabled(context)) {
            /* If CXO migration is enabled, getting the cart items from CXO. */
            val itemInCart = CXOHelper().getItemInCartCXO(
                shelfListItem,
                shopContext.isShoppingList())
            // A missing item or a null quantity gives zero rather than null, so callers can always
            // compare the two values.
            itemInCart?.quantity?.let { BigDecimal.valueOf(it) } ?: BigDecimal.ZERO
        } else {
            // Unlike the CXO path, this lookup also depends on mode, which getCartItemFrom uses to
            // choose between the shopping list, a built item and the cart.
            val itemInCart =
                AsdaProductsConfig.productManager.getCartItemFrom(
                    context, shelfListItem, mode, shopContext.isShoppingList()
                )
            if (itemInCart != null)
                // The quantity is held as a string here and parsed by Utils.getCartQuantity.
                Utils.getCartQuantity(itemInCart.quantityString)
            else BigDecimal.ZERO
        }
        // A controller with no quantity set counts as zero.
        val notForSaleCount = quantityController.getCurrentQuantity() ?: BigDecimal.ZERO
        // The order matters to callers: the first value is the cart quantity and the second is the
        // controller quantity.
        return Pair(itemQuantity, notForSaleCount)
        //**************** Check for valid quantity end ****************//
    }

    /**
     * Converts the PDP item first, then delegates; both Pdp and Plp items end up in the same
     * lookup.
     */
    fun validateQuantity(
        context: Context,
        item: IroProductDetailsPdp.Items,
        specialOffersTagIsClickable: Boolean,
        isBigIcon: Boolean,
        mode: Int,
        shopContext: ShopContext,
        quantityController: IQuantityController
    ): Pair<BigDecimal, BigDecimal> {
        //**************** Check for valid quantity start ****************//
        val shelfListItem = buildShelfObjectPdp(item, specialOffersTagIsClickable)

        return validateQuantity(
            context,
            shelfListItem,
            specialOffersTagIsClickable,
            isBigIcon,
            mode,
            shopContext,
            quantityController
        )
        //**************** Check for valid quantity end ****************//
    }

    /**
     * PLP variant of the same conversion and delegation.
     */
    fun validateQuantity(
        context: Context,
        item: IroProductDetailsPlp.Items,
        specialOffersTagIsClickable: Boolean,
        isBigIcon: Boolean,
        mode: Int,
        shopContext: ShopContext,
        quantityController: IQuantityController
    ): Pair<BigDecimal, BigDecimal> {
        //**************** Check for valid quantity start ****************//
        val shelfListItem
                = buildShelfObject(item, specialOffersTagIsClickable, isBigIcon)

        return validateQuantity(
            context,
            shelfListItem,
            specialOffersTagIsClickable,
            isBigIcon,
            mode,
            shopContext,
            quantityController
        )
        //**************** Check for valid quantity end ****************//
    }

    /**
     * Builds the record for an add to cart: the position becomes a string, and the sort label
     * comes from the string resource that getSortTitle maps activeSort to. The nutrition filters
     * are read from the shared ShopFilters at call time, so they reflect whatever is selected now.
     */
    fun getCartAnalytics(
        context: Context,
        position: Int,
        activeSort: Int,
        searchInfoModel: SearchInfoModel,
        firstCartAdd: Boolean,
        shelfListItem: ShelfListItem,
        pageName: String? = null
    ): CartItemAnalyticsInfo {

        val builder = CartItemAnalyticsInfo.CartItemAnalyticsInfoBuilder()
            .setPosition(position.toString())
            .setSearchResults(searchInfoModel.searchResultsCount)
            .setSearchTerm(searchInfoModel.searchTerm)
            .setSortMethod(context.getString(getSortTitle(activeSort)))
            .setFilterAnalytics(Utils.formatAnalyticsFilters(getShopFilter().selectedNutritionFilters))
            .setStrategyId(shelfListItem.strategyId)
            .setStrategyTitle(shelfListItem.strategyTitle)
            .setPlacement(shelfListItem.placement)
            .setSearchType(searchInfoModel.searchType)
            .setPreviousSearchTerm(searchInfoModel.previousSearchTerm)
            .isFirstCartAdd(firstCartAdd)
            .setPageName(pageName)

        val customNutritionFilter = getShopFilter().selectedCustomNutritionFilter

        // The custom filter is added only when both the filter and its name are non-null;
        // otherwise the builder leaves it unset.
        customNutritionFilter?.run {
            filterName?.let {
                builder.setCustomFilter(it)
            }
        }

        return builder.build()
    }

    // Looks the item up in the shopping list or the cart; in mode 0 a cart item is built from the shelf item.
    fun getCartItemFrom(
        context: Context,
        item: ShelfListItem,
        mode: Int,
        isShoppingList: Boolean
    ): Cart.CartItem? {

        // A found list item is returned at once. In mode 3 or 100, a missing one returns null
        // instead of falling through to the cart. For example, with isShoppingList true, mode 1
        // and no list match, the lookup continues to the cart manager below.
        if(isShoppingList) {
            val listItem = getShoppingListManager().getItemByStoresId(item.id)
            if (listItem != null || (isShoppingList && (mode == 3 || mode == 100))) {
                return listItem
            }
        }

        // Mode 0 never reads the cart: it copies the shelf item's fields into a new CartItem. The
        // cost is computed from the display price parsed as pounds, the average weight, the price
        // per weight and qty.
        return if (mode == 0) {
            Cart.CartItem.CartItemBuilder()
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
                .setPromoMissingCount(item.promoMissingCount.toString())
                .setCost(
                    ItemQuantityController.calcCost(
                        RestUtils.poundStringToBigDecimal(item.priceToDisplay),
                        item.avgWeight,
                        item.pricePerWt,
                        item.qty
                    )
                )
                .build()
        } else {
            // Any other mode, including 3 and 100 when the item is not in a shopping list, asks
            // the cart manager by id.
            getCartManager(context)?.getItemInCart(item.id)
        }
    }

}
