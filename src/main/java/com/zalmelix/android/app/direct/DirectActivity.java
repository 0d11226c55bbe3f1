/*
 * Hosts either the direct product details screen or that product's user reviews screen in a single
 * fragment container, chosen by intent extras written by the two static launchers.
 * launchDirectProduct puts only the product id and a false reviews flag, while
 * launchProductReviews also carries title, price, image, grocery flag, CIN, review statistics and
 * whether to offer writing a review. onCreate reads these back and pushes the matching fragment,
 * or finishes when no product id was given. onStart logs a page view only on the reviews path.
 */
package com.zalmelix.android.app.direct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity;
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse;
import com.zalmelix.android.utils.view.ViewUtils;

public final class DirectActivity extends AsdaAppCompatActivity {
    /**
     * Package-private because DirectProductDetailsFragment uses the same key for its own arguments
     * bundle.
     */
    static final String EXTRA_PRODUCT_ID = "id";
    /**
     * Private flag that decides both which fragment onCreate pushes and whether onStart tracks a
     * page view.
     */
    private static final String EXTRA_IS_REVIEWS = "review";
    static final String PRODUCT_CIN = "product_cin";
    static final String PRODUCT_TITLE = "product_title";
    static final String PRODUCT_PRICE = "product_price";
    static final String PRODUCT_IMAGE = "product_image";
    static final String IS_GROCERY = "is_grocery";
    static final String STATISTICS = "statistics";
    static final String SHOW_WRITE_REVIEW = "show_write_review";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar may be absent, so it is checked before the home icon is hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        setContentView(R.layout.container_fragment);

        final Intent in = getIntent();
        // Nothing is pushed when the activity is recreated with saved state, since Android
        // restores the fragments itself and pushing again would add a second copy.
        if (savedInstanceState == null && in != null) {
            final String productId = in.getStringExtra(EXTRA_PRODUCT_ID);
            // A missing or empty id means the activity was not opened through one of the
            // launchers, so it logs and closes rather than showing an empty screen.
            if (!TextUtils.isEmpty(productId)) {
                if (in.getBooleanExtra(EXTRA_IS_REVIEWS, false)) {
                    // Extras the caller left out read back as false for the booleans and null for
                    // the strings and statistics, and are passed on that way.
                    push(UserReviewsFragment.newInstance(
                            in.getBooleanExtra(IS_GROCERY, false),
                            productId,
                            in.getStringExtra(PRODUCT_TITLE),
                            in.getStringExtra(PRODUCT_PRICE),
                            in.getStringExtra(PRODUCT_IMAGE),
                            in.getParcelableExtra(STATISTICS),
                            in.getBooleanExtra(SHOW_WRITE_REVIEW, false))
                    );
                } else {
                    push(DirectProductDetailsFragment.newInstance(productId));
                }
            } else {
                Log.e("DirectActivity", "DirectActivity cannot be an entry point");
                finish();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // This page name is built for ratings and reviews, so it is only logged on the reviews
        // path, where PRODUCT_CIN is put.
        if (getIntent().getBooleanExtra(EXTRA_IS_REVIEWS, false)) {
            // With CIN "123" the page name is "Product Detail : 123 : Ratings & Reviews"; if the
            // CIN extra is missing, Java string concatenation puts "null" in its place.
            PageViewEvent directReviewsPageViewEvent = new PageViewEvent(
                    "Product Detail : " + getIntent().getStringExtra(PRODUCT_CIN) + " : Ratings & Reviews", "Product Details", "Product Details");
            Tracker.get().trackPageView(directReviewsPageViewEvent);
        }
    }

    @Override
    public int getMenuResourceId() {
        return -1;
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.fragment_container;
    }

    /**
     * Opens the details screen; only the id and a false reviews flag are set, so onStart logs
     * nothing for this path.
     */
    public static void launchDirectProduct(final Activity activity, final String productId, final View animatedView) {
        final Intent in = new Intent(activity, DirectActivity.class);
        in.putExtra(EXTRA_PRODUCT_ID, productId);
        in.putExtra(EXTRA_IS_REVIEWS, false);
        ViewUtils.startActivity(activity, in, animatedView);
    }

    /**
     * Opens the reviews screen directly. The statistics object travels as a Parcelable extra, and
     * the CIN is used here only to build the analytics page name.
     */
    public static void launchProductReviews(final Activity activity, boolean isGroceryItem, final String productId, final String productTitle, final String productPrice, final String productImageUrl,
                                            ReviewsResponse.Includes.Product.ReviewStatistics statistics, final String cin,
                                            final boolean showWriteReview, final View animatedView) {
        final Intent intent = new Intent(activity, DirectActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(PRODUCT_PRICE, productPrice);
        intent.putExtra(PRODUCT_TITLE, productTitle);
        intent.putExtra(PRODUCT_IMAGE, productImageUrl);
        intent.putExtra(EXTRA_IS_REVIEWS, true);
        intent.putExtra(SHOW_WRITE_REVIEW, showWriteReview);
        intent.putExtra(IS_GROCERY, isGroceryItem);
        intent.putExtra(PRODUCT_CIN, cin);
        intent.putExtra(STATISTICS, statistics);
        ViewUtils.startActivity(activity, intent, animatedView);
    }
}
