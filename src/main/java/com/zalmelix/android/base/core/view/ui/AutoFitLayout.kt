/*
 * Reads maximum size, layout size, margin and padding attributes from a view's XML into
 * DimensionType holders. Each holder remembers a dimension resource ID, so its value can be read
 * again later. The host calls getWidthMeasureSpec and getHeightMeasureSpec from onMeasure to cap
 * the specs at the maximum size. It calls update on attach and on configuration change to re-read
 * the resources and push size, margins and padding onto the view. For a ScrollView host the width
 * is not capped; the extra width becomes equal left and right padding instead.
 */
package com.zalmelix.android.base.core.view.ui

import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import com.zalmelix.android.base.core.R

/**
 * Helper class for handling the auto fitting of the view.
 */
class AutoFitLayout(private val mView: View, attrs: AttributeSet?) {
    /**
     * All values are in pixels; the four margin holders, and likewise the four padding holders,
     * may be one shared instance when the all-sides attribute is used.
     */
    private val mMaxWidth: DimensionType
    private val mMaxHeight: DimensionType
    private val mLayoutWidth: DimensionType
    private val mLayoutHeight: DimensionType
    private val mLayoutMarginTop: DimensionType
    private val mLayoutMarginBottom: DimensionType
    private val mLayoutMarginLeft: DimensionType
    private val mLayoutMarginRight: DimensionType
    private val mPaddingTop: DimensionType
    private val mPaddingBottom: DimensionType
    private val mPaddingLeft: DimensionType
    private val mPaddingRight: DimensionType
    /**
     * Zero or less means no limit, so setMaxWidthRes(0) leaves value 0 and this returns
     * Integer.MAX_VALUE.
     */
    val maxWidth: Int
        get() = if (mMaxWidth.value > 0) mMaxWidth.value else Integer.MAX_VALUE
    val maxHeight: Int
        get() = if (mMaxHeight.value > 0) mMaxHeight.value else Integer.MAX_VALUE

    fun setMaxWidthRes(res: Int) {
        mMaxWidth.setResource(res)
    }

    fun getWidthMeasureSpec(widthMeasureSpec: Int): Int {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        if (mView is ScrollView) {
            // Example: offered width 1200 and maximum 800 leave 400, so 200 pixels of padding go
            // on each side while top and bottom keep their configured padding.
            val remainingWidth = width - maxWidth
            if (remainingWidth > 0) {
                val halfRemainingWidth = remainingWidth / 2
                mView.setPadding(
                    halfRemainingWidth, mPaddingTop.value,
                    halfRemainingWidth, mPaddingBottom.value
                )
            }
        } else {
            width = Math.min(maxWidth, width)
        }
        return View.MeasureSpec.makeMeasureSpec(width, widthMode)
    }

    /**
     * The height is capped for every host, ScrollView included, and the mode is kept unchanged.
     */
    fun getHeightMeasureSpec(heightMeasureSpec: Int): Int {
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        return View.MeasureSpec.makeMeasureSpec(
            Math.min(maxHeight, height),
            heightMode
        )
    }

