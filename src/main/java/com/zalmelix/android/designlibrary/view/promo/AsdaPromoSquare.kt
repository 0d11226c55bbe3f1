/*
 * Shows a promo as a square layout with a title and an optional subtitle, and ignores images.
 * Reading view inflates the layout into this LinearLayout and binds both text children. setTitle,
 * setSubTitle and setSubtitleVisibility all touch lateinit fields, so they throw if called before
 * view is read.
 */
package com.zalmelix.android.designlibrary.view.promo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.zalmelix.android.designlibrary.R

class AsdaPromoSquare@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IAsdaPromoView {
    private lateinit var promoTitle: AppCompatTextView
    private lateinit var promoSubTitle: AppCompatTextView

    // Inflates the layout into this view on each access
    override val view: View
        get() {
            val inflater = LayoutInflater.from(context)
            val promoSquareLayout = inflater.inflate(R.layout.layout_promo_square, this)
            promoTitle = promoSquareLayout.findViewById(R.id.asda_promo_square_title)
            promoSubTitle = promoSquareLayout.findViewById(R.id.asda_promo_square_subtitle)
            return promoSquareLayout
        }

    override fun setTitle(title: CharSequence?) {
        promoTitle.text = title
    }

    /**
     * Hides the subtitle first and shows it again only for non-null text, so passing null hides a
     * subtitle that was set earlier.
     */
    override fun setSubTitle(subTitle: CharSequence?) {
        promoSubTitle.visibility = View.GONE
        subTitle?.let {
            promoSubTitle.text = it
            promoSubTitle.visibility = View.VISIBLE
        }
    }

    override fun setImage(drawableRes: Int) {
        // do nothing
    }

    /**
     * Replaces the interface default, which only logs; AsdaPromoView.setSubTitleVisibility reaches
     * this after the promo is built.
     */
    override fun setSubtitleVisibility(isVisible: Boolean) {
        if (isVisible)
            promoSubTitle.visibility = VISIBLE
        else
            promoSubTitle.visibility = GONE
    }
}
