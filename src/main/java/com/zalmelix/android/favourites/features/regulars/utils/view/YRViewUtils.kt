package com.zalmelix.android.favourites.features.regulars.utils.view

import android.app.Activity

/** Width, in dp, that one regulars product tile takes in the home strip. */
private const val YR_ITEM_WIDTH_DP = 90

/**
 * How many regulars product tiles fit side by side across the activity's current width (at least
 * one); it changes with orientation and screen size.
 */
fun getYRNumColumnsCount(activity: Activity): Int {
    val metrics = activity.resources.displayMetrics
    val widthDp = metrics.widthPixels / metrics.density
    return maxOf(1, (widthDp / YR_ITEM_WIDTH_DP).toInt())
}
