/*
 * A single-click listener that opens the Top Offers screen by calling onTopOffersClick on the
 * given SpecialOffersSectionFragment. The FeaturedFragment is only handed to the
 * OnSingleClickListener base class.
 */
package com.zalmelix.android.app.shop;

import android.view.View;

import androidx.annotation.NonNull;

import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;

class TopOffersClickListener extends OnSingleClickListener {

    private final SpecialOffersSectionFragment outerFragment;

    TopOffersClickListener(@NonNull SpecialOffersSectionFragment outerFragment,
                           @NonNull FeaturedFragment fragment) {
        super(fragment);
        this.outerFragment = outerFragment;
    }

    @Override
    public void onSingleClick(View v) {
        outerFragment.onTopOffersClick();
    }
}
