/*
 * Describes a single image load, built through the nested Builder. The path setter on the Builder
 * passes the value through SmartOptimizer before storing it. build() then copies every Builder
 * field into an immutable request. Placeholder, error resource, width and height have no defaults
 * on this constructor. The Builder starts them at ImageLoader.RES_ID_NONE (-1), meaning unset.
 */
package com.zalmelix.android.imageloader

/**
 * Builder pattern entity accept the multiple value
 * @see Builder
 */
class ImageLoaderRequest(
        val path: Any?,
        val tag: String?,
        val roundedCorner: RoundedCorners?,
        val placeHolder: Int,
        val errorRes: Int,
        val noFade: Boolean = false,
        val fit: Boolean = false,
        val width: Int,
        val height: Int,
        val circleCrop:Boolean = false,
        val qaAccess: Boolean = false,
        val data: HashMap<String, String> = HashMap(),
        val rgbFormat: Boolean = false

) {
    /**
     * The fields are public vars, so assigning path directly skips smartify. The data map is
     * handed to the request as the same instance, so later changes through the Builder show up in
     * requests already built.
     */
    data class Builder(
        var path: Any? = null,
        var tag: String? = null,
        var roundedCorner: RoundedCorners? = null,
        var placeHolder: Int = ImageLoader.RES_ID_NONE,
        var errorRes: Int = ImageLoader.RES_ID_NONE,
        var noFade: Boolean = false,
        var circleCrop: Boolean = false,
        var fit: Boolean = false,
        var width: Int = ImageLoader.RES_ID_NONE,
        var height: Int = ImageLoader.RES_ID_NONE,
        var qaAccess: Boolean = false,
        val data: HashMap<String, String> = HashMap(),
        var rgbFormat: Boolean = false
    ) {

        /**
         * Only this setter rewrites the path. For example, a String http URL containing
         * "ui.assets" becomes SCENE7_URL plus its last path segment.
         */
        fun path(path: Any?): Builder {
            this.path = smartify(path)
            return this
        }

        fun placeHolder(placeHolder: Int): Builder {
            this.placeHolder = placeHolder
            return this
        }

        fun errorRes(errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }

        fun fit(fit: Boolean): Builder {
            this.fit = fit
            return this
        }

        fun noFade(noFade: Boolean): Builder {
            this.noFade = noFade
            return this
        }

        /**
         * There is no argument, so this and qaAccess() can only turn their flag on.
         */
        fun circleCrop(): Builder {
            this.circleCrop = true
            return this
        }

        fun width(width: Int): Builder {
            this.width = width
            return this
        }

        fun height(height: Int): Builder {
            this.height = height
            return this
        }

        fun tag(tag: String?): Builder {
            this.tag = tag
            return this
        }

        fun roundedCornerTransformation(roundedCorner: RoundedCorners?): Builder {
            this.roundedCorner = roundedCorner
            return this
        }

        fun decodeRGB(rgbFormat: Boolean): Builder {
            this.rgbFormat = rgbFormat
            return this
        }

        fun qaAccess(): Builder {
            this.qaAccess = true
            return this
        }

        fun smartify(path: Any?): Any? = SmartOptimizer().optimize(path)


        /**
         * The arguments are positional in the request constructor's order, which differs from the
         * Builder's order: circleCrop comes after height here. Reordering either list can silently
         * swap same-typed values.
         */
        fun build(): ImageLoaderRequest {
            return ImageLoaderRequest(path, tag, roundedCorner, placeHolder, errorRes, noFade, fit, width, height, circleCrop,qaAccess, data, rgbFormat)
        }
    }
}
