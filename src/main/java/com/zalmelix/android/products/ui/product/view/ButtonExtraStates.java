/*
 * Button that adds a custom "has item in cart" drawable state. A selector drawable can use it to
 * show a different look when setHasItemInCart(true) has been called. The state is merged in
 * onCreateDrawableState whenever the drawable state is refreshed.
 */
package com.zalmelix.android.products.ui.product.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zalmelix.android.product.ui.R;

public final class ButtonExtraStates extends AppCompatButton {

    private boolean mHasItemInCart;

    public ButtonExtraStates(Context context) {
        super(context);
    }

    public ButtonExtraStates(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonExtraStates(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHasItemInCart(boolean hasItemInCart) {
        // The drawable state is refreshed only when the flag actually flips, so setting true twice
        // triggers one refresh.
        boolean wasChanged = hasItemInCart != mHasItemInCart;
        mHasItemInCart = hasItemInCart;
        if (wasChanged) {
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is requested from super so the custom state fits. mergeDrawableStates
        // writes state_has_item_in_cart into that spare space when the flag is set; otherwise the
        // slot stays unused.
        final int[] extraStates = super.onCreateDrawableState(extraSpace + 1);
        if (mHasItemInCart) {
            mergeDrawableStates(extraStates, new int[]{R.attr.state_has_item_in_cart});
        }
        return extraStates;
    }
}
