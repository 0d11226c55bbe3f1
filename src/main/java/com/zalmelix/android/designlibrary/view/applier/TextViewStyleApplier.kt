/*
 * Reads a style resource into a TypedArray and copies the attributes it sets onto a TextView.
 * processAttributes is the only public entry point: it reads the array once, passes it through the
 * private helpers, then padding, then recycles it. Each helper checks hasValue first, so an
 * attribute missing from the style leaves the view's current value alone. The order matters
 * because later steps overwrite earlier ones: text appearance comes before explicit text
 * attributes, and setLines comes before maxLines and minLines.
 */
package com.zalmelix.android.designlibrary.view.applier

import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat

import com.zalmelix.android.designlibrary.R

object TextViewStyleApplier {

    /**
     * The style is a resource ID resolved against the Asda_View styleable, not an XML
     * AttributeSet. The array is recycled only after every helper has run, because none of them
     * may read it once it is recycled.
     */
    fun processAttributes(context: Context, style: Int, textView: TextView) {
        val defaultAppearance = context.obtainStyledAttributes(style, R.styleable.Asda_View)

        setStyle(textView, defaultAppearance)
        setDrawable(textView, defaultAppearance)
        setTextStyle(context, textView, defaultAppearance)
        setLineStyle(textView, defaultAppearance)
        // Padding runs after setStyle has set the background, so the style's padding values are
        // the last ones applied.
        ViewStyleApplier.setPadding(textView, defaultAppearance)

        defaultAppearance.recycle()
    }

