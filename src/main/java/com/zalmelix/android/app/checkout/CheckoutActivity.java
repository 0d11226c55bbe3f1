/*
 * Hosts the checkout flow's presenters in one full-screen activity and uses a feature flag to
 * choose between two setups. Callers start it with startCheckout, which passes a parcelable
 * controller and a listener, or with startCXOPresenter, which picks one presenter by a numeric
 * type and its extras. onCreate reads these back, builds the matching presenter and pushes it onto
 * the inherited presenter stack. Presenters later end the flow through onCheckoutCompleted or
 * onAbortCheckout, which set the result code the caller receives. Results from activities launched
 * from here reach the top presenter first and may then close this activity.
 */
package com.zalmelix.android.app.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.app.account.view.FeedbackFragment;
import com.zalmelix.android.app.orders.OrderDetailsPresenter;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.view.AsdaFullScreenActivity;
import com.zalmelix.android.app.view.WrapperPresenter;
import com.zalmelix.android.base.core.utils.Criteria;
import com.zalmelix.android.base.core.view.ui.Presenter;
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.utils.Utils;

public final class CheckoutActivity extends AsdaFullScreenActivity {
    private static final String TAG = "CheckoutActivity";
    private static final String EXTRA_START_PAGE = "EXTRA_START_PAGE";

    private static final String EXTRA_CONTROLLER = "EXTRA_CONTROLLER";
    private static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    private static final String EXTRA_CHECKOUT_DATA = "EXTRA_CHECKOUT_DATA";
    private static final String EXTRA_PRESENTER_TYPE = "EXTRA_PRESENTER_TYPE";
    /**
     * Shared by every instance; onCreate reads it only when the intent carries no presenter type.
     */
    static int mPresenterType;

    /**
     * A listener object cannot go into the intent, so it is parked here between startCheckout and
     * onCreate, which takes it and clears it.
     */
    private static CheckoutController.CheckoutListener sCartListener;
    /**
     * The page handed to createPresenter; onSaveInstanceState keeps it across recreation, and
     * setStartPage can update it.
     */
    private int mStartPage;
    public boolean mIsCheckedVoucher;
    private static final String EXTRA_TAG_ID = "EXTRA_TAG_ID";

    public static void startCheckout(Activity context, CheckoutController.CheckoutListener listener, int startPage,
                                     CheckoutController controller) {
        // Set before the launch so that onCreate of the new instance finds it.
        sCartListener = listener;

        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra(EXTRA_START_PAGE, startPage);
        intent.putExtra(EXTRA_CONTROLLER, controller);

        // The caller receives this activity's result under request code 2.
        context.startActivityForResult(intent, 2);
    }

