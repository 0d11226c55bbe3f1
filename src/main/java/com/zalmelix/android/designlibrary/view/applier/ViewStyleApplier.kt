/*
 * Holds View-level style helpers that read dimensions from an Asda_View TypedArray. setPadding
 * writes padding straight onto the view. setMargin builds or reuses MarginLayoutParams and assigns
 * them back to the view. Both helpers read from an array that the caller owns and recycles.
 */
package com.zalmelix.android.designlibrary.view.applier

import android.content.res.TypedArray
import android.view.View
import android.view.ViewGroup

import com.zalmelix.android.designlibrary.R

object ViewStyleApplier {

    fun setPadding(
        view: View,
        a: TypedArray
    ) {
        // The view's current padding is the default for each side, so sides the style omits keep
        // their value. setPaddingRelative treats start and end by layout direction.
        val padStart =
            a.getDimensionPixelSize(R.styleable.Asda_View_android_paddingStart, view.paddingStart)
        val padEnd =
            a.getDimensionPixelSize(R.styleable.Asda_View_android_paddingEnd, view.paddingEnd)
        val padTop = a.getDimensionPixelSize(R.styleable.Asda_View_android_paddingTop, view.paddingTop)
        val padBottom =
            a.getDimensionPixelSize(R.styleable.Asda_View_android_paddingBottom, view.paddingBottom)

        view.setPaddingRelative(padStart, padTop, padEnd, padBottom)
    }

    fun setMargin(
        view: View,
        a: TypedArray
    ) {
        var marginLayoutParams: ViewGroup.MarginLayoutParams
        // layout_margin is the fallback for each side. For example, margin=8 and marginTop=16
        // gives 8 on start, end and bottom and 16 on top.
        val margin = a.getDimensionPixelSize(R.styleable.Asda_View_android_layout_margin, 0)
        val marginStart =
            a.getDimensionPixelSize(R.styleable.Asda_View_android_layout_marginStart, margin)
        val marginEnd = a.getDimensionPixelSize(R.styleable.Asda_View_android_layout_marginEnd, margin)
        val marginTop = a.getDimensionPixelSize(R.styleable.Asda_View_android_layout_marginTop, margin)
        val marginBottom =
            a.getDimensionPixelSize(R.styleable.Asda_View_android_layout_marginBottom, margin)

        // Reuses existing MarginLayoutParams so a parent-specific subclass such as LinearLayout
        // params keeps its extra fields; other params are copied into plain MarginLayoutParams.
        marginLayoutParams = if (view.layoutParams == null)
            ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
        else
            (view.layoutParams as? ViewGroup.MarginLayoutParams)
                ?: ViewGroup.MarginLayoutParams(view.layoutParams)

        marginLayoutParams.apply {
            this.marginStart = marginStart
            this.marginEnd = marginEnd
            this.topMargin = marginTop
            this.bottomMargin = marginBottom
        }

        // Assigning the params back is needed even when the existing object was changed in place,
        // because the setter is what requests a new layout.
        view.layoutParams = marginLayoutParams
    }
}
