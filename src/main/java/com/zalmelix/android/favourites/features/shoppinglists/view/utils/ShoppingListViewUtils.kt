/*
 * Draws a five-star rating strip as a bitmap and caches it in a process-wide map. The cache key is
 * the rating formatted to one decimal place. All five slots are drawn as off stars first. Whole
 * stars are then drawn over them as on stars, and the fractional part is drawn as a clipped slice
 * of one more on star.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.collection.ArrayMap
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.favourites.R
import java.util.Locale

private val sImgCache = ArrayMap<String, Bitmap>()

fun getImageForPrimaryRating(context: Context, primaryRating: Float): Bitmap? {
    // Ratings that format to the same key, such as 3.46 and 3.54 both giving "3.5", share the
    // image drawn first.
    val key = String.format(Locale.UK, "%1$,.1f", primaryRating)
    var rateImg = sImgCache[key]
    if (rateImg == null) {
        val res = context.resources
        val ratingOn = BitmapFactory.decodeResource(res, R.drawable.icn_star_on)
        val ratingOff = BitmapFactory.decodeResource(res, R.drawable.icn_star_off)
        val padding = ViewUtil.dpToPixels(1, res.displayMetrics)
        val width = ratingOff.width
        val height = ratingOff.height
        rateImg = Bitmap.createBitmap(width * 5 + padding * 4, height, Bitmap.Config.ARGB_8888)
        val rc = Canvas(rateImg)
        var rateFull = primaryRating.toInt()
        // For a rating of 3.5 with 40px stars, rateFull is 3 and rateHalf is 20. After the loop
        // below, x points at the fourth slot and a 20px slice of it is lit. A whole rating gives a
        // zero-width clip, which draws nothing.
        val rateHalf = Math.round((primaryRating - rateFull) * width)
        var x = 0
        repeat(5) {
            rc.drawBitmap(ratingOff, x.toFloat(), 0f, null)
            x += width + padding
        }
        x = 0
        while (rateFull-- > 0) {
            rc.drawBitmap(ratingOn, x.toFloat(), 0f, null)
            x += width + padding
        }
        rc.clipRect(x, 0, x + rateHalf, height)
        rc.drawBitmap(ratingOn, x.toFloat(), 0f, null)
        sImgCache[key] = rateImg
    }
    return sImgCache[key]
}
