package com.zalmelix.android.imageloader

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView

import com.zalmelix.android.imageloader.glide.GlideLoader

/**
 * Every public call is wrapped in try/catch and returns quietly (or null) on an invalid context or
 * any exception.
 */
object ImageLoader {
    /**
     * Default value for an unset resource id or size
     */
    const val RES_ID_NONE = -1
    const val TAG = "ImageLoader"

    private var loader:ILoader? = null

    fun init() {
        // Reassigned on each load, get and cancel, so the loader is always the one getImageLoader
        // returns at that moment.
        loader = getImageLoader()
    }

    /**
     * Clears the image cache of the underlying loader.
     *
     * @param context
     */
    fun clearImageCache(context: Context?) {
        try {
            // Checked before the loader, so a null or finishing/destroyed Activity context is a
            // no-op.
            if(isInvalid(context)) return
            // Unlike the other calls this does not run init, so nothing is cleared until some
            // earlier call has set the loader.
            if(context != null && loader!=null)
                loader!!.clearImageCache(context)
        }catch (e:Exception){
            Log.w(TAG, "error  in clearImageCache", e)
        }
    }

    /**
     * Method used to load image with callback
     * @param callback is nullable observer
     */
    fun load(
        context: Context?,
        imageView: ImageView,
        imageLoaderRequest: ImageLoaderRequest,
        callback: ImageLoaderCallback? = null
    ) {
        try {
            if(isInvalid(context)) return
            init()
            loader?.load(context, imageView, imageLoaderRequest, callback)
        }catch (e:Exception){
            Log.w(TAG, "error  in load", e)
        }

    }

    /**
     *
     * Method used to return image loaded bitmap. this will not display directly to view
     * @returns Bitmap nullable .so handle in accodingly in UI
     */
    operator fun get(context: Context?, imageLoaderRequest: ImageLoaderRequest): Bitmap? {
        // Both the invalid-context path and a thrown exception yield null, so callers cannot tell
        // these apart from a missing image.
        return try {
            if(isInvalid(context)) return null
            init()
            loader?.get(context, imageLoaderRequest)
        }catch (e:Exception){
            Log.w(TAG, "error  in get", e)
            null
        }
    }

    /**
     * Cancel the loading with help of imageview
     * @param context activity or either fragment
     */
    fun cancel(context: Context?, imageView: ImageView) {
        try {
            if(isInvalid(context)) return
            init()
            loader?.cancel(context, imageView)
        }catch (e:Exception){
            Log.w(TAG, "error  in cancel with image", e)
        }

    }

    /**
     * Cancel the loading with help of tag
     * @param context activity or either fragment
     */
    fun cancel(context: Context?, tag: String) {
        try {
            if(isInvalid(context)) return
            init()
            loader?.cancel(tag)
        }catch (e:Exception){
            Log.w(TAG, "error  in cancel with tag", e)
        }

    }

    /**
     * Returns the loader implementation in use
     */
    fun getImageLoader(): ILoader {
        return GlideLoader
    }

    /**
     * True for a null context or an Activity that is finishing or destroyed; any other non-null
     * Context, such as an application context, counts as valid.
     */
    fun isInvalid(context: Context?): Boolean {
        if(context!=null){
            if (context is Activity) {
                val activity = context
                if (activity.isFinishing || activity.isDestroyed)
                    return true
            }
        }else {
            return true
        }
        //validate the activity
        return false

    }
}
