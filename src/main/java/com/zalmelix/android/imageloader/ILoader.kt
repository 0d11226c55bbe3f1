/*
 * Declares the contract that ImageLoader forwards to: return a bitmap, load into an ImageView with
 * an optional callback, clear the cache, or cancel.
 */
package com.zalmelix.android.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

interface ILoader : Cancelable {
    fun get(context: Context?, imageRequest: ImageLoaderRequest): Bitmap?

    fun load(
        context: Context?, imageView: ImageView, imageRequest: ImageLoaderRequest,
        imageLoaderCallback: ImageLoaderCallback?
    )

    fun clearImageCache(context: Context?)
}
