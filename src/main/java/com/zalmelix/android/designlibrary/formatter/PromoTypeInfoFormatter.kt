/*
 * Turns an optional PromoTypeInfoModel into a PromoStyleInfoModel by running one fixed pipeline:
 * normalise the type, ask PromoStyleFormatter for a style, ask PromoTitleFormatter for the title,
 * underline it where needed, then add a drawable and a subtitle. The style must be computed before
 * the title filter and the subtitle, because both read it. A null model yields all-null fields,
 * and a promo with no title, subtitle or drawable also loses its style.
 */
package com.zalmelix.android.designlibrary.formatter

import android.content.Context

import com.zalmelix.android.designlibrary.DesignConfig
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.constants.PromoStyle
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.designlibrary.model.PromoStyleInfoModel
import com.zalmelix.android.designlibrary.model.PromoTypeInfoModel

class PromoTypeInfoFormatter {

    private val promoTitleFormatter: PromoTitleFormatter = PromoTitleFormatter()
    private val promoStyleFormatter: PromoStyleFormatter = PromoStyleFormatter()
    private val textStyleFormatter: TextStyleFormatter = TextStyleFormatter()

    fun format(context: Context, promoTypeInfo: PromoTypeInfoModel?): PromoStyleInfoModel {
        var promoType: PromoType?
        var promoStyle: PromoStyle? = null
        var promoTitle: CharSequence? = null
        var promoSubTitle: CharSequence? = null
        var promoDrawableRes: Int? = null

        promoTypeInfo?.let {
            //1. Get the promoType
            promoType = getPromoType(it.promoType)
            //2. Get the promoStyle for the promoType
            promoStyle = promoStyleFormatter.format(promoType!!, promoTypeInfo.smallPromoSize)

            //3. Get the promoTitle for the promoType
            promoTitle = promoTitleFormatter.format(context, promoType!!, promoTypeInfo)
            //4. Do the filtering
            promoTitle = getTitle(promoTitle, promoType, promoTypeInfo.smallPromoSize, promoStyle)

            //5. Get the promoDrawableRes for the promoType
            promoDrawableRes = getDrawableRes(promoType)

            //6. Get the promoSubTitle for the promoStyle
            promoSubTitle = getSubTitle(context, promoStyle, promoTypeInfo.smallPromoSize, null)
        }

        //7. Return the PromoStyleInfoModel
        if (promoTitle.isNullOrEmpty() && promoSubTitle.isNullOrEmpty() && promoDrawableRes == null) {
            // Example: NO_PROMO with a null model title maps to the red rectangle, but with no
            // text, no subtitle and no drawable the style is dropped to null.
            promoStyle = null
        }

        return PromoStyleInfoModel(
            promoStyle = promoStyle,
            promoTitle = promoTitle,
            promoSubTitle = promoSubTitle,
            promoDrawableRes = promoDrawableRes
        )
    }

    /**
     * Maps null to NO_PROMO so later steps always receive a non-null type.
     */
    fun getPromoType(promoType: PromoType?): PromoType {
        return if (promoType == null || promoType == PromoType.NO_PROMO) {
            PromoType.NO_PROMO
        } else {
            promoType
        }
    }

    fun getTitle(
        title: CharSequence?,
        promoType: PromoType?,
        smallPromoSize: Boolean,
        promoStyle: PromoStyle?
    ): CharSequence? {
        // Underlines info-badge titles, and small link-save titles unless their style is the small
        // red rectangle.
        return if (((smallPromoSize && promoType == PromoType.LINK_SAVE) && promoStyle != PromoStyle.RECTANGLE_SMALL_RED)
            || promoType == PromoType.FREE_SAMPLE_INFO
            || promoType == PromoType.BPD_INFO
        ) {
            textStyleFormatter.addUnderLine(title)
        } else {
            title
        }
    }

    fun getSubTitle(
        context: Context,
        promoStyle: PromoStyle?,
        smallPromoSize: Boolean,
        subTitle: CharSequence?
    ): CharSequence? {

        // Only a full-size SQUARE style gets a subtitle, which from format means a full-size
        // LINK_SAVE promo; format passes null, so the underlined view_all string is used.
        return if (!smallPromoSize && promoStyle == PromoStyle.SQUARE) {
            textStyleFormatter.addUnderLine(subTitle ?: context.getString(R.string.view_all))
        } else {
            null
        }
    }

    fun getDrawableRes(promoType: PromoType?): Int? {
        // ASDA_PRICE, SALE and PRICE_DROP are the types PromoStyleFormatter gives the IMAGE style,
        // so those badges get their picture here; the info types get a grey info icon.
        return when (promoType) {
            PromoType.ASDA_PRICE -> {
                DesignConfig.getLowPriceImage()
            }
            PromoType.SALE -> {
                R.drawable.promo_sale
            }
            PromoType.PRICE_DROP -> {
                DesignConfig.getNewPriceLockImage()
            }
            PromoType.FREE_SAMPLE_INFO, PromoType.BPD_INFO -> {
                R.drawable.ic_info_icon_grey
            }
            else -> {
                null
            }
        }
    }
}
