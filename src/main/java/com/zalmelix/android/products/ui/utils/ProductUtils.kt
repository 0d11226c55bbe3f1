/*
 * Stateless helpers for product list and detail screens: cart-based counts of items still missing
 * for a promotion, mapping promotion codes to sticker and banner types, price and sale checks,
 * sponsored and loyalty flags, and extraction of category facets. Several methods read global
 * managers at call time: the cart manager, product manager, feature settings and bootstrap
 * response. Their results therefore follow whatever state those managers hold when called, and no
 * call order is required between the helpers.
 */
package com.zalmelix.android.products.ui.utils

import android.content.Context
import com.zalmelix.android.base.core.Base
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.products.ui.promos.view.AsdaMeatStickerView
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import com.zalmelix.android.restapi.cms.model.Facet
import com.zalmelix.android.restapi.cms.model.FacetItem
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

class ProductUtils {
  companion object {
    /**
     * Offer types for which getMissingCount reports only whether anything is missing (1) or
     * nothing is (0), never a count.
     */
    const val ELEVEN = "11"
    const val TWELVE = "12"
  }

  /**
   * Returns -1 when promoId is null or no cart item carries an offer type for it, 0 or 1 for the
   * ELEVEN and TWELVE types, and otherwise the first non-zero missing count.
   */
  fun getMissingCount(promoId: String?, productId: String?): Int {

    if (promoId == null) return -1

    val cartItems = AsdaProductsConfig.cxoCartManager.cartItems
    cartItems?.let {
      if (productId.isNullOrEmpty()) {
        it.find { cartItem ->
          cartItem.itemPromoDetails?.promoId == promoId ||
            cartItem.catalogInfo?.catalogPromotion?.any { promotion ->
              promotion.linksave?.promoId == promoId
            } ?: false
        }
      } else {
        it.find { cartItem -> cartItem.skuId == productId }
      }
    }

    // Only the first catalog promotion of each cart item is compared, so a match in a later
    // promotion is not counted; a null cart gives null here.
    val itemsForPromo =
      cartItems?.filter {
        val promoID = it.catalogInfo?.catalogPromotion?.firstOrNull()?.linksave?.promoId
        promoID == promoId
      }

    // A null missing count also passes this filter, because null != 0 is true.
    val missingCount = itemsForPromo?.filter { it.itemPromoDetails?.promoMissingCount != 0 }

    // The first matching item decides the offer type. For example, with no matching items this is
    // null and the result is -1. Type "11" with counts [2] gives 1. Type "5" with counts [0, 3]
    // keeps only the item with 3 and returns 3.
    return when (itemsForPromo?.firstOrNull()?.catalogInfo?.catalogPromotion?.firstOrNull()?.linksave?.promoOfferType) {
      ELEVEN,
      TWELVE -> if (missingCount.isNullOrEmpty()) 0 else 1

      null -> -1

      else -> missingCount?.firstOrNull()?.itemPromoDetails?.promoMissingCount.orZero()
    }
  }

  /**
   * Codes "8" and "9B" share one sticker type, and a null or blank code is undefined.
   */
  fun getMeatStickerViewType(promotionInfo: PromotionInfo): AsdaMeatStickerView.PromoType {
    return if (!promotionInfo.data?.promoOfferTypeCode.isNullOrBlank()) {
      when (promotionInfo.data?.promoOfferTypeCode) {
        "13" -> AsdaMeatStickerView.PromoType.PROMO_OFFER_TYPE_13
        "8", "9B" -> AsdaMeatStickerView.PromoType.PROMO_OFFER_TYPE_9B
        "15" -> AsdaMeatStickerView.PromoType.PROMO_OFFER_TYPE_15
        else -> AsdaMeatStickerView.PromoType.PROMO_OFFER_UNDEFINED
      }
    } else AsdaMeatStickerView.PromoType.PROMO_OFFER_UNDEFINED
  }

