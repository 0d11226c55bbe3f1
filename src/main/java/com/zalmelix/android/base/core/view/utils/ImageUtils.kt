/*
 * Sizes images in pixels against the screen of the context held by AsdaRestApiConfig. On tablets
 * width is capped by maxWidth, and otherwise by the screen width. Height is fixed, fills the
 * screen, or follows width times a ratio, with MAX_HEIGHT as the fallback.
 */
package com.zalmelix.android.base.core.view.utils

import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.service.RestUtils

object ImageUtils {
    /**
     * Evaluated once, when the object is first used: 280 dp at density 2.625 gives 735.
     */
    val MAX_HEIGHT = 280.toPixels(AsdaRestApiConfig.context)

    fun getImageWidth(
        requiredWidthInPixels: Int = TYPE_MATCH_CONSTRAINT,
        maxWidthInPixels: Int = AsdaRestApiConfig.context.getScreenWidth(),
        anyExtraMarginInPixels: Int = 0)
    : Int {
        // For tablet - work on the maxWidth
        if (RestUtils.isTablet(AsdaRestApiConfig.context)) {
            if (requiredWidthInPixels == TYPE_MATCH_CONSTRAINT || requiredWidthInPixels > maxWidthInPixels)
                return maxWidthInPixels - anyExtraMarginInPixels
        } else {
            // A sentinel or oversized request gets the cap minus the margin. On a 1080-pixel-wide
            // phone with margin 32, MATCH_CONSTRAINT gives 1048 and a request for 500 gives 468.
            if (requiredWidthInPixels == TYPE_MATCH_CONSTRAINT || requiredWidthInPixels > AsdaRestApiConfig.context.getScreenWidth()) {
                return AsdaRestApiConfig.context.getScreenWidth() - anyExtraMarginInPixels
            }
        }

        return requiredWidthInPixels - anyExtraMarginInPixels
    }

    fun getImageHeight(
        calculatedWidthInPixels: Int = 0,
        requiredHeightInPixels: Int = TYPE_ASPECT_RATIO,
        maxHeightInPixels: Int = MAX_HEIGHT,
        ratio: String = "1",
        anyExtraMarginInPixels: Int = 0
    ): Int {
        if (requiredHeightInPixels > AsdaRestApiConfig.context.getScreenHeight())
            return maxHeightInPixels - anyExtraMarginInPixels

        when(requiredHeightInPixels) {
            TYPE_MATCH_CONSTRAINT -> {
                return AsdaRestApiConfig.context.getScreenHeight() - anyExtraMarginInPixels
            }
            TYPE_ASPECT_RATIO -> {
                // for square aspect ratio 1 - width = height * 1 => height = width
                val calcHeight =  try {
                    // Ratio is parsed as a decimal, so width 400 with "1.5" gives 600, with no
                    // margin subtracted. An unparseable ratio falls through to the max-height
                    // return.
                    calculatedWidthInPixels.toDouble().times(ratio.toDouble()).toInt()
                } catch (e: Exception) {
                    null
                }

                calcHeight?.let { return it }
            }
            else -> {
                return requiredHeightInPixels - anyExtraMarginInPixels
            }
        }

        return maxHeightInPixels - anyExtraMarginInPixels
    }
}
