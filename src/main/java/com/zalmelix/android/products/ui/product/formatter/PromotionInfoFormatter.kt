/*
 * Converts a product's promotion list into the ordered promo badge models that the design library
 * displays. format walks each promotion and classifies it through getPromoType, which builds on
 * getSecondaryPromoType, then appends extra price-drop and rewards models after it. A sale on the
 * item outranks everything else: it clears the entries built so far and, unless the loyalty phase
 * 2 feature flag is on, ends the walk. The flag is read from the shared core config on every call,
 * so the same input can give different lists as the flag changes.
 */
package com.zalmelix.android.products.ui.product.formatter

import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.designlibrary.DesignConfig
import com.zalmelix.android.designlibrary.constants.PromoOfferType
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel
import com.zalmelix.android.products.ui.product.model.PromoViewInfoModel
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import java.util.Locale

class PromotionInfoFormatter :
    IFormatter<PromoViewInfoModel, List<PromoTypeInfoModel>> {

    /**
     * Example: an item not on sale and not a bundle, with one promotion that has linksave data,
     * base type "Rollback" and rewards data, gives a LINK_SAVE model followed by a rewards model.
     * A null promotion list gives an empty list.
     */
    override fun format(input: PromoViewInfoModel): List<PromoTypeInfoModel> {
        val promoTypeList = ArrayList<PromoTypeInfoModel>()
        input.promotionInfo?.let { promotionInfoList ->
            for (promo in promotionInfoList) {
                val promoType = getPromoType(promo, input.price, input.isBundle)
                val offerType = getPromoOfferType(promo)
                val quantity = promo.linksave?.promoQuantity
                val value = promo.linksave?.promoValue
                val id = promo.linksave?.promoId
                val description = promo.linksave?.promoDetail
                val asdaRewards = promo.asdaRewards

                val promoTypeInfo = PromoTypeInfoModel(promoType, offerType, quantity, value).apply {
                    this.id = id
                    this.description = description
                }

                // SALE depends only on price.isOnSale, so when the item is on sale every promotion
                // classifies as SALE. With the flag off, the list ends as a single SALE entry and
                // the loop stops before the price-drop and rewards checks. With the flag on, each
                // pass clears the list again, so only the last promotion's SALE model and its
                // extras remain.
                if (promoType == PromoType.SALE) {
                    promoTypeList.clear()
                    promoTypeList.add(promoTypeInfo)
                    if (!AsdaBaseCoreConfig.featureSettingManager.isLoyaltyPhase2Enabled(
                            AsdaBaseCoreConfig.application
                        )
                    ) break
                } else {
                    promoTypeList.add(promoTypeInfo)
                }

                if (isPromoTypeNewPriceDrop(promo)) {
                    // Added on top of whatever type this promotion got, with no offer type,
                    // quantity or value.
                    promoTypeList.add(PromoTypeInfoModel(PromoType.PRICE_DROP, null, null, null))
                }

                if (isAsdaRewardsPromo(promo, input.price, input.isBundle)) {
                    // Id and description come from linksave, so they are null when the promotion
                    // has no linksave data.
                    promoTypeList.add(PromoTypeInfoModel(PromoType.ASDA_REWARDS, null, null, null).apply {
                        this.id = id
                        this.description = description
                        this.asdaRewards = asdaRewards
                    })
                }
            }
        }
        return promoTypeList
    }


    /**
     * Numeric codes map through PromoOfferType.get; the literal "9B" is the only non-numeric code
     * recognised. Any other text, or missing linksave data, gives null.
     */
    fun getPromoOfferType(promotion: IroProductDetailsPlp.PromotionInfo?): PromoOfferType? {
        var promoOfferType: PromoOfferType? = null
        promotion?.linksave?.promoOfferType?.let {
            val value = it.toIntOrNull()
            when {
                value != null -> promoOfferType = PromoOfferType.get(value)
                it == "9B" -> promoOfferType = PromoOfferType.PROMO_OFFER_TYPE_9B
            }
        }
        return promoOfferType
    }

    /**
     * SALE and BUNDLE from the secondary type take priority; otherwise the mere presence of
     * linksave data makes the type LINK_SAVE, so a linksave promotion with base type "rollback" is
     * reported as LINK_SAVE.
     */
    fun getPromoType(
        promotion: IroProductDetailsPlp.PromotionInfo?,
        price: IroProductDetailsPlp.Price?,
        isBundle: Boolean?
    ): PromoType {
        val secondaryPromoType = getSecondaryPromoType(promotion, price, isBundle)
        return if (secondaryPromoType == PromoType.SALE || secondaryPromoType == PromoType.BUNDLE) {
            secondaryPromoType
        } else {
            if (promotion?.linksave != null) {
                PromoType.LINK_SAVE
            } else {
                secondaryPromoType
            }
        }
    }

    /**
     * Checks whether the item's base promotion is "price drop",
     * independent of the new price lock promo type from [DesignConfig].
     */
    fun isPromoTypeNewPriceDrop(promotion: IroProductDetailsPlp.PromotionInfo?): Boolean {
        // The text is lowercased with the default locale before comparing, so "Price Drop" also
        // matches.
        promotion?.basePromotion?.itemPromoType?.lowercase(Locale.getDefault())?.apply {
            if (this == "price drop") {// not use variable from `DesignConfig.getNewPriceLockPromoType()`
                return true
            }
        }
        return false
    }

    /**
     * The order of checks matters: a sale price wins even when the promotion is null, a null
     * promotion then gives NO_PROMO, and the bundle flag wins over the base promotion text. Text
     * is matched case-insensitively, and unknown or missing text gives NO_PROMO. The price drop
     * branch throws if DesignConfig returns null, because of the !!.
     */
    fun getSecondaryPromoType(
        promotion: IroProductDetailsPlp.PromotionInfo?,
        price: IroProductDetailsPlp.Price?,
        isBundle: Boolean?
    ): PromoType {
        if (price?.isOnSale == true) {
            return PromoType.SALE
        }
        promotion ?: return PromoType.NO_PROMO
        if (isBundle == true) {
            return PromoType.BUNDLE
        }
        return when (promotion.basePromotion?.itemPromoType?.lowercase(Locale.getDefault())) {
            "price drop" -> DesignConfig.getNewPriceLockPromoType()!!
            "bundle" -> PromoType.BUNDLE
            "rollback" -> PromoType.ROLLBACK
            "out of stock" -> PromoType.OUT_OF_STOCK
            "new" -> PromoType.NEW
            "asda price" -> PromoType.ASDA_PRICE
            else -> PromoType.NO_PROMO
        }
    }

    /**
     * With the flag off, rewards data counts only when the secondary type is NO_PROMO or ROLLBACK.
     * With the flag on, any rewards data counts. For example, an on-sale item with rewards data
     * gives false when the flag is off and true when it is on.
     */
    fun isAsdaRewardsPromo(promotion: IroProductDetailsPlp.PromotionInfo?, price: IroProductDetailsPlp.Price?, isBundle: Boolean?): Boolean {
        var promoType = getSecondaryPromoType(promotion, price, isBundle)
        if (promoType == PromoType.NO_PROMO || promoType == PromoType.ROLLBACK) {
            if (promotion?.asdaRewards != null) {
                promoType = PromoType.ASDA_REWARDS
            }
        }
        if (AsdaBaseCoreConfig.featureSettingManager.isLoyaltyPhase2Enabled(AsdaBaseCoreConfig.application)) {
            if (promotion?.asdaRewards != null) {
                promoType =PromoType.ASDA_REWARDS
            }
        }
        return promoType == PromoType.ASDA_REWARDS
    }
}
