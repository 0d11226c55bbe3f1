/*
 * Builds a bubble-shaped coach mark: the content is wrapped in a padded, coloured frame, and two
 * measure passes size it before CoachMarkUtils places it above or below the anchor. The base
 * constructor calls createContentView before this class's fields are set, so that method may read
 * only context.
 */
package com.zalmelix.android.coachmark.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zalmelix.android.coachmark.CoachMarkUtils
import com.zalmelix.android.base.core.R

/**
 * A coach mark in a bubble above or below its anchor, pointing at the part of the anchor given by
 * the target offset (0 its left edge, 1 its right edge).
 */
class BubbleCoachMark private constructor(builder: BubbleCoachMarkBuilder) : AnchoredCoachMark(builder) {

    private val target = builder.targetOffset
    private val showBelow = builder.showBelow
    /**
     * Lower bound for the bubble's width, a third of the screen: 360 px on a display 1080 px wide.
     */
    private val minWidth = context.resources.displayMetrics.widthPixels / 3

    override fun createContentView(content: View): View {
        val bubble = FrameLayout(context)
        // 8 dp in pixels, e.g. 16 px at density 2.
        val inner = (8 * context.resources.displayMetrics.density).toInt()
        bubble.setPadding(inner, inner, inner, inner)
        bubble.setBackgroundColor(ContextCompat.getColor(context, R.color.coach_mark_background))
        (content.parent as? ViewGroup)?.removeView(content)
        // The content was first detached from any earlier parent, since addView throws for a view
        // that already has one.
        bubble.addView(content)
        return bubble
    }

    override fun getPopupPosition(anchorDimens: CoachMarkDimens<Int>): CoachMarkDimens<Int> {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        val view = popup.contentView
        // The first pass finds the natural width, capped at the screen less the padding on both
        // sides, e.g. 1080 − 2·32 = 1016 px, with the height left unconstrained.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(screenWidth - 2 * padding, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val width = CoachMarkUtils.getPopupWidth(minWidth, screenWidth - 2 * padding, view.measuredWidth, anchorDimens.width, target)
        // The second pass fixes the chosen width, so the height reflects how the content wraps at
        // that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val height = view.measuredHeight
        val point = CoachMarkUtils.getPopupPosition(anchorDimens, width, height, screenWidth, screenHeight, padding, showBelow)
        return CoachMarkDimens(point.x, point.y, width, height)
    }

    class BubbleCoachMarkBuilder(context: Context, anchor: View, content: View) :
        AnchoredCoachMarkBuilder(context, anchor, content) {

        /**
         * By default the bubble points at the middle of the anchor and sits above it.
         */
        internal var targetOffset = 0.5f
        internal var showBelow = false

        fun setTargetOffset(offset: Float): BubbleCoachMarkBuilder {
            targetOffset = offset
            return this
        }

        fun showBelowAnchor(below: Boolean): BubbleCoachMarkBuilder {
            showBelow = below
            return this
        }

        override fun build(): CoachMark = BubbleCoachMark(this)
    }
}
