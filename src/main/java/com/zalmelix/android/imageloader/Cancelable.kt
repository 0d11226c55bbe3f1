package com.zalmelix.android.imageloader

import android.content.Context
import android.widget.ImageView

/**
 * This interface is to cancel the SDK operation.
 *
 *
 * to clear the resource
 */
interface Cancelable {

    /**
     * To clear the resource.
     *
     * @param context
     * @param imageView
     */
    fun cancel(context: Context?, imageView: ImageView)

    /**
     * To clear the resource.
     *
     * @param tag
     */
    fun cancel(tag: String)
}
