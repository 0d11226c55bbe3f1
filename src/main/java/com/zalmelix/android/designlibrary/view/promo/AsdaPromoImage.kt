/*
 * Shows a promo as a plain image: setImage sets the drawable, view returns the widget itself, and
 * both setTitle and setSubTitle write only the content description, so whichever is called last
 * wins.
 */
package com.zalmelix.android.designlibrary.view.promo

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

public class AsdaPromoImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), IAsdaPromoView {
    override val view: View
        get() = this

    override fun setTitle(title: CharSequence?) {
        contentDescription = title
    }

    override fun setSubTitle(subTitle: CharSequence?) {
        contentDescription = subTitle
    }

    override fun setImage(@DrawableRes drawableRes: Int) {
        setImageResource(drawableRes)
    }
}
