/*
 * Shows a paged list of user reviews for one product in a RecyclerView, topped by a product row
 * and, when rating statistics are supplied, a statistics card, an optional write-review button and
 * a subheader naming the active filter. newInstance packs the product data into arguments,
 * loadBundleData reads them back, and onCreateView builds the adapter and the sort/filter button
 * panel. The adapter fetches reviews in pages: binding its loading footer row requests the next
 * page, and each response appends items and decides whether the end is reached. Choosing a sort or
 * filter in the dialogs clears the loaded items so the list refills from the start. Review rows
 * expand to show feedback buttons, and tapping them posts feedback while a progress dialog is
 * shown.
 */
package com.zalmelix.android.app.direct;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.direct.view.ReviewViewUtils;
import com.zalmelix.android.app.shop.WriteReviewActivity;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.OnSingleClickListener;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.SubmitFeedbackResponse;
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;

public final class UserReviewsFragment extends FeaturedFragment {
    /**
     * Dialog ids given to showDialog and dispatched back through onCreateDialog; the sort and
     * filter buttons in the footer panel each open one of them.
     */
    private static final int DIALOG_FILTER = 1;
    private static final int DIALOG_SORT = 0;
    private static final String SCREEN_NAME = "Reviews";
    private static final String TAG = "UserReviewsPresenter";
    private UserReviewsAdapter mAdapter;
    private ViewGroup mButtonsPanel;
    private View mButtonsShadow;
    private Context mContext;
    private CharSequence[] mFilterItems;
    private boolean mIsGrocery;
    private String mProductId;
    private String mProductImageUrl;
    private String mProductPrice;
    private String mProductTitle;
    private boolean mShowWriteReview;
    /**
     * Rating statistics passed in the arguments; when null the list has no statistics,
     * write-review or subheader rows, and getFilterItems returns null.
     */
    private ReviewsResponse.Includes.Product.ReviewStatistics mStat;
    private View mView;

    /**
     * Adapter that mixes fixed header rows with loaded reviews and one trailing row that is either
     * a loading footer, an empty-state row or nothing, depending on mReachedEndOfItems and whether
     * any reviews have loaded.
     */
    private final class UserReviewsAdapter extends RecyclerView.Adapter {
        public static final int TYPE_EMPTY = 2;
        public static final int TYPE_FOOTER = 1;
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_ITEM_DESCRIPTION = 3;
        public static final int TYPE_REVIEWS_SUBHEADER = 4;
        public static final int TYPE_STATS = 5;
        public static final int TYPE_WRITE_REVIEW = 6;
        private int mFilter;
        /**
         * Number of rows before the first review, fixed when the adapter is built, so mStat and
         * mShowWriteReview must already be set by then. With statistics and the write button the
         * headers are description, stats, write-review and subheader (4); without the button 3;
         * without statistics only the description row (1).
         */
        private final int mHeadersCount = UserReviewsFragment.this.mStat != null ? UserReviewsFragment.this.mShowWriteReview ? 4 : 3 : 1;
        private final ArrayList<ReviewsResponse.Review> mItems = new ArrayList<>();
        private boolean mIsFirstLoad = true;
        /**
         * Non-null only while a page request is outstanding, so loadMoreEntriesAsync sends no
         * second request while one is in flight.
         */
        private NetworkCallback<ReviewsResponse> mNetworkCallback;
        /**
         * Set once the loaded item count reaches the server's total or a request fails; it removes
         * the loading footer and, when no reviews loaded, puts an empty-state row in its place.
         */
        private boolean mReachedEndOfItems;
        private int mSort;
        /**
         * Expanded or collapsed flag per review object; a review missing from the map is drawn
         * collapsed, which is how the feedback and report handlers collapse a row.
         */
        private final ArrayMap<ReviewsResponse.Review, Boolean> mExpandedState = new ArrayMap<>();

        /**
         * Holds the review row views that applyItemExpandedState and the click handlers show, hide
         * or fill.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            final View buttonsContainer;
            final View headerContainer;
            final TextView helpful;
            final TextView negativeCount;
            final TextView nickname;
            final TextView positiveCount;
            final View reportSpam;
            final ImageView toggleExpand;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.nickname = (TextView) ViewUtil.findViewById(itemView, R.id.nickname);
                this.buttonsContainer = ViewUtil.findViewById(itemView, R.id.buttons_container);
                this.headerContainer = ViewUtil.findViewById(itemView, R.id.review_header_container);
                this.toggleExpand = (ImageView) ViewUtil.findViewById(itemView, R.id.toggle_expand);
                this.reportSpam = ViewUtil.findViewById(itemView, R.id.report_spam);
                this.helpful = (TextView) ViewUtil.findViewById(itemView, R.id.helpful);
                this.positiveCount = (TextView) ViewUtil.findViewById(itemView, R.id.positive_feedback_count);
                this.negativeCount = (TextView) ViewUtil.findViewById(itemView, R.id.negative_feedback_count);
            }
        }

        class MiscViewHolder extends RecyclerView.ViewHolder {
            public MiscViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Callback shared by the feedback and report-spam requests: it dismisses the progress
         * dialog that was shown when the request started, then reports the outcome in an alert
         * dialog.
         */
        class NetworkErrorHandler extends NetworkCallback<SubmitFeedbackResponse> {
            private final int mMessageResId;
            private final Dialog mProgressDialog;

