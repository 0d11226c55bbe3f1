/*
 * A ViewStackLayout that hands its maximum size, layout size, margins and padding to an
 * AutoFitLayout built from the same XML attributes. onMeasure passes both specs through the helper
 * before the parent class measures. The helper re-reads its resource-backed values on attach and
 * on configuration change.
 */
package com.zalmelix.android.base.core.view.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

/**
 * A drop-in replacement for ViewStackLayout which is
 * compatible with any pre-defined ui defaults.
 */
class AutoFitViewStackLayout : ViewStackLayout {
    private val mAutoFitLayout: AutoFitLayout

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mAutoFitLayout = AutoFitLayout(this, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mAutoFitLayout = AutoFitLayout(this, attrs)
    }

    constructor(context: Context) : super(context) {
        mAutoFitLayout = AutoFitLayout(this, null as AttributeSet?)
    }

    fun setMaxWidthRes(res: Int) {
        mAutoFitLayout.setMaxWidthRes(res)
    }

    /**
     * Both specs are capped at the helper's maximum size with their modes kept, so the parent
     * class never sees a size above that limit.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val adjustedWidthMeasureSpec = mAutoFitLayout.getWidthMeasureSpec(widthMeasureSpec)
        val adjustedHeightMeasureSpec = mAutoFitLayout.getHeightMeasureSpec(heightMeasureSpec)
        super.onMeasure(adjustedWidthMeasureSpec, adjustedHeightMeasureSpec)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mAutoFitLayout.update()
    }

    /**
     * update writes into the view's layoutParams, so it runs once the view is attached and never
     * from the constructors.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mAutoFitLayout.update()
    }
}
