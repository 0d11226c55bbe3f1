/*
 * Provides pure geometry helpers for a coach mark popup: its width from the anchor and arrow
 * target, its screen position around the anchor, and the arrow's left margin inside it. The arrow
 * margin depends on the popup x that getPopupPosition returns.
 */
package com.zalmelix.android.coachmark

import android.graphics.Point
import com.zalmelix.android.coachmark.view.CoachMark

internal object CoachMarkUtils {

    fun getPopupWidth(minWidth: Int, maxWidth: Int, desiredWidth: Int, anchorWidth: Int, target: Float): Int {
        // The width grows as the target moves off centre: with minWidth 100 and anchorWidth 200,
        // target 0.5 gives 100, 0.25 gives 200, and 0 or 1 gives 300.
        val baseWidth = minWidth + (anchorWidth * (2 * Math.abs(0.5 - target))).toInt()

        var desired = desiredWidth
        if (baseWidth > desiredWidth)
            desired = baseWidth

        // The maxWidth cap is applied last, so it wins even when it is below minWidth.
        return if (desired <= maxWidth) desired else maxWidth
    }

    fun getPopupPosition(
        anchorDimens: CoachMark.CoachMarkDimens<Int>,
        popupWidth: Int,
        popupHeight: Int,
        screenWidth: Int,
        screenHeight: Int,
        padding: Int,
        showBelow: Boolean
    ): Point {
        // The starting position centres the popup horizontally on the anchor and places it
        // directly above.
        var x: Int = (anchorDimens.width - popupWidth) / 2 + anchorDimens.x
        var y: Int = anchorDimens.y - popupHeight
        val anchorBottom: Int = anchorDimens.y + anchorDimens.height
        // With showBelow set, the popup goes below only if it fits above the screen bottom;
        // otherwise it moves below only when the above position would start at a negative y.
        val placeBelow = if (showBelow) anchorBottom + popupHeight <= screenHeight else y < 0
        // With screenWidth 1080, padding 16 and popupWidth 400, x = 800 becomes 664. The left
        // check runs first, so an over-wide popup is pinned to padding.
        val clampedX = if (x < padding) padding else if (x + popupWidth > screenWidth - padding) screenWidth - popupWidth - padding else x
        if (placeBelow) {
            y = anchorBottom
        }
        x = clampedX
        return Point(x, y)
    }

    fun getArrowLeftMargin(target: Float, anchorWidth: Int, arrowWidth: Int, anchorX: Int, popupX: Int, minMargin: Int, maxMargin: Int): Int {
        // This centres the arrow at the target fraction of the anchor, relative to the popup:
        // 0.5*200 - 20/2 + 100 - 50 = 140.
        val leftMargin = (target * anchorWidth).toInt() - arrowWidth / 2 + anchorX - popupX
        return if (leftMargin < minMargin) {
            minMargin
        } else if (leftMargin > maxMargin) {
            maxMargin
        } else leftMargin
    }
}
