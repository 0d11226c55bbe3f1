/*
 * Builds the confirmation page once, with a thanks line and, when a confirmation response is
 * given, the order id and total cost. The Continue button and the back key both call the checkout
 * activity's onCheckoutCompleted(true, false), so the two ways out behave the same. A page-view
 * event for the confirmation page is set in the constructor.
 */
package com.zalmelix.android.app.checkout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.view.AsdaPresenter;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.ConfirmBasketResponse;

/**
 * The last checkout page: thanks the customer for the placed order and shows its number and total.
 * Continue, or back, closes the checkout as completed.
 */
public final class OrderConfirmationPresenter extends AsdaPresenter {
    private final CheckoutActivity mActivity;
    private final ConfirmBasketResponse mOrderConfirmation;
    private View mView;

    public OrderConfirmationPresenter(CheckoutActivity activity, ConfirmBasketResponse orderConfirmation,
                                      boolean isRecurringSlot, boolean carrierBagEnabled,
                                      String orderEligibleForGiftCard) {
        mActivity = activity;
        mOrderConfirmation = orderConfirmation;
        setPageViewEvent(new PageViewEvent("Checkout : Order confirmation", "Checkout", "Checkout"));
    }

    @Override
    protected void onCreateView(ViewGroup container) {
        // Reuses the view built on an earlier call, so the page is not built twice.
        if (mView != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView thanks = new TextView(mActivity);
        thanks.setText(R.string.cxo_order_confirm_thanks_for_your_order);
        layout.addView(thanks);
        // A null confirmation still shows the thanks text and the button, just without the order
        // id and total.
        if (mOrderConfirmation != null) {
            TextView orderId = new TextView(mActivity);
            orderId.setId(R.id.order_id);
            orderId.setText(mOrderConfirmation.orderId);
            layout.addView(orderId);
            TextView total = new TextView(mActivity);
            // The total is passed through RestUtils.addPoundIfNecessary and then placed into the
            // order_total_amount format string.
            total.setText(mActivity.getString(R.string.order_total_amount,
                    RestUtils.addPoundIfNecessary(mOrderConfirmation.totalCost)));
            layout.addView(total);
        }
        Button done = new Button(mActivity);
        done.setId(R.id.continue_button);
        done.setText(R.string.continue_shopping);
        done.setOnClickListener(v -> mActivity.onCheckoutCompleted(true, false));
        layout.addView(done);
        mView = layout;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public boolean interceptBack() {
        // Returning true marks the back press as handled here, so back ends the checkout rather
        // than going to an earlier checkout page.
        mActivity.onCheckoutCompleted(true, false);
        return true;
    }
}
