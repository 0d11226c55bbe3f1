/*
 * Shows the product disclaimer screen. The layout is inflated once and its page view analytics
 * event is set at that time. Later onCreateView calls return the same cached view.
 */
package com.zalmelix.android.products.ui.disclaimer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.product.ui.R;

public final class ProductDisclaimerFragment extends FeaturedFragment {

    private View mView;

    @Override
    @NonNull
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view is cached across onCreateView calls, so the page view event is registered only
        // on the first inflation and not each time the view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.product_disclaimer, container, false);
            setPageViewEvent(new PageViewEvent(AsdaAnalyticsEvent.concatStringArgs("Product Detail", "disclaimer"), "Product Details", "Product Details"));
        }
        return mView;
    }
}
