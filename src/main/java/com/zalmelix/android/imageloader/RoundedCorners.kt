/*
 * Holds four per-corner float values, clockwise from the top left.
 */
package com.zalmelix.android.imageloader

data class RoundedCorners(
    val topLeft: Float,
    val topRight: Float,
    val bottomRight: Float,
    val bottomLeft: Float
)
