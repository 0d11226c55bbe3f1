/*
 * Fills in the promoDetail text of a matched SKU in place.
 */
package com.zalmelix.android.recipes.formatter

import android.content.Context
import com.zalmelix.android.designlibrary.constants.PromoOfferType
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.designlibrary.formatter.PromoTitleFormatter
import com.zalmelix.android.restapi.app.shop.PromotionInfo
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse

class PromoDetailFormatter {
    fun format(context: Context?, it: RecipeViewResponse.MatchedSku, promoInfo: PromotionInfo?) {
        // For a non-empty promo type with offer code "13", the title is always rebuilt from
        // promoQty and promoValue as a link-save promo, replacing any earlier text; with a null
        // context nothing is set.
        if (it.promoType?.isEmpty() == false && it.promoOfferTypeCode.equals("13", ignoreCase = true)) {
            val promoTitleFormatter = PromoTitleFormatter()
            context?.let { context ->
                it.promoDetail = promoTitleFormatter.getTitle(context, PromoOfferType.PROMO_OFFER_TYPE_13, it.promoQty, it.promoValue, false, PromoType.LINK_SAVE).toString() }
        }else if (it.promoDetail.isNullOrEmpty()) {
            it.promoDetail = promoInfo?.data?.displayText
        }
    }
}
