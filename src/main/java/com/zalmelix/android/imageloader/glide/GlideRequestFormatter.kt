/*
 * Applies the display options of an ImageLoaderRequest to a Drawable request: error and
 * placeholder resources, fit-center, a fixed size and a circle crop. Each option is applied only
 * when it is set, and each result is reassigned so that the chained calls build on one another.
 */
package com.zalmelix.android.imageloader.glide

import android.graphics.drawable.Drawable
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest

class GlideRequestFormatter {

    fun format(
        glideRequest: GlideRequest<Drawable>,
        imageLoaderRequest: ImageLoaderRequest
    ): GlideRequest<Drawable> {
        var updatedGlideRequest = glideRequest
        // RES_ID_NONE marks an option as unset, so that option is skipped.
        if (imageLoaderRequest.errorRes != ImageLoader.RES_ID_NONE)
            updatedGlideRequest = updatedGlideRequest.error(imageLoaderRequest.errorRes)

        if (imageLoaderRequest.placeHolder != ImageLoader.RES_ID_NONE)
            updatedGlideRequest = updatedGlideRequest.placeholder(imageLoaderRequest.placeHolder)

        if (imageLoaderRequest.fit)
            updatedGlideRequest = updatedGlideRequest.fitCenter()

        // Both dimensions must be set. For example, width 200 with height RES_ID_NONE gives no
        // override, and Glide sizes the image from the target.
        if (imageLoaderRequest.width != ImageLoader.RES_ID_NONE
            && imageLoaderRequest.height != ImageLoader.RES_ID_NONE
        )
            updatedGlideRequest = updatedGlideRequest.override(
                imageLoaderRequest.width,
                imageLoaderRequest.height
            )

        if (imageLoaderRequest.circleCrop)
            updatedGlideRequest = updatedGlideRequest.circleCrop()

        imageLoaderRequest.tag

        return updatedGlideRequest
    }
}
