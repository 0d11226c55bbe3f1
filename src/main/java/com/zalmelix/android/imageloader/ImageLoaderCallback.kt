/*
 * Forwards success and error to a nullable listener; when it is null, both calls do nothing.
 */
package com.zalmelix.android.imageloader

class ImageLoaderCallback(private val imageLoaderListener: ImageLoaderListener?) {

    fun onSuccess() {
        imageLoaderListener?.onSuccess()
    }

    fun onError() {
        imageLoaderListener?.onError()
    }
}
