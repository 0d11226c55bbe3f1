/*
 * Base for text-only promo rectangles: each subclass names a style resource applied while the view
 * is constructed, and setTitle puts the title in both the text and the content description, while
 * subtitle and image calls do nothing.
 */
package com.zalmelix.android.designlibrary.view.promo

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.paris.Paris
import com.zalmelix.android.designlibrary.view.applier.TextViewStyleApplier

public abstract class AsdaPromoRectangle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), IAsdaPromoView {

    override val view: View
        get() = this

    @get:StyleRes
    protected abstract val style: Int

    /**
     * Every subclass implements style as a getter returning a constant, so it is ready although
     * this runs before the subclass constructor.
     */
    init {
        applyPromoStyle(style)
    }

    override fun setTitle(title: CharSequence?) {
        text = title
        contentDescription = title
    }

    override fun setSubTitle(subTitle: CharSequence?) {

    }

    override fun setImage(@DrawableRes drawableRes: Int) {

    }

    @StyleRes
    private fun applyPromoStyle(@StyleRes style: Int) {
        // Styling falls back from Paris to TextViewStyleApplier; a failure there is only logged.
        try {
            Paris.style(this).apply(style)
        } catch (e: Exception) {
            processAttributes(style)
        }
    }

    private fun processAttributes(@StyleRes style: Int) {
        try {
            TextViewStyleApplier.processAttributes(context, style, this)
        } catch (e: Exception) {
            Log.w("AsdaPromoRectangle", e)
        }
    }
}
