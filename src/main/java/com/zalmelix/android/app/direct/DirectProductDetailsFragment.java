/*
 * Shows one direct product: onCreateView inflates the layout once and requests the product details
 * by id, and on success fills image, title, price, availability, the rating label, a description
 * section and a reviews section, then wires the web button. The reviews section makes a second
 * request and renders statistics, review items and buttons for the full list or writing a review,
 * or else a no-reviews placeholder. Title, price, image URL and statistics are stored in fields by
 * these callbacks and later handed to UserReviewsFragment and WriteReviewActivity, so those
 * buttons pass whatever had loaded by the time they are tapped.
 */
package com.zalmelix.android.app.direct;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.direct.view.ReviewViewUtils;
import com.zalmelix.android.app.shop.WriteReviewActivity;
import com.zalmelix.android.base.core.view.OnSingleClickListener;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderCallback;
import com.zalmelix.android.imageloader.ImageLoaderListener;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.service.data.direct.ProductDetailsResponse;
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.view.ViewUtil;

public final class DirectProductDetailsFragment extends FeaturedFragment {
    private static final String TAG = "DirectPDetailsPresenter";

    private static final String SCREEN_NAME = "Direct Product Details";

    /**
     * Cached root view; onCreateView reuses it so the details request runs once per fragment
     * instance, and getView returns it.
     */
    private View mView;

    /**
     * Set in onAttach and used by every callback for inflation, resources and dialogs; the error
     * dialog also casts it to Activity to close the screen.
     */
    private Context mContext;

    private String mProductId;
    private String mProductTitle;
    private String mProductPrice;
    private String mProductImageUrl;

    /**
     * Together with mAllReviewsLoaded this makes fetchAndPopulateReviews run at most once: it
     * returns while a request is in flight and after it has ended, whether it succeeded or failed.
     */
    private boolean mReviewsLoading;
    private boolean mAllReviewsLoaded;
    private ViewGroup mReviewsContainer;
    /**
     * Stays null until the reviews response carries statistics for this product; until then taps
     * on the rating label do nothing.
     */
    private ReviewsResponse.Includes.Product.ReviewStatistics mStatistics;
    /**
     * Inflated once and shown while reviews load; both review callbacks remove it.
     */
    private View mLoadingReviewsView;

