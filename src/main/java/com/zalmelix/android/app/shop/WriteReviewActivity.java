/*
 * Lets a signed-in user rate and review a product whose id, title, price and image URL arrive as
 * intent extras. If no login response is held at creation, the login screen is launched first and
 * the form is only wired up once a login comes back; without one the screen closes. Submitting
 * checks the star rating and terms toggle locally, then sends the review through the service
 * factory and maps the returned general or per-field errors onto the float labels and an error
 * dialog. Back and home navigation ask for confirmation through a discard dialog when the form
 * differs from its defaults.
 */
package com.zalmelix.android.app.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.shop.view.DiscardReviewDialogFragment;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.FloatLabel;
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.SubmitReviewResponse;
import com.zalmelix.android.restapi.singleprofile.ProfileResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.utils.view.RestrictedAccessUtilsKt;
import com.zalmelix.android.utils.view.ViewUtil;

/**
 * Implements the discard dialog's listener so that confirming the discard dialog shown from back
 * or home lands in onDiscardSelected.
 */
public final class WriteReviewActivity extends BaseAppCompatActivity implements DiscardReviewDialogFragment.DiscardDialogListener {

    private static final String TAG = "WriteReviewActivity";
    public static final String SCREEN_NAME = "Write Review Page";

    /**
     * Separate request codes let onActivityResult tell a returning login screen from a returning
     * terms screen.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final int REQUEST_CODE_TC = 2;

    /**
     * Extra keys written by start and read back in onCreate and populateSubmitReview; a missing
     * extra reads as null.
     */
    public static final String EXTRA_PRODUCT_ID = "product_id";
    public static final String EXTRA_PRODUCT_TITLE = "title";
    public static final String EXTRA_PRODUCT_PRICE = "price";
    public static final String EXTRA_PRODUCT_IMAGE_URL = "image_url";

    /**
     * Read once in onCreate and sent unchanged as the product id of the submitted review.
     */
    private String mProductId;

    private View mScrollableContainer;

    private RatingBar mRatingBar;

    private FloatLabel mReviewTitleFloatLabel;
    private TextView mReviewTitleView;
    private FloatLabel mReviewFloatLabel;
    private TextView mReviewView;
    private FloatLabel mUserNameFloatLabel;
    private TextView mUserNameView;
    private FloatLabel mEmailFloatLabel;
    private TextView mEmailView;
    private ToggleButton mTermsAndConditionsToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleAndBackArrow(R.string.write_review);
        setContentView(R.layout.write_review);

