/*
 * Asks for the shopper's date of birth during checkout and retries order confirmation with it.
 * Continue stops the order summary's auto refresh, writes the picked date into the shared
 * CheckoutController, and calls confirmOrder. The callback shows invalid-DOB errors inline and
 * returns true when it did. After a max-attempts error, the button becomes a back-to-home action
 * that completes checkout with both flags false. Popping the presenter calls
 * CheckoutController.safeDispose.
 */
package com.zalmelix.android.app.checkout;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.view.AsdaPresenter;
import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.utils.view.ViewUtil;

import java.lang.reflect.Method;
import java.util.Locale;

public class AskDateOfBirthPresenter extends AsdaPresenter {

    private final CheckoutActivity mContext;
    private final OrderSummaryPresenter mOrderSummaryPresenter;
    private final CheckoutController mCheckoutController;
    private View mView;
    private boolean mIsColleagueDiscountAccepted = true;

    public AskDateOfBirthPresenter(CheckoutActivity context,
                                   OrderSummaryPresenter orderSummaryPresenter,
                                   CheckoutController checkoutController,
                                   boolean isColleagueDiscountAccepted) {
        super();
        setPageViewEvent(new PageViewEvent("Checkout : Date of birth",
                "Checkout",
                "Checkout"));
        mContext = context;
        mCheckoutController = checkoutController;
        mOrderSummaryPresenter = orderSummaryPresenter;
        mIsColleagueDiscountAccepted = isColleagueDiscountAccepted;
        setTitleText(mContext.getString(R.string.dob_title));
    }

    @Override
    protected void onCreateView(ViewGroup parent) {
        if(mView == null) {
            mView = ViewUtil.inflate(mContext, R.layout.dob, parent);

            final DatePicker datePicker = mView.findViewById(R.id.date_picker);
            try {
                // setMaxDate is found by reflection and called with the current time, so future
                // dates cannot be chosen. Any exception is ignored and the picker then has no
                // maximum.
                Method m = datePicker.getClass().getMethod("setMaxDate", Long.TYPE);
                m.invoke(datePicker, System.currentTimeMillis());
            } catch (Exception e) {}

            final TextView errorLabel = mView.findViewById(R.id.error_label);

            final Button continueButton = mView.findViewById(R.id.continue_button);
            continueButton.setOnClickListener(new OnSingleClickListener(this) {
                // A field of the anonymous listener, so it persists across clicks. Once it is
                // true, later clicks skip confirmation and go home.
                public boolean mGoToHome;

                @Override
                public void onSingleClick(View view) {
                    mOrderSummaryPresenter.stopCheckoutAutoRefresh();

                    if(mGoToHome)
                        mContext.onCheckoutCompleted(false , false);
                    else {
                        errorLabel.setVisibility(View.GONE);
                        datePicker.clearFocus();
                        // DatePicker months are zero-based, hence the +1. Example: 5 March 1990 is
                        // stored as "05/03/1990".
                        mCheckoutController.mDateOfBirth =
                                String.format(Locale.UK, "%02d/%02d/%04d",
                                        datePicker.getDayOfMonth(), datePicker.getMonth() + 1,
                                        datePicker.getYear());
                        // The callback returns true only when it showed an error; a null response
                        // or no DOB error returns false.
                        CheckoutController.confirmOrder(mContext, mCheckoutController, null, confirmResponse -> {
                            if(confirmResponse != null) {
                                String error = null;
                                // The invalid-DOB error is checked first; the max-attempts error
                                // is looked at only when that one is absent.
                                AsdaResponse.Error invalidDob = confirmResponse.getByErrorCode("ASDAGWS_INVALID_DOB");
                                if(invalidDob != null) {
                                    error = invalidDob.errorMessage;
                                    // Falls back to the app's own message when the server gives an
                                    // empty one.
                                    if(TextUtils.isEmpty(error))
                                        error = mContext.getString(R.string.inlined_invalid_dob_error);
                                    Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("dobUnderAge").putString("errorType", "checkout : date of birth : not over 18"));
                                } else {
                                    AsdaResponse.Error invalidDobMaxAttempts = confirmResponse.getByErrorCode("ASDAGWS_INVALID_DOB_MAX_ATTEMPTS");
                                    if(invalidDobMaxAttempts != null) {
                                        error = invalidDobMaxAttempts.errorMessage;
                                        if(TextUtils.isEmpty(error))
                                            error = mContext.getString(R.string.inlined_invalid_dob_error);

                                        // Relabels the button and arms mGoToHome, so the next tap
                                        // leaves checkout instead of retrying.
                                        continueButton.setText(mContext.getString(R.string.back_to_home_from_dob));

                                        mGoToHome = true;
                                    }
                                }

                                if(error != null) {
                                    errorLabel.setText(error);
                                    errorLabel.setVisibility(View.VISIBLE);
                                    return true;
                                }
                            }
                            return false;
                        }, mIsColleagueDiscountAccepted);
                    }
                }
            });
        }
    }

    @Override
    public void onPop() {
        super.onPop();

        CheckoutController.safeDispose();
    }

    @Override
    public View getView() {
        return mView;
    }

}