    /**
     * Only the product id is passed; everything else comes from the network responses.
     */
    public static DirectProductDetailsFragment newInstance(final String productId) {
        final Bundle args = new Bundle();
        args.putString(DirectActivity.EXTRA_PRODUCT_ID, productId);
        final DirectProductDetailsFragment result = new DirectProductDetailsFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void loadBundleData(Bundle arguments) {
        super.loadBundleData(arguments);

        if (arguments != null) {
            // Falls back to an empty id when the key is absent; if there are no arguments at all,
            // mProductId stays null.
            mProductId = arguments.getString(DirectActivity.EXTRA_PRODUCT_ID, "");
        }
    }

    @Override
    protected String getActionBarTitle() {
        // Returns null when the fragment is not attached, because string resources cannot be read
        // without a host.
        return isAdded() ? getString(R.string.direct_product_details_title) : null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The details are requested only when the view is first built; returning to the fragment
        // shows the already-filled view without fetching again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.product_details_direct, container, false);
            final View loadingView = mView.findViewById(com.zalmelix.android.home.R.id.loading_view);
            AsdaServiceFactory.get().getDirectProductDetails(mProductId, new NetworkCallback<ProductDetailsResponse>() {
                @Override
                public void onFailure(final Integer errorId, final ProductDetailsResponse result) {
                    // The response can arrive after the fragment is detached, so the dialog is
                    // only shown while it is still added.
                    if (isAdded()) {
                        // Dismissing the error dialog closes the host activity, which requires
                        // mContext to be an Activity.
                        AsdaDialogHelper.displayErrorDialog(null, errorId, mContext, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        ((Activity) mContext).finish();
                                    }
                                },

                                SCREEN_NAME);
                    }
                }

                @Override
                public void onSuccess(final ProductDetailsResponse result) {
                    if (!isAdded()) {
                        return;
                    }

                    // The image load is posted so it runs after layout; it also sets
                    // mProductImageUrl later than the other fields.
                    fetchAndPopulateProductImage(result.primaryImage);
                    loadingView.setVisibility(View.GONE);

                    mProductTitle = result.name == null ? "" : result.name;
                    ViewUtil.setText(R.id.title, mView, mProductTitle);

                    // Price example: "12.00" becomes "£12.00", "£12.00" stays as is, and null
                    // becomes an empty string.
                    final String price = result.price == null ? "" : result.price.startsWith("£") ? result.price : "£" + result.price;
                    mProductPrice = price;
                    ViewUtil.setText(R.id.price, mView, price);

                    final View btn = mView.findViewById(R.id.goto_web_button);

                    // The web button's enabled state follows availability and its visibility
                    // follows the enabled state, while the out-of-stock label shows the opposite.
                    btn.setEnabled(result.available);
                    btn.setVisibility(btn.isEnabled() ? View.VISIBLE : View.GONE);
                    mView.findViewById(R.id.out_of_stock_label).setVisibility(result.available ? View.GONE : View.VISIBLE);

                    // Both strings must be present; otherwise the rating label is left untouched
                    // and only debug builds log a warning.
                    if (TextUtils.isEmpty(result.numberOfReviews) || TextUtils.isEmpty(result.overallRating)) {
                        if (AsdaServiceSettingsConstants.INSTANCE.getDebug()) {
                            Log.w(TAG, "no review score in product description");
                        }
                    } else {
                        try {
                            // Example: overallRating "4.6" gives 4.6f and numberOfReviews "12.0"
                            // rounds to 12; non-numeric text throws and is only logged, leaving
                            // the label unset.
                            final float rating = (float) Double.parseDouble(result.overallRating);
                            final int totalCount = (int) Math.round(Double.parseDouble(result.numberOfReviews));

                            // The label set here may later be replaced by the statistics from the
                            // reviews response.
                            setupOverallRatingLabel(rating, totalCount);
                        } catch (Exception e) {
                            Log.e(TAG, "bad reviews: " + result.numberOfReviews + " " + result.overallRating);
                        }
                    }

                    final ViewGroup sections = (ViewGroup) ViewUtil.findViewById(mView, R.id.sections_container);
                    // The description section is added only when the text is not empty, and is
                    // converted to plain text before being shown with auto-linking.
                    if (!TextUtils.isEmpty(result.longDescription)) {
                        sections.addView(createSimpleSection(mContext, mContext.getString(R.string.section_description), RestUtils.extractPlainText(result.longDescription), true));
                    }

                    // The reviews section is always added, after any description.
                    final ViewGroup reviews = (ViewGroup) ViewUtil.inflate(mContext, R.layout.product_details_reviews_section);
                    ViewUtil.setText(R.id.header, reviews, mContext.getString(R.string.section_reviews));
                    sections.addView(reviews);

                    // mReviewsContainer must be set before fetchAndPopulateReviews, which adds its
                    // loading row into it.
                    mReviewsContainer = (ViewGroup) ViewUtil.findViewById(reviews, R.id.container);
                    fetchAndPopulateReviews();

                    // The web button gets its listener only after details load successfully.
                    wireListeners();
                }
            });
        }
        return mView;
    }

    /**
     * Builds a section from the generic layout and places a black TextView holding contents under
     * the given header.
     */
    private static View createSimpleSection(final Context context, final String header,
                                            final CharSequence contents, final boolean wrapInLinks) {
        final ViewGroup result = (ViewGroup) ViewUtil.inflate(context, R.layout.product_details_generic_section);
        ViewUtil.setText(R.id.header, result, header);

        final TextView desc = new TextView(context);
        desc.setText(contents);
        desc.setTextColor(Color.BLACK);

        if (wrapInLinks) {
            // web URLs, e-mail addresses and map addresses
            desc.setAutoLinkMask(11);
            try {
                // A LinkMovementMethod is what makes the detected links respond to taps.
                desc.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception ex) {
                Log.w(TAG, ex);
            }
        }

        // The header's left padding is used on both sides so the text lines up with the header.
        final int leftRightPadding = result.findViewById(R.id.header).getPaddingLeft();
        desc.setPadding(leftRightPadding, 0, leftRightPadding, 0);
        final int verticalSpacing = ViewUtil.dpToPixels(1, context);
        // getDimensionPixelSize already returns pixels, so the size is applied as COMPLEX_UNIT_PX
        // to avoid scaling it a second time.
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_14));
        // Adds 1dp of extra space between lines and keeps the multiplier at 1.
        desc.setLineSpacing(verticalSpacing, 1.0f);

        ((ViewGroup) ViewUtil.findViewById(result, R.id.container)).addView(desc);
        return result;
    }

    /**
     * Sets the pluralised review count, a rating image as the left drawable, and a tap handler. It
     * is called with the parsed details values and again with the reviews statistics, and the
     * later call replaces the earlier text and image.
     */
    private void setupOverallRatingLabel(float rating, int totalCount) {
        final Resources r = mContext.getResources();
        final TextView label = (TextView) ViewUtil.findViewById(mView, R.id.total_reviews_count_label);
        // totalCount both selects the plural form and fills the format argument, so 1 and 12 can
        // produce different wording.
        label.setText(r.getQuantityString(R.plurals.total_reviews,
                totalCount, totalCount));
        label.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(r, ReviewViewUtils.getImageForPrimaryRating(mContext, rating)),
                null, null, null);
        label.setOnClickListener(new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(View v) {
                // Taps are ignored until the reviews response has supplied statistics.
                if (mStatistics != null) {
                    // Opens the full review list as a non-grocery item, with writing a review
                    // offered.
                    push(UserReviewsFragment.newInstance(false, mProductId, mProductTitle, mProductPrice, mProductImageUrl, mStatistics, true));
                    Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonInteraction").
                            putString("engagementReport", "reviews : see all reviews"));
                }
            }
        });
    }

    private void wireListeners() {
        final View btn = mView.findViewById(R.id.goto_web_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id fills the %s of a fixed web page pattern.
                com.zalmelix.android.base.core.view.ViewUtil.openWebPage(
                        String.format("http://direct.zalmelix.com/s/%s,default,pd.html", mProductId),
                        mContext, SCREEN_NAME);
            }
        });
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public View getView() {
        // Returns the cached root view even before onCreateView has run, when it is still null.
        return mView;
    }

    /**
     * Loads the product image at the ImageView's measured width, because the image URL depends on
     * that width.
     */
    private void fetchAndPopulateProductImage(final String imageFileName) {
        // this will allow the async view measurement to complete;
        // N.B. very hacky bit but the image loader needs to know
        // the dimensions of the bitmap to load
        mView.post(new Runnable() {
            @Override
            public void run() {
                final ImageView imageView = (ImageView) ViewUtil.findViewById(mView, R.id.product_image);
                final int desiredWidth;
                // Before layout the width is 0, so the runnable re-posts itself every 50 ms until
                // a positive width appears; there is no retry limit.
                if (imageView.getMeasuredWidth() <= 0) {
                    mView.postDelayed(this, 50);
                } else {
                    // The spinner is hidden whether the load succeeds or fails; on failure the
                    // request's error resource shows the no-photo image.
                    final ImageLoaderListener imageLoaderListener = new ImageLoaderListener() {
                        @Override
                        public void onSuccess() {
                            mView.findViewById(R.id.loading_spinner).setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            mView.findViewById(R.id.loading_spinner).setVisibility(View.GONE);
                        }
                    };
                    desiredWidth = imageView.getMeasuredWidth();
                    // The width is built into the URL, which is also kept for the review screens
                    // opened later.
                    mProductImageUrl = AsdaServiceImpl.getDirectImageUrl(imageFileName, desiredWidth);
                    // With no usable URL the no-photo image is set directly and the spinner is
                    // hidden without a load.
                    if (!TextUtils.isEmpty(mProductImageUrl)) {
                        ImageLoader.INSTANCE.load(mContext, imageView, new ImageLoaderRequest.Builder()
                                        .noFade(true)
                                        .path(mProductImageUrl)
                                        .errorRes(R.drawable.icn_nophoto_lg)
                                        .build(),
                                new ImageLoaderCallback(imageLoaderListener));
                    } else {
                        imageView.setImageResource(R.drawable.icn_nophoto_lg);
                        mView.findViewById(R.id.loading_spinner).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Requests the product's reviews and fills mReviewsContainer with a statistics block, the
     * returned reviews and the list and write-review buttons, or a placeholder when there are
     * none.
     */
    private void fetchAndPopulateReviews() {
        if (mReviewsLoading || mAllReviewsLoaded) {
            return;
        }

        if (mLoadingReviewsView == null) {
            mLoadingReviewsView = ViewUtil.inflate(mContext, R.layout.loading_reviews_entry, mReviewsContainer);
        }
        // Added on each call that gets past the guard, which after the flags are set is only the
        // first.
        mReviewsContainer.addView(mLoadingReviewsView);

        mReviewsLoading = true;

        AsdaServiceFactory.get().getReviews(
                false,
                mProductId,
                0, 0,
                0, 1,
                new NetworkCallback<ReviewsResponse>() {
                    @Override
                    public void onFailure(final Integer errorId, final ReviewsResponse result) {
                        // On failure the loading row is removed and the load is marked finished,
                        // so it is not retried, and the error variant of the placeholder is shown.
                        mReviewsContainer.removeView(mLoadingReviewsView);
                        mReviewsLoading = false;
                        mAllReviewsLoaded = true;

                        showNoReviews(true);
                    }

                    @Override
                    public void onSuccess(final ReviewsResponse result) {
                        mReviewsContainer.removeView(mLoadingReviewsView);

                        // Any missing reviews array, zero count, or missing Includes or Products
                        // shows the placeholder without an error message.
                        if (result.reviews == null || result.reviews.length <= 0 ||
                                result.TotalResults <= 0 ||
                                result.Includes == null ||
                                result.Includes.Products == null) {
                            showNoReviews(false);
                        } else {
                            // Statistics are looked up by this product's id in the Includes map;
                            // with no entry, mStatistics becomes null and the statistics block is
                            // skipped.
                            final ReviewsResponse.Includes.Product p = result.Includes.Products.get(mProductId);

                            mStatistics = p != null ? p.ReviewStatistics : null;

                            if (mStatistics != null) {
                                // The statistics block gets the list background and 12dp padding
                                // on all sides.
                                final View statsView = UserReviewsFragment.getStatView(
                                        mContext, p.ReviewStatistics, mReviewsContainer);
                                statsView.setBackgroundResource(R.drawable.list_bg);
                                final int twelveDp = ViewUtil.dpToPixels(12,
                                        mContext.getResources().getDisplayMetrics());
                                statsView.setPadding(twelveDp, twelveDp, twelveDp, twelveDp);

                                mReviewsContainer.addView(statsView);
                                // Replaces the rating label taken from the details response with
                                // the figures from the review statistics.
                                setupOverallRatingLabel(
                                        (float) p.ReviewStatistics.AverageOverallRating,
                                        p.ReviewStatistics.TotalReviewCount);
                            }

                            // Every review in the response is rendered in the order returned.
                            for (ReviewsResponse.Review review : result.reviews) {
                                mReviewsContainer.addView(ReviewViewUtils.getReviewItemView(
                                        mContext, review, null, mReviewsContainer));
                            }

                            final ViewGroup reviewsListButton = (ViewGroup) ViewUtil.inflate(
                                    mContext, R.layout.all_reviews_list_button, mReviewsContainer);
                            mReviewsContainer.addView(reviewsListButton);

                            final View button = reviewsListButton.findViewById(R.id.all_reviews_list_button);
                            button.setVisibility(View.VISIBLE);

                            button.setOnClickListener(new OnSingleClickListener(DirectProductDetailsFragment.this) {
                                @Override
                                public void onSingleClick(View v) {
                                    // mStatistics may be null here when the response had no entry
                                    // for this product.
                                    push(UserReviewsFragment.newInstance(false, mProductId, mProductTitle, mProductPrice, mProductImageUrl, mStatistics, true));
                                    Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonInteraction").
                                            putString("engagementReport", "reviews : see all reviews"));
                                }
                            });

                            final View writeReview = reviewsListButton.findViewById(R.id.write_review_button);
                            writeReview.setOnClickListener(new OnSingleClickListener(DirectProductDetailsFragment.this) {
                                @Override
                                public void onSingleClick(View v) {
                                    WriteReviewActivity.start(mContext, mProductId, mProductTitle, mProductPrice, mProductImageUrl);
                                }
                            });

                        }

                        // Both flags are set after either branch, so later calls return
                        // immediately.
                        mReviewsLoading = false;
                        mAllReviewsLoaded = true;
                    }
                }
        );
    }

    /**
     * Adds the no-reviews placeholder; with gotError true its label shows the error message,
     * otherwise the label keeps its layout state. The write-review button is wired in both cases.
     */
    private void showNoReviews(final boolean gotError) {
        final ViewGroup placeholder = (ViewGroup) ViewUtil.inflate(
                mContext, R.layout.no_reviews, mReviewsContainer);
        if (gotError) {
            ViewUtil.setText(R.id.label, placeholder, R.string.no_reviews_found_because_of_an_error);
            placeholder.findViewById(R.id.label).setVisibility(View.VISIBLE);
        }
        final View btn = placeholder.findViewById(R.id.write_review_button);
        mReviewsContainer.addView(placeholder);
        // btn already has this id, and findViewById matches the view itself first, so the listener
        // is set on btn.
        btn.findViewById(R.id.write_review_button).setOnClickListener(new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(View v) {
                WriteReviewActivity.start(mContext, mProductId, mProductTitle, mProductPrice, mProductImageUrl);
            }
        });
    }
}