  /**
   * A recognised promo type, matched without regard to case, wins. A blank type, "no promo" or an
   * unrecognised type falls back to the same offer-code mapping.
   */
  fun getBannerViewType(promotionInfo: PromotionInfo): AsdaPromoBannerView.PromoType {
    return if (!promotionInfo.data?.promoType.isNullOrBlank() &&
      !promotionInfo.data?.promoType.equals("no promo", true)
    ) {
      when (promotionInfo.data.promoType.toLowerCase()) {
        "price drop" -> AsdaPromoBannerView.PromoType.PROMO_TYPE_PRICE_DROP
        "bundle" -> AsdaPromoBannerView.PromoType.PROMO_TYPE_BUNDLE
        "rollback" -> AsdaPromoBannerView.PromoType.PROMO_TYPE_ROLLBACK
        "out of stock" -> AsdaPromoBannerView.PromoType.PROMO_TYPE_OUT_OF_STOCK
        "new" -> AsdaPromoBannerView.PromoType.PROMO_TYPE_NEW
        "asda price" -> AsdaPromoBannerView.PromoType.PROMO_TYPE_ASDA_PRICE
        else -> {
          when (promotionInfo.data.promoOfferTypeCode) {
            "11" -> AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_11
            "12" -> AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_12
            "13" -> AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_13
            "8" -> AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_8
            else -> AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED
          }
        }
      }
    } else {
      when (promotionInfo.data.promoOfferTypeCode) {
        "11" -> AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_11
        "12" -> AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_12
        "13" -> AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_13
        "8" -> AsdaPromoBannerView.PromoType.PROMO_OFFER_TYPE_8
        else -> AsdaPromoBannerView.PromoType.PROMO_OFFER_UNDEFINED
      }
    }
  }

  /**
   * Free-sample and brand-powered discount items are never flagged. Otherwise the result is true
   * when the normal price, or the sale price of an on-sale item, is near zero; a null on-sale flag
   * counts as not on sale.
   */
  fun checkIfItemPriceIsNearToZero(
    salePrice: String?,
    normalPrice: String?,
    itemIsOnSale: Boolean?,
    samplePromoType: String?
  ): Boolean {
    if (AsdaProductsConfig.productManager.isFreeSampleOrBrandPoweredDiscountItem(samplePromoType)) {
      return false
    }
    val showSalePriceNearToZero =
      itemIsOnSale?.let { it && salePrice?.let { RestUtils.isPriceNearerToZero(it) }.orFalse() }
        .orFalse()
    val showNormalPriceNearToZero = normalPrice?.let { RestUtils.isPriceNearerToZero(it) }.orFalse()

    return (showSalePriceNearToZero || showNormalPriceNearToZero)
  }

  fun isSponsored(items: IroProductDetailsPlp.Items): Boolean {
    // Only a Boolean true value matches, so a stored string "true" returns false.
    return items.additionalProperties["isSponsored"] == true
  }

  fun isHookLogicProduct(
    item: IroProductDetailsPlp.Items,
    additionalInfo: MutableMap<String, Any>?
  ): Boolean {
    // The zone entry is looked up under the key ZoneType.toString() and must equal the hook-logic
    // value.
    return isSponsored(item) ||
      ZoneType.HOOK_LOGIC.value == additionalInfo?.get(ZoneType.toString())
  }

  fun getPriceWithoutSymbol(item: IroProductDetailsPlp.Items): String? {
    // Only a leading pound sign is removed, before trimming; for example "£1.50" becomes "1.50".
    return item.price?.priceInfo?.price?.removePrefix("£")?.trim()?.toString()
  }

  fun getSalePriceWithoutSymbol(item: IroProductDetailsPlp.Items): String? {
    return item.price?.priceInfo?.salePrice?.removePrefix("£")?.trim()?.toString()
  }

  fun getItemComingSoonText(inventory: IroProductDetailsPlp.Inventory?, context: Context): String? {
    // A null or empty future-item text falls back to the localized coming-soon string.
    return inventory?.comingSoonInfo?.futureItemText.takeIf { !it.isNullOrEmpty() }
      ?: context.getString(R.string.coming_soon)
  }

  fun getFirstNSponsoredProducts(
    items: List<IroProductDetailsPlp.Items>?,
    n: Int?
  ): List<IroProductDetailsPlp.Items>? {
    // A null list or null n returns the list unchanged. For example, with 5 items n = 3 gives the
    // first three, and n = 5 returns the original list.
    return if (items == null || n == null) items
    else items.takeIf { it.size > n }?.subList(0, n) ?: items
  }

  fun isSearchRetailPage(additionalInfo: MutableMap<String, Any>): Boolean {
    // The page value must be exactly "home/search".
    return additionalInfo.containsKey("retail_page") &&
      additionalInfo["retail_page"] == "home/search"
  }

  fun isValidProduct(items: IroProductDetailsPlp.Items): Boolean {
    return items.item != null
  }

