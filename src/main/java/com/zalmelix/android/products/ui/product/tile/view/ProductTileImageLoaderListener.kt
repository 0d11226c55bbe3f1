/*
 * Reacts to the loading of an iconography image. On success it shows the icon and, when there is a
 * description, lets a click show that text in the overlay view, using the adapter's shared
 * hide-callback map. On error it hides the icon.
 */
package com.zalmelix.android.products.ui.product.tile.view

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zalmelix.android.imageloader.ImageLoaderListener

/**
 * Image loader listener for an iconography icon: shows the icon once loaded and attaches
 * the description overlay on click.
 */
internal class ProductTileImageLoaderListener(
    private val imageView: ImageView,
    private val description: String?,
    private val textView: AppCompatTextView,
    private val adapter: ProductTileGroupAdapter
) : ImageLoaderListener {

    override fun onSuccess() {
        imageView.visibility = View.VISIBLE
        // A null or empty description leaves the icon visible but with no click listener.
        description?.let { desc ->
            if (desc.isNotEmpty()) {
                imageView.setOnClickListener(
                    OnIconographyIconClickListener(
                        desc,
                        textView,
                        adapter.getHideIconographyOverlayCallbacks()
                    )
                )
            }
        }
    }

    override fun onError() {
        imageView.visibility = View.GONE
    }
}
