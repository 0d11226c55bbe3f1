/*
 * Supplies the small yellow rectangle style for the promo that AsdaPromoView builds for
 * PromoStyle.RECTANGLE_SMALL_YELLOW.
 */
package com.zalmelix.android.designlibrary.view.promo

import android.content.Context
import android.util.AttributeSet

import com.zalmelix.android.designlibrary.R

class AsdaPromoRectangleSmallYellow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AsdaPromoRectangle(context, attrs, defStyleAttr) {

    override val style: Int
        get() = R.style.AsdaPromo_Rectangle_Small_Yellow
}
