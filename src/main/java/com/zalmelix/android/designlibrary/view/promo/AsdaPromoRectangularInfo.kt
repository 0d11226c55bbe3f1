/*
 * Shows a promo as an inflated info layout with a title and an image, and ignores subtitles.
 * Reading view inflates the layout into this LinearLayout and binds the title and image children.
 * So view must be read before setTitle, or it hits an uninitialised lateinit field.
 */
package com.zalmelix.android.designlibrary.view.promo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zalmelix.android.designlibrary.R

class AsdaPromoRectangularInfo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IAsdaPromoView {

    private lateinit var promoTitle: AppCompatTextView
    /**
     * Stays null until view is read, so setImage does nothing before then.
     */
    private var imageView: ImageView? = null

    // Inflates the layout into this view on each access
    override val view: View
        get() {
            val inflater = LayoutInflater.from(context)
            val promoLayout = inflater.inflate(R.layout.asda_promo_rectangular_info, this)
            promoTitle = promoLayout.findViewById(R.id.asda_promo_title)
            imageView = promoLayout.findViewById(R.id.img)
            return promoLayout
        }

    override fun setTitle(title: CharSequence?) {
        promoTitle.text = title
    }

    override fun setSubTitle(subTitle: CharSequence?) {
        // do nothing
    }

    override fun setImage(drawableRes: Int) {
        // Looks up the drawable for the resource id through ContextCompat and sets it only if
        // imageView is already bound.
        context?.let { imageView?.setImageDrawable(ContextCompat.getDrawable(it, drawableRes)) }
    }
}