            NetworkErrorHandler(Dialog progressDialog, int messageResId) {
                this.mProgressDialog = progressDialog;
                this.mMessageResId = messageResId;
            }

            /**
             * The error dialog is only shown while the fragment is still added, because it needs
             * the fragment's context to display.
             */
            @Override
            public void onFailure(Integer statusCode, SubmitFeedbackResponse rawResponse) {
                dismissProgressDialog();
                if (UserReviewsFragment.this.isAdded()) {
                    DialogHelper.displayErrorDialog(null, statusCode, UserReviewsFragment.this.mContext, UserReviewsFragment.SCREEN_NAME);
                }
            }

            @Override
            public void onSuccess(SubmitFeedbackResponse rawResponse) {
                dismissProgressDialog();
                UserReviewsAdapter.this.handleSubmitFeedbackResponse(this.mMessageResId, rawResponse);
            }

            /**
             * Any exception thrown while dismissing the progress dialog is swallowed, so the
             * result handling after it still runs.
             */
            private void dismissProgressDialog() {
                try {
                    if (this.mProgressDialog != null) {
                        this.mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }

        public UserReviewsAdapter() {
        }

        /**
         * Computes the row count from headers plus reviews plus one trailing row. With 4 headers
         * and 7 loaded reviews still paging, 4 + 7 + 1 = 12, the last being the loading footer; at
         * the end with 7 reviews it is 11; at the end with none it is 4 + 1 = 5, the extra row
         * being the empty-state row.
         */
        @Override
        public int getItemCount() {
            // Starts at 1 for the trailing row; it is replaced by the item count only when the end
            // is reached and items exist, which drops the footer.
            int count = 1;
            if (this.mReachedEndOfItems) {
                if (!this.mItems.isEmpty()) {
                    count = this.mItems.size();
                }
            } else {
                count = 1 + this.mItems.size();
            }
            count += this.mHeadersCount;
            Log.d(UserReviewsFragment.TAG, "items count" + count + " mReachedEndOfItems " + this.mReachedEndOfItems + " mItems.size() " + this.mItems.size());
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the product description row. The stats, write-review and
            // subheader rows follow only when mStat is set.
            if (position == 0) {
                return TYPE_ITEM_DESCRIPTION;
            }
            if (UserReviewsFragment.this.mStat != null) {
                if (position == 1) {
                    return TYPE_STATS;
                }
                if (UserReviewsFragment.this.mShowWriteReview) {
                    if (position == 2) {
                        return TYPE_WRITE_REVIEW;
                    }
                    if (position == 3) {
                        return TYPE_REVIEWS_SUBHEADER;
                    }
                } else if (position == 2) {
                    return TYPE_REVIEWS_SUBHEADER;
                }
            }
            // Below the headers, pos is the review index. With 4 headers and 7 reviews not yet at
            // the end, position 4 gives pos 0 (a review) and position 11 gives pos 7, which equals
            // the size and so is the loading footer.
            int pos = position - this.mHeadersCount;
            // Once at the end with no reviews, the single row after the headers is the empty-state
            // row; otherwise every remaining row is a review.
            if (this.mReachedEndOfItems) {
                return this.mItems.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
            } else {
                if (pos < this.mItems.size()) {
                    return TYPE_ITEM;
                }
                return TYPE_FOOTER;
            }
        }

        /**
         * Inflates a layout per row type; header rows are built once here, so text that never
         * changes, such as title, price and the statistics table, is set at creation rather than
         * in onBindViewHolder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_ITEM:
                    return new ItemViewHolder(ViewUtil.inflate(UserReviewsFragment.this.mContext, R.layout.review, parent));
                case TYPE_EMPTY:
                    return new MiscViewHolder(ViewUtil.inflate(UserReviewsFragment.this.mContext, R.layout.empty_reviews, parent));
                case TYPE_ITEM_DESCRIPTION:
                    // Title and price are written here and never rebound, since they are fixed for
                    // the fragment.
                    View view = ViewUtil.inflate(UserReviewsFragment.this.mContext, R.layout.product_review_image, parent);
                    ((TextView) view.findViewById(R.id.title)).setText(UserReviewsFragment.this.mProductTitle);
                    ((TextView) view.findViewById(R.id.price)).setText(UserReviewsFragment.this.mProductPrice);
                    return new MiscViewHolder(view);
                case TYPE_REVIEWS_SUBHEADER:
                    return new MiscViewHolder(ViewUtil.inflate(UserReviewsFragment.this.mContext, R.layout.subtitle, parent));
                case TYPE_STATS:
                    // The statistics card wraps the table from getStatView inside a generic
                    // section whose header reads the reviews title.
                    ViewGroup statsSection = (ViewGroup) ViewUtil.inflate(UserReviewsFragment.this.mContext, R.layout.product_details_generic_section_no_padding, parent);
                    ViewUtil.setText(R.id.header, statsSection, R.string.direct_user_reviews_title);
                    ViewGroup container = (ViewGroup) ViewUtil.findViewById(statsSection, R.id.container);
                    container.addView(UserReviewsFragment.getStatView(UserReviewsFragment.this.mContext, UserReviewsFragment.this.mStat, container));
                    statsSection.setBackgroundResource(R.drawable.list_bg);
                    return new MiscViewHolder(statsSection);
                case TYPE_WRITE_REVIEW:
                    return new MiscViewHolder(ViewUtil.inflate(UserReviewsFragment.this.mContext, R.layout.write_review_button_section, parent));
                default:
                    // Any other type, in practice TYPE_FOOTER, becomes the loading row with its
                    // "loading reviews" text.
                    view = ViewUtil.inflate(UserReviewsFragment.this.mContext, R.layout.reviews_loading_entry, parent);
                    ((TextView) view.findViewById(R.id.loading_entry_text)).setText(UserReviewsFragment.this.mContext.getString(R.string.loading_reviews_footer));
                    return new MiscViewHolder(view);
            }
        }

        /**
         * Fills rows by view type; binding the footer row is what drives paging, because it
         * requests the next page as soon as the footer scrolls into view.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecyclerView.ViewHolder viewHolder = holder;
            switch (viewHolder.getItemViewType()) {
                case TYPE_ITEM:
                    // Reviews start after the header rows, so the list index is the adapter
                    // position minus mHeadersCount.
                    final ReviewsResponse.Review review = this.mItems.get(position - this.mHeadersCount);
                    ReviewViewUtils.getReviewItemView(UserReviewsFragment.this.mContext, review, viewHolder.itemView, null);
                    // A review never toggled has no map entry and is drawn collapsed.
                    Boolean isExpanded = this.mExpandedState.get(review);
                    ItemViewHolder reviewViewHolder = (ItemViewHolder) viewHolder;
                    applyItemExpandedState(isExpanded != null ? isExpanded.booleanValue() : false, review.IsSyndicated, reviewViewHolder);
                    if (TextUtils.isEmpty(review.UserNickname)) {
                        reviewViewHolder.nickname.setVisibility(8);
                    } else {
                        reviewViewHolder.nickname.setVisibility(0);
                        reviewViewHolder.nickname.setText(UserReviewsFragment.this.mContext.getString(R.string.review_nickname, new Object[]{review.UserNickname}));
                    }
                    reviewViewHolder.toggleExpand.setVisibility(0);
                    // Tapping the header flips the stored flag (missing counts as collapsed, so
                    // the first tap expands) and redraws this row through its current adapter
                    // position.
                    reviewViewHolder.headerContainer.setOnClickListener(new OnSingleClickListener(UserReviewsFragment.this) {
                        @Override
                        public void onSingleClick(View v) {
                            Boolean expanded = UserReviewsAdapter.this.mExpandedState.get(review);
                            boolean toggled = expanded == null || !expanded.booleanValue();
                            UserReviewsAdapter.this.mExpandedState.put(review, Boolean.valueOf(toggled));
                            UserReviewsAdapter.this.notifyItemChanged(viewHolder.getAdapterPosition());
                        }
                    });
                    // Shows the yes label with the count when the server sent one, or the bare yes
                    // label when the count string is empty.
                    reviewViewHolder.positiveCount.setText(!TextUtils.isEmpty(review.TotalPositiveFeedbackCount) ? UserReviewsFragment.this.mContext.getString(R.string.yes_count, new Object[]{review.TotalPositiveFeedbackCount}) : UserReviewsFragment.this.mContext.getString(R.string.yes));
                    reviewViewHolder.positiveCount.setOnClickListener(new OnSingleClickListener(UserReviewsFragment.this) {
                        @Override
                        public void onSingleClick(View v) {
                            // The shown count is bumped locally before the request: "12" becomes
                            // "13". A count that does not parse, such as an empty string, throws,
                            // is logged and leaves both the count and the expanded state
                            // untouched, but the feedback request is still sent below.
                            try {
                                // Removing the expanded flag collapses the row when
                                // notifyItemChanged rebinds it with the new count.
                                review.TotalPositiveFeedbackCount = Integer.toString(Integer.parseInt(review.TotalPositiveFeedbackCount) + 1);
                                UserReviewsAdapter.this.mExpandedState.remove(review);
                                UserReviewsAdapter.this.notifyItemChanged(viewHolder.getAdapterPosition());
                            } catch (Exception e) {
                                Log.e(UserReviewsFragment.TAG, "failed to parse feedback counter");
                            }
                            // Sends positive feedback for this review id; the progress dialog is
                            // shown now and dismissed by NetworkErrorHandler when the call
                            // returns.
                            AsdaServiceFactory.get().submitReviewFeedback(review.Id, true, new NetworkErrorHandler(UserReviewsAdapter.this.createAndShowProgressDialog(), R.string.feedback_submitted_longer));
                        }
                    });
                    reviewViewHolder.negativeCount.setText(!TextUtils.isEmpty(review.TotalNegativeFeedbackCount) ? UserReviewsFragment.this.mContext.getString(R.string.no_count, new Object[]{review.TotalNegativeFeedbackCount}) : UserReviewsFragment.this.mContext.getString(R.string.no));
                    reviewViewHolder.negativeCount.setOnClickListener(new OnSingleClickListener(UserReviewsFragment.this) {
                        @Override
                        public void onSingleClick(View v) {
                            try {
                                review.TotalNegativeFeedbackCount = Integer.toString(Integer.parseInt(review.TotalNegativeFeedbackCount) + 1);
                                UserReviewsAdapter.this.mExpandedState.remove(review);
                                UserReviewsAdapter.this.notifyItemChanged(viewHolder.getAdapterPosition());
                            } catch (Exception e) {
                                Log.e(UserReviewsFragment.TAG, "failed to parse feedback counter");
                            }
                            AsdaServiceFactory.get().submitReviewFeedback(review.Id, false, new NetworkErrorHandler(UserReviewsAdapter.this.createAndShowProgressDialog(), R.string.feedback_submitted_longer));
                        }
                    });
                    reviewViewHolder.reportSpam.setOnClickListener(new OnSingleClickListener(UserReviewsFragment.this) {
                        @Override
                        public void onSingleClick(View v) {
                            // Collapses the row before reporting the review; the report uses the
                            // shorter confirmation message.
                            UserReviewsAdapter.this.mExpandedState.remove(review);
                            UserReviewsAdapter.this.notifyItemChanged(viewHolder.getAdapterPosition());
                            AsdaServiceFactory.get().markReviewInappropriate(review.Id, new NetworkErrorHandler(UserReviewsAdapter.this.createAndShowProgressDialog(), R.string.feedback_submitted));
                        }
                    });
                    return;
                // Binding the loading row starts the next page request; loadMoreEntriesAsync
                // ignores the call while a request is already pending or the end is reached.
                case TYPE_FOOTER:
                    loadMoreEntriesAsync();
                    return;
                // Without an image URL the placeholder is shown directly; otherwise the image
                // loader uses the same placeholder as its error image.
                case TYPE_ITEM_DESCRIPTION:
                    ImageView productImageView = (ImageView) viewHolder.itemView.findViewById(R.id.product_image);
                    if (TextUtils.isEmpty(UserReviewsFragment.this.mProductImageUrl)) {
                        productImageView.setImageResource(R.drawable.icn_nophoto_lg);
                        return;
                    } else {
                        ImageLoader.INSTANCE.load(UserReviewsFragment.this.mContext, productImageView, new ImageLoaderRequest.Builder().path(UserReviewsFragment.this.mProductImageUrl).errorRes(R.drawable.icn_nophoto_lg).build(), null);
                        return;
                    }
                // The subheader names the active filter by its index in getFilterItems, e.g. index
                // 0 for all reviews; it stays blank when there are no filter items.
                case TYPE_REVIEWS_SUBHEADER:
                    CharSequence[] items = UserReviewsFragment.this.getFilterItems();
                    if (items != null) {
                        ((TextView) viewHolder.itemView).setText(items[UserReviewsFragment.this.mAdapter.getFilter()]);
                        return;
                    }
                    return;
                // Opens the review form for this product with the same id, title, price and image
                // the fragment was given.
                case TYPE_WRITE_REVIEW:
                    viewHolder.itemView.findViewById(R.id.write_review_button).setOnClickListener(new OnSingleClickListener(UserReviewsFragment.this) {
                        @Override
                        public void onSingleClick(View v) {
                            WriteReviewActivity.start(UserReviewsFragment.this.mContext, UserReviewsFragment.this.mProductId, UserReviewsFragment.this.mProductTitle, UserReviewsFragment.this.mProductPrice, UserReviewsFragment.this.mProductImageUrl);
                        }
                    });
                    return;
                default:
                    return;
            }
        }

        /**
         * Creates and shows a blocking progress dialog and returns it so the request callback can
         * dismiss it.
         */
        private Dialog createAndShowProgressDialog() {
            Dialog progressDialog = DialogFactory.createDialog(0, "", UserReviewsFragment.this.mContext);
            progressDialog.show();
            return progressDialog;
        }

        /**
         * Nothing is shown if the fragment has been removed in the meantime. Success requires
         * HasErrors to be present and false; a missing HasErrors takes the error branch.
         */
        private void handleSubmitFeedbackResponse(int messageResId, SubmitFeedbackResponse rawResponse) {
            if (UserReviewsFragment.this.isAdded()) {
                if (rawResponse.HasErrors != null && !rawResponse.HasErrors.booleanValue()) {
                    DialogFactory.createAlertDialog(UserReviewsFragment.this.mContext.getString(messageResId), UserReviewsFragment.this.mContext, UserReviewsFragment.SCREEN_NAME).show();
                } else {
                    String errorMessage;
                    // The first server error message is shown when present, otherwise the generic
                    // oops text.
                    if (rawResponse.Errors == null || rawResponse.Errors.length <= 0) {
                        errorMessage = null;
                    } else {
                        errorMessage = rawResponse.Errors[0].Message;
                    }
                    DialogHelper.displayErrorDialog(TextUtils.isEmpty(errorMessage) ? UserReviewsFragment.this.mContext.getString(R.string.oops_error) : errorMessage, UserReviewsFragment.this.mContext, UserReviewsFragment.SCREEN_NAME);
                }
            }
        }

        /**
         * Shows the buttons container only when expanded and swaps the expand/collapse icon;
         * report-spam, yes, no and the helpful label appear only for an expanded review that is
         * not syndicated. The values 0 and 8 are View.VISIBLE and View.GONE.
         */
        private void applyItemExpandedState(boolean expanded, boolean syndicated, ItemViewHolder reviewViewHolder) {
            int visibility;
            int helpfulVisibility = 8;
            View view = reviewViewHolder.buttonsContainer;
            if (expanded) {
                visibility = 0;
            } else {
                visibility = 8;
            }
            view.setVisibility(visibility);
            ImageView imageView = reviewViewHolder.toggleExpand;
            // Every expanded review shows the collapse icon.
            int state = expanded ? R.drawable.icn_collapse : R.drawable.icn_expand;
            imageView.setImageResource(state);
            View reportSpamView = reviewViewHolder.reportSpam;
            if (expanded && !syndicated) {
                state = 0;
            } else {
                state = 8;
            }
            reportSpamView.setVisibility(state);
            view = reviewViewHolder.positiveCount;
            if (expanded && !syndicated) {
                state = 0;
            } else {
                state = 8;
            }
            view.setVisibility(state);
            View negativeCountView = reviewViewHolder.negativeCount;
            if (expanded && !syndicated) {
                visibility = 0;
            } else {
                visibility = 8;
            }
            negativeCountView.setVisibility(visibility);
            TextView textView = reviewViewHolder.helpful;
            if (expanded && !syndicated) {
                helpfulVisibility = 0;
            }
            textView.setVisibility(helpfulVisibility);
        }

        /**
         * Requests the next page of reviews for the current sort and filter, passing mItems.size()
         * so the request reflects how many reviews are already held.
         */
        private void loadMoreEntriesAsync() {
            // Does nothing once the end is reached or while a request is pending.
            if (!this.mReachedEndOfItems && this.mNetworkCallback == null) {
                this.mNetworkCallback = new NetworkCallback<ReviewsResponse>() {
                    @Override
                    public void onFailure(Integer statusCode, ReviewsResponse rawResponse) {
                        // A failed page request marks the list as ended, which removes the loading
                        // footer so rebinding cannot repeat the failing request, and shows an
                        // error dialog.
                        UserReviewsAdapter.this.mNetworkCallback = null;
                        UserReviewsAdapter.this.mReachedEndOfItems = true;
                        AsdaDialogHelper.displayErrorDialog(null, statusCode, UserReviewsFragment.this.mContext, UserReviewsFragment.SCREEN_NAME);
                        UserReviewsAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(ReviewsResponse rawResponse) {
                        // A null or empty reviews array leaves mItems unchanged.
                        if (rawResponse.reviews != null && rawResponse.reviews.length > 0) {
                            Collections.addAll(UserReviewsAdapter.this.mItems, rawResponse.reviews);
                        }
                        UserReviewsAdapter.this.mNetworkCallback = null;
                        // The end is reached once the held count reaches the server's total: with
                        // TotalResults 25, the end comes after the item count reaches 25.
                        boolean reachedEnd = UserReviewsAdapter.this.mItems.size() >= rawResponse.TotalResults;
                        UserReviewsAdapter.this.mReachedEndOfItems = reachedEnd;
                        // Only the adapter's first response ever adjusts the button panel, since
                        // mIsFirstLoad is not reset by reload; fewer than two reviews leave
                        // nothing to sort or filter, so the panel is hidden.
                        if (UserReviewsAdapter.this.mIsFirstLoad) {
                            boolean fewItems;
                            UserReviewsAdapter.this.mIsFirstLoad = false;
                            if (UserReviewsAdapter.this.mItems.size() < 2) {
                                fewItems = true;
                            } else {
                                fewItems = false;
                            }
                            UserReviewsFragment.this.setupButtonsPanel(fewItems ? 8 : 0);
                        }
                        UserReviewsAdapter.this.notifyDataSetChanged();
                    }
                };
                // Filter index 1..5 selects ratings 5..1; index 0 (all) becomes 6
                AsdaServiceFactory.get().getReviews(UserReviewsFragment.this.mIsGrocery, UserReviewsFragment.this.mProductId, this.mSort, 6 - this.mFilter, this.mItems.size(), 10, this.mNetworkCallback);
            }
        }

        public int getSort() {
            return this.mSort;
        }

        /**
         * A different sort clears the loaded reviews through reload; choosing the current sort
         * again changes nothing.
         */
        public void setSort(int sort) {
            if (this.mSort != sort) {
                this.mSort = sort;
                reload();
            }
        }

        /**
         * Same as setSort: a new filter index reloads, the current one is ignored.
         */
        public void setFilter(int filter) {
            if (this.mFilter != filter) {
                this.mFilter = filter;
                reload();
            }
        }

        /**
         * Drops the loaded reviews and their expanded flags and clears the end flag, so the next
         * layout shows the loading footer; binding it calls loadMoreEntriesAsync, which counts
         * from an empty list.
         */
        private void reload() {
            this.mItems.clear();
            this.mExpandedState.clear();
            this.mReachedEndOfItems = false;
            // Cancels any pending page request so its result is not added to the cleared list.
            if (this.mNetworkCallback != null) {
                this.mNetworkCallback.cancel();
            }
            notifyDataSetChanged();
        }

        public int getFilter() {
            return this.mFilter;
        }
    }

    /**
     * Packs the product and display options into arguments under the keys loadBundleData reads
     * back; the statistics travel as a Parcelable.
     */
    public static UserReviewsFragment newInstance(boolean isGrocery, String id, String productTitle, String productPrice, String productImageUrl, ReviewsResponse.Includes.Product.ReviewStatistics stat, boolean showReviewButton) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("product_title", productTitle);
        bundle.putString("product_price", productPrice);
        bundle.putString("product_image", productImageUrl);
        bundle.putBoolean("show_write_review", showReviewButton);
        bundle.putBoolean("is_grocery", isGrocery);
        bundle.putParcelable("statistics", stat);
        UserReviewsFragment fragment = new UserReviewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the attaching context, which every view, dialog and string lookup in this class uses.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Reads back the newInstance arguments. Missing strings default to empty, the write-review
     * flag to false, is_grocery to true, and missing statistics stay null.
     */
    @Override
    protected void loadBundleData(Bundle extras) {
        super.loadBundleData(extras);
        if (extras != null) {
            this.mProductId = extras.getString("id", "");
            this.mShowWriteReview = extras.getBoolean("show_write_review", false);
            this.mStat = (ReviewsResponse.Includes.Product.ReviewStatistics) extras.getParcelable("statistics");
            this.mProductTitle = extras.getString("product_title", "");
            this.mProductPrice = extras.getString("product_price", "");
            this.mProductImageUrl = extras.getString("product_image", "");
            this.mIsGrocery = extras.getBoolean("is_grocery", true);
        }
    }

    /**
     * getString needs the fragment to be attached, so a detached fragment returns null.
     */
    @Override
    protected String getActionBarTitle() {
        return isAdded() ? getString(R.string.direct_user_reviews_title) : null;
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    /**
     * Builds the view once and returns the same instance on later calls, so the adapter and any
     * reviews it has loaded are kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.mView == null) {
            this.mView = inflater.inflate(R.layout.product_details_direct_all_reviews, container, false);
            RecyclerView listView = (RecyclerView) this.mView.findViewById(R.id.list_view);
            listView.setHasFixedSize(false);
            listView.setLayoutManager(new LinearLayoutManager(this.mContext));
            UserReviewsAdapter userReviewsAdapter = new UserReviewsAdapter();
            this.mAdapter = userReviewsAdapter;
            listView.setAdapter(userReviewsAdapter);
            this.mButtonsShadow = this.mView.findViewById(R.id.options_footer_shadow);
            this.mButtonsPanel = (ViewGroup) this.mView.findViewById(R.id.options_footer_reviews);
            this.mButtonsPanel.findViewById(R.id.special_offers_button).setVisibility(8);
            // The sort/filter panel starts hidden when the statistics report exactly one review
            // and visible otherwise, including when there are no statistics; the first loaded page
            // can change this later.
            setupButtonsPanel((this.mStat == null || this.mStat.TotalReviewCount != 1) ? 0 : 8);
        }
        return this.mView;
    }

    /**
     * Applies the visibility to the panel and its shadow, and wires the sort and filter buttons
     * only when the panel is visible.
     */
    private void setupButtonsPanel(int visibility) {
        this.mButtonsPanel.setVisibility(visibility);
        this.mButtonsShadow.setVisibility(visibility);
        if (visibility == 0) {
            this.mButtonsPanel.findViewById(R.id.sort_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserReviewsFragment.this.showDialog(DIALOG_SORT);
                }
            });
            this.mButtonsPanel.findViewById(R.id.filter_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserReviewsFragment.this.showDialog(DIALOG_FILTER);
                }
            });
        }
    }

