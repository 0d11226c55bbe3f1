/*
 * Builds the localized promotion label and picks a text size for the meat sticker view, reading
 * string and integer resources through the application context. getPromoText maps each promo type
 * to one of four templates, while getPromoValueInDouble and getPromoTextSize let the caller size
 * bundle savings by their numeric value.
 */
package com.zalmelix.android.products.ui.promos

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.promos.view.AsdaMeatStickerView.PromoType

class AsdaPromoViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG= AsdaPromoViewModel::class.java.simpleName

    /**
     * Types with no template, such as PROMO_TYPE_PRICE_DROP and PROMO_OFFER_UNDEFINED, give an
     * empty string, which the sticker view treats as no promo.
     */
    fun getPromoText(promoViewType: PromoType, promoValue: String, promoQty: String = "0"): String {
        return when (promoViewType) {
            PromoType.PROMO_OFFER_TYPE_6,
            PromoType.PROMO_OFFER_TYPE_15,
            PromoType.PROMO_OFFER_TYPE_2 -> {
                getApplication<Application>().getString(R.string.buy_x_for_y, promoQty, promoValue).capitalize()
            }
            PromoType.PROMO_OFFER_TYPE_9B,
            PromoType.PROMO_OFFER_TYPE_8 -> {
                getApplication<Application>().getString(R.string.buy_x_save_y, promoQty, promoValue).capitalize()
            }
            PromoType.PROMO_OFFER_TYPE_13 -> {
                getApplication<Application>().getString(R.string.x_for_y, promoQty, promoValue).capitalize()
            }
            PromoType.PROMO_TYPE_BUNDLE -> {
                // The raw string, not the parsed number, goes into the label, so "2.50" shows as
                // typed, while "abc" parses to zero and gives an empty label.
                val promoValueAsDouble = getPromoValueInDouble(promoValue)
                if (promoValueAsDouble > 0) {
                    getApplication<Application>().getString(R.string.you_save_x, promoValue)
                } else {
                    ""
                }
            }
            else -> ""
        }
    }

    fun getPromoValueInDouble(promoValue: String): Double {
        return promoValue.toDoubleOrNull().orZero()
    }

    /**
     * Values of 100 or more take the _11 size resource and smaller ones the _13 resource, so 99.5
     * takes _13.
     */
    fun getPromoTextSize(promoValue: Double): Float =
        if (promoValue >= 100.0) getApplication<Application>().resources.getInteger(R.integer.promo_type_bundle_text_size_11)
            .toFloat() else getApplication<Application>().resources.getInteger(R.integer.promo_type_bundle_text_size_13).toFloat()
}
