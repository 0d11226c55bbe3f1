/*
 * A button that carries an extra in-cart drawable state, so drawables that vary by state can react
 * to it. setHasItemInCart stores the flag, and onCreateDrawableState adds the custom state
 * whenever the flag is set.
 */
package com.zalmelix.android.products.ui.product.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.zalmelix.android.product.ui.R

class NewButtonExtraStates : AppCompatButton {
    /**
     * Read by onCreateDrawableState; change it through setHasItemInCart so the drawable state
     * refreshes.
     */
    var mSetItemInCart: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setHasItemInCart(_ItemInCart: Boolean) {
        // The flag is stored before the drawable state is refreshed, so onCreateDrawableState
        // reads the new value.
        val changed = mSetItemInCart != _ItemInCart
        mSetItemInCart = _ItemInCart
        // The state is refreshed only on a real change, so repeated calls with the same value
        // rebuild nothing.
        if (changed)
            refreshDrawableState()
    }


    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room for state_has_item_in_cart.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)

        if (mSetItemInCart)

            View.mergeDrawableStates(drawableState, intArrayOf(R.attr.state_has_item_in_cart))

        return drawableState
    }
}
