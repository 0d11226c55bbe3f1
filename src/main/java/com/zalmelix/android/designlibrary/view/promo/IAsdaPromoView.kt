/*
 * The contract AsdaPromoView uses to build, fill and toggle each promo child;
 * setSubtitleVisibility only logs a warning unless an implementation overrides it.
 */
package com.zalmelix.android.designlibrary.view.promo

import android.util.Log
import android.view.View

import androidx.annotation.DrawableRes

interface IAsdaPromoView {
    val view: View
    fun setTitle(title: CharSequence?)
    fun setSubTitle(subTitle: CharSequence?)
    fun setImage(@DrawableRes drawableRes: Int)
    fun setSubtitleVisibility(isVisible: Boolean) {
        Log.w(this.javaClass.toString(), "attempt to set subtitle view's visibility but does not have an implementation")
    }
}