        mProductId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);

        // The login response decides whether the form can be filled now or must wait for the login
        // screen's result.
        LoginResponse loginResponse = ((Authentication) Authentication.getInstance()).getLoginResponse();

        // On this branch none of the view fields are assigned yet; they are set only when
        // populateSubmitReview runs after a login result.
        if(loginResponse == null) {
            Intent intent = new Intent(this, LoginSpActivity.class);
            intent.putExtra("message", getString(R.string.review_login_help_text));
            intent.putExtra("origin","Ratings and Reviews Write a Review");
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } else {
           populateSubmitReview(loginResponse);
        }
    }

    /**
     * Binds the product header, looks up and stores every form view in the fields, and prefills
     * name and email from the profile. The loginResponse argument is not read here.
     */
    private void populateSubmitReview(LoginResponse loginResponse) {
        ImageView productImageView = findViewById(R.id.product_image);

        ImageLoader.INSTANCE.load(this, productImageView, new ImageLoaderRequest.Builder()
                .path(getIntent().getStringExtra(EXTRA_PRODUCT_IMAGE_URL))
                .errorRes(R.drawable.icn_nophoto_lg)
                .build(), null);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra(EXTRA_PRODUCT_TITLE));

        TextView price = (TextView) findViewById(R.id.price);
        price.setText(getIntent().getStringExtra(EXTRA_PRODUCT_PRICE));

        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitReviewClick();
            }
        });

        mScrollableContainer = findViewById(R.id.scroll_view);
        mRatingBar = findViewById(R.id.rating_bar);
        initializeRatingBar();

        mReviewTitleFloatLabel = findViewById(R.id.user_review_title_float_label);
        mReviewTitleView = findViewById(R.id.user_review_title);

        mReviewFloatLabel = findViewById(R.id.user_review_float_label);
        mReviewView = findViewById(R.id.user_review_text);
        mUserNameFloatLabel = findViewById(R.id.user_name_float_label);
        mUserNameView = findViewById(R.id.user_name);
        mEmailFloatLabel = findViewById(R.id.email_float_label);
        mEmailView = findViewById(R.id.email);
        mTermsAndConditionsToggle = (ToggleButton) findViewById(R.id.terms_and_conditions_toggle);

        mReviewTitleFloatLabel.attach(mReviewTitleView);
        mReviewFloatLabel.attach(mReviewView);
        // The review text label stays hidden until the server returns a review text error, and
        // clearAllFormErrors hides it again.
        mReviewFloatLabel.setVisibility(View.GONE);
        mUserNameFloatLabel.attach(mUserNameView);
        mEmailFloatLabel.attach(mEmailView);

        // Prefill only overwrites a field when the profile holds a non-empty value, so a missing
        // first name or email leaves that field blank.
        if(SingleProfile.INSTANCE.getProfileResponse() != null){
            ProfileResponse profileResponse = SingleProfile.INSTANCE.getProfileResponse().copy();
            if (profileResponse.getAdditionalInfo() != null && profileResponse.getAdditionalInfo().getFirstName() != null && !profileResponse.getAdditionalInfo().getFirstName().isEmpty()) {
                mUserNameView.setText(profileResponse.getAdditionalInfo().getFirstName());
            }

            if (profileResponse.getBasic() != null && profileResponse.getBasic().getEmail() != null && !profileResponse.getBasic().getEmail().isEmpty()) {
                mEmailView.setText(profileResponse.getBasic().getEmail());
            }
        }

        populateTermsAndConditions();
    }

    @SuppressWarnings("ConstantConditions")
    private void initializeRatingBar() {
        mRatingBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // This is to immediately dictate the voice over label (eg. 5 out of 5 stars selected)
        // since default voice over needs a first click on rating bar to dictate from thereon.
        mRatingBar.setRating(5.0F);
        // The description is set by hand for the starting 5-star value because the change listener
        // only fires on later changes.
        mRatingBar.setContentDescription(getString(R.string.rating_bar_a11y_label,
                5,
                5));

        // Rounding means a rating of 3.5 is announced as 4 out of 5, while submission truncates
        // the same rating to 3.
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> mRatingBar.setContentDescription(getString(R.string.rating_bar_a11y_label,
                Math.round(rating),
                5)));
    }

    private void populateTermsAndConditions() {
        String termsAndConditions = getString(R.string.write_review_terms_and_conditions);
        String termsAndConditionsLink = getString(R.string.write_review_terms_and_conditions_link);
        Spannable termsAndConditionsLinkSlice = new SpannableStringBuilder(termsAndConditions);
        ForegroundColorSpan highlightBlue = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.secondary_color));
        // The blue span starts where the link text begins and runs to the end of the whole
        // sentence, so the link text is expected to sit at the end of the terms string.
        termsAndConditionsLinkSlice.setSpan(highlightBlue, termsAndConditions.indexOf(termsAndConditionsLink),
                termsAndConditionsLinkSlice.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TextView termsAndConditionsView = (TextView) findViewById(R.id.terms_and_conditions_text);
        termsAndConditionsView.setText(termsAndConditionsLinkSlice);
        // The whole sentence is clickable and opens the terms screen; only an OK result from it
        // ticks the toggle.
        termsAndConditionsView.setOnClickListener(v -> startActivityForResult(new Intent(this, WriteReviewTCActivity.class), REQUEST_CODE_TC));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result from the terms screen, such as going back, leaves the toggle as it was.
        if(requestCode == REQUEST_CODE_TC && resultCode == RESULT_OK){
            mTermsAndConditionsToggle.setChecked(true);
        }else if(requestCode == REQUEST_CODE_LOGIN){
            // The login outcome is judged by re-reading the stored login response, not by
            // resultCode; still having none closes this screen.
            LoginResponse loginResponse = ((Authentication) Authentication.getInstance()).getLoginResponse();

            if(loginResponse == null){
                finish();
            }else{
                populateSubmitReview(loginResponse);
            }
        }
    }

    /**
     * Validates locally, checks the session, then submits asynchronously with a progress dialog
     * that both callbacks dismiss before reporting.
     */
    private void onSubmitReviewClick() {
        hideKeyboard();

        String reviewTitle = mReviewTitleView.getText().toString().trim();
        String review = mReviewView.getText().toString().trim();
        String userName = mUserNameView.getText().toString().trim();
        String email = mEmailView.getText().toString().trim();

        // The float rating is truncated, so 4.5 stars is sent as 4 and 0.5 stars becomes 0 and
        // fails the check below.
        int rating = (int) mRatingBar.getRating();

        boolean isTCToggleChecked = mTermsAndConditionsToggle.isChecked();

        // The rating is checked before the terms toggle, so with both missing only the rating
        // error appears. Scrolling to the top brings the rating bar into view.
        if (rating < 1) {
            mScrollableContainer.scrollTo(0, 0);
            DialogHelper.displayErrorDialog(getString(R.string.select_star_rating_error), this, SCREEN_NAME);
            return;
        } else if (!isTCToggleChecked){
            DialogHelper.displayErrorDialog(getString(R.string.tc_error), this, SCREEN_NAME);
            return;
        }

        // The session is checked again at submit time, since it may have ended after the form was
        // opened; the restricted-access flow takes over and nothing is sent.
        if(!Authentication.getInstance().isLoggedIn()){
            RestrictedAccessUtilsKt.startOnRestrictedAccess(this, R.string.write_review, "", null);
            return;
        }

        final Dialog progressDialog = DialogFactory.createDialog(0,
                getString(R.string.submitting_review), this);

        progressDialog.show();

        // The CSRF token is read from the current authentication at the moment of submitting.
        AsdaServiceFactory.get().submitGroceriesReview(mProductId, rating, reviewTitle, review, userName,
                email,true, Authentication.getInstance().getCsrfToken(),
                new NetworkCallback<SubmitReviewResponse>() {

                    @Override
                    public void onFailure(Integer errorCode, SubmitReviewResponse errorResponse) {

                        Log.e(TAG, "err " + errorResponse);

                        // Dismissal is wrapped because the window may already be gone by the time
                        // the callback runs; any exception is only logged.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }

                        // Skips all UI updates when the activity is already closing, so no dialog
                        // is shown on a finishing screen.
                        if (!isFinishing()) {
                            clearAllFormErrors();
                            // No message text is passed here, only the error code, so the dialog
                            // text comes from how DialogHelper handles that code.
                            DialogHelper.displayErrorDialog(null, errorCode,
                                    WriteReviewActivity.this, SCREEN_NAME);
                        }
                    }

                    @Override
                    public void onSuccess(SubmitReviewResponse errorResponse) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Log.w(TAG, e);
                        }

                        if (!isFinishing()) {
                            clearAllFormErrors();

                            // A null HasErrors is treated like a failure and takes the error
                            // branch, which may then show nothing if the response carries no
                            // messages.
                            if (errorResponse.HasErrors != null && !errorResponse.HasErrors) {
                                Log.d(TAG, "OK " + errorResponse);
                                try {
                                    Dialog dialog = DialogFactory.createAlertDialog(getString(R.string.review_submitted),
                                    WriteReviewActivity.this, SCREEN_NAME);
                                    // The screen closes only after the user dismisses the success
                                    // dialog.
                                    dialog.setOnDismissListener((dialog1) -> finish());
                                    dialog.show();
                                } catch (Exception e) {
                                    Log.w(TAG, e);
                                }

                            } else {
                                Log.d(TAG, "NOK " + errorResponse);

                                String generalErrorMessage = null;
                                String errorText = null;

                                // Only the first entry of Errors is read; any later entries are
                                // ignored.
                                if (errorResponse.Errors != null && errorResponse.Errors.length > 0) {
                                    generalErrorMessage = errorResponse.Errors[0].Message;

                                    // If no message is provided but the error code of the first error is
                                    // "ERROR_DUPLICATE_SUBMISSION", show the duplicate review message.
                                    if(TextUtils.isEmpty(generalErrorMessage) && "ERROR_DUPLICATE_SUBMISSION".equals(
                                            errorResponse.Errors[0].Code)){
                                        generalErrorMessage = getString(R.string.duplicate_review);
                                    }
                                }

                                // Every field with a message gets its own label error, but
                                // errorText keeps only the last one set. With email and title
                                // errors both present, both labels show errors and the dialog
                                // shows the title message, since title is checked last.
                                if (errorResponse.FormErrors != null && errorResponse.FormErrors.FieldErrors != null) {
                                    SubmitReviewResponse.FormErrors.FieldErrors errors = errorResponse.FormErrors.FieldErrors;
                                    if (errors.useremail != null && !TextUtils.isEmpty(errors.useremail.Message)) {
                                        mEmailFloatLabel.setError(errors.useremail.Message);
                                        errorText = errors.useremail.Message;
                                    }
                                    if (errors.usernickname != null && !TextUtils.isEmpty(errors.usernickname.Message)) {
                                        mUserNameFloatLabel.setError(errors.usernickname.Message);
                                        errorText = errors.usernickname.Message;
                                    }
                                    if (errors.reviewtext != null && !TextUtils.isEmpty(errors.reviewtext.Message)) {
                                        mReviewFloatLabel.setError(errors.reviewtext.Message);
                                        mReviewFloatLabel.setVisibility(View.VISIBLE);
                                        errorText = errors.reviewtext.Message;
                                    }
                                    if (errors.title != null && !TextUtils.isEmpty(errors.title.Message)) {
                                        mReviewTitleFloatLabel.setError(errors.title.Message);
                                        errorText = errors.title.Message;
                                    }
                                }

                                // A field error message takes precedence over the general message.
                                // If neither is present, the form is left with cleared errors and
                                // no dialog.
                                if(!TextUtils.isEmpty(errorText)){
                                    DialogHelper.displayErrorDialog(
                                            errorText, WriteReviewActivity.this, SCREEN_NAME);
                                }else if(!TextUtils.isEmpty(generalErrorMessage)){
                                    DialogHelper.displayErrorDialog(
                                            generalErrorMessage, WriteReviewActivity.this, SCREEN_NAME);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Called before showing a new result so that errors from an earlier attempt do not linger next
     * to new ones.
     */
    private void clearAllFormErrors() {
        mReviewFloatLabel.clearError();
        mReviewFloatLabel.setVisibility(View.GONE);

        mUserNameFloatLabel.clearError();
        mEmailFloatLabel.clearError();
        mReviewTitleFloatLabel.clearError();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home behaves like back: a modified form asks first, otherwise the screen finishes at
        // once.
        if (itemId == android.R.id.home) {
            if (hasModifiedForm()) {
                DiscardReviewDialogFragment discardReviewDialogFragment = new DiscardReviewDialogFragment();
                discardReviewDialogFragment.show(getSupportFragmentManager(), "discard_review_dialog");
            } else {
                finish();
                hideKeyboard();
            }
        }
        // True is returned for every menu item, so no item is passed on to the superclass
        // handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (hasModifiedForm()) {
            DiscardReviewDialogFragment discardReviewDialogFragment = new DiscardReviewDialogFragment();
            discardReviewDialogFragment.show(getSupportFragmentManager(), "discard_review_dialog");
        } else {
            super.onBackPressed();
        }
    }

    // is modified from default fields on the form
    private boolean hasModifiedForm() {
        // The name and email fields are not compared, so profile prefill never counts as an edit.
        // Any rating other than the initial 5 stars, any review or title text, or a ticked terms
        // toggle makes the form count as modified.
        return (mRatingBar.getRating() != 5.0F
                || !TextUtils.isEmpty(mReviewView.getText())
                || !TextUtils.isEmpty(mReviewTitleView.getText())
                || mTermsAndConditionsToggle.isChecked());
    }

    /**
     * Packs the product details into the extras read by onCreate and populateSubmitReview, starts
     * the screen, then records the write review button interaction.
     */
    public static void start(Context context, String productId, String title, String price, String imageUrl) {
        Intent intent = new Intent(context, WriteReviewActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_TITLE, title);
        intent.putExtra(EXTRA_PRODUCT_PRICE, price);
        intent.putExtra(EXTRA_PRODUCT_IMAGE_URL, imageUrl);

        context.startActivity(intent);

        Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonInteraction")
                .putString("engagementReport", "reviews : write review"));
    }

    @Override
    public void onDiscardSelected() {
        finish();
        hideKeyboard();
    }

    private void hideKeyboard() {
        // The focused view is searched inside the scroll view only. Nothing happens if the scroll
        // view or a focused child inside it is not found.
        View currentFocus = findViewById(R.id.scroll_view);
        if (currentFocus != null) {
            View focusedView = currentFocus.findFocus();
            if (focusedView != null) {
                ViewUtil.hideKeyboard(focusedView);
            }
        }
    }

}
