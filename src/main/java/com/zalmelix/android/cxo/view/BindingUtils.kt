package com.zalmelix.android.cxo.view

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter

private const val SAFE_CLICK_INTERVAL_MS = 1000L

/**
 * Runs [onClick] on a tap, ignoring taps that follow the last handled one within a second, so a
 * double tap does not run it twice. A null action clears the listener.
 */
@BindingAdapter("onSafeClick")
fun onSafeClick(view: View, onClick: (() -> Unit)?) {
    if (onClick == null) {
        view.setOnClickListener(null)
        return
    }
    var lastClick = 0L
    view.setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= SAFE_CLICK_INTERVAL_MS) {
            lastClick = now
            onClick()
        }
    }
}

/** Shows the drawable [drawableRes]; 0 clears the image. */
@BindingAdapter("imageDrawable")
fun imageDrawable(view: ImageView, @DrawableRes drawableRes: Int) {
    if (drawableRes == 0) view.setImageDrawable(null) else view.setImageResource(drawableRes)
}
