package com.zalmelix.android.imageloader

/**
 * Observer to listen the image loading callback such as success or error.
 */
interface ImageLoaderListener {

    /**
     * this will tell the operation success
     */
    fun onSuccess()

    /**
     * this will tell the operation error
     */
    fun onError()
}
