/*
 * Supplies the AsdaPromo_Rectangle_Green style, which the base rectangle applies while
 * constructing; setTitle and all other behavior are inherited unchanged.
 */
package com.zalmelix.android.designlibrary.view.promo

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes

public class AsdaPromoRectangleGreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AsdaPromoRectangle(context, attrs, defStyleAttr) {

    override val style: Int
        @StyleRes
        get() = com.zalmelix.android.designlibrary.R.style.AsdaPromo_Rectangle_Green
}