  /**
   * This method logs in-app analytics for null Items found in the given PLP product list.
   */
  fun logPLPNullItemInAppEvent(productItems: List<IroProductDetailsPlp.Items>?, zone: Zone) {
    productItems?.let {
      try {
        // Only null entries are collected; their count goes into the event.
        val productItemsHavingNull = it.filter { item -> item == null }
        if (productItemsHavingNull.isNotEmpty()) {
          // Dev builds attach the zone and other builds attach the raw list. Any exception is
          // swallowed, so logging never fails the caller.
          AsdaBaseCoreConfig.asdaLogger.log(
            eventName = "pdp_null_item_error",
            additionalInfo =
              mutableMapOf(
                "error_desc" to
                  "Null PlP item identified in ProductTileGroupAdapterViewProvider class",
                "null_plp_item_count" to productItemsHavingNull.size,
                "input_data" to if (Base.isDevBuild()) zone else it
              ),
            loggerConfig = IAsdaLogger.LoggerConfig(false, false),
            message = "Identified null PLP item in the app work flow"
          )
        }
      } catch (_: Exception) {}
    }
  }

  /**
   * Returns a new list copied from the last facet named "super_dept_name" whose items are
   * non-null. Returns null if there is no such facet. An empty items list yields an empty list,
   * because all() is true on empty.
   */
  fun getFilterCategories(facetList: List<Facet>?): java.util.ArrayList<FacetItem>? {
    var categoryList: java.util.ArrayList<FacetItem>? = null
    if (facetList != null) {
      for (facet in facetList) {
        if (facet.name == "super_dept_name") {
          val items = facet.items ?: continue
          if (items.all { it is FacetItem }) categoryList = java.util.ArrayList(items)
        }
      }
    }
    return categoryList
  }

  fun isItemNapdOrSale(item: IroProductDetailsPlp.Items): Boolean {
    // Only the first promotion is checked. A "price drop" item type, in any case, returns true at
    // once; otherwise the price's on-sale flag decides, with null counting as false.
    item.promotionInfo
      ?.takeIf { it.isNotEmpty() }
      ?.firstOrNull()
      ?.basePromotion
      ?.itemPromoType
      ?.let {
        if ("price drop".equals(it, ignoreCase = true)) {
          return true
        }
      }

    return item.price?.isOnSale.orFalse()
  }

  fun isDiscountedBundleProduct(context: Context, item: IroProductDetailsPlp.Items): Boolean {
    // Requires both the bundle flag and a non-empty bundle discount string.
    return item.isBundle &&
      !item.price?.bundleDiscountInfo?.bundleDiscount.isNullOrEmpty()
  }

  /**
   * Bundles never show reviews, and clothing items additionally need the clothing ratings feature
   * setting.
   */
  fun canShowReviewSectionOnPdp(items: IroProductDetailsPlp.Items, context: Context): Boolean {
    return if (isClothingProduct(items.item)) {
      AsdaBaseCoreConfig.featureSettingManager.isRatingReviewsForClothing(context) &&
        !items.isBundle
    } else {
      !items.isBundle
    }
  }

  fun isClothingProduct(item: IroProductDetailsPlp.Item?) = item?.isClothingProduct.orFalse()

  fun isFTOProduct(skuId: String): Boolean {
    // A missing bootstrap response or SKU list gives false.
    return AsdaBaseCoreConfig.bootstrapManager.getBootStrapResponse()?.data?.siteConfig?.ftoSkus?.any {
      it == skuId
    }.orFalse()
  }


  /**
   * Requires the loyalty phase 2 setting. The promo type must then equal the localized resource
   * string exactly, with case counted.
   */
  fun isSuperStarProduct(asdaRewards: IroProductDetailsPlp.AsdaRewards?, context: Context) =
    if (AsdaBaseCoreConfig.featureSettingManager.isLoyaltyPhase2Enabled(context)) {
      asdaRewards?.let {
        it.loyaltyPromoType
          ?.equals(context.getString(R.string.super_star_product_key))
          .orFalse()
      } ?: false
    } else {
      false
    }

  /**
   * Unlike isSuperStarProduct, no feature setting is checked here.
   */
  fun isStarProduct(asdaRewards: IroProductDetailsPlp.AsdaRewards?, context: Context) =
    asdaRewards?.let {
      it.loyaltyPromoType?.equals(context.getString(R.string.star_product_key)).orFalse()
    } ?: false

}
