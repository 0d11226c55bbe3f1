/*
 * Shows a fixed pricing explanation on a full-screen page: the header gets the pricing title and a
 * back caret, and a padded text view holding the pricing body is added to the base layout's
 * fragment container.
 */
package com.zalmelix.android.app.cart;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.app.view.AsdaFullScreenActivity;

/**
 * "About our pricing", opened from the price disclaimer under the trolley.
 */
public final class PriceDisclaimerActivity extends AsdaFullScreenActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(getString(R.string.pricing));
        showHeaderWithBackCarat();
        final TextView body = new TextView(this);
        // The account padding dimension, converted to pixels for the screen density, is used on
        // all four sides.
        final int padding = getResources().getDimensionPixelSize(R.dimen.account_padding);
        body.setPadding(padding, padding, padding, padding);
        body.setText(R.string.about_our_pricing_body);
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(body);
    }
}