    /**
     * All holders re-read their resources before anything is written, so the size, margins and
     * padding come from the same configuration.
     */
    fun update() {
        mMaxWidth.update()
        mMaxHeight.update()
        mLayoutWidth.update()
        mLayoutHeight.update()
        mLayoutMarginTop.update()
        mLayoutMarginBottom.update()
        mLayoutMarginLeft.update()
        mLayoutMarginRight.update()
        mPaddingTop.update()
        mPaddingBottom.update()
        mPaddingLeft.update()
        mPaddingRight.update()
        val layoutParams = mView.layoutParams
        // These overwrite any size set elsewhere with the attribute values, which default to
        // WRAP_CONTENT when the attribute is absent.
        layoutParams.width = mLayoutWidth.value
        layoutParams.height = mLayoutHeight.value
        // Margins are applied only when the parent's params support them; other params keep just
        // the width and height.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val marginLayoutParams = mView.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.setMargins(
                mLayoutMarginLeft.value, mLayoutMarginTop.value,
                mLayoutMarginRight.value, mLayoutMarginBottom.value
            )
        }
        mView.setPadding(
            mPaddingLeft.value, mPaddingTop.value, mPaddingRight.value,
            mPaddingBottom.value
        )
    }

    /**
     * Helper class used to handle layout dimensions, in particular, storing whether or not the value
     * has a resource ID value or actual pixel value. If it has a resource ID value, the value is
     * re-read from the resources on update.
     */
    private inner class DimensionType(array: TypedArray?, attribute: Int, var value: Int) {
        /**
         * Zero means no resource is attached, so update keeps the value read at construction.
         */
        private var mResourceId = 0
        init {
            val `val` = TypedValue()
            // getValue returns false when the attribute is absent, which leaves the passed default
            // in value.
            if (array != null && array.getValue(attribute, `val`)) {
                this.mResourceId = `val`.resourceId
                // Dimensions are converted to pixels; integer types, such as the -1 and -2 used
                // for match_parent and wrap_content, are stored as they are.
                if (`val`.type == TypedValue.TYPE_DIMENSION) {
                    this.value = array.getDimension(attribute, value.toFloat()).toInt()
                } else if (`val`.type >= TypedValue.TYPE_FIRST_INT && `val`.type <= TypedValue.TYPE_LAST_INT) {
                    this.value = array.getInt(attribute, value)
                }
            }
        }

        fun update() {
            if (mResourceId != 0) {
                // Resolves the dimension in pixels for the current configuration and truncates it
                // to an Int.
                value = mView.resources.getDimension(mResourceId).toInt()
            }
        }

        fun setResource(res: Int) {
            mResourceId = res
            // Clearing value first means a zero resource ID ends with value 0, which maxWidth
            // treats as no limit.
            this.value = 0
            update()
        }
    }

    init {
        val array: TypedArray? = if (attrs != null) {
            mView.context.obtainStyledAttributes(attrs, R.styleable.AutoFitLayout)
        } else {
            null
        }
        mMaxWidth = DimensionType(
            array,
            R.styleable.AutoFitLayout_android_maxWidth,
            Integer.MAX_VALUE
        )
        mMaxHeight = DimensionType(
            array, R.styleable.AutoFitLayout_android_maxHeight,
            Int.MAX_VALUE
        )
        mLayoutWidth = DimensionType(
            array, R.styleable.AutoFitLayout_android_layout_width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mLayoutHeight = DimensionType(
            array, R.styleable.AutoFitLayout_android_layout_height,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Without the all-sides margin each side is read separately and defaults to 0; with it, or
        // with no attributes at all, one holder serves all four sides.
        if (array != null && !array.hasValue(R.styleable.AutoFitLayout_android_layout_margin)) {
            mLayoutMarginTop = DimensionType(
                array,
                R.styleable.AutoFitLayout_android_layout_marginTop, 0
            )
            mLayoutMarginBottom = DimensionType(
                array,
                R.styleable.AutoFitLayout_android_layout_marginBottom, 0
            )
            mLayoutMarginLeft = DimensionType(
                array,
                R.styleable.AutoFitLayout_android_layout_marginLeft, 0
            )
            mLayoutMarginRight = DimensionType(
                array,
                R.styleable.AutoFitLayout_android_layout_marginRight, 0
            )
        } else {
            val dimension = DimensionType(
                array,
                R.styleable.AutoFitLayout_android_layout_margin, 0
            )
            mLayoutMarginTop = dimension
            mLayoutMarginBottom = dimension
            mLayoutMarginLeft = dimension
            mLayoutMarginRight = dimension
        }
        // Padding follows the same rule as margins: separate sides unless the all-sides attribute
        // is set or no attributes were given.
        if (array != null && !array.hasValue(R.styleable.AutoFitLayout_android_padding)) {
            mPaddingTop =
                DimensionType(array, R.styleable.AutoFitLayout_android_paddingTop, 0)
            mPaddingBottom =
                DimensionType(array, R.styleable.AutoFitLayout_android_paddingBottom, 0)
            mPaddingLeft =
                DimensionType(array, R.styleable.AutoFitLayout_android_paddingLeft, 0)
            mPaddingRight =
                DimensionType(array, R.styleable.AutoFitLayout_android_paddingRight, 0)
        } else {
            val dimension = DimensionType(
                array,
                R.styleable.AutoFitLayout_android_padding, 0
            )
            mPaddingTop = dimension
            mPaddingBottom = dimension
            mPaddingLeft = dimension
            mPaddingRight = dimension
        }
        if (array != null) {
            // The holders keep only their resource ID and value, so the array can be recycled once
            // all of them are built.
            array.recycle()
        }
    }
}