    /**
     * Bundles all font, content and color attributes, with the text appearance applied first.
     */
    private fun setTextStyle(context: Context, textView: TextView, a: TypedArray) {
        if (a.hasValue(R.styleable.Asda_View_android_textAppearance))
            // Applied first because it sets several properties at once; the explicit textColor,
            // textSize or textAllCaps below then override it.
            TextViewCompat.setTextAppearance(textView, a.getResourceId(R.styleable.Asda_View_android_textAppearance, 0))

        if (a.hasValue(R.styleable.Asda_View_android_ellipsize))
            // The -1 default is never used because of the hasValue check; unmatched values are
            // ignored inside setEllipsize.
            setEllipsize(textView, a.getInt(R.styleable.Asda_View_android_ellipsize, -1))

        if (a.hasValue(R.styleable.Asda_View_android_fontFamily))
            textView.typeface = ResourcesCompat.getFont(context, a.getResourceId(R.styleable.Asda_View_android_fontFamily, 0))

        if (a.hasValue(R.styleable.Asda_View_android_hint))
            textView.hint = a.getText(R.styleable.Asda_View_android_hint)

        if (a.hasValue(R.styleable.Asda_View_android_inputType))
            textView.inputType = a.getInt(R.styleable.Asda_View_android_inputType, 0)

        if (a.hasValue(R.styleable.Asda_View_android_singleLine))
            textView.isSingleLine = a.getBoolean(R.styleable.Asda_View_android_singleLine, false)

        if (a.hasValue(R.styleable.Asda_View_android_text))
            textView.text = a.getText(R.styleable.Asda_View_android_text)

        if (a.hasValue(R.styleable.Asda_View_android_textAllCaps))
            textView.isAllCaps = a.getBoolean(R.styleable.Asda_View_android_textAllCaps, true)

        if (a.hasValue(R.styleable.Asda_View_android_textColor))
            textView.setTextColor(a.getColorStateList(R.styleable.Asda_View_android_textColor))

        if (a.hasValue(R.styleable.Asda_View_android_textColorHint))
            textView.setHintTextColor(a.getColorStateList(R.styleable.Asda_View_android_textColorHint))

        // getDimensionPixelSize has already converted the size to whole pixels, so the size is set
        // in PX to avoid scaling it a second time. For example, 14sp at a scale of 2.0 becomes
        // 28px.
        if (a.hasValue(R.styleable.Asda_View_android_textSize))
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                a.getDimensionPixelSize(R.styleable.Asda_View_android_textSize, 0).toFloat()
            )
    }

    private fun setDrawable(textView: TextView, a: TypedArray) {
        // getDrawable returns null when a side is not set.
        val bottomDrawable = a.getDrawable(R.styleable.Asda_View_android_drawableBottom)
        val leftDrawable = a.getDrawable(R.styleable.Asda_View_android_drawableLeft)
        val rightDrawable = a.getDrawable(R.styleable.Asda_View_android_drawableRight)
        val topDrawable = a.getDrawable(R.styleable.Asda_View_android_drawableTop)

        // Drawables read from attributes carry no bounds, so use their intrinsic size
        textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable)

        if (a.hasValue(R.styleable.Asda_View_android_drawablePadding))
            textView.compoundDrawablePadding = a.getDimensionPixelSize(R.styleable.Asda_View_android_drawablePadding, 0)
    }

    private fun setLineStyle(textView: TextView, a: TypedArray) {
        // These defaults are only placeholders, because each value is applied only when hasValue
        // confirms the style sets it.
        val setLines = a.getInt(R.styleable.Asda_View_android_lines, 1)
        val lineSpacingExtra =
            a.getDimensionPixelSize(R.styleable.Asda_View_android_lineSpacingExtra, 0)
        val lineSpacingMultiplier = a.getFloat(R.styleable.Asda_View_android_lineSpacingMultiplier, 0F)
        val setMaxLines = a.getInt(R.styleable.Asda_View_android_maxLines, 1)
        val setMinLines = a.getInt(R.styleable.Asda_View_android_minLines, 0)

        if (a.hasValue(R.styleable.Asda_View_android_lines))
            // setLines sets both the minimum and maximum to the same count, so maxLines or
            // minLines below can widen the range. For example, lines=3 and maxLines=5 gives a
            // minimum of 3 and a maximum of 5.
            textView.setLines(setLines)

        if (a.hasValue(R.styleable.Asda_View_android_lineSpacingExtra))
            // Extra is set before the multiplier; setLineSpacingMultiplier then reads back the new
            // extra, so both values survive.
            setLineSpacingExtra(textView, lineSpacingExtra)

        if (a.hasValue(R.styleable.Asda_View_android_lineSpacingMultiplier))
            setLineSpacingMultiplier(textView, lineSpacingMultiplier)

        if (a.hasValue(R.styleable.Asda_View_android_maxLines))
            textView.maxLines = setMaxLines

        if (a.hasValue(R.styleable.Asda_View_android_minLines))
            textView.minLines = setMinLines

        // setLineHeight only exists from API 28 and letterSpacing from API 21; on older devices
        // these attributes are skipped.
        if (a.hasValue(R.styleable.Asda_View_android_lineHeight) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            textView.lineHeight = a.getDimensionPixelSize(R.styleable.Asda_View_android_lineHeight, 0)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && a.hasValue(R.styleable.Asda_View_android_letterSpacing)
        )
            textView.letterSpacing = a.getFloat(R.styleable.Asda_View_android_letterSpacing, 0F)
    }

    /**
     * setLineSpacing takes both values at once, so each helper reads the other value back from the
     * view to keep it unchanged.
     */
    private fun setLineSpacingMultiplier(textView: TextView, lineSpacingMultiplier: Float) {
        textView.setLineSpacing(textView.lineSpacingExtra, lineSpacingMultiplier)
    }

    private fun setLineSpacingExtra(textView: TextView, lineSpacingExtra: Int) {
        textView.setLineSpacing(lineSpacingExtra.toFloat(), textView.lineSpacingMultiplier)
    }

    // Maps the android:ellipsize enum values to TruncateAt
    private fun setEllipsize(textView: TextView, ellipsize: Int) {
        // The value 0 (none) and any unknown value map to null, which keeps the view's current
        // ellipsize.
        val ellipsizeView: TextUtils.TruncateAt? = when (ellipsize) {
            1 -> TextUtils.TruncateAt.START
            2 -> TextUtils.TruncateAt.MIDDLE
            3 -> TextUtils.TruncateAt.END
            4 -> TextUtils.TruncateAt.MARQUEE
            else -> null
        }

        if (ellipsizeView != null)
            textView.ellipsize = ellipsizeView
    }

    /**
     * Sets the view-level attributes: width bounds, background and raw gravity flags.
     */
    private fun setStyle(view: TextView, a: TypedArray) {
        if (a.hasValue(R.styleable.Asda_View_android_maxWidth))
            view.maxWidth = a.getDimensionPixelSize(R.styleable.Asda_View_android_maxWidth, 0)

        if (a.hasValue(R.styleable.Asda_View_android_minWidth))
            view.minWidth = a.getDimensionPixelSize(R.styleable.Asda_View_android_minWidth, 0)

        if (a.hasValue(R.styleable.Asda_View_android_background))
            view.background = a.getDrawable(R.styleable.Asda_View_android_background)

        if (a.hasValue(R.styleable.Asda_View_android_gravity))
            view.gravity = a.getInt(R.styleable.Asda_View_android_gravity, 0)
    }
}
