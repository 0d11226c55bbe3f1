/*
 * Finds the on-screen rectangle a coach mark points at, taken as a fractional sub-rectangle of its
 * anchor view. The builder keeps the fractions, whole view by default, and getAnchorDimens scales
 * them by the anchor's measured size and offsets them by its screen location.
 */
package com.zalmelix.android.coachmark.view

import android.content.Context
import android.view.View

abstract class AnchoredCoachMark protected constructor(builder: AnchoredCoachMarkBuilder) : CoachMark(builder) {

    /**
     * The fractions are copied from the builder once, so changing the builder afterwards has no
     * effect on this instance.
     */
    private var internalAnchor: CoachMarkDimens<Float> = builder.internalAnchor

    override fun getAnchorDimens(): CoachMarkDimens<Int> {
        val locA = IntArray(2)
        val locB = IntArray(2)

        anchor?.getLocationOnScreen(locA)

        val rootView = tokenView?.rootView
        // Only y is shifted into the root view's space: with the anchor at screen y 500 and the
        // root at 100, y becomes 400.
        if (rootView != tokenView) {
            rootView?.getLocationOnScreen(locB)
            locA[1] -= locB[1]
        }

        // For an anchor at (40,400), 200x100, with fractions (0.5,0,0.5,1), the result is x 140, y
        // 400, width 100, height 100. A null anchor yields zeros.
        return CoachMarkDimens(
            (locA[0] + internalAnchor.x * (anchor?.measuredWidth ?: 0)).toInt(),
            (locA[1] + internalAnchor.y * (anchor?.measuredHeight ?: 0)).toInt(),
            (internalAnchor.width * (anchor?.measuredWidth ?: 0)).toInt(),
            (internalAnchor.height * (anchor?.measuredHeight ?: 0)).toInt()
        )
    }

    abstract class AnchoredCoachMarkBuilder : CoachMarkBuilder {

        var internalAnchor: CoachMarkDimens<Float> = CoachMarkDimens(0f, 0f, 1f, 1f)

        constructor(context: Context, anchor: View, contentResId: Int) : super(context, anchor, contentResId)

        constructor(context: Context, anchor: View, content: View) : super(context, anchor, content)

        constructor(context: Context, anchor: View, message: String) : super(context, anchor, message)

        /**
         * All four values are fractions of the anchor's measured width or height, not pixels.
         */
        fun setAnchor(x: Float, y: Float, width: Float, height: Float): AnchoredCoachMarkBuilder {
            internalAnchor = CoachMarkDimens(x, y, width, height)
            return this
        }
    }
}