    /**
     * Builds the sort or filter dialog for the ids used by the panel buttons; other ids go to the
     * base class.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_SORT:
                return createSortItemsDialog(this.mAdapter, this.mButtonsPanel);
            case DIALOG_FILTER:
                return createFilterItemsDialog(this.mAdapter, this.mButtonsPanel);
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Builds a single-choice dialog over the sort_reviews array, with the adapter's current sort
     * checked; the chosen index is what getReviews receives as the sort.
     */
    Dialog createSortItemsDialog(final UserReviewsAdapter adapter, final View anchor) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.mContext);
        alert.setIcon(R.drawable.icn_info);
        alert.setTitle(this.mContext.getString(R.string.sort_by));
        // Choosing an entry sets the sort, which reloads if it changed, marks the sort button
        // selected for any choice other than the first, and closes the dialog.
        alert.setSingleChoiceItems(this.mContext.getResources().getStringArray(R.array.sort_reviews), adapter.getSort(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.setSort(which);
                View button = ViewUtil.findViewById(anchor, R.id.sort_button);
                if (which == 0) {
                    button.setSelected(false);
                } else {
                    button.setSelected(true);
                }
                UserReviewsFragment.this.dismissDialog(DIALOG_SORT);
            }
        });
        alert.setCancelable(true);
        alert.setNegativeButton(this.mContext.getString(android.R.string.cancel), null);
        return alert.create();
    }

    /**
     * Builds the "show only" dialog from getFilterItems, checking the adapter's current filter
     * index.
     */
    Dialog createFilterItemsDialog(final UserReviewsAdapter adapter, final View anchor) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.mContext);
        alert.setIcon(R.drawable.icn_info);
        alert.setTitle(this.mContext.getString(R.string.show_only));
        CharSequence[] items = getFilterItems();
        // With no statistics there are no filter items, so the dialog shows only its title and
        // cancel button.
        if (items != null) {
            alert.setSingleChoiceItems(items, adapter.getFilter(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adapter.setFilter(which);
                    View button = ViewUtil.findViewById(anchor, R.id.filter_button);
                    if (which == 0) {
                        button.setSelected(false);
                    } else {
                        button.setSelected(true);
                    }
                    UserReviewsFragment.this.dismissDialog(DIALOG_FILTER);
                }
            });
        }
        alert.setCancelable(true);
        alert.setNegativeButton(this.mContext.getString(android.R.string.cancel), null);
        return alert.create();
    }

    /**
     * Builds the filter labels once and caches them: index 0 is all reviews with the total count,
     * indexes 1 to 5 are ratings 5 down to 1 with their counts. With no statistics it returns null
     * and is rebuilt on the next call.
     */
    private CharSequence[] getFilterItems() {
        if (this.mFilterItems == null) {
            SparseIntArray ratingCountArray = new SparseIntArray(5);
            if (this.mStat != null) {
                if (this.mStat.RatingDistribution != null) {
                    for (ReviewsResponse.Includes.Product.ReviewStatistics.RatingDistributionClass rating : this.mStat.RatingDistribution) {
                        ratingCountArray.put(rating.RatingValue, rating.Count);
                    }
                }
                // A rating absent from the distribution shows a count of 0; for a distribution of
                // 5 stars: 12 and 3 stars: 4, the 4, 2 and 1 star entries read 0. If a rating
                // value repeats, the later entry's count is kept.
                this.mFilterItems = new String[]{this.mContext.getString(R.string.reviews_filter_all, new Object[]{Integer.valueOf(this.mStat.TotalReviewCount)}), getFilterMenuItem(this.mContext, 5, ratingCountArray), getFilterMenuItem(this.mContext, 4, ratingCountArray), getFilterMenuItem(this.mContext, 3, ratingCountArray), getFilterMenuItem(this.mContext, 2, ratingCountArray), getFilterMenuItem(this.mContext, 1, ratingCountArray)};
            }
        }
        return this.mFilterItems;
    }

    /**
     * Formats one filter label from the star value and its count, using 0 for ratings not in the
     * array.
     */
    private String getFilterMenuItem(Context context, int rating, SparseIntArray ratings) {
        return context.getString(R.string.reviews_filter_stars, new Object[]{Integer.valueOf(rating), Integer.valueOf(ratings.get(rating, 0))});
    }

    /**
     * Inflates the statistics table: a label with the average rating out of five, the pluralised
     * total and a rating image, plus one bar row per star value from 1 to 5.
     */
    public static ViewGroup getStatView(Context context, ReviewsResponse.Includes.Product.ReviewStatistics stat, ViewGroup root) {
        Resources res = context.getResources();
        ViewGroup view = (ViewGroup) ViewUtil.inflate(context, R.layout.reviews_statistics, root);
        TextView label = (TextView) ViewUtil.findViewById(view, R.id.reviews_count_label);
        label.setText(context.getString(R.string.stat_x_of_5, new Object[]{Float.valueOf((float) stat.AverageOverallRating), res.getQuantityString(R.plurals.total_ratings, stat.TotalReviewCount, new Object[]{Integer.valueOf(stat.TotalReviewCount)})}));
        label.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(res, ReviewViewUtils.getImageForPrimaryRating(context, (float) stat.AverageOverallRating)), null, null, null);
        label.setCompoundDrawablePadding(ViewUtil.dpToPixels(4, res.getDisplayMetrics()));
        // Without a distribution the five bar rows are left as inflated.
        if (stat.RatingDistribution != null) {
            int[] counts = new int[]{0, 0, 0, 0, 0};
            int[] ids = new int[]{R.id.stars1, R.id.stars2, R.id.stars3, R.id.stars4, R.id.stars5};
            String[] ratingsSystem = res.getStringArray(R.array.ratings);
            for (ReviewsResponse.Includes.Product.ReviewStatistics.RatingDistributionClass rating : stat.RatingDistribution) {
                // Counts are indexed by rating minus one; values outside 1..5 are ignored, and a
                // repeated value keeps the later count.
                if (rating.RatingValue >= 1 && rating.RatingValue <= 5) {
                    counts[rating.RatingValue - 1] = rating.Count;
                }
            }
            int i = 0;
            while (i < 5) {
                View entry = view.findViewById(ids[i]);
                entry.setFocusable(true);
                entry.setFocusableInTouchMode(false);
                entry.setContentDescription(context.getString(R.string.ally_all_stars_rating, new Object[]{Integer.valueOf(counts[i]), Integer.valueOf(i + 1)}));
                int totalRating = stat.TotalReviewCount;
                float percentage = 0.0f;
                // A share is only computed for a positive total, so a zero total gives empty bars
                // instead of dividing by zero; 3 of 12 reviews gives 0.25.
                if (totalRating > 0) {
                    percentage = ((float) counts[i]) / ((float) stat.TotalReviewCount);
                }
                // Row i shows the star value i + 1 with the label at index i of the ratings array,
                // which therefore needs at least five entries.
                populateRatingEntry(entry, counts[i], percentage, ratingsSystem[i]);
                i++;
            }
        }
        return view;
    }

    /**
     * Draws one bar as two weighted cells in a TableRow: the filled part takes the share and the
     * rest takes one minus it, so 0.25 gives weights 0.25 and 0.75.
     */
    private static void populateRatingEntry(View entry, int rates, float percentage, String swatch) {
        View item = entry.findViewById(R.id.percentage);
        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) item.getLayoutParams();
        // Width 0 lets the weights alone split the row width; the cells' layout params must be
        // TableRow.LayoutParams for the casts to succeed.
        layoutParams.width = 0;
        layoutParams.weight = percentage;
        item.setLayoutParams(layoutParams);
        item = entry.findViewById(R.id.fill);
        layoutParams = (TableRow.LayoutParams) item.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1.0f - percentage;
        item.setLayoutParams(layoutParams);
        ViewUtil.setText(R.id.ratingCount, entry, String.valueOf(rates));
        ViewUtil.setText(R.id.rating, entry, swatch);
    }
}
