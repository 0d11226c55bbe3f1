/*
 * Turns an ImageLoaderRequest into a Glide request. The request's kind depends on the runtime type
 * of its path. create produces a Drawable request, adds rounded corners and RGB_565 decoding when
 * they are asked for, and then passes it to GlideRequestFormatter for the display options.
 * createBitmapRequest produces a plain Bitmap request with none of those options. Both methods
 * return null for a path of any type other than String, Int, Uri or File.
 */
package com.zalmelix.android.imageloader.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.imageloader.RoundedCorners
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.File

class GlideRequestCreator {
    private val requestFormatter = GlideRequestFormatter()

    /**
     * Together with the next field, this is the header name and value sent when qaAccess is set.
     */
    private val cookie = "cookie"
    private val qaAccess = "qa_access=true"

    fun create(
        glideRequests: GlideRequests,
        imageLoaderRequest: ImageLoaderRequest
    ): GlideRequest<Drawable>? {

        // A String path goes through loadImageFromPath so that it can carry a header. An Int is
        // loaded as a resource id, and a Uri or File is loaded as it is.
        var glideRequest: GlideRequest<Drawable>? =
            when (imageLoaderRequest.path) {
                is String ->
                    loadImageFromPath(glideRequests, imageLoaderRequest)
                is Int -> glideRequests.load(imageLoaderRequest.path)
                is Uri -> glideRequests.load(imageLoaderRequest.path)
                is File -> glideRequests.load(imageLoaderRequest.path)
                else -> null
            }

        // The four radii are passed in the order GranularRoundedCorners expects: top left, top
        // right, bottom right, bottom left.
        imageLoaderRequest.roundedCorner?.run {
            glideRequest =
                    glideRequest?.transform(
                        GranularRoundedCorners(
                            topLeft,
                            topRight,
                            bottomRight,
                            bottomLeft
                        ) as Transformation<Bitmap>
                    )
        }

        if (imageLoaderRequest.rgbFormat)
            // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, at the cost of alpha and
            // colour depth.
            glideRequest?.apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))

        // The formatter runs only when a request exists, so a null request is returned unchanged.
        glideRequest?.run {
            return requestFormatter.format(this, imageLoaderRequest)
        }
        return glideRequest
    }

    /**
     * Creates a [GlideRequest] with Bitmap as the specified [GlideRequest.transcodedClass]
     */
    fun createBitmapRequest(
        glideRequests: GlideRequests,
        imageLoaderRequest: ImageLoaderRequest
    ): GlideRequest<Bitmap>? {
        // Only the path type is checked here; corners, format and formatter options are not
        // applied.
        return when (imageLoaderRequest.path) {
            is String -> glideRequests.asBitmap().load(imageLoaderRequest.path)
            is Int -> glideRequests.asBitmap().load(imageLoaderRequest.path)
            is Uri -> glideRequests.asBitmap().load(imageLoaderRequest.path)
            is File -> glideRequests.asBitmap().load(imageLoaderRequest.path)
            else -> null
        }
    }

    fun loadImageFromPath(
        glideRequests: GlideRequests,
        imageLoaderRequest: ImageLoaderRequest
    ): GlideRequest<Drawable> {

        // With qaAccess, the URL is wrapped in a GlideUrl so that each fetch sends the header
        // "cookie: qa_access=true".
        if (imageLoaderRequest.qaAccess) {
            val builder: LazyHeaders.Builder = LazyHeaders.Builder()
                .addHeader(cookie, qaAccess)
            return glideRequests.load(
                GlideUrl(
                    imageLoaderRequest.path.toString(),
                    builder.build()
                )
            )
        } else {
            // toString lets a caller pass any path type, though create only sends Strings here.
            return glideRequests.load(imageLoaderRequest.path.toString())
        }
    }
}
