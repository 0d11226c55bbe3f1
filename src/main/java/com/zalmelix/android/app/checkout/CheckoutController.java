/*
 * Runs checkout: it loads the basket's checkout data, chooses the first checkout screen, builds
 * the presenters a CheckoutActivity shows, and places the order. checkout() hands one
 * NetworkCallback to CartManager, and the result decides the next step: contact details, add card,
 * select card, or a voucher lookup that opens either the voucher screen or the order summary.
 * confirmOrder() is an RxJava chain that checks the CSC, encrypts the CVV, submits the order and
 * then shows the confirmation presenter, a 3-D Secure step or an error dialog. Many fields are
 * public or static, and presenters and later confirmOrder() calls read them, so the order in which
 * they are set matters. The controller is handed to CheckoutActivity through a Binder, which keeps
 * the same instance rather than a copy.
 */
package com.zalmelix.android.app.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.ArrayMap;

import com.zalmelix.android.R;
import com.zalmelix.android.app.account.UserAccountDetails;
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.core.view.ui.Presenter;
import com.zalmelix.android.cxo.view.activities.ContactDetailsActivityKt;
import com.zalmelix.android.cxo.view.activities.ProfileUpdateListener;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.LoginCallback;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.ConfirmBasketResponse;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse;
import com.zalmelix.android.restapi.service.data.VouchersResponse;
import com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.singleprofile.features.account.view.ProfileDetailsSpKt;
import com.zalmelix.android.three_ds.ThreeDsDataSource;
import com.zalmelix.android.three_ds.ThreeDsUtils;
import com.zalmelix.android.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pangea.EncryptCreditCardServiceKt;

/**
 * Parcelable only so that this same instance can travel in an Intent; the parcel carries a Binder
 * that points back to the object, not its fields.
 */
public final class CheckoutController implements Parcelable {

    /**
     * Screen ids passed to createPresenter() and CheckoutActivity.setStartPage() to choose which
     * presenter to show.
     */
    @VisibleForTesting
    static final int ADD_CARD_PRESENTER = 1;

    @VisibleForTesting
    static final int APPLY_VOUCHER_PRESENTER = 2;
    public static final int ORDER_SUMMARY_PRESENTER = 3;

    @VisibleForTesting
    static final int SELECT_CARD_PRESENTER = 4;

    @VisibleForTesting
    static final int ADD_NAME_PRESENTER = 5;

    @VisibleForTesting
    static final int ORDER_CONFIRMATION_PRESENTER = 6;

    /**
     * Negative codes carried in RxFailure.integer by confirmOrder() to tell a bad CSC apart from
     * an expired delivery slot before any order request is sent.
     */
    static final int CSC_VALIDATION_FAILURE = -10;
    static final int NO_DELIVERY_SLOT = -11;
    private static final String TAG = "CheckoutController";

    /**
     * Screen ids for the CXO flow; createCXOPresenter() handles the add-card and select-card ones.
     */
    static final int CXO_ADD_CARD_PRESENTER = 12;
    static final int CXO_SELECT_CARD_PRESENTER = 13;
    static final int CXO_ORDER_DETAILS_PRESENTER = 14;
    static final int CXO_FEEDBACK_FRAGMENT = 15;
    /**
     * Sets the static flag that every later confirmOrder() request passes through as its plain-CVV
     * argument; it is shared by all controllers.
     */
    public static void setPassPlainCvv(boolean passPlainCvv) {
        sPassPlainCvv = passPlainCvv;
    }

    /**
     * Passed to AddNamePresenter as its starting phone values.
     */
    @Nullable
    private String mMobileNumber;
    @Nullable
    private String mDayPhoneNumber;
    @Nullable
    private String mEvePhoneNumber;

    /**
     * Lets the screen that started checkout follow its progress. onDismissDialog is called before
     * leaving for the contact details screen, and onStarted after CheckoutActivity is launched.
     */
    public interface CheckoutListener {

        void onCanceled();

        void onFailed(int errorId, CheckoutResponse checkoutResponse);

        void onStarted();

        void onDismissDialog();
    }

    /**
     * Given a failed ConfirmBasketResponse before the error dialog is shown.
     */
    public interface OrderConfirmationErrorHandler {
        boolean onFailure(ConfirmBasketResponse response);
    }