    /**
     * The type travels in the intent, so a recreated activity shows the same presenter; the static
     * mPresenterType is only its fallback. An unknown type still sets it but starts nothing.
     */
    public static void startCXOPresenter(Activity activity, int presenterType, @Nullable final String orderId,
                                         int tagId, @Nullable CheckoutResponse checkoutResponse) {
        mPresenterType = presenterType;
        Intent intent = new Intent(activity, CheckoutActivity.class);
        intent.putExtra(EXTRA_PRESENTER_TYPE, presenterType);
        // presenter types: 12 slot choice, 13 order summary, 14 order details, 15 feedback
        switch (presenterType) {
            case 12:
                mPresenterType = 12;
                activity.startActivityForResult(intent, 42);
                break;
            case 13:
                mPresenterType = 13;
                intent.putExtra(EXTRA_CHECKOUT_DATA, checkoutResponse);
                activity.startActivityForResult(intent, 40);
                break;
            case 14:
                mPresenterType = 14;
                intent.putExtra(EXTRA_ORDER_ID, orderId);
                activity.startActivityForResult(intent, 43);
                break;
            case 15:
                mPresenterType = 15;
                intent.putExtra(EXTRA_ORDER_ID, orderId);
                intent.putExtra(EXTRA_TAG_ID, tagId);
                activity.startActivityForResult(intent, 44);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.addNewRefToLeakDetector(TAG, this);
        showHeaderWithBackCarat();
        // With the flag on, the presenter type decides the screen; with it off, the
        // controller-based flow below runs.
        if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(this)) {
            // The intent extra wins, so a recreated activity rebuilds the same screen; the static
            // value covers an intent without the extra. A type outside 12 to 15 pushes nothing.
            switch (getIntent().getIntExtra(EXTRA_PRESENTER_TYPE, mPresenterType)) {
                case 12:
                    Presenter slotPresenter = CheckoutController.createCXOPresenter(this, null, 12);
                    // Slot choice starts with no checkout data.
                    pushPresenter(slotPresenter, false);
                    break;
                case 13:
                    Presenter summaryPresenter =
                            CheckoutController.createCXOPresenter(this, getIntent().getParcelableExtra(EXTRA_CHECKOUT_DATA),
                                    13);
                    pushPresenter(summaryPresenter, false);
                    break;
                case 14:
                    String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
                    // The eligibility flag is looked up from OrderManager for the same order id.
                    OrderDetailsPresenter detailsPresenter = OrderDetailsPresenter.newInstance(orderId,
                            OrderManager.get().isEligibleForCNC(orderId));
                    detailsPresenter.setTitleText(getString(R.string.review_your_order));
                    // Order details and feedback are wrapped in WrapperPresenter and go on with
                    // pushAndReplacePresenter and removeRequired true, unlike the two presenters
                    // above.
                    pushAndReplacePresenter(new WrapperPresenter(this, detailsPresenter), true);
                    break;
                case 15:
                    String orderID = getIntent().getStringExtra(EXTRA_ORDER_ID);
                    // When the intent has no tag id, -1 is passed on.
                    int tagID = getIntent().getIntExtra(EXTRA_TAG_ID, -1);
                    FeedbackFragment fragment =
                            FeedbackFragment.Companion.newInstance("order-confirmation",
                                    "asda_uk_grocery_mobile_order_confirmation", tagID, orderID);
                    pushAndReplacePresenter(new WrapperPresenter(this, fragment), true);
                    break;
            }
        } else {
            CheckoutController controller = getIntent().getParcelableExtra(EXTRA_CONTROLLER);
            // The static is cleared right after reading, so a later instance does not reuse it; a
            // recreated activity therefore gets a null listener unless startCheckout ran again.
            CheckoutController.CheckoutListener listener = sCartListener;
            sCartListener = null;

            if (controller != null) {
                // On recreation the saved page is used, or -1 if none was saved; a fresh start
                // defaults to page 3.
                if (savedInstanceState != null) {
                    mStartPage = savedInstanceState.getInt(EXTRA_START_PAGE, -1);
                } else {
                    mStartPage = getIntent().getIntExtra(EXTRA_START_PAGE, 3);
                }

                final Presenter presenter = CheckoutController.createPresenter(this, controller, listener, mStartPage);

                pushPresenter(presenter, false);
            } else {
                // With no controller in the intent, as when startCXOPresenter was used while the
                // flag is off, there is nothing to show, so the activity closes.
                Log.e(TAG, "CheckoutActivity cannot be an entry point");
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.informAboutTooLargePayload(outState, TAG);
        // Saves the current page so that the branch in onCreate can restore it.
        outState.putInt(EXTRA_START_PAGE, mStartPage);
    }

    public void onCheckoutCompleted(boolean processedOk, boolean failureExpected) {
        // Result 19 when a failure was expected, otherwise 1, and processed_ok always goes in the
        // data; for example, processedOk false with failureExpected true gives 19 with
        // processed_ok false.
        setResult(failureExpected ? 19 : 1,
                new Intent().putExtra("processed_ok", processedOk));
        close();
    }

    public void onAbortCheckout() {
        // Result 2 marks an abort for the caller.
        setResult(2);
        close();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The top presenter sees every result first, before any branch below may close the
        // activity.
        if (mPresenterStack != null && mPresenterStack.peek() != null) {
            mPresenterStack.peek().onActivityResultAsTop(requestCode, resultCode, data);
        }
        // Any result for request 15 aborts with result 2, whatever its code.
        if (requestCode == 15) {
            onAbortCheckout();
        } else if (requestCode == 21 &&
                resultCode == 6) {
            // Request 21 with result 6 ends like an abort, while result 7 passes that code and its
            // data up unchanged; any other result leaves the activity open.
            setResult(2);
            close();
        } else if (requestCode == 21 &&
                resultCode == 7) {
            setResult(resultCode, data);
            close();
        }
    }

    /**
     * These stack helpers do nothing, or report false, while mPresenterStack is null.
     */
    public void pushPresenter(final Presenter presenter, final boolean removeRequired) {
        if (mPresenterStack != null)
            mPresenterStack.pushPresenter(presenter, removeRequired);
    }

    public void pushAndReplacePresenter(final Presenter presenter, final boolean removeRequired) {
        if (mPresenterStack != null)
            mPresenterStack.pushAndReplacePresenter(presenter, removeRequired);
    }

    public void setStartPage(final int startPage) {
        mStartPage = startPage;
    }

    public boolean isInStack(Criteria<Presenter> criteria) {
        return mPresenterStack != null ? mPresenterStack.isInStack(criteria) : false;
    }

    public void popPresenter() {
        if (mPresenterStack != null)
            mPresenterStack.popPresenter();
    }
}
