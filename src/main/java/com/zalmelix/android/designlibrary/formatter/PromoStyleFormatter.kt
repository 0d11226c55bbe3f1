/*
 * Chooses the visual badge style for a promotion in two passes: format maps each PromoType to a
 * base PromoStyle, then getPromoStyle swaps that base for a small variant when smallPromoSize is
 * set. The blue, yellow and red rectangles are handed on to getPromoRectangleStyle for that swap.
 * The image, grey, info, green and small-red-default styles never change with size.
 */
package com.zalmelix.android.designlibrary.formatter

import com.zalmelix.android.designlibrary.constants.PromoStyle
import com.zalmelix.android.designlibrary.constants.PromoType

class PromoStyleFormatter {

    /**
     * Any type not listed, such as ROLLBACK, BUNDLE or NO_PROMO, falls to the red rectangle.
     * Example: OUT_OF_STOCK with smallPromoSize true goes to RECTANGLE_YELLOW, then through
     * getPromoRectangleStyle, and returns RECTANGLE_SMALL_YELLOW.
     */
    fun format(promoType: PromoType, smallPromoSize: Boolean): PromoStyle {
        return when (promoType) {
            PromoType.NEW -> getPromoStyle(
                PromoStyle.RECTANGLE_BLUE,
                smallPromoSize
            )
            PromoType.OUT_OF_STOCK -> getPromoStyle(
                PromoStyle.RECTANGLE_YELLOW,
                smallPromoSize
            )
            PromoType.ASDA_PRICE -> getPromoStyle(PromoStyle.IMAGE, smallPromoSize)
            PromoType.PRICE_DROP -> getPromoStyle(PromoStyle.IMAGE, smallPromoSize)
            PromoType.SALE -> getPromoStyle(PromoStyle.IMAGE, smallPromoSize)
            PromoType.LINK_SAVE -> getPromoStyle(PromoStyle.SQUARE, smallPromoSize)
            // These three branches pass false, so free-sample and BPD badges keep their full-size
            // style even for a small promo.
            PromoType.FREE_SAMPLE -> getPromoStyle(PromoStyle.RECTANGLE_GREY, false)
            PromoType.FREE_SAMPLE_INFO, PromoType.BPD_INFO -> getPromoStyle(PromoStyle.RECTANGLE_INFO, false)
            PromoType.BPD -> getPromoStyle(PromoStyle.RECTANGLE_GREEN, false)
            PromoType.DISCOUNTED_BUNDLE -> getPromoStyle(
                PromoStyle.RECTANGLE_SMALL_RED_DEFAULT,
                smallPromoSize
            )
            else -> getPromoStyle(PromoStyle.RECTANGLE_RED, smallPromoSize)
        }
    }

    private fun getPromoStyle(promoStyle: PromoStyle?, smallPromoSize: Boolean): PromoStyle {
        return when (promoStyle) {
            // A small LINK_SAVE badge becomes the small red rectangle rather than a smaller
            // square.
            PromoStyle.SQUARE -> if (smallPromoSize) PromoStyle.RECTANGLE_SMALL_RED else PromoStyle.SQUARE
            PromoStyle.IMAGE -> PromoStyle.IMAGE
            PromoStyle.RECTANGLE_YELLOW, PromoStyle.RECTANGLE_RED, PromoStyle.RECTANGLE_BLUE -> {
                getPromoRectangleStyle(promoStyle, smallPromoSize)
            }
            PromoStyle.RECTANGLE_GREY -> PromoStyle.RECTANGLE_GREY
            PromoStyle.RECTANGLE_INFO -> PromoStyle.RECTANGLE_INFO
            PromoStyle.RECTANGLE_GREEN -> PromoStyle.RECTANGLE_GREEN
            PromoStyle.RECTANGLE_SMALL_RED_DEFAULT -> PromoStyle.RECTANGLE_SMALL_RED_DEFAULT
            else -> if (smallPromoSize) PromoStyle.RECTANGLE_SMALL_RED else PromoStyle.RECTANGLE_RED
        }
    }

    /**
     * Maps each coloured rectangle to its small twin when smallPromoSize is true, and leaves it
     * unchanged otherwise.
     */
    private fun getPromoRectangleStyle(promoStyle: PromoStyle?, smallPromoSize: Boolean): PromoStyle {
        return when (promoStyle) {
            PromoStyle.RECTANGLE_YELLOW -> if (smallPromoSize) PromoStyle.RECTANGLE_SMALL_YELLOW else PromoStyle.RECTANGLE_YELLOW
            PromoStyle.RECTANGLE_RED -> if (smallPromoSize) PromoStyle.RECTANGLE_SMALL_RED else PromoStyle.RECTANGLE_RED
            PromoStyle.RECTANGLE_BLUE -> if (smallPromoSize) PromoStyle.RECTANGLE_SMALL_BLUE else PromoStyle.RECTANGLE_BLUE
            else -> if (smallPromoSize) PromoStyle.RECTANGLE_SMALL_RED else PromoStyle.RECTANGLE_RED
        }
    }
}