    /**
     * Turns a parcel back into the instance written by writeToParcel().
     */
    public static final Parcelable.Creator<CheckoutController> CREATOR =
            new Parcelable.Creator<CheckoutController>() {
                @Override
                public CheckoutController createFromParcel(Parcel in) {
                    try {
                        // The cast works when the parcel is read in the same process and the same
                        // ReferenceBinder object comes back. Any exception, such as a failed cast,
                        // makes this return null.
                        return ((ReferenceBinder) in.readStrongBinder()).get();
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                public CheckoutController[] newArray(int size) {
                    return new CheckoutController[size];
                }
            };

    /**
     * The one callback handed to CartManager.checkout(). It is kept so that the contact-details
     * listener can start the same checkout again with the same activity and listener.
     */
    private NetworkCallback<CheckoutResponse> mCallback;
    /**
     * Runs when the contact details screen reports an update, and starts checkout again with the
     * stored callback.
     */
    private ProfileUpdateListener mProfileUpdateListener;
    /**
     * Shared by all instances. The constructor and safeAdd() replace it, and safeDispose()
     * disposes it and sets it to null.
     */
    @Nullable
    private static CompositeDisposable sCompositeDisposable;
    private Context mContext;
    private final ReferenceBinder referenceBinder = new ReferenceBinder();
    /**
     * Set only on the checkout path with no missing contact info and no expired card. The order
     * summary, voucher and confirmation steps read it.
     */
    @Nullable
    public CheckoutResponse mCheckoutResponse;
    /**
     * Set from a successful order response before the confirmation presenter is built, because
     * createPresenter() reads it for that screen.
     */
    @Nullable
    public ConfirmBasketResponse mOrderConfirmation;
    public boolean isRecurringSlot;

    @Nullable
    public String mCsc;
    @Nullable
    public String mDateOfBirth;
    /**
     * True when the response has carrier bag details whose flag is empty or "true" (any case).
     */
    public boolean mCarrierBagEnabled;
    /**
     * The shopper's carrier bag choice. Only Boolean.TRUE is sent as "true"; null and false are
     * both sent as "false".
     */
    @Nullable
    public Boolean mCarrierBagOption;
    /**
     * Sent as is with each order confirmation request.
     */
    @Nullable
    public String deliveryInstructions = null;

    /**
     * Vouchers the account may use, as set by setVouchers(). It is an empty array when the lookup
     * fails or returns none.
     */
    @Nullable
    public VouchersResponse.Voucher[] mVouchersAvailable;
    /**
     * The available vouchers already on the basket, and later the shopper's choice from the
     * voucher screen.
     */
    @Nullable
    public List<VouchersResponse.Voucher> mAppliedVouchers;
    /**
     * Substitution choices by item id. Where an id is present, it wins over the item's own
     * defaults in getSubstitutesMap().
     */
    @Nullable
    public ArrayMap<String, Boolean> mIdsToSubstitute;
    /**
     * Static Handler used to delay the follow-up actions after 3-D Secure.
     */
    private static Handler mHandler = new Handler();
    /**
     * Static reference to the latest activity given to checkout() or confirmOrder(). The
     * contact-details listener and the order result handlers read it.
     */
    private static WeakReference<Activity> mActivityWeakRef;
    /**
     * Starts as true and can be changed only by setPassPlainCvv().
     */
    private static volatile boolean sPassPlainCvv = true;
    /**
     * Set to "SDK" once the 3-D Secure SDK reports a successful init. Because it is static, that
     * value stays for later orders.
     */
    private static String deviceChannel = "";
    /**
     * Handler.postDelayed takes milliseconds, so each delayed action waits 50 ms.
     */
    private static final int DELAY_SECONDS = 50;
    /**
     * Set inside confirmOrder()'s map step and read in the flatMap that follows, to choose between
     * the slot error and the CSC error.
     */
    private static boolean mSlotError = false;

    /**
     * Each new controller replaces the shared disposable container and builds a listener that
     * restarts checkout after contact details change.
     */
    public CheckoutController() {
        sCompositeDisposable = new CompositeDisposable();

        mProfileUpdateListener = new ProfileUpdateListener() {
            @Override
            public void onContactDetailsUpdated() {
                // If the activity has been collected, nothing happens. Otherwise a fresh checkout
                // runs through the callback built by the last checkout() call.
                if(mActivityWeakRef.get() != null) {
                    CartManager mCartManager = CartManager.get(mActivityWeakRef.get());
                    mCartManager.checkout(mCallback);
                }

            }
        };
    }

    /**
     * Starts one checkout round trip. onFinishTask, when given, runs first in both callbacks; the
     * select-card flow uses it to dismiss its progress dialog. This method can run again from the
     * add-card, add-name, select-card and contact-details flows, and each run replaces mCallback.
     */
    @VisibleForTesting
    void checkout(Activity activity, @Nullable CheckoutListener cartListener, Runnable onFinishTask) {
        // The application context is kept for the voucher callback's CartManager lookup, while the
        // activity itself is held only weakly in the static reference.
        mContext = activity.getApplicationContext();
        mActivityWeakRef = new WeakReference<>(activity);
        mCallback = new NetworkCallback<CheckoutResponse>() {
            @Override
            public void onFailure(Integer errorId, CheckoutResponse response) {
                // Runs before any branching, so a progress dialog shown by the caller closes
                // whatever the failure type.
                if (onFinishTask != null) {
                    onFinishTask.run();
                }
                // A missing card is detected only from the first error's code. A null response, or
                // one with no errors, counts as a general failure.
                boolean isMissingCard = response != null && response.errors != null && response.errors.length > 0 && "ASDAGWS_NOCARDS".equals(response.errors[0].errorCode);

                // With no card, contact info is asked for first, and the add-card screen is shown
                // only once contact info is complete.
                if (isMissingCard) {
                    if (ProfileDetailsSpKt.isContactInfoMissing()) {
                        if (cartListener != null) {
                            cartListener.onDismissDialog();
                        }
                        ContactDetailsActivityKt.launchSpContactDetails(activity, mProfileUpdateListener);
                    } else {
                        startInCheckoutActivity(activity, cartListener, ADD_CARD_PRESENTER);
                    }
                }

                // Any other failure closes CheckoutActivity when checkout was started from inside
                // it, then reports the error to the listener.
                if (!isMissingCard) {

                    if (activity instanceof CheckoutActivity) {
                        activity.finish();
                    }

                    if (cartListener != null) {
                        cartListener.onFailed(errorId, response);
                    }
                }
            }

            @Override
            public void onSuccess(CheckoutResponse response) {
                // As on failure, the caller's finish task runs before the response is examined.
                if (onFinishTask != null) {
                    onFinishTask.run();
                }

                // A null success response does nothing past the finish task.
                if(response != null) {
                    // Checks run in order: missing contact info, then an expired card, then the
                    // normal path.
                    if (ProfileDetailsSpKt.isContactInfoMissing()) {
                        if (cartListener != null) {
                            cartListener.onDismissDialog();
                        }
                        ContactDetailsActivityKt.launchSpContactDetails(activity, mProfileUpdateListener);
                    } else if (response.paymentDetails != null && response.paymentDetails.expired) {
                        startInCheckoutActivity(activity, cartListener, SELECT_CARD_PRESENTER);
                    } else {
                        // Stored before getVouchers(), because setVouchers() compares the returned
                        // vouchers with this response's eVouchers.
                        mCheckoutResponse = response;
                        // The delivery email is used when present; otherwise the voucher lookup
                        // uses the signed-in username.
                        final String userEmail = response.deliveryDetails != null && hasUserEmail(response) ? response.deliveryDetails.email : Authentication.getInstance().getUsername();
                        getVouchers(activity, cartListener, userEmail);

                        // Examples: no carrierBagDetails gives false; a null or empty flag gives
                        // true; "TRUE" gives true; "false" gives false.
                        mCarrierBagEnabled = response.carrierBagDetails != null &&
                                (
                                        TextUtils.isEmpty(response.carrierBagDetails.carrierBagEnabled)
                                                || response.carrierBagDetails.carrierBagEnabled.equalsIgnoreCase("true")
                                );
                    }
                }
            }
        };

        CartManager manager = CartManager.get(activity);
        manager.checkout(mCallback);
    }


    /**
     * Checkout started from the cart, with no finish task.
     */
    public void startCheckoutFromCart(Activity activity, CheckoutListener listener) {
        checkout(activity, listener, null);
    }

    public boolean isCarrierBagEnabled() {
        return mCarrierBagEnabled;
    }

    private boolean hasUserEmail(CheckoutResponse checkoutResponse) {
        return checkoutResponse != null
                && checkoutResponse.deliveryDetails != null
                && !TextUtils.isEmpty(checkoutResponse.deliveryDetails.email);
    }

    /**
     * Looks up the account's vouchers and opens the first checkout screen. Both results go through
     * setVouchers() before a screen is chosen.
     */
    private void getVouchers(Activity activity, final CheckoutListener cartListener, String userEmail) {
        NetworkCallback<VouchersResponse> voucherCallback = new NetworkCallback<VouchersResponse>() {
            @Override
            public void onFailure(final Integer errorId, @Nullable final VouchersResponse response) {
                // A failed lookup still lets checkout go on. It logs the response or the error id,
                // sets no vouchers and goes straight to the order summary.
                Log.e(TAG, "" + (response != null ? response.toString() : errorId.toString()));
                setVouchers(new VouchersResponse.Voucher[0]);
                startInCheckoutActivity(activity, cartListener, CheckoutController.ORDER_SUMMARY_PRESENTER);
            }

            @Override
            public void onSuccess(final VouchersResponse response) {
                // A null voucher array becomes an empty one, so later code always gets an array
                // here.
                setVouchers(response.eVouchers == null ? new VouchersResponse.Voucher[0] : response.eVouchers);
                boolean mHasVouchers = response.eVouchers != null && response.eVouchers.length > 0;
                boolean mIsSeamlessAmendsEnabled = ((Authentication) Authentication.getInstance()).seamlessAmendsEnabled();
                if(mContext != null) {
                    // Example: 2 vouchers, seamless amends on and an order being amended gives
                    // ORDER_SUMMARY_PRESENTER. With 0 vouchers, or either flag off, the voucher
                    // screen comes first. If mContext is null, no screen opens.
                    int startScreen = mHasVouchers && mIsSeamlessAmendsEnabled && CartManager.get(mContext).isAmending()
                                    ? ORDER_SUMMARY_PRESENTER
                                    : APPLY_VOUCHER_PRESENTER;

                    startInCheckoutActivity(activity, cartListener, startScreen);
                }
            }
        };

        AsdaServiceFactory.get().getVouchers(userEmail, voucherCallback);
    }

    /**
     * Inside CheckoutActivity, the current presenter is replaced in place. From any other
     * activity, CheckoutActivity is launched with this controller and the listener is told
     * checkout started.
     */
    private void startInCheckoutActivity(Activity activity, @Nullable CheckoutListener cartListener, int startScreen) {
        if (activity instanceof CheckoutActivity) {
            CheckoutActivity checkoutActivity = (CheckoutActivity) activity;

            // Builds the presenter before setting the start page; createPresenter() may return
            // null when the order summary cannot be built.
            checkoutActivity.pushAndReplacePresenter(createPresenter(checkoutActivity, this, cartListener, startScreen), true);
            checkoutActivity.setStartPage(startScreen);
        } else {
            // Passes this instance to the new activity; writeToParcel() keeps it the same object.
            CheckoutActivity.startCheckout(activity, cartListener, startScreen, this);

            if (cartListener != null) {
                cartListener.onStarted();
            }
        }
    }

    /**
     * Builds presenters for the CXO flow, which uses a different CheckoutResponse type. Screens
     * other than CXO add card and CXO select card give null.
     */
    @Nullable
    public static Presenter createCXOPresenter(final CheckoutActivity activity, com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse checkoutResponse, int startScreen) {
        switch (startScreen) {
            case CXO_ADD_CARD_PRESENTER:
                return createAddCardPresenter(activity);
            case CXO_SELECT_CARD_PRESENTER:
                return createSelectCardPresenter(activity, checkoutResponse);
            default:
                return null;
        }
    }

    /**
     * The add-card callback ignores the result and message and runs a full checkout again, so the
     * next screen depends on the new checkout response.
     */
    private static Presenter createAddCardPresenter(final CheckoutActivity activity,
                                                    final CheckoutController checkoutController,
                                                    final CheckoutListener cartListener) {
        Presenter presenter = new AddCardWrapperPresenter(activity,
                (cardResponse, isSuccess, message) -> checkoutController.checkout(activity, cartListener, null));
        return presenter;
    }


    /**
     * In the CXO flow, a newly added card ends the activity with RESULT_OK and the new checkout
     * response in EXTRA_CHECKOUT_RESPONSE.
     */
    private static Presenter createAddCardPresenter(final CheckoutActivity activity) {
        SPAddEditPaymentCardFragment.OnCXOCardAddedListener onCardAddedListener = (checkoutResponse, extra) -> {
            com.zalmelix.android.cxo.CartManager cartManager = com.zalmelix.android.cxo.CartManager.Companion.getInstance();
            // The result is set only when the CXO cart manager singleton exists; otherwise the
            // activity stays open.
            if(cartManager != null) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_CHECKOUT_RESPONSE", checkoutResponse);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        };
        return new AddCardWrapperPresenter(activity, onCardAddedListener);
    }

    /**
     * Prefills the add-name screen with the stored phone numbers. When it finishes, checkout runs
     * again so the new details are picked up.
     */
    private static Presenter createAddNamePresenter(final CheckoutActivity activity, final CheckoutController checkoutController, final CheckoutListener cartListener) {
        AddNamePresenter addNamePresenter = new AddNamePresenter(
                checkoutController.mMobileNumber,
                checkoutController.mDayPhoneNumber,
                checkoutController.mEvePhoneNumber,
                activity,
                new Callback<Void>() {
                    @Override
                    protected void onFinished(Void result) {
                        checkoutController.checkout(activity, cartListener, null);
                    }
                });
        return addNamePresenter;
    }

    /**
     * Select-card screen for the classic flow, built with no card preselected. Changing the card
     * starts a fresh checkout.
     */
    private static Presenter createSelectCardPresenter(final CheckoutActivity activity,
                                                       final CheckoutController checkoutController,
                                                       final CheckoutListener cartListener) {
        SelectCardPresenter selectCardPresenter = new SelectCardPresenter(activity, null, true);

        // The dialog blocks input while checkout runs, and it is dismissed by the finish task that
        // checkout() runs first in both callbacks.
        selectCardPresenter.setOnCardChangedListener(() -> {
            final ProgressDialog dialog = CustomProgressDialog.create(activity);

            // A failure to show the dialog is only logged, so checkout still goes ahead.
            try {
                dialog.setCancelable(false);
                dialog.setMessage(activity.getString(R.string.checking_out));
                dialog.setIndeterminate(true);
                dialog.show();
            } catch (Exception e) {
                Log.w(TAG, "Error in show dialog", e);
            }

            checkoutController.checkout(activity, cartListener, () -> {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.w(TAG, "Error in dismiss dialog", e);
                }
            });
        });

        return selectCardPresenter;
    }

    /**
     * CXO select-card screen. The chosen card's updated checkout response goes back to the caller
     * through the activity result.
     */
    private static Presenter createSelectCardPresenter(final CheckoutActivity activity,
                                                       com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse checkoutResponse) {
        // Defaults to an empty string when no credit card payment is found; the first payment with
        // type CREDITCARD, in any case, supplies its profile card id.
        String cardNumber = "";
        if (checkoutResponse != null
                && checkoutResponse.getData() != null
                && checkoutResponse.getData().getPurchaseOrder() != null
                && checkoutResponse.getData().getPurchaseOrder().getPaymentDetails() != null && checkoutResponse.getData().getPurchaseOrder().getPaymentDetails().size() > 0) {
            for (PurchaseOrder.PaymentDetails paymentDetails : checkoutResponse.getData().getPurchaseOrder().getPaymentDetails()) {
                if ("CREDITCARD".equalsIgnoreCase(paymentDetails.getPaymentType())) {
                    cardNumber = paymentDetails.getProfileCardId();
                    break;
                }
            }
        }

        // The card id found above is passed so the screen can preselect it.
        SelectCardPresenter selectCardPresenter = new SelectCardPresenter(activity, cardNumber, true);

        // Ends the activity with RESULT_OK and puts the response in the same extra key that the
        // CXO add-card path uses.
        selectCardPresenter.setOnCXOCardChangedListener(checkoutResponse1 -> {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_CHECKOUT_RESPONSE", checkoutResponse1);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        });

        return selectCardPresenter;
    }

    /**
     * Voucher screen, started with the controller's applied and available vouchers. It writes the
     * shopper's choice back to the controller.
     */
    private static Presenter createApplyVouchersPresenter(final CheckoutActivity activity, final CheckoutController checkoutController) {
        ApplyVouchersPresenter applyVouchersPresenter = new ApplyVouchersPresenter(activity, checkoutController.mAppliedVouchers, checkoutController.mVouchersAvailable);

        // Both voucher lists are replaced before moving on, so the order summary shows the new
        // choice.
        applyVouchersPresenter.setListener((selectedVouchers, availableVouchers, cr) -> {
            checkoutController.mAppliedVouchers = selectedVouchers;
            checkoutController.mVouchersAvailable = availableVouchers;

            // Only the trolley details and total cost are copied from the updated response. The
            // rest of mCheckoutResponse stays as it was.
            if (cr != null && checkoutController.mCheckoutResponse != null) {
                checkoutController.mCheckoutResponse.trolleyDetails = cr.trolleyDetails;
                checkoutController.mCheckoutResponse.totalCost = cr.totalCost;
            }

            // No listener is passed onward, so the order summary is built without the caller's
            // CheckoutListener.
            activity.pushAndReplacePresenter(createPresenter(activity, checkoutController, null, ORDER_SUMMARY_PRESENTER), true);
            activity.setStartPage(ORDER_SUMMARY_PRESENTER);

        });

        return applyVouchersPresenter;
    }

    /**
     * Maps a screen id to a new presenter. Ids with no case of their own fall through to the order
     * summary. Null is returned, and logged, when that summary has no activity or no checkout
     * response.
     */
    @Nullable
    public static Presenter createPresenter(final CheckoutActivity activity,
                                            final CheckoutController checkoutController,
                                            final CheckoutListener cartListener, int startScreen) {
        switch (startScreen) {
            case ADD_CARD_PRESENTER:
                return createAddCardPresenter(activity, checkoutController, cartListener);
            case SELECT_CARD_PRESENTER:
                return createSelectCardPresenter(activity, checkoutController, cartListener);
            case APPLY_VOUCHER_PRESENTER:
                return createApplyVouchersPresenter(activity, checkoutController);
            case ADD_NAME_PRESENTER:
                return createAddNamePresenter(activity, checkoutController, cartListener);
            // Reads mOrderConfirmation and mCheckoutResponse, so confirmOrder() sets the
            // confirmation before asking for this screen.
            case ORDER_CONFIRMATION_PRESENTER:
                return new OrderConfirmationPresenter(activity, checkoutController.mOrderConfirmation, checkoutController.isRecurringSlot, checkoutController.mCarrierBagEnabled,
                        checkoutController.mCheckoutResponse.orderEligibleForGiftCard);
            case ORDER_SUMMARY_PRESENTER:
            default: {
                if (activity != null && checkoutController.mCheckoutResponse != null) {
                    return new OrderSummaryPresenter(activity, checkoutController);
                }
            }
        }

        Log.e(TAG, "Failed to create OrderSummary, activity or checkout response not found");
        return null;
    }

    /**
     * True while an OrderSummaryPresenter is anywhere in the activity's presenter stack. Order
     * results update the screen only in that state.
     */
    private static boolean isCheckoutInProgress(CheckoutActivity activity) {
        return activity.isInStack(presenter -> presenter instanceof OrderSummaryPresenter);
    }

    /**
     * Checks the entered CSC against the card type of the card the order uses. Saved cards are
     * searched first by nickname, and the first match decides. The basket's checkout response is
     * checked next by order card nickname. With no match the result is false.
     * paymentDetailsResponse must be non-null whenever checkoutController is.
     */
    private static boolean isValidCsc(CheckoutController checkoutController, PaymentDetailsResponse paymentDetailsResponse, CheckoutResponse paywallCheckOutResponse) {

        if (checkoutController != null) {
            if (paymentDetailsResponse.cards != null) {
                for (PaymentDetailsResponse.PaymentCards item : paymentDetailsResponse.cards) {
                    if (checkoutController.mCheckoutResponse != null
                            && checkoutController.mCheckoutResponse.paymentDetails != null
                            && !TextUtils.isEmpty(checkoutController.mCheckoutResponse.paymentDetails.nickName)
                            && checkoutController.mCheckoutResponse.paymentDetails.nickName.equals(item.nickName)) {
                         return  Utils.INSTANCE.validateCsc(checkoutController.mCsc, item.getCreditCardType());
                    }
                }
            }

            // Used when no saved card matched: the basket response's card type is used if its
            // order card nickname equals the controller's.
            if(paywallCheckOutResponse !=null){
                if (paywallCheckOutResponse.paymentDetails != null
                        && paywallCheckOutResponse.paymentDetails.getCreditCardType() !=null) {
                    if (checkoutController.mCheckoutResponse != null &&
                            checkoutController.mCheckoutResponse.paymentDetails != null
                            && !TextUtils.isEmpty(checkoutController.mCheckoutResponse.paymentDetails.orderCardNickName)
                            && checkoutController.mCheckoutResponse.paymentDetails.orderCardNickName.equals(paywallCheckOutResponse.paymentDetails.orderCardNickName)) {
                        return  Utils.INSTANCE.validateCsc(checkoutController.mCsc, paywallCheckOutResponse.paymentDetails.getCreditCardType());
                    }
                }
            }
        }

        return false;
    }

    /**
     * Places the order as one RxJava chain. It loads cards and basket on the io scheduler, checks
     * the CSC, encrypts the CVV, sends the confirm request, and handles the result on the main
     * thread. paResToken is the 3-D Secure token, which is given when this runs again after
     * authentication. The subscription is kept in the shared container so that safeDispose() can
     * cancel it.
     */
    public static void confirmOrder(final CheckoutActivity activity, final CheckoutController checkoutController,
                                    final String paResToken, final OrderConfirmationErrorHandler errorHandler, final boolean shutOffGuestMode) {
        // The static reference now points to this activity, and the result handlers below read it.
        mActivityWeakRef = new WeakReference<>(activity);
        // This placing-order dialog is closed in each error branch, and on success only while the
        // order summary is in the stack.
        final Dialog dialog = DialogFactory.createDialog(1, activity.getString(R.string.placing_order), activity);
        dialog.show();
        safeAdd(
                UserAccountDetails
                        .getInstance()
                        .getUserCreditCardsBasket(activity, shutOffGuestMode)
                        .subscribeOn(Schedulers.io())
                        .map(cardsResponse -> {
                            // Reset on every attempt so a slot error from an earlier order does
                            // not carry over.
                            mSlotError = false;
                            if (cardsResponse.getCheckoutResponse() != null && Content.checkArray(cardsResponse.getCheckoutResponse().errors)) {
                                if (cardsResponse.getCheckoutResponse().hasErrorCode("ASDAGWS_NODELIVERYSLOT")) {
                                    mSlotError = true;
                                }
                            }
                            // The CSC result decides the next step. The slot flag set above is
                            // read there only when the CSC check matters and fails.
                            return isValidCsc(checkoutController, cardsResponse.getCreditCardResponse(), cardsResponse.getCheckoutResponse());
                        })
                        .flatMap(cscValid -> {
                            // The first else belongs to the slot check, the second to the outer
                            // condition. Example: auth required, bad CSC and a slot error gives
                            // NO_DELIVERY_SLOT. Auth required, bad CSC and no slot error gives
                            // CSC_VALIDATION_FAILURE. Auth not required gives the encryption
                            // service whatever the CSC.
                            if (checkoutController.checkAuthRequired() && !cscValid)
                                if (mSlotError)
                                    return Observable.error(new RxFailure(NO_DELIVERY_SLOT, null));
                                else
                                    return Observable.error(new RxFailure(CSC_VALIDATION_FAILURE, null));
                            else
                                return EncryptCreditCardServiceKt.getEncryptCreditCardService(activity);
                        })
                        .flatMap(encryptCreditCardService -> {
                            // The CSC is encrypted here; the plain value is also sent in the
                            // request below.
                            return encryptCreditCardService.rxEncryptCvv(checkoutController.mCsc);
                        })
                        .flatMap(encryptedDetails -> {
                            // The channel keeps whatever value it last had unless the 3-D Secure
                            // SDK init succeeded.
                            if (ThreeDsUtils.INSTANCE.isCardinalInitSuccess()) {
                                deviceChannel = "SDK";
                            }
                            // Substitutions are sent only when a checkout response exists. The
                            // encrypted card fields come from the step above.
                            return AsdaServiceFactory.get().confirmOrder(CartManager.get(activity).getBasketId(),
                                    checkoutController.mCsc, checkoutController.mCheckoutResponse != null ? checkoutController.getSubstitutesMap(checkoutController.mCheckoutResponse.item) : null,
                                    checkoutController.mCarrierBagOption != null && checkoutController.mCarrierBagOption ? "true" : "false",
                                    paResToken,
                                    checkoutController.mDateOfBirth,
                                    encryptedDetails.getEncryptedCc(),
                                    encryptedDetails.getEncryptedCvv(),
                                    encryptedDetails.getKeyId(),
                                    encryptedDetails.getPhase(),
                                    encryptedDetails.getIntegrityCheck(),
                                    sPassPlainCvv,
                                    Authentication.getInstance().getCsrfToken(),
                                    deviceChannel,
                                    checkoutController.deliveryInstructions);
                        }).onErrorResumeNext(throwable -> {
                    // Catches errors from every earlier step. Only the encryption-process error
                    // code is retried; CSC, slot and other errors go on to the error handler
                    // below.
                    if(throwable instanceof RxFailure){
                        RxFailure rxFailure = (RxFailure) throwable;
                        // On an encryption failure the same order is sent with all five encrypted
                        // fields empty, leaving the plain CSC and the other values unchanged.
                        if(rxFailure.integer.intValue() == EncryptCreditCardServiceKt.getENCRYPTION_PROCESS_ERROR()){
                            if (ThreeDsUtils.INSTANCE.isCardinalInitSuccess()) {
                                deviceChannel = "SDK";
                            }
                            return AsdaServiceFactory.get().confirmOrder(CartManager.get(activity).getBasketId(),
                                    checkoutController.mCsc, checkoutController.mCheckoutResponse != null ? checkoutController.getSubstitutesMap(checkoutController.mCheckoutResponse.item) : null,
                                    checkoutController.mCarrierBagOption != null && checkoutController.mCarrierBagOption ? "true" : "false",
                                    paResToken,
                                    checkoutController.mDateOfBirth,
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    sPassPlainCvv,
                                    Authentication.getInstance().getCsrfToken(),
                                    deviceChannel,
                                    checkoutController.deliveryInstructions);
                        }
                    }
                    return Observable.error(throwable);
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {

                                    // Results that arrive after the order summary has left the
                                    // stack are dropped.
                                    if (isCheckoutInProgress((CheckoutActivity) mActivityWeakRef.get())) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            Log.w(TAG, "Error in dismiss dialog", e);
                                        }
                                        if (response instanceof ConfirmBasketResponse) {
                                            // A 3-D Secure challenge is tracked and then run. Its
                                            // token comes back into confirmOrder() through
                                            // performSecureAuthenticationAndCheckout().
                                            if (response._3DSAuthRequired) {
                                                if (CartManager.get(activity) != null) {
                                                    ThreeDsUtils.INSTANCE.trackThreeDSEvent(response,
                                                            activity.getString(R.string.checkout_page_name),
                                                            response.basketId,
                                                            Authentication.getInstance().getUserViewResponse().profileId,
                                                            CartManager.get(activity).getCart());
                                                }
                                                // The flag is boxed to Boolean here and unboxed
                                                // again when confirmOrder() runs after
                                                // authentication.
                                                performSecureAuthenticationAndCheckout(
                                                        activity,
                                                        response,
                                                        checkoutController,
                                                        errorHandler,
                                                        shutOffGuestMode);
                                            } else {
                                                // With no cart in CartManager, nothing changes and
                                                // no confirmation screen is shown.
                                                Cart cart = CartManager.get(activity).getCart();
                                                if (cart != null) {
                                                    // These fields must be set before createPresenter(),
                                                    // which passes them to OrderConfirmationPresenter.
                                                    checkoutController.mOrderConfirmation = response;
                                                    checkoutController.isRecurringSlot = cart.isRecurringSlot;

                                                    CartManager.get(activity).orderPlaced(response.basketId);
                                                    FavoritesManager.get(activity).onItemsAddedToFavorites();

                                                    OrderManager.get().reset();

                                                    // Clears the basket state, refreshes favorites,
                                                    // resets the order manager, and then shows the
                                                    // confirmation screen.
                                                    activity.setStartPage(CheckoutController.ORDER_CONFIRMATION_PRESENTER);
                                                    activity.pushAndReplacePresenter(createPresenter(activity, checkoutController, null, CheckoutController.ORDER_CONFIRMATION_PRESENTER), true);
                                                }
                                            }
                                        }
                                    }
                                },
                                throwable -> {

                                    // RxFailure errors are handled in detail; any other throwable
                                    // dismisses the placing-order dialog and shows a generic error.
                                    if (throwable instanceof RxFailure) {

                                        final RxFailure rxFailure = (RxFailure) throwable;

                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            Log.w(TAG, "Error in dismiss dialog", e);
                                        }

                                        // The detailed messages below are shown only while the
                                        // order summary is still in the stack. Otherwise a generic
                                        // error dialog is shown.
                                        if (isCheckoutInProgress((CheckoutActivity) mActivityWeakRef.get())) {
                                            if (rxFailure.asdaResponse instanceof ConfirmBasketResponse) {
                                                ConfirmBasketResponse confirmBasketResponse = (ConfirmBasketResponse) rxFailure.asdaResponse;
                                                // An expired slot shows a dialog that cannot be
                                                // cancelled. Its button opens BookSlotActivity with
                                                // request code 13.
                                                if (confirmBasketResponse.hasErrorCode("ASDAGWS_NODELIVERYSLOT")) {
                                                    Dialog slotDialog = DialogFactory.createAlertDialog(activity.getString(R.string.cart_checkout_slot_expired_dialog_message),
                                                            activity.getString(R.string.book_slot), (dialog1, which) -> {
                                                                activity.startActivityForResult(new Intent(activity, BookSlotActivity.class), 13);
                                                            }, null, activity, "Checkout : Order summary");

                                                    slotDialog.setCancelable(false);
                                                    slotDialog.show();

                                                } else if (confirmBasketResponse.hasErrorCode("ASDAGWS_BASKETID")) {
                                                    // A basket id error starts an automatic login, whose
                                                    // result is ignored, and reports the checkout as not
                                                    // completed.
                                                    Authentication.getInstance().loginAuto(new LoginCallback() {
                                                        @Override
                                                        public void onLoginSuccess(LoginResponse loginResponse) {

                                                        }

                                                        @Override
                                                        public void onLoginFailure(int errorId, LoginResponse loginResponse) {

                                                        }
                                                    });

                                                    activity.onCheckoutCompleted(false, false);
                                                } else if (rxFailure.integer == CSC_VALIDATION_FAILURE) {
                                                    DialogHelper.displayErrorDialog(activity.getString(R.string.enter_valid_csc), activity, "Checkout : Order summary");
                                                } else if (errorHandler != null && errorHandler.onFailure(confirmBasketResponse)) {
                                                    // The caller's handler has already run; both this
                                                    // branch and the next show the response's error
                                                    // dialog with the failure code.
                                                    AsdaDialogHelper.displayErrorDialog(
                                                            confirmBasketResponse,
                                                            rxFailure != null ? rxFailure.integer : -1,
                                                            activity,
                                                            "Checkout : Order summary");
                                                } else {
                                                    AsdaDialogHelper.displayErrorDialog(
                                                            confirmBasketResponse,
                                                            rxFailure.integer,
                                                            activity,
                                                            "Checkout : Order summary");
                                                }

                                            } else if (rxFailure.asdaResponse instanceof PaymentDetailsResponse) {
                                                AsdaDialogHelper.displayErrorDialog((PaymentDetailsResponse) rxFailure.asdaResponse, rxFailure.integer, activity, "Checkout : Order summary");
                                            } else if (rxFailure.integer == CSC_VALIDATION_FAILURE) {
                                                DialogHelper.displayErrorDialog(activity.getString(R.string.enter_valid_csc), activity, "Checkout : Order summary");
                                            } else if (rxFailure.integer == NO_DELIVERY_SLOT) {
                                                DialogFactory.createAlertDialog(activity.getString(R.string.cart_checkout_slot_expired_dialog_message),
                                                        activity.getString(R.string.book_slot),
                                                        (dialog1, which) -> activity.startActivityForResult(new Intent(activity, BookSlotActivity.class),
                                                                13), null, activity,
                                                        "Checkout : Order summary").show();
                                            } else {
                                                // Any other RxFailure shows its attached response
                                                // and code.
                                                AsdaDialogHelper.displayErrorDialog(rxFailure.asdaResponse, rxFailure.integer, activity, "Checkout : Order summary");
                                            }
                                        } else {
                                            // Display dialog
                                            AsdaDialogHelper.displayErrorDialog(null, -1, activity, "Checkout : Order summary");
                                        }
                                    } else {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            Log.w(TAG, "Error in dismiss dialog", e);
                                        }
                                        AsdaDialogHelper.displayErrorDialog(null, -1, activity, "Checkout : Order summary");
                                    }
                                }
                        )
        );
    }

    /**
     * Adds a subscription to the shared container, creating a new one first if it was disposed or
     * cleared, so orders placed after safeDispose() are still tracked.
     */
    private static void safeAdd(Disposable disposable) {
        if (sCompositeDisposable == null || sCompositeDisposable.isDisposed()) {
            sCompositeDisposable = new CompositeDisposable();
        }
        sCompositeDisposable.add(disposable);
    }

    /**
     * Cancels every subscription added so far and clears the container. A later safeAdd() creates
     * a fresh one.
     */
    public static void safeDispose() {
        if (sCompositeDisposable != null && !sCompositeDisposable.isDisposed()) {
            sCompositeDisposable.dispose();
            sCompositeDisposable = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only a Binder that points to this object; CREATOR reads it back as the same instance.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(referenceBinder);
    }

    /**
     * Holds the outer controller so that CREATOR can return it from the Binder.
     */
    private class ReferenceBinder extends Binder {

        CheckoutController get() {
            return CheckoutController.this;
        }
    }

    /**
     * Stores the available vouchers and rebuilds the applied list from the codes already on the
     * checkout response.
     */
    private void setVouchers(VouchersResponse.Voucher[] vouchers) {
        this.mVouchersAvailable = vouchers;
        // The applied list is always replaced, so an earlier choice is lost each time vouchers are
        // set.
        mAppliedVouchers = new ArrayList<>();

        // Example: the basket holds codes X and Y and the available vouchers are X and Z, so the
        // applied list is [X]. Y is skipped, and Z is not applied. Codes that are null never
        // match.
        if(mCheckoutResponse != null && mCheckoutResponse.eVouchers != null && mVouchersAvailable !=null) {
            for (CheckoutResponse.Evoucher selectedVoucherCode : mCheckoutResponse.eVouchers) {
                for (VouchersResponse.Voucher availableVoucherCode : mVouchersAvailable) {
                    if (selectedVoucherCode.voucherCode != null && availableVoucherCode.voucherCode != null && selectedVoucherCode.voucherCode.equals(availableVoucherCode.voucherCode)) {
                        mAppliedVouchers.add(availableVoucherCode);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the substitution map sent with the order, keyed by item id. A null array gives null.
     * When item ids repeat, the later item's value replaces the earlier one.
     */
    @Nullable
    ArrayMap<String, Boolean> getSubstitutesMap(@Nullable CheckoutResponse.Item[] items) {
        if (items != null) {
            final ArrayMap<String, Boolean> itemsMap = new ArrayMap<>(items.length);

            for (CheckoutResponse.Item item : items) {
                // An explicit choice in mIdsToSubstitute wins over the item's own flags.
                Boolean substitute = mIdsToSubstitute != null ? mIdsToSubstitute.get(item.id) : null;
                if (substitute != null) {
                    substitute = mIdsToSubstitute.get(item.id);
                } else {
                    // With no choice, an item may be substituted only if it allows it and is not
                    // restricted. Example: allowed and not restricted gives true; allowed but
                    // restricted gives false.
                    substitute = item.substAllowed && !item.substRestricted;
                }
                itemsMap.put(item.id, substitute);
            }

            return itemsMap;
        }

        return null;
    }

    /**
     * With seamless amends off, auth is always required. With it on, the response's authRequired
     * flag is used, and auth is required when there is no response.
     */
    public boolean checkAuthRequired() {
        if (((Authentication) Authentication.getInstance()).seamlessAmendsEnabled()) {
            return mCheckoutResponse != null ? mCheckoutResponse.authRequired : true;
        } else {
            return true;
        }
    }

    /**
     * Runs the 3-D Secure flow for a response that asks for it, then sends the order again with
     * the returned token. The LiveData observer is tied to the activity's lifecycle, so results
     * arrive only while it is active.
     */
    public static void performSecureAuthenticationAndCheckout(final CheckoutActivity activity,
                                                              final ConfirmBasketResponse confirmBasketResponse,
                                                              final CheckoutController checkoutController,
                                                              final OrderConfirmationErrorHandler errorHandler,
                                                              final Boolean shutOffGuestMode) {
        // Without payment details, or without the 3-D Secure flag, nothing happens.
        if (confirmBasketResponse.paymentDetails != null && confirmBasketResponse._3DSAuthRequired) {
            ThreeDsDataSource threeDsDataSource = new ThreeDsDataSource();
            // The card type decides whether the 3-D Secure 2.x flow is used.
            boolean isThreeDs2XEnabledCard = Utils.INSTANCE.isThreeDs2XEnabled(activity, confirmBasketResponse.paymentDetails.cardType);
            threeDsDataSource.doThreeDsSecureCheckout(activity, confirmBasketResponse, confirmBasketResponse.paymentDetails.cardType, isThreeDs2XEnabledCard);
            threeDsDataSource.getThreeDsLiveData().observe(activity, threeDsData -> {
                // Statuses are matched against the string resources for success and failure. Any
                // other status is ignored.
                if (threeDsData.getStatus().equals(activity.getString(R.string.threeDsSuccess))) {
                    if (null != threeDsData.getJwt() && !TextUtils.isEmpty(threeDsData.getJwt())) {
                        // A JWT is preferred over a PaRes. The JWT path waits 50 ms before placing
                        // the order again; the PaRes path does it at once.
                        mHandler.postDelayed(() -> confirmOrder(
                                activity,
                                checkoutController,
                                threeDsData.getJwt(),
                                errorHandler,
                                shutOffGuestMode), DELAY_SECONDS);
                    } else if (null != threeDsData.getPaRes() && !TextUtils.isEmpty(threeDsData.getPaRes())) {
                        confirmOrder(activity, checkoutController, threeDsData.getPaRes(), errorHandler, shutOffGuestMode);
                    }
                } else if (threeDsData.getStatus().equals(activity.getString(R.string.threeDsFailed))) {
                    // A failure with an error number and description shows the generic card auth
                    // dialog once, delayed here; the branch below does not repeat it.
                    if (null != threeDsData.getErrorNumber() && null != threeDsData.getErrorDescription()) {
                        mHandler.postDelayed(() -> DialogFactory.createAlertDialog(activity.getString(R.string.error_card_auth), activity, "Checkout : Order Summary").show(), DELAY_SECONDS);
                    }
                    // An error response with a message shows that message with code 1000.
                    if (threeDsData.getErrorResponse() != null && threeDsData.getErrorResponse().getFirstErrorMessage() != null){
                        AsdaDialogHelper.displayErrorDialog(threeDsData.getErrorResponse(), 1000, activity, "Checkout : Order summary");
                    } else if (null == threeDsData.getErrorNumber() || null == threeDsData.getErrorDescription()) {
                        // With no error response message and no full error number plus
                        // description, a generic card-auth alert is shown at once.
                        DialogFactory.createAlertDialog(activity.getString(R.string.error_card_auth), activity, "Checkout : Order Summary").show();
                    }
                }
            });
        }
    }
}
