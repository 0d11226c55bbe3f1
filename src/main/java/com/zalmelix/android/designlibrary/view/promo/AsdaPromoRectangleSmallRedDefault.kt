/*
 * Returns the AsdaPromo_Rectangle_Small_Red resource from its style getter for the base rectangle
 * to apply at construction; nothing else is overridden, so only the class name sets it apart.
 */
package com.zalmelix.android.designlibrary.view.promo

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes

/**
 * Uses the same style as [AsdaPromoRectangleSmallRed].
 */
public class AsdaPromoRectangleSmallRedDefault @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AsdaPromoRectangle(context, attrs, defStyleAttr) {

    override val style: Int
        @StyleRes
        get() = com.zalmelix.android.designlibrary.R.style.AsdaPromo_Rectangle_Small_Red
}
