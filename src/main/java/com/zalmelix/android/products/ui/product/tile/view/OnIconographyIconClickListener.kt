package com.zalmelix.android.products.ui.product.tile.view

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import java.util.WeakHashMap

/**
 * This class is responsible for displaying a description toast/overlay when a user clicks on an
 * iconography icon of a product tile.
 *
 * @param description The description to display when the icon is clicked.
 * @param auxPromoIconOverlay The TextView to display the description.
 * @param hideIconographyOverlayCallbacks A weak map that stores the hide overlay callbacks for each
 * aux promo icon.
 * @param handler The handler to use for scheduling the hide overlay callback (default is the main thread handler).
 */
class OnIconographyIconClickListener(
    private val description: String,
    private val auxPromoIconOverlay: TextView,
    private val hideIconographyOverlayCallbacks: WeakHashMap<View, Runnable>,
    private val handler: Handler = Handler(Looper.getMainLooper())
) : View.OnClickListener {

    /**
     * Each click restarts the overlay: new text, an opening scale from zero, and a fresh 2500 ms
     * hide timer that replaces any pending one for the same overlay.
     */
    override fun onClick(v: View) {
        auxPromoIconOverlay.apply {
            text = description
            visibility = View.VISIBLE
            // Cancels a running close animation so its end listener cannot set the overlay to GONE
            // right after it is shown again.
            clearAnimation()
            startAnimation(createScaleAnimation(true))
        }
        val hideAnim = object : Runnable {
            override fun run() {
                // Hide only if this callback is still the latest one registered for the overlay
                if (hideIconographyOverlayCallbacks.remove(auxPromoIconOverlay) == this && auxPromoIconOverlay.visibility == View.VISIBLE) {
                    val animation = createScaleAnimation(false)
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) = Unit
                        override fun onAnimationRepeat(animation: Animation) = Unit
                        override fun onAnimationEnd(animation: Animation) {
                            auxPromoIconOverlay.visibility = View.GONE
                        }
                    })
                    auxPromoIconOverlay.startAnimation(animation)
                }
            }
        }
        // Drops the previous pending hide for this overlay, so repeated taps extend the display
        // instead of hiding it early.
        hideIconographyOverlayCallbacks[auxPromoIconOverlay]?.let {
            handler.removeCallbacks(
                it
            )
        }
        // Registered before posting, so the identity check in run() matches this runnable.
        hideIconographyOverlayCallbacks[auxPromoIconOverlay] = hideAnim
        handler.postDelayed(hideAnim, 2500)
    }

    /**
     * Creates a scale animation to apply to the iconography overlay.
     *
     * @param isOpening Whether the animation should be to open the overlay or close the overlay.
     * @return The scale animation to apply to the iconography overlay.
     */
    private fun createScaleAnimation(isOpening: Boolean): ScaleAnimation {
        // Opening grows from 0 to full size and closing shrinks back, both pivoting at 75% of the
        // width and the top edge.
        val (fromXScale, toXScale, fromYScale, toYScale) =
            if (isOpening) {
                listOf(0.0f, 1.0f, 0.0f, 1.0f)
            } else {
                listOf(1.0f, 0.0f, 1.0f, 0.0f)
            }
        return ScaleAnimation(
            fromXScale, toXScale, fromYScale, toYScale, Animation.RELATIVE_TO_SELF,
            0.75f, Animation.RELATIVE_TO_SELF, 0.00f
        ).apply {
            duration = 150
        }
    }
}
