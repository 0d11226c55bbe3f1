/*
 * Implements the image loader contract on Glide as one shared object. load builds a Drawable
 * request through the shared GlideRequestCreator, attaches a listener that reports the outcome to
 * the optional callback, and then targets the ImageView. get builds a Bitmap request and blocks
 * until it finishes. Every entry point does nothing, or returns null, when the context is null.
 */
package com.zalmelix.android.imageloader.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.zalmelix.android.imageloader.ILoader
import com.zalmelix.android.imageloader.ImageLoaderCallback
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.concurrent.ExecutionException

/**
 * [ILoader] implementation backed by Glide.
 */
object GlideLoader : ILoader {
    val TAG = GlideLoader::class.java.simpleName

    /**
     * Holds no per-call state, so one creator serves every load and get call.
     */
    private var glideRequestCreator = GlideRequestCreator()

    /**
     * Clears Glide's disk cache on a background thread.
     */
    override fun clearImageCache(context: Context?) {
        context?.run {
            // Glide does not allow clearDiskCache on the main thread, so the work runs on a new
            // thread.
            Thread(Runnable {
                Glide.get(context).clearDiskCache()
            }).start()
        }
    }

    override fun load(
        context: Context?,
        imageView: ImageView,
        imageLoaderRequest: ImageLoaderRequest,
        callback: ImageLoaderCallback?
    ) {
        context?.run {
            // create returns null for an unsupported path type; in that case nothing is loaded and
            // the callback is never invoked.
            glideRequestCreator.create(GlideApp.with(this), imageLoaderRequest)?.run {
                listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        callback?.onError()
                        Log.e(TAG, "Exception", e)
                        // Returning false lets Glide go on with its default failure handling, such
                        // as showing the error drawable.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        callback?.onSuccess()
                        // Returning false lets Glide set the drawable on the ImageView itself.
                        return false
                    }
                }).into(imageView)
            }
        }
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun get(context: Context?, imageLoaderRequest: ImageLoaderRequest): Bitmap? {
        context?.run {
            val glideRequests = GlideApp.with(context)
            // submit().get() blocks the calling thread until the Bitmap is decoded or the load
            // fails; a failure surfaces as an ExecutionException.
            return glideRequestCreator.createBitmapRequest(glideRequests, imageLoaderRequest)
                ?.load(imageLoaderRequest.path)
                ?.submit()?.get()
        }
        return null
    }

    override fun cancel(context: Context?, imageView: ImageView) {
        context?.run {
            // Cancels any pending load for this view and frees the resources it holds.
            Glide.with(context).clear(imageView)
        }
    }

    override fun cancel(tag: String) {

    }

}
