/*
 * Drives the checkout order summary screen. It inflates one layout and fills its sections from the
 * CheckoutResponse held on the shared CheckoutController: totals, payment card, phone contacts,
 * carrier bags, delivery or express pickup, substitutions, vouchers and gift cards. Sub-presenters
 * and callbacks also overwrite that response. User actions either re-run checkout through
 * CartManager or patch parts of the response, and the matching init methods then redraw their
 * sections. Each new response restarts a Handler timer, so data older than CHECKOUT_DATA_MAX_AGE
 * triggers a new checkout while an order is still awaited. The confirm button checks the security
 * code, stores the user's choices on the controller, may show an authorisation overlay, and then
 * calls CheckoutController.confirmOrder, recovering from some errors by re-running checkout or
 * asking for the code.
 */
package com.zalmelix.android.app.checkout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdCartTrackingServiceQuery;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.ButtonTapEvent;
import com.zalmelix.android.analytics.events.GiftCardLimitEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.account.UserAccountDetails;
import com.zalmelix.android.app.account.view.BaseAccountActivity;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.app.cart.UnavailableItemsActivity;
import com.zalmelix.android.app.dp.view.DeliveryPassPurchaseActivity;
import com.zalmelix.android.app.home.StoreLocationViewModel;
import com.zalmelix.android.app.model.CardCheckoutModel;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.view.AsdaPresenter;
import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.designlibrary.view.eVoucher.AsdaEVoucherView;
import com.zalmelix.android.designlibrary.view.eVoucher.model.EVoucherTypeModel;
import com.zalmelix.android.payment.gifcard.model.GiftCardUiState;
import com.zalmelix.android.payment.gifcard.viewmodel.GiftCardViewModel;
import com.zalmelix.android.payment.threeds.ThreeDsUtils;
import com.zalmelix.android.payment.threeds.helper.ThreeDS;
import com.zalmelix.android.payment.threeds.three_ds_2x.ThreeDS2XImpl;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.AddressBookResponse;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.DeliveryPass;
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse;
import com.zalmelix.android.restapi.service.data.VouchersResponse;
import com.zalmelix.android.restapi.service.data.giftcard.GiftCardResponse;
import com.zalmelix.android.restapi.singleprofile.Contact;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.restapi.utils.SubscriptionUtil;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.base.SingleProfileImpl;
import com.zalmelix.android.singleprofile.model.AddressErrorState;
import com.zalmelix.android.singleprofile.model.AddressLoadedState;
import com.zalmelix.android.singleprofile.model.AddressUiState;
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModel;
import com.zalmelix.android.singleprofile.viewmodel.AddressViewModelFactory;
import com.zalmelix.android.utils.ExpressUtils;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.zalmelix.android.utils.view.ViewUtils;
import com.zalmelix.giftcard.GiftCardUtils;
import com.zalmelix.android.payment.gifcard.view.AddGiftCardActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter pushed on the checkout activity's presenter stack. It keeps no copy of the checkout
 * data: every section reads and writes mController.mCheckoutResponse directly, so a response
 * replaced by checkout, a card change or a voucher change is what the next redraw shows. Several
 * init methods return early while that response is still null.
 */
public final class OrderSummaryPresenter extends AsdaPresenter {

    public static final String TAG = "OrderSummaryPresenter";
    public static final String SCREEN_NAME = "Checkout : Order Summary";
    /**
     * Gift card totals are compared against this text ignoring case. A total equal to it is
     * treated as no gift card applied, and the gift card line then shows an add-gift-card prompt
     * instead of an amount.
     */
    private static final String ZERO_ORDER_TOTAL = "£0.00";
    private static final String AMEX = "AMEX";
    /**
     * If the checkout response is older than or equal to this many milliseconds, force a new
     * checkout call before confirming the order.
     */
    private static final long CHECKOUT_DATA_MAX_AGE = 9 * 1000 * 60;   // 9 minutes
    /**
     * Dialog ids passed to showDialog and dismissDialog and resolved in onCreateDialog. Each id
     * maps to exactly one case there; any other id falls through to the superclass.
     */
    private static final int DIALOG_BAG_FEE_HELP = 1;
    private static final int DIALOG_UPDATING = 2;
    private static final int DIALOG_CHECKOUT_BELOW_MIN_AMOUNT = 3;
    private static final int DIALOG_BAGS_REQUIRED = 4;
    private static final String LOCATION_ORDER_SUMMARY = "order summary";
    private static final String CONFIRM_AND_AUTHORIZE = "Confirm Amends & Authorise Payment";
    public static final String PAGE_ORDER_CONFORMATION = "checkout : order_confirmation";
    /**
     * Static, so every instance in the process shares it. populateGiftCards sets it to true before
     * a rebuild, and populateGiftCardItemView clears it after the first editable card, so the
     * new-gift-cards header is shown above only that first editable card.
     */
    private static boolean mShowNewGiftCardsHeader = true;
    private final CheckoutActivity mContext;
    @NonNull
    private final CheckoutController mController;
    /**
     * Read once from the controller in the constructor. onCreateView uses it to build either the
     * bag toggle or the bagless link, while a successful checkout decides again from
     * carrierBagDetails.carrierBagEnabled instead.
     */
    private final boolean mShowCarrierBagToggle;
    /**
     * Controls both whether the security code field is visible and whether the confirm tap
     * validates a code. initCardInfo sets it from checkAuthRequired while no order confirmation
     * exists, and showCscField forces it to true when confirmation reports that a code is needed.
     */
    private boolean showCVV = true;
    private View mView;
    private TextWatcher mTextWatcher;
    /**
     * Created on the thread that constructs the presenter and bound to that thread's Looper. Its
     * only job is to post and cancel the refresh runnable below.
     */
    private final Handler mHandler = new Handler();
    /**
     * Posted by onCheckoutResponseUpdated with a CHECKOUT_DATA_MAX_AGE delay and removed by
     * onNewTop, onPauseAsTop and stopCheckoutAutoRefresh. When it fires, it re-checks the age
     * rather than calling checkout unconditionally.
     */
    private final Runnable mCheckoutRefreshHandler = () -> {
        refreshOrderSummaryInfoIfRequired();
    };
    /**
     * SystemClock.elapsedRealtime at the last response update. onOrderConfirmCancelled sets it to
     * 0, which makes the computed age equal the whole time since boot, so the next freshness check
     * triggers a checkout once that exceeds the limit.
     */
    private long mCheckoutResponseTimestamp;
    /**
     * Starts true and stays true until stopCheckoutAutoRefresh runs before confirmation. While it
     * is false, no refresh timer is posted and refreshOrderSummaryInfoIfRequired does nothing.
     * onOrderConfirmCancelled turns it back on.
     */
    private boolean mWaitingForOrderConfirm = true;
    /**
     * Set just before a checkout request and cleared in both the success and failure callbacks. A
     * checkout() call made while a request is in flight is dropped, not queued.
     */
    private boolean mCheckoutIsInProgress;
    private View mColleagueDiscountOptions = null;
    private CheckBox mIncludeColleagueDiscountOption = null;
    /**
     * Appended as the last spinner entry. Selection is matched by string equality, so choosing it
     * opens the account phone book screen instead of writing a number onto the delivery details.
     */
    private final String ADD_A_NEW_NUMBER = "Add a new number";
    private final String CONTACT_TYPE_PHONE = "PHONE";
    private GiftCardViewModel mGiftCardViewModel;
    private TextView mFindoutColleagueDiscount = null;
    private TextView mExpressStoreName = null;
    private TextView mExpressStoreAddress = null;
    private TextView mExpressSlotDate = null;
    private TextView mExpressSlotTime = null;
    private TextView mExpressReservedUntilTime = null;
    private TextView mDeliveryDetailsHeader = null;
    private TextView mExpressSlotText = null;
    private Button mChangeSlot = null;
    /**
     * Together with the two zero strings below, used only by populateGiftCards to strip the
     * currency symbol and test whether the order total reads as zero at one or two decimal places.
     */
    private String CURRENCY_SYMBOL = "£";
    private String ZERO_SINGLE_SCALE = "0.0";
    private String ZERO_DOUBLE_SCALE = "0.00";
    /**
     * Set by initDeliveryDetails when the response lists an active delivery pass promotion.
     * handleCheckoutError forwards it as the dpEnabled extra to the gift-card-restricted items
     * screen.
     */
    private boolean mActiveDp = false;
    /**
     * Set by initDeliveryDetails to true only on the home delivery branch. It gates both the
     * self-isolation banner and the saving of edited delivery instructions during confirmation.
     */
    private boolean mIsHomeDelivery = false;
    /**
     * Set by the instructions text watcher on any change, including programmatic setText calls.
     * That is why setupDeliveryInstructions resets it after prefilling the field.
     */
    private boolean mHasDeliveryInstructionsChanged = false;
    private AppCompatEditText mDeliveryInstructions;
    private AppCompatTextView mDeliveryInstructionsHeader;

    /**
     * Calling onCheckoutResponseUpdated here treats the response already on the controller as
     * fresh. The refresh timer therefore starts counting from construction. The GiftCardViewModel
     * is scoped to the checkout activity, so the same instance serves every presenter of that
     * activity.
     */
    public OrderSummaryPresenter(CheckoutActivity context,
                                 @NonNull CheckoutController controller) {
        super();
        setPageViewEvent(new PageViewEvent("Checkout : Order summary", "Checkout", "Checkout"));
        mContext = context;
        mController = controller;
        onCheckoutResponseUpdated();
        setTitleText(context.getString(R.string.order_summary_title));
        mShowCarrierBagToggle = controller.isCarrierBagEnabled();
        mGiftCardViewModel = ViewModelProviders.of(mContext).get(GiftCardViewModel.class);
    }

    /**
     * Must run before anything that reads mIncludeColleagueDiscountOption, including initHeader,
     * checkout, showSelectedCard and doConfirmCheckout. onCreateView therefore calls it first.
     * Both child views are looked up inside the options container, not the whole layout.
     */
    private void initColleagueDiscountViews() {
        mColleagueDiscountOptions = ViewUtil.findViewById(mView, R.id.colleague_discount_options);
        mIncludeColleagueDiscountOption = ViewUtil.findViewById(mColleagueDiscountOptions, R.id.colleague_discount_include);
        mFindoutColleagueDiscount = ViewUtil.findViewById(mColleagueDiscountOptions, R.id.colleague_discount_findout);
    }

    /**
     * Called from every initHeader pass, so the checkbox listener and the find-out link are
     * reattached each time. setOnCheckedChangeListener replaces the earlier listener rather than
     * adding another.
     */
    private void initColleagueDiscount(View headerView) {
        mFindoutColleagueDiscount.setText(Html.fromHtml(mContext.getString(R.string.order_summary_colleague_discount_findout)));
        // Toggling in either direction re-runs checkout. checkout() passes the checkbox's current
        // state to CartManager, so the new totals include or drop the discount.
        mIncludeColleagueDiscountOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkout();
            }
        });
        mFindoutColleagueDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the find-out-more page whose URL comes from shared preferences, tagged
                // with this screen's name.
                com.zalmelix.android.base.core.view.ViewUtil.openWebPage(SharedPreferencesUtil.getColleagueDiscountFindoutMoreUrl(mContext), mContext, SCREEN_NAME);
            }
        });
        showColleagueDiscount(headerView);
    }

    private void showColleagueDiscount(View headerView) {
        TableRow discountRow = ViewUtil.findViewById(headerView, R.id.colleague_discount_line);
        TextView tv = ViewUtil.findViewById(headerView, R.id.colleague_discount_value);
        tv.setText("-" + mContext.getString(R.string.sample_zero_amount));
        // The discount row is shown only when the response carries a colleague discount amount.
        // addPoundIfNecessary prefixes the currency symbol when it is missing, and a minus sign is
        // put in front because the amount is a deduction.
        String cd = mController.mCheckoutResponse.trolleyDetails.colleagueDiscountAmount;
        if (cd != null) {
            String base = mContext.getString(R.string.sample_zero_amount);
            tv.setText("-" + RestUtils.addPoundIfNecessary(mController.mCheckoutResponse.trolleyDetails.colleagueDiscountAmount));
            discountRow.setVisibility(View.VISIBLE);
        } else {
            discountRow.setVisibility(View.GONE);
        }
        // Only show the option to apply colleague discount if we are eligible for one
        mColleagueDiscountOptions.setVisibility(mController.mCheckoutResponse.colleagueDiscountEligible
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills the totals table at the top of the layout. It runs on creation and again after every
     * checkout, card change, voucher change and bag toggle, so each step must tolerate being
     * repeated on views that are already populated.
     */
    private void initHeader() {
        if (mController.mCheckoutResponse == null) {
            // Checkout hasn't been called
            return;
        }
        View headerView = ViewUtil.findViewById(mView, R.id.header);
        CheckoutResponse.TrolleyDetails trolleyDetails = mController.mCheckoutResponse.trolleyDetails;
        // When the response has no trolley details, subtotal, delivery, voucher and savings rows
        // are blanked rather than left with stale values.
        ViewUtil.setText(R.id.subtotal_value, headerView, trolleyDetails == null ? "" :
                trolleyDetails.subTotal);
        int deliveryFreeTextStringId;
        // Click & Collect slots (type 2) use the collection charge label
        deliveryFreeTextStringId = CartManager.getSlotTypeByDeliveryOption(mController.mCheckoutResponse.deliveryOption)
                == 2
                ? R.string.order_history_cc_charge
                : R.string.order_history_delivery_charge;

        TextView deliveryFeeTextView = ViewUtil.findViewById(headerView, R.id.delivery_fee_text);
        // The delivery-pass truck icon goes at the end of the label only for a slot that is not
        // click and collect, is covered by a delivery pass, and has reached the pass's minimum
        // order amount. In every other case the drawable is cleared by passing 0.
        deliveryFeeTextView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                CartManager.getSlotTypeByDeliveryOption(mController.mCheckoutResponse.deliveryOption) != 2
                        && CartManager.get(mContext).isBookedSlotCoveredByDeliveryPass()
                        && CartManager.get(mContext).isMinDpOrderAmountReached() ? R.drawable.icn_dp_truck_smgrn : 0,
                0);
        deliveryFeeTextView.setText(mContext.getString(deliveryFreeTextStringId));

        ViewUtil.setText(R.id.delivery_fee_value, headerView, trolleyDetails == null ? "" :
                trolleyDetails.deliveryCost);

        View carrierBagText = ViewUtil.findViewById(headerView, R.id.carrier_bag_text);
        TextView carrierBagValue = ViewUtil.findViewById(headerView, R.id.carrier_bag_value);
        // Visibility follows the live toggle state through isCarrierBagButtonChecked, not the
        // server's preselection. The row therefore tracks the user's choice until the next
        // checkout.
        if (isCarrierBagButtonChecked()) {
            carrierBagText.setVisibility(View.VISIBLE);
            carrierBagValue.setVisibility(View.VISIBLE);
            carrierBagValue.setText(mController.mCheckoutResponse.trolleyDetails == null ?
                    mContext.getString(R.string.not_available) :
                    mController.mCheckoutResponse.trolleyDetails.carrierBagCharge);
        } else {
            carrierBagText.setVisibility(View.GONE);
            carrierBagValue.setVisibility(View.GONE);
        }

        initColleagueDiscount(headerView);

        TextView minBasketText = ViewUtil.findViewById(headerView, R.id.min_basket_text);
        TextView minBasket = ViewUtil.findViewById(headerView, R.id.min_basket_value);
        ImageView minBasketToolTip = ViewUtil.findViewById(headerView, R.id.tooltip);
        // The surcharge row needs a loaded cart, trolley details and a surcharge CartManager
        // accepts as valid. Even then, a booked express slot hides it when express is enabled.
        if ((CartManager.get(mContext) != null && CartManager.get(mContext).getCart() != null)
                && mController.mCheckoutResponse.trolleyDetails != null && CartManager.isValidDeliverySurcharge(mController
                .mCheckoutResponse.trolleyDetails.deliverySurcharge)) {
            if (Utils.isExpressEnabled(mContext) && ExpressUtils.Companion.isExpressSlotBooked(CartManager.get(mContext).getCart())) {
                hideDeliverySurcharge(minBasketToolTip, minBasketText, minBasket);
            } else {
                minBasketText.setVisibility(View.VISIBLE);
                minBasket.setVisibility(View.VISIBLE);
                minBasketToolTip.setVisibility(View.VISIBLE);
                // The tooltip text is built now from the cart's minimum order value and captured
                // by the click lambda. A later change to the cart is not reflected until
                // initHeader runs again.
                String toolTipText = mContext.getString(R.string.delivery_surcharge_tooltip, CartManager.get(mContext).getCart().minOrderValue);
                minBasketToolTip.setOnClickListener(v -> ViewUtils.showTooltip(mContext, v, toolTipText));
            }
            // The surcharge value is written even on the express branch, where its row has just
            // been hidden.
            minBasket.setText(RestUtils.addPoundIfNecessary(mController.mCheckoutResponse.trolleyDetails.deliverySurcharge));
        } else {
            hideDeliverySurcharge(minBasketToolTip, minBasketText, minBasket);
        }
        ViewUtil.setText(R.id.evouchers_value, headerView, trolleyDetails == null ? "" :
                trolleyDetails.evouchers);

        ViewUtil.setText(R.id.savings_value, headerView, trolleyDetails == null ? "" :
                trolleyDetails.savings);

        // The total goes through getTotalCostWithCarrierBags so it includes or drops the bag
        // charge when the toggle differs from what the server assumed.
        ViewUtil.setText(R.id.total_value, headerView, getTotalCostWithCarrierBags());

        // The disclaimer text depends on whether CartManager reports the pysipyp mode; each mode
        // has its own string resource.
        ViewUtil.setText(R.id.disclaimer, headerView, CartManager.get(mContext).isPysipypEnabled() ?
                R.string.pysipyp_price_disclaimer_not_clickable : R.string.price_disclaimer);
    }

    /**
     * Sets the gift card line in the totals table; initGiftCards passes the whole layout as
     * headerView. A zero total shows an add prompt: blue and clickable when the order is eligible,
     * otherwise grey with the add button disabled. Any other total is shown as given, and the card
     * list is rebuilt from paymentDetails.giftCards.
     */
    private void setGiftCardView(CheckoutResponse checkoutResponse, View headerView) {
        TableRow giftCardRow = headerView.findViewById(R.id.gift_card_row);
        giftCardRow.setVisibility(View.VISIBLE);
        CheckoutResponse.TrolleyDetails trolleyDetails = checkoutResponse.trolleyDetails;
        ViewUtil.setText(R.id.gift_card_value, headerView,
                trolleyDetails == null ? "" :
                        trolleyDetails.giftCardTotal);
        if (trolleyDetails != null) {
            TextView giftCardTotalTextView = ViewUtil.findViewById(headerView, R.id.gift_card_value);
            if (trolleyDetails.giftCardTotal != null) {
                if (trolleyDetails.giftCardTotal.equalsIgnoreCase(ZERO_ORDER_TOTAL)) {
                    giftCardTotalTextView.setText(mContext.getResources().getText(R.string.order_summary_add_giftCard_lineItem));
                    // Eligibility arrives as a string, and only the exact lowercase "true" enables
                    // adding. Any other value, including null, takes the disabled grey branch.
                    if ("true".equals(checkoutResponse.orderEligibleForGiftCard)) {
                        giftCardTotalTextView.setTextColor(mContext.getResources().getColor(R.color.ci_blue_color));
                        giftCardTotalTextView.setOnClickListener(v -> {
                            addAniviaEvent("order summary page: add gift card link",
                                    "Add gift card order summary");
                            startAddGiftCardActivity(checkoutResponse, v);
                        });
                    } else {
                        giftCardTotalTextView.setTextColor(mContext.getResources().getColor(R.color.color_gray_767676));
                        TextView addGiftCardsBtn = headerView.findViewById(R.id.add_gift_cards_text);
                        addGiftCardsBtn.setEnabled(false);
                        addGiftCardsBtn.setTextColor(mContext.getResources().getColor(R.color.color_gray_767676));
                        // Index 0 of getCompoundDrawables is the left drawable. It is tinted the
                        // same grey so the icon matches the disabled text.
                        addGiftCardsBtn.getCompoundDrawables()[0].setColorFilter(mContext.getResources().getColor(R.color.color_gray_767676),
                                PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    giftCardTotalTextView.setText(trolleyDetails.giftCardTotal);
                    if (checkoutResponse.paymentDetails != null) {
                        // The server's order total goes along so populateGiftCards can tell
                        // whether the cards already cover the order and limit the add button
                        // accordingly.
                        populateGiftCards(Arrays.asList(checkoutResponse.paymentDetails.giftCards),
                                checkoutResponse.trolleyDetails.orderTotal, null);
                    }
                }
            }
        }
    }

    private void hideDeliverySurcharge(ImageView minBasketToolTip, TextView minBasketText, TextView minBasket) {
        minBasketToolTip.setVisibility(View.GONE);
        minBasketText.setVisibility(View.GONE);
        minBasket.setVisibility(View.GONE);
    }

    /**
     * Returns the server total, adjusted when the toggle no longer matches the server's
     * preselection, because the server total already reflects that preselection. For example, with
     * a total of "£50.00", a charge of "£0.40", bags preselected and the toggle off, the bag
     * charge is subtracted; if both amounts parse at two decimals, the result is "£49.60". With
     * bags not preselected and the toggle on, the charge is added instead.
     */
    private String getTotalCostWithCarrierBags() {
        if (mController.mCheckoutResponse == null) {
            return "";
        }
        boolean carrierBagOptionPrechecked = isCarrierBagOptionPrechecked();
        // Toggle and preselection agree, so the server figure needs no adjustment. totalCost is
        // used only when trolley details are missing.
        if (carrierBagOptionPrechecked == isCarrierBagButtonChecked()) {
            return (mController.mCheckoutResponse.trolleyDetails == null) ?
                    mController.mCheckoutResponse.totalCost : mController.mCheckoutResponse.trolleyDetails.orderTotal;
        }
        String orderTotal = mController.mCheckoutResponse.trolleyDetails != null ? mController.mCheckoutResponse.trolleyDetails.orderTotal : mController.mCheckoutResponse.totalCost;
        String carrierBagCharge = mController.mCheckoutResponse.trolleyDetails == null ?
                null : mController.mCheckoutResponse.trolleyDetails.carrierBagCharge;
        BigDecimal totalWithoutBags = RestUtils.poundStringToBigDecimal(orderTotal);
        BigDecimal feeForBags = RestUtils.poundStringToBigDecimal(carrierBagCharge);
        BigDecimal total = carrierBagOptionPrechecked ? totalWithoutBags.subtract(feeForBags)
                : totalWithoutBags.add(feeForBags);
        // The currency symbol is prefixed by hand. The digits follow BigDecimal.toString, so their
        // scale is whatever the pound-string parser produced.
        return "£" + total.toString();
    }

    /**
     * Shows the chosen payment card, the security code field and optional banners. It returns
     * quietly when the card section is absent from the layout or checkout has not produced a
     * response.
     */
    private void initCardInfo() {
        View cardInfoView = ViewUtil.findViewById(mView, R.id.card_info);
        if (cardInfoView == null || mController.mCheckoutResponse == null) {
            // View is hidden or response is null
            return;
        }
        PaymentDetailsResponse.PaymentCards card = mController.mCheckoutResponse.paymentDetails;

        // The code requirement is recomputed only until an order confirmation exists. After that,
        // the stored flag is kept, for example the true value forced by showCscField.
        if (mController.mOrderConfirmation == null) {
            showCVV = mController.checkAuthRequired();
        }
        ViewUtil.setVisibility(R.id.card_sec_code, cardInfoView, showCVV);
        ViewUtil.setVisibility(R.id.security_code, cardInfoView, showCVV);

        if (card != null) {
            // 3-D Secure 2.x data collection starts only when the card carries a JWT and the
            // feature is enabled for this card brand. The outcome is recorded as a flag on
            // ThreeDsUtils.
            if( (!TextUtils.isEmpty(card.jwt) && Utils.INSTANCE.isThreeDs2XEnabled(mContext,card.cardBrand))){
                ThreeDS threeDS = new ThreeDS();
                threeDS.collectData(card.jwt, Utils.isDebug(), new ThreeDS2XImpl.CardinalInitCallback() {

                    @Override
                    public void onSuccess(@Nullable String serverJWT) {
                        // Success is recorded only when the server returns a non-empty JWT. An
                        // empty one leaves the flag unchanged.
                        if (!TextUtils.isEmpty(serverJWT)) {
                            ThreeDsUtils.INSTANCE.setCardinalInitSuccess(true);
                        }
                    }

                    @Override
                    public void onFailed(@Nullable Integer errorNumber, @Nullable String errorDescription) {
                        // String.valueOf never returns an empty string, even for a null Integer
                        // ("null"). The condition therefore holds on every failure callback, and
                        // the flag is always set to false.
                        if (!(TextUtils.isEmpty(String.valueOf(errorNumber)) && TextUtils.isEmpty(errorDescription))) {
                            ThreeDsUtils.INSTANCE.setCardinalInitSuccess(false);
                        }
                    }
                });
                if (Utils.isDebug()) {
                    Log.d(TAG, "JWT received");
                }
            }

            // A card nickname containing "temp" in any case is shown as it stands. Any other
            // nickname, or none, is replaced by the formatted card type and masked number. For
            // example, "Temp card" is kept, while "Groceries" shows the formatted type and number.
            String nickname = (!TextUtils.isEmpty(card.orderCardNickName) && card.orderCardNickName.toLowerCase().contains("temp") ? card.orderCardNickName : mContext.getString(R.string.formatted_card_nickname, card.mCreditCardType, card.card));
            ViewUtil.setText(R.id.card_nickname, cardInfoView, nickname);
            // Tapping change opens the card selector. Its callback refreshes totals and redraws
            // this section.
            cardInfoView.findViewById(R.id.change_card).setOnClickListener(v -> showSelectedCard());
        }

        // When the banner flag is on, two preference-supplied messages are joined with a blank
        // line between them. Nothing here hides the banner when the flag is off.
        if (FeatureSettings.INSTANCE.isPaymentAuthBannerVisible(mContext)) {
            cardInfoView.findViewById(R.id.covid_payment_instruction_banner).setVisibility(View.VISIBLE);
            TextView paymentInstruction = cardInfoView.findViewById(R.id.payment_instruction);
            paymentInstruction.setText(
                    SharedPreferencesUtil.getPaymentAuthMessage(mContext) + "\n\n" +
                            SharedPreferencesUtil.getPaymentReimbursementMessage(mContext));
        }
    }

    /**
     * Builds the bag toggle section. It runs from onCreateView and after each successful checkout.
     * On later runs the toggle listener from the previous call is still attached, so the
     * setChecked calls below can fire it, redrawing the header and storing the state on the
     * controller.
     */
    private void initCarrierBags() {
        View carrierBagInfo = mView.findViewById(R.id.carrier_bag_info);
        setBagContainerView(true);
        TextView bagsRequired = mView.findViewById(R.id.use_bags_text);
        TextView noBagsRequired = mView.findViewById(R.id.locker_text);
        ToggleButton bagToggle = ViewUtil.findViewById(mView, R.id.toggle);

        // Mandatory only when the response says "true" exactly. A missing response or missing bag
        // details counts as not mandatory.
        final boolean bagsRequired1 = mController.mCheckoutResponse != null &&
                mController.mCheckoutResponse.carrierBagDetails != null &&
                "true".equals(mController.mCheckoutResponse.carrierBagDetails.iscarrierBagMandatory);

        if (bagsRequired1) {
            bagsRequired.setEnabled(false);
            bagToggle.setEnabled(false);
            // The forced checked state can be overwritten below: by the saved or preselected
            // choice when the order is eligible, or by false when it is not.
            bagToggle.setChecked(true);
            noBagsRequired.setVisibility(View.VISIBLE);
        } else {
            bagsRequired.setEnabled(true);
            bagToggle.setEnabled(true);
            noBagsRequired.setVisibility(View.GONE);
        }
        if (mController.mCheckoutResponse != null && mController.mCheckoutResponse.carrierBagDetails != null &&
                !TextUtils.isEmpty(mController.mCheckoutResponse.carrierBagDetails.isOrderEligible)
                && mController.mCheckoutResponse.carrierBagDetails.
                isOrderEligible.equalsIgnoreCase("true")) {
            carrierBagInfo.setVisibility(View.VISIBLE);
            bagsRequired.setText(
                    mContext.getString(R.string.order_summary_carrer_bags_question, mController.mCheckoutResponse.carrierBagDetails.carrierBagPrice));
            boolean carrierBagOptPrechecked = false;
            // A choice already stored on the controller (from the toggle listener or a confirm
            // tap) wins over the server's preselection. This keeps the user's choice across
            // checkout reruns.
            if (mController.mCarrierBagOption != null) {
                carrierBagOptPrechecked = mController.mCarrierBagOption;
            } else {
                carrierBagOptPrechecked = isCarrierBagOptionPrechecked();
            }

            bagToggle.setChecked(carrierBagOptPrechecked);
            View carrierBagText = ViewUtil.findViewById(mView, R.id.carrier_bag_text);
            TextView carrierBagValue = ViewUtil.findViewById(mView, R.id.carrier_bag_value);
            if (carrierBagOptPrechecked) {
                carrierBagText.setVisibility(View.VISIBLE);
                carrierBagValue.setVisibility(View.VISIBLE);
                carrierBagValue.setText(mController.mCheckoutResponse.trolleyDetails == null ?
                        mContext.getString(R.string.not_available) :
                        mController.mCheckoutResponse.trolleyDetails.carrierBagCharge);
            } else {
                carrierBagText.setVisibility(View.GONE);
                carrierBagValue.setVisibility(View.GONE);
            }
            // The total is set to the raw server value here, without the adjustment made in
            // getTotalCostWithCarrierBags. initHeader recomputes it whenever the toggle changes.
            ViewUtil.setText(R.id.total_value, mView,
                    mController.mCheckoutResponse.trolleyDetails != null ? mController.mCheckoutResponse.trolleyDetails.orderTotal :
                            mController.mCheckoutResponse.totalCost);
        } else {
            bagToggle.setChecked(false);
            carrierBagInfo.setVisibility(View.GONE);
        }

        boolean finalBagsRequired = bagsRequired1;
        carrierBagInfo.findViewById(R.id.bag_fee_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help icon shows the locker explanation when bags are mandatory and the bag
                // fee explanation otherwise. It also records an overlay page view.
                showDialog(finalBagsRequired ? DIALOG_BAGS_REQUIRED : DIALOG_BAG_FEE_HELP);
                Tracker.get().trackPageView(new PageViewEvent("Checkout : Order summary carrier bag : Overlay",
                        "Checkout", "Checkout"));
            }
        });

        bagToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The header is redrawn from the toggle's new state. The choice is also stored on
                // the controller, which is what initCarrierBags restores after a checkout rebuild
                // and what confirmation sends.
                initHeader();
                mController.mCarrierBagOption = isChecked;
            }
        });
    }

    /**
     * Shows the bagless variant. The null check is needed because a successful checkout can call
     * this method. A new explanation dialog is created on each call and shown when the
     * find-out-why link is tapped.
     */
    private void initBagless() {
        if (mView == null) return;
        setBagContainerView(false);
        TextView changesToBags = mView.findViewById(R.id.find_out_why);

        // Show an explanation message in the case of bagless order
        Dialog explanationDialog = DialogFactory.
                createAlertDialog(mContext.getString(R.string.order_summary_changes_to_bags),
                        mContext.getString(R.string.bag_fee_desc),
                        mContext.getString(R.string.close), null, "",
                        null, mContext, "");

        changesToBags.setOnClickListener(v -> explanationDialog.show());
    }

    /**
     * Exactly one of the two bag containers is visible at a time: the toggle layout when true, the
     * bagless layout when false.
     */
    private void setBagContainerView(boolean carierBagEnabled) {
        RelativeLayout showCarrierBagLayout = (RelativeLayout) mView.findViewById(R.id.show_carrier_bag_option);
        RelativeLayout doNotShowCarrierOption = (RelativeLayout) mView.findViewById(R.id.do_not_show_carrier_bag_option);
        if (carierBagEnabled) {
            showCarrierBagLayout.setVisibility(View.VISIBLE);
            doNotShowCarrierOption.setVisibility(View.GONE);

        } else {
            showCarrierBagLayout.setVisibility(View.GONE);
            doNotShowCarrierOption.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Whether carrier bags are precheck for this order
     *
     * @return true if the checkout response preselects carrier bags
     */
    private boolean isCarrierBagOptionPrechecked() {
        // Preselected when eligibility is missing or anything other than "false" (ignoring case),
        // and the selected option is "YES" in any case or exactly "true". For example, eligibility
        // null with option "yes" gives true, while eligibility "FALSE" gives false whatever the
        // option says.
        boolean isPreChecked = false;
        if (mController.mCheckoutResponse != null && mController.mCheckoutResponse.carrierBagDetails != null) {
            if (TextUtils.isEmpty(mController.mCheckoutResponse.carrierBagDetails.isOrderEligible) ||
                    !mController.mCheckoutResponse.carrierBagDetails.
                            isOrderEligible.equalsIgnoreCase("false")) {
                String selectedOption = mController.mCheckoutResponse.carrierBagDetails.
                        selectedOption;
                isPreChecked = "YES".equalsIgnoreCase(selectedOption) ||
                        "true".equals(selectedOption);
            }
        }

        return isPreChecked;
    }

    /**
     * Opens the card selector with the current nickname, preferring nickName over
     * orderCardNickName. When the card changes, a progress dialog is shown and the basket card is
     * fetched again with the colleague discount choice; the response is then merged into the
     * controller's response and the affected sections are redrawn.
     */
    private void showSelectedCard() {
        String nickName = null;
        if (mController.mCheckoutResponse != null
                && mController.mCheckoutResponse.paymentDetails != null) {
            nickName = (mController.mCheckoutResponse.paymentDetails.nickName != null)
                    ? mController.mCheckoutResponse.paymentDetails.nickName
                    : mController.mCheckoutResponse.paymentDetails.orderCardNickName;
        }
        SelectCardPresenter selectCardPresenter = new SelectCardPresenter(mContext, nickName, mIncludeColleagueDiscountOption.isChecked());
        selectCardPresenter.setOnCardChangedListener(() -> {
            showDialog(DIALOG_UPDATING);
            UserAccountDetails.getInstance().getBasketCreditCard(mContext, mIncludeColleagueDiscountOption.isChecked())
                    .subscribe(cardCheckoutModel -> {
                        dismissDialog(DIALOG_UPDATING);
                        if (cardCheckoutModel != null) {

                            // Restarts the refresh timer before the merge, since the fetched data
                            // counts as a new checkout result.
                            onCheckoutResponseUpdated();
                            CheckoutResponse response = cardCheckoutModel.getCheckoutResponse();
                            // An expired card's response is ignored for payment, totals and auth,
                            // so the previous values stay. Delivery details are copied whenever
                            // present.
                            if (response != null && response.paymentDetails != null && !response.paymentDetails.expired) {
                                mController.mCheckoutResponse.paymentDetails = response.paymentDetails;
                                mController.mCheckoutResponse.trolleyDetails = response.trolleyDetails;
                                mController.mCheckoutResponse.totalCost = response.totalCost;
                                mController.mCheckoutResponse.authRequired = response.authRequired;
                            }

                            if (response != null && response.deliveryDetails != null) {
                                mController.mCheckoutResponse.deliveryDetails = response.deliveryDetails;
                            }
                            initCardInfo();
                            initHeader();
                            initDeliveryDetails();
                            setAuthCheckoutText();
                        }
                    });
        });
        pushPresenter(selectCardPresenter);
        // Hides any keyboard left open by the security code field before the selector screen takes
        // over.
        ViewUtil.hideKeyboard(mView);
    }

    /**
     * Shows the authorisation banner text. The full-auth flag takes precedence over the batch-auth
     * flag. When neither flag is set, the view's visibility is left as it was rather than hidden.
     */
    private void setAuthCheckoutText() {

        if (mController.mCheckoutResponse != null) {
            TextView authMessageTextView = mView.findViewById(R.id.auth_checkout_message);

            // Show auth banner with new messaging when flag is true else show old messaging based on batch auth flag
            if (mController.mCheckoutResponse.displayFullAuthOverlay) {
                authMessageTextView.setText(R.string.letting_you_know_tomorrow);
                authMessageTextView.setVisibility(View.VISIBLE);
            } else if (mController.mCheckoutResponse.displayBatchAuthOverlay) {
                // Falls back to an empty date when the response has no delivery details or slot
                // date, so the formatted message is still produced.
                String deliveryDate = mController.mCheckoutResponse.deliveryDetails != null
                        && !TextUtils.isEmpty(mController.mCheckoutResponse.deliveryDetails.slotDate)
                        ? mController.mCheckoutResponse.deliveryDetails.slotDate : "";
                authMessageTextView.setText(mContext.getString(R.string.letting_you_know, deliveryDate));
                authMessageTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the phone spinner from the signed-in profile. The default phone contact is inserted
     * at the front, other phone contacts are appended in order, non-phone contacts are skipped,
     * and the add-number entry goes last. For example, contacts [email, phone A, default phone B]
     * give [B, A, add]. onResumeAsTop runs this again, so the list reflects the current profile.
     */
    private void initSPContactDetails() {

        final List<String> contactsList = new ArrayList<>();
        Contact[] contacts = null;
        if (SingleProfile.INSTANCE.getAuthentication().getProfileResponse() != null && SingleProfile.INSTANCE.getAuthentication().getProfileResponse().getContacts() != null) {
            contacts = SingleProfile.INSTANCE.getAuthentication().getProfileResponse().getContacts();

            for (Contact contact : contacts) {
                if (contact.isDefault() && CONTACT_TYPE_PHONE.equalsIgnoreCase(contact.getContactType())) {

                    contactsList.add(0, contact.getContact());
                } else if (CONTACT_TYPE_PHONE.equalsIgnoreCase(contact.getContactType())) {

                    contactsList.add(contact.getContact());
                }
            }
        }
        contactsList.add(ADD_A_NEW_NUMBER);

        // Display phone contact options
        ViewUtil.findViewById(mView, R.id.sp_contact_details).setVisibility(View.VISIBLE);
        Spinner spinner = ViewUtil.findViewById(mView, R.id.contact_phones_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, contactsList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        Contact[] finalContacts = contacts;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {

                // The add-number entry launches the account screen on its phone book page. The
                // delivery details are left unchanged.
                if (contactsList.get(pos).equals(ADD_A_NEW_NUMBER)) {
                    BaseAccountActivity.launchAccountActivity(mContext, "PhoneBookFragment", arg1);

                } else {
                    // A chosen number is written onto the controller's delivery details only when
                    // profile contacts were loaded and the response has delivery details. Nothing
                    // on screen is redrawn.
                    if (finalContacts != null) {
                        CheckoutResponse.DeliveryDetails deliveryDetails = mController.mCheckoutResponse == null ? null : mController.mCheckoutResponse.deliveryDetails;
                        if (deliveryDetails != null) {
                            // The spinner only lists phone contacts, default first
                            deliveryDetails.mobileNumber = contactsList.get(pos);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Shows the contact section and hides each row whose value is empty. Name is always written;
     * mobile, daytime and evening phone, and email rows disappear when blank.
     */
    private void initContactDetails() {

        View contactDetailsView = ViewUtil.findViewById(mView, R.id.contact_details);
        contactDetailsView.setVisibility(View.VISIBLE);

        CheckoutResponse.DeliveryDetails deliveryDetails = mController.mCheckoutResponse == null ? null :
                mController.mCheckoutResponse.deliveryDetails;
        if (deliveryDetails == null) {
            // Likely a checkout failure on the prev page
            return;
        }
        ViewUtil.setText(R.id.name_value, contactDetailsView, deliveryDetails.contactName);
        if (TextUtils.isEmpty(deliveryDetails.mobileNumber)) {
            // Hide the mobile row
            mView.findViewById(R.id.mobile_text).setVisibility(View.GONE);
            mView.findViewById(R.id.mobile_value).setVisibility(View.GONE);
        } else {
            ViewUtil.setText(R.id.mobile_value, contactDetailsView, deliveryDetails.mobileNumber);
        }
        if (deliveryDetails.deliveryAddress == null || TextUtils.isEmpty(deliveryDetails.
                deliveryAddress.phoneNumber)) {
            // Hide the daytime row
            mView.findViewById(R.id.daytime_text).setVisibility(View.GONE);
            mView.findViewById(R.id.daytime_value).setVisibility(View.GONE);
        } else {
            ViewUtil.setText(R.id.daytime_value, contactDetailsView,
                    deliveryDetails.deliveryAddress.phoneNumber);
        }
        if (TextUtils.isEmpty(deliveryDetails.deliveryAddress.otherPhoneNumber)) {
            // Hide the evening row
            mView.findViewById(R.id.evening_text).setVisibility(View.GONE);
            mView.findViewById(R.id.evening_value).setVisibility(View.GONE);
        } else {
            ViewUtil.setText(R.id.evening_value, contactDetailsView,
                    deliveryDetails.deliveryAddress.otherPhoneNumber);
        }
        if (TextUtils.isEmpty(deliveryDetails.email)) {
            // Hide the email row
            mView.findViewById(R.id.email_text).setVisibility(View.GONE);
            mView.findViewById(R.id.email_value).setVisibility(View.GONE);
        } else {
            ViewUtil.setText(R.id.email_value, contactDetailsView, deliveryDetails.email);
        }
    }

    /**
     * Shows the express pickup layout in place of the normal delivery and delivery-pass views. It
     * relies on mChangeSlot, which initDeliveryDetails assigns before calling this method. Store,
     * date and time fields are written only when present, so missing values leave earlier text in
     * place.
     */
    private void initExpressCNCDetails() {
        View expressDetails = ViewUtil.findViewById(mView, R.id.express_cnc_details);
        View deliveryPass = ViewUtil.findViewById(mView, R.id.delivery_pass);
        View deliveryDetails = ViewUtil.findViewById(mView, R.id.delivery_details);
        Cart cart = CartManager.get(mContext).getCart();

        mDeliveryDetailsHeader = ViewUtil.findViewById(mView, R.id.delivery_details_header);
        mExpressStoreName = ViewUtil.findViewById(mView, R.id.express_store_name);
        mExpressStoreAddress = ViewUtil.findViewById(mView, R.id.express_store_address);
        mExpressSlotDate = ViewUtil.findViewById(mView, R.id.express_slot_date);
        mExpressSlotTime = ViewUtil.findViewById(mView, com.zalmelix.android.cxo.R.id.express_slot_time);
        mExpressReservedUntilTime = ViewUtil.findViewById(mView, com.zalmelix.android.cxo.R.id.express_reserved_until);
        mExpressSlotText = ViewUtil.findViewById(mView, com.zalmelix.android.cxo.R.id.slot_text);

        mDeliveryDetailsHeader.setText(ExpressUtils.Companion.getExpressIconText(mContext));
        mExpressSlotText.setVisibility(View.VISIBLE);

        if (mController != null && mController.mCheckoutResponse != null && mController.mCheckoutResponse.deliveryDetails != null) {
            //Express store name and address display
            if (mController.mCheckoutResponse.deliveryDetails.cncStoreAddress != null) {
                if (mController.mCheckoutResponse.deliveryDetails.cncStoreAddress.storename != null) {
                    mExpressStoreName.setText(mController.mCheckoutResponse.deliveryDetails.cncStoreAddress.storename);
                }
                // The two address lines are concatenated as they stand, and only when both are
                // present.
                if (mController.mCheckoutResponse.deliveryDetails.cncStoreAddress.addressLine1 != null && mController.mCheckoutResponse.deliveryDetails.cncStoreAddress.addressLine2 != null) {
                    String address = mController.mCheckoutResponse.deliveryDetails.cncStoreAddress.addressLine1 + mController.mCheckoutResponse.deliveryDetails.cncStoreAddress.addressLine2;
                    mExpressStoreAddress.setText(address);
                }
            }

            //express slot date
            if (mController.mCheckoutResponse.deliveryDetails.slotDate != null) {
                mExpressSlotDate.setText(mController.mCheckoutResponse.deliveryDetails.slotDate);
            }

            //express slot time
            if (mController.mCheckoutResponse.deliveryDetails.deliveryStartTime != null && mController.mCheckoutResponse.deliveryDetails.deliveryEndTime != null) {
                String expressSlotTime = mController.mCheckoutResponse.deliveryDetails.deliveryStartTime + " - " + mController.mCheckoutResponse.deliveryDetails.deliveryEndTime;
                mExpressSlotTime.setText(expressSlotTime);
            }
        }

        //express slot reserved until time
        if (cart != null) {
            // The reserved-until time comes from the cart, not from the checkout response.
            mExpressReservedUntilTime.setText(mContext.getString(R.string.slot_reserved_until, cart.bookedUntilTime));
        }

        expressDetails.setVisibility(View.VISIBLE);
        deliveryDetails.setVisibility(View.GONE);
        deliveryPass.setVisibility(View.GONE);
        // Express uses the change slot button. It opens slot booking with request code 14, after
        // which onActivityResultAsTop re-runs checkout.
        mChangeSlot.setVisibility(View.VISIBLE);
        ViewUtil.findViewById(mView, R.id.change_slot_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBookSlotActivity(v);
            }
        });

    }

    /**
     * Chooses between the express layout and the standard delivery layout using the express
     * feature flag and the response's isExpress string. The standard branch fills slot time,
     * booked-until time, address, delivery instructions and the delivery pass banner.
     */
    private void initDeliveryDetails() {
        if (mController.mCheckoutResponse == null) {
            // Likely a checkout failure on the prev page
            return;
        }
        mChangeSlot = ViewUtil.findViewById(mView, R.id.change_slot_button);
        if (Utils.isExpressEnabled(mContext) && mController.mCheckoutResponse.isExpress != null
                && mController.mCheckoutResponse.isExpress.equals("true")) {
            initExpressCNCDetails();
        } else {
            View deliveryDetailsView = ViewUtil.findViewById(mView, R.id.delivery_details);
            deliveryDetailsView.setVisibility(View.VISIBLE);
            View deliveryPassView = ViewUtil.findViewById(mView, R.id.delivery_pass);
            deliveryPassView.setVisibility(View.VISIBLE);
            View expressDetails = ViewUtil.findViewById(mView, R.id.express_cnc_details);
            expressDetails.setVisibility(View.GONE);
            CheckoutResponse.DeliveryDetails deliveryDetails = mController.mCheckoutResponse == null ? null :
                    mController.mCheckoutResponse.deliveryDetails;
            ViewUtil.findViewById(mView, com.zalmelix.android.cxo.R.id.slot_text).setVisibility(View.GONE);
            ImageView carats = ViewUtil.findViewById(deliveryDetailsView, R.id.carat);

            Cart cart = CartManager.get(mContext).getCart();
            int textStringId;
            // Click and collect selects the collection wording for both the header and the slot
            // label.
            boolean isCc = CartManager.getSlotTypeByDeliveryOption(mController.mCheckoutResponse.deliveryOption) == 2;
            textStringId = isCc ? R.string.order_summary_cc_details_header : R.string.order_summary_delivery_details_header;
            ViewUtil.setText(R.id.delivery_details_header, mView,
                    mContext.getString(textStringId));
            textStringId = isCc ? R.string.order_summary_your_cc_slot : R.string.order_summary_your_delivery;
            ViewUtil.setText(R.id.delivery_time_text,
                    deliveryDetailsView, mContext.getString(textStringId));
            ViewUtil.setText(R.id.delivery_time_value, deliveryDetailsView, deliveryDetails == null ?
                    null : Utils.formatDeliveryTimeString(deliveryDetails.slotDate, deliveryDetails.deliveryStartTime, deliveryDetails.deliveryEndTime, true));
            // Booked-until date; recurring slots show the subscription expiry date
            if (cart != null) {
                CartManager cartManager = CartManager.get(mContext);
                // A recurring slot shows the subscription expiry date derived from the slot date,
                // using the given patterns and Europe/London zone. Otherwise the cart's
                // booked-until time is shown, or empty text when it is null.
                if (cartManager != null && cartManager.getCart() != null && cartManager.getCart().isRecurringSlot && !TextUtils.isEmpty(cartManager.getCart().slotDate)) {
                    ViewUtil.setText(R.id.booked_until_value, deliveryDetailsView, SubscriptionUtil.INSTANCE.getSubscriptionExpiryDate(cartManager.getCart().slotDate, "EEEE, dd MMM yyyy", "h:mmaa, EEE dd MMM", "Europe/London", "Europe/London"));
                } else {
                    ViewUtil.setText(R.id.booked_until_value, deliveryDetailsView, cart.bookedUntilTime == null ? "" : cart.bookedUntilTime);
                }
            }

            View phoneText = deliveryDetailsView.findViewById(R.id.phone_text);
            TextView phoneValue = ViewUtil.findViewById(deliveryDetailsView, R.id.phone_value);
            String addressString;
            // Three outcomes. With no delivery details, the address is not available and this is
            // not home delivery. A collection slot whose store has a city shows the store address
            // and phone. Anything else is home delivery, showing address and postcode joined as "1
            // High St, AB1 2CD", falling back to the cart postcode, and opens the instructions
            // editor.
            if (deliveryDetails == null) {
                mIsHomeDelivery = false;
                addressString = mContext.getString(R.string.not_available);
                phoneText.setVisibility(View.GONE);
                phoneValue.setVisibility(View.GONE);
            } else if (isCc && deliveryDetails.cncStoreAddress != null && !TextUtils.isEmpty(deliveryDetails.cncStoreAddress.city)) {
                mIsHomeDelivery = false;
                ViewUtil.setText(R.id.address_fee_text, deliveryDetailsView,
                        mContext.getString(R.string.order_summary_cc_address));
                addressString = deliveryDetails.cncStoreAddress.toString();
                phoneText.setVisibility(View.VISIBLE);
                phoneValue.setVisibility(View.VISIBLE);
                phoneValue.setText(deliveryDetails.cncStoreAddress.phoneNumber);
                mController.deliveryInstructions = " "; // should pass empty spaces
            } else {
                mIsHomeDelivery = true;
                ViewUtil.setText(R.id.address_fee_text, deliveryDetailsView,
                        mContext.getString(R.string.order_summary_address));
                if (deliveryDetails.deliveryAddress != null && !TextUtils.isEmpty(deliveryDetails.
                        deliveryAddress.address)) {
                    addressString = deliveryDetails.deliveryAddress.address +
                            ", " + deliveryDetails.deliveryAddress.postalCode;
                } else {
                    addressString = cart == null ? "" : cart.postCode;
                }
                phoneText.setVisibility(View.GONE);
                phoneValue.setVisibility(View.GONE);

                setupDeliveryInstructions(deliveryDetails);

            }
            ViewUtil.setText(R.id.address_fee_value, deliveryDetailsView, addressString);

            // Only allow user to change slot if checkout supports changing slot.
            if (FeatureSettings.INSTANCE.isSlotBlockedByAmends(mContext)
                    && CartManager.get(mContext).isAmending()) {
                // Clearing the listener makes the row inert, and the carat disappears to match.
                deliveryDetailsView.setOnClickListener(null);
                carats.setVisibility(View.GONE);
            } else {
                // Allow user to change slot
                deliveryDetailsView.setOnClickListener(v -> startBookSlotActivity(v));
                carats.setVisibility(View.VISIBLE);
            }
            // The standard layout makes the whole row clickable, so the separate change slot
            // button is hidden.
            mChangeSlot.setVisibility(View.GONE);
            TextView deliveryPass = mView.findViewById(R.id.delivery_pass);
            deliveryPass.setVisibility(View.VISIBLE);
            if (FeatureSettings.INSTANCE.isDPOrderSummaryBannerEnabled(mContext)) {
                // Only the first active promotion in the profile is considered.
                DeliveryPass dp = mController.mCheckoutResponse.deliveryPass != null
                        && mController.mCheckoutResponse.deliveryPass.activeDPPromotionsInProfile != null
                        && mController.mCheckoutResponse.deliveryPass.activeDPPromotionsInProfile.length > 0
                        ? mController.mCheckoutResponse.deliveryPass.activeDPPromotionsInProfile[0] : null;
                if (dp != null) {
                    mActiveDp = true;
                    deliveryPass.setEnabled(false);
                    deliveryPass.setTextColor(ContextCompat.getColor(mContext, R.color.asda_dark_green));
                    // Show how much more must be spent before the delivery pass applies
                    double amountToReachDp = mController.mCheckoutResponse.trolleyDetails == null ? 0 :
                            CartManager.getAmountToReachDp(mController.mCheckoutResponse.trolleyDetails.subTotal, dp.dpMinSpendAmt);
                    // The not-applied message needs all four: a positive shortfall, the order not
                    // qualified (string "false"), a loaded cart, and a positive delivery price.
                    // Otherwise the active-pass text and icon are shown.
                    if (amountToReachDp > 0 && "false".equals(dp.orderQualifiedForDP) && cart != null
                            && Utils.poundStringToDouble(cart.deliveryPrice) > 0) {
                        deliveryPass.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        // The shortfall is rounded half up to two places and printed without
                        // exponent, so 7.5 becomes "7.50".
                        deliveryPass.setText(mContext.getString(R.string.dp_not_applied_button, new BigDecimal(amountToReachDp).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
                    } else {
                        deliveryPass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_dp_truck_smgrn,
                                0, 0, 0);
                        deliveryPass.setText(mContext.getText(R.string.dp_active_no_date_button));
                    }

                } else {
                    // Without an active pass, the purchase link is offered unless the blocked flag
                    // hides it.
                    if (FeatureSettings.INSTANCE.isDeliveryPassBlocked(mContext)) {
                        deliveryPass.setVisibility(View.GONE);
                    } else {
                        deliveryPass.setVisibility(View.VISIBLE);
                    }
                    mActiveDp = false;
                    deliveryPass.setEnabled(true);
                    deliveryPass.setText(mContext.getText(R.string.get_dp_button_order_summary));
                    deliveryPass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_dp_truck_smgrn, 0,
                            R.drawable.caret_next_selector, 0);

                }
                // Opens the purchase screen with request code 4, which onActivityResultAsTop
                // handles by re-running checkout.
                deliveryPass.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, DeliveryPassPurchaseActivity.class);
                    ViewUtils.startActivityForResult(mContext, intent, 4, v);
                });
            } else {
                // With the banner feature off, the delivery pass view is hidden; it is the same
                // view found by id above.
                deliveryPassView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the instructions editor for home delivery. It is prefilled from the matching profile
     * address, and the changed flag is reset because setText triggers the watcher. Without a match
     * the field keeps its current text.
     */
    private void setupDeliveryInstructions(CheckoutResponse.DeliveryDetails deliveryDetails) {
        mDeliveryInstructionsHeader.setVisibility(View.VISIBLE);
        mDeliveryInstructions.setVisibility(View.VISIBLE);
        AddressBookResponse.Address currentAddressFromSingleProfile = getCurrentMatchingAddressFromSingleProfile(deliveryDetails);
        if (currentAddressFromSingleProfile != null && deliveryDetails.deliveryAddress != null && deliveryDetails.deliveryAddress.postalCode != null) {
            // Show the delivery instructions saved for the matching profile address
            mDeliveryInstructions.setText(currentAddressFromSingleProfile.deliveryInstructions);
            mHasDeliveryInstructionsChanged = false;
        }
    }

    /**
     * Returns the first profile address whose postcode, first line and city each equal the
     * delivery address, ignoring case and surrounding spaces, or null when none matches. For
     * example, profile " ab1 2cd " matches delivery "AB1 2CD". Empty profile values never match.
     */
    private AddressBookResponse.Address getCurrentMatchingAddressFromSingleProfile(CheckoutResponse.DeliveryDetails deliveryDetails) {
        AddressBookResponse.Address[] addresses = SingleProfile.INSTANCE.getProfileResponse().getAddresses();
        if (addresses != null && addresses.length > 0 && deliveryDetails.deliveryAddress != null && deliveryDetails.
                deliveryAddress.postalCode != null) {
            for (AddressBookResponse.Address address : addresses) {
                if (!TextUtils.isEmpty(address.postalCode) && address.postalCode.trim().equalsIgnoreCase(deliveryDetails.deliveryAddress.postalCode.trim()) &&
                        !TextUtils.isEmpty(address.line1) && deliveryDetails.deliveryAddress.address != null && address.line1.trim().equalsIgnoreCase((deliveryDetails.deliveryAddress.address).trim()) &&
                        !TextUtils.isEmpty(address.city) && deliveryDetails.deliveryAddress.city != null && address.city.trim().equalsIgnoreCase((deliveryDetails.deliveryAddress.city).trim())) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Hides the substitutions section when the response has no items. Otherwise a tap opens
     * SubstitutesPresenter with the controller's current choices, and the presenter's result
     * replaces mIdsToSubstitute on the controller.
     */
    private void initSubstitutions() {
        View substitutionsHeader = ViewUtil.findViewById(mView, R.id.substitutions_header);
        View substitutionsView = ViewUtil.findViewById(mView, R.id.substitutions);
        CheckoutResponse.Item[] items = mController.mCheckoutResponse == null ? null :
                mController.mCheckoutResponse.item;
        if (items == null || items.length <= 0) {
            substitutionsHeader.setVisibility(View.GONE);
            substitutionsView.setVisibility(View.GONE);
            return;
        }
        substitutionsHeader.setVisibility(View.VISIBLE);
        substitutionsView.setVisibility(View.VISIBLE);

        final CheckoutResponse.Item[] substitutableItems = items;
        substitutionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is built on each tap, so reopening the screen starts from the latest
                // stored choices.
                ArrayMap<String, Boolean> substitutesMap =
                        mController.getSubstitutesMap(substitutableItems);
                pushPresenter(new SubstitutesPresenter(mContext, substitutableItems,
                        substitutesMap, idsToSubstitute ->
                        mController.mIdsToSubstitute = idsToSubstitute));
            }
        });
    }

    /**
     * Builds the gift card section. During an amend with a non-zero refund total, the refund
     * message is shown. Eligible orders get an add button; ineligible orders show the restriction
     * message with a link span. The gift card line in the totals table is then set.
     */
    private void initGiftCards() {
        View giftCardsHeader = ViewUtil.findViewById(mView, R.id.gift_cards_header);
        ConstraintLayout giftCardsInfo = ViewUtil.findViewById(mView, R.id.gift_cards_info);
        FrameLayout addGiftCards = ViewUtil.findViewById(giftCardsInfo, R.id.add_gift_cards);
        ViewGroup viewGroup = ViewUtil.findViewById(giftCardsInfo, R.id.gift_cards_item_container);
        FrameLayout restrictedItemLayout = ViewUtil.findViewById(giftCardsInfo, R.id.gc_restricted_item);
        mContext.getResources().getDrawable(R.drawable.ic_asda_plus).mutate();

        giftCardsHeader.setVisibility(View.VISIBLE);
        giftCardsInfo.setVisibility(View.VISIBLE);
        viewGroup.setVisibility(View.VISIBLE);
        if (CartManager.get(mContext).isAmending() &&
                mController.mCheckoutResponse.trolleyDetails != null &&
                mController.mCheckoutResponse.trolleyDetails.giftCardRefundTotal != null &&
                !mController.mCheckoutResponse.trolleyDetails.giftCardRefundTotal.equalsIgnoreCase(ZERO_ORDER_TOTAL)) {
            TextView refundMessageView = ViewUtil.findViewById(mView, R.id.refund_message);
            refundMessageView.setVisibility(View.VISIBLE);
            refundMessageView.setText(
                    mContext.getResources().getString(R.string.gift_card_refund_message,
                            mController.mCheckoutResponse.trolleyDetails.giftCardRefundTotal)
            );
        }
        // Only the exact string "true" makes the order eligible for adding gift cards.
        if ("true".equals(mController.mCheckoutResponse.orderEligibleForGiftCard)) {
            addGiftCards.setOnClickListener(v -> {
                addAniviaEvent("order summary page: add gift card button",
                        "Add gift card in the gift card section");
                startAddGiftCardActivity(mController.mCheckoutResponse, v);
            });
            restrictedItemLayout.setVisibility(View.GONE);
        } else {
            restrictedItemLayout.setVisibility(View.VISIBLE);
            TextView restrictedItemsMessage = ViewUtil.findViewById(giftCardsInfo, R.id.restrictedItemsMessage);

            SpannableString ss1 = new SpannableString(restrictedItemsMessage.getText());
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    String url = SharedPreferencesUtil.getGiftCardUrl(mContext);
                    com.zalmelix.android.base.core.view.ViewUtil.openWebPage(url, mContext, "Checkout : Order Summary");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(mContext.getResources().getColor(R.color.black));
                    ds.setUnderlineText(true);
                    ds.setFakeBoldText(true);
                }
            };
            // The span starts where the "see" string resource occurs in the message. Its end is
            // computed from where the restriction string resource occurs. Tapping it opens the
            // gift card page URL from preferences.
            ss1.setSpan(clickableSpan, restrictedItemsMessage.getText().toString().indexOf(mContext.getString(R.string.gift_card_restriction_text_see)),
                    restrictedItemsMessage.getText().toString().indexOf(mContext.getString(R.string.gift_card_restriction_text)) + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            restrictedItemsMessage.setText(ss1);
            restrictedItemsMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (mController.mCheckoutResponse != null) {
            setGiftCardView(mController.mCheckoutResponse, mView);
        }
    }
    /**
     * Finds the instructions field and header and hides them until the home delivery branch
     * reveals them. It must run before initDeliveryDetails, which writes into these fields, and
     * onCreateView keeps that order. The watcher flags any change so confirmation knows to save
     * it.
     */
    private void initDeliveryInstructions() {
        mDeliveryInstructions = mView.findViewById(R.id.delivery_instructions_input);
        mDeliveryInstructionsHeader = mView.findViewById(R.id.delivery_instructions_header);
        mDeliveryInstructionsHeader.setVisibility(View.GONE);
        mDeliveryInstructions.setVisibility(View.GONE);
        mDeliveryInstructions.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mHasDeliveryInstructionsChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Depends on mIsHomeDelivery having been set by initDeliveryDetails, which onCreateView calls
     * first. It runs only from onCreateView, so later checkouts do not update the banner.
     */
    private void initSelfIsolationDetails() {
        AppCompatTextView selfIsolationBanner = mView.findViewById(R.id.self_isolation_banner);
        if (FeatureSettings.INSTANCE.isSelfIsolationEnabled(mContext) && mIsHomeDelivery) {
            selfIsolationBanner.setVisibility(View.VISIBLE);
            selfIsolationBanner.setText(Utils.fromHtml(mContext.getString(R.string.self_isolating_message)));
            // Tapping the banner shows an explanation dialog built anew on each tap.
            selfIsolationBanner.setOnClickListener(v -> {
                DialogFactory.createAlertDialog(
                        mContext.getString(R.string.self_isolation_delivery),
                        mContext.getString(R.string.self_isolation_delivery_pop_up_message),
                        mContext.getString(R.string.got_it), null, "",
                        mContext, TAG).show();
            });
        } else {
            selfIsolationBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The third-party message shows only when the response flag equals "true", ignoring case.
     */
    private void initThirdPartyDeliveryDetails() {
        AppCompatTextView thirdPartyMessage = mView.findViewById(R.id.third_party_delivery_title);
        if (mController.mCheckoutResponse != null && mController.mCheckoutResponse.thirdPartyDeliveryOrder != null
                && mController.mCheckoutResponse.thirdPartyDeliveryOrder.equalsIgnoreCase("true")) {
            thirdPartyMessage.setVisibility(View.VISIBLE);
        } else {
            thirdPartyMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the banner as HTML, with the link phrase in bold and underlined. For example, message
     * "See our policy now" with link "policy" becomes "See our <b><u>policy</u></b> now", and the
     * one character before the link is replaced by a single space. A link phrase that is missing
     * or at index 0 makes substring throw; the catch below then hides the banner.
     */
    private void initSubstitutionPolicyUpdates() {
        AppCompatTextView substitutionsPolicyUpdates = mView.findViewById(R.id.substitutions_policy_updates);
        if (FeatureSettings.INSTANCE.isSubstitutionMessageEnabled(mContext)) {
            try {
                substitutionsPolicyUpdates.setVisibility(View.VISIBLE);

                String specialSubstitutionsMessage = SharedPreferencesUtil.getSpecialSubstitutionsBannerText(mContext);
                String linkMessage = SharedPreferencesUtil.getSpecialSubstitutionsLinkText(mContext);
                int linkMessageIndex = specialSubstitutionsMessage.indexOf(linkMessage);
                String message = specialSubstitutionsMessage.substring(0, linkMessageIndex - 1) +
                        " " + "<b><u>" + linkMessage + "</u></b>" +
                        specialSubstitutionsMessage.substring(linkMessageIndex + (linkMessage.length()), specialSubstitutionsMessage.length());
                substitutionsPolicyUpdates.setText(Utils.fromHtml(message));
                substitutionsPolicyUpdates.setOnClickListener(v -> {
                    String url = SharedPreferencesUtil.getSpecialSubstitutionsLinkURL(mContext);
                    com.zalmelix.android.base.core.view.ViewUtil.openWebPage(url, mContext, "Checkout : Order Summary");
                });

            } catch (Exception e) {
                substitutionsPolicyUpdates.setVisibility(View.GONE);
                Log.e(TAG, "Something went wrong while setting Substitution Policy Updates from Firebase");
            }
        } else {
            substitutionsPolicyUpdates.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the security code field and the confirm button. When no code is needed, the button is
     * enabled at once. Otherwise it is enabled once the code reaches four characters for the brand
     * held in the card brand constant, or three for other brands. Shortening the code afterwards
     * does not disable it again.
     */
    private void wireConfirmOrderButton() {
        Button confirmButton = ViewUtil.findViewById(mView, R.id.confirm_button);
        if (!showCVV) {
            // CSC is hidden, so enable the Confirm Order button already
            confirmButton.setEnabled(true);
        }
        EditText editText = ViewUtil.findViewById(mView, R.id.security_code);
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mController.mCheckoutResponse != null) {
                    PaymentDetailsResponse.PaymentCards paymentDetails =
                            mController.mCheckoutResponse.paymentDetails;
                    if (paymentDetails != null && AMEX.equals(paymentDetails.cardBrand)) {
                        if (s != null && s.length() >= 4) {
                            confirmButton.setEnabled(true);
                            // Amend styling is applied at the moment the button becomes enabled.
                            setConfirmOrderButtonForAmend(confirmButton);
                        }
                    } else {
                        if (s != null && s.length() >= 3) {
                            confirmButton.setEnabled(true);
                            setConfirmOrderButtonForAmend(confirmButton);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(mTextWatcher);
        // A tap validates the code only when one is required. It then stores the code and the bag
        // choice on the controller and routes restricted-item locker orders to the date-of-birth
        // step; every other valid order goes straight to overlay and confirmation.
        confirmButton.setOnClickListener(v -> {
            if (CartManager.get(mContext).isAmending()) {
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                        .putString("buttonName", CONFIRM_AND_AUTHORIZE)
                        .putString("location", LOCATION_ORDER_SUMMARY));
            }
            Editable csc = editText.getText();
            String enteredCsc = csc == null ? "" : csc.toString().trim();
            PaymentDetailsResponse.PaymentCards payment = mController.mCheckoutResponse != null
                    ? mController.mCheckoutResponse.paymentDetails : null;
            // When no code is required, the entered text is still stored, even if empty.
            if (!showCVV || Utils.INSTANCE.validateCsc(enteredCsc, payment != null ? payment.cardBrand : null)) {
                boolean carrierBagOption = isCarrierBagButtonChecked();
                mController.mCsc = enteredCsc;
                mController.mCarrierBagOption = carrierBagOption;
                if (mController.mCheckoutResponse != null &&
                        "true".equals(mController.mCheckoutResponse.hasRestrictedItems)) {
                    if (mController.mCheckoutResponse.deliveryDetails != null
                            && "true".equals(mController.mCheckoutResponse.deliveryDetails.isLocker)) {
                        // The date-of-birth presenter receives this presenter and the controller,
                        // so it can continue the confirmation after its step.
                        pushPresenter(new AskDateOfBirthPresenter(mContext,
                                OrderSummaryPresenter.this, mController, mIncludeColleagueDiscountOption.isChecked()));
                    }else{
                        // Stopping the refresh timer first means no timed checkout replaces the
                        // response while confirmation is pending. onOrderConfirmCancelled turns it
                        // back on.
                        stopCheckoutAutoRefresh();
                        showAuthOverlayAndCheckout(mController.mCheckoutResponse);
                    }

                } else {
                    // Order does not contain restricted items
                    stopCheckoutAutoRefresh();
                    showAuthOverlayAndCheckout(mController.mCheckoutResponse);
                }
                ViewUtil.hideKeyboard(editText);
            } else {
                DialogHelper.displayErrorDialog(mContext.getString(R.string.enter_valid_csc),
                        mContext, SCREEN_NAME);
            }

            // These analytics, and the ad tracking call below, run on every tap, including taps
            // rejected for an invalid code.
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("confirmOrderTap")
                    .putString("engagementReport", "checkout : confirm order button tap")
                    .putString("inStoreMode", StoreLocationViewModel.getInStoreModeString()));

            if (FeatureSettings.INSTANCE.isCriteoEnabled(mContext)) {
                //To send SummaryPageEvent when order is confirmed
                new AdCartTrackingServiceQuery().buySummeryEvent(Utils.INSTANCE.buildBasketXml(), PAGE_ORDER_CONFORMATION);
            }
        });
    }

    /**
     * During an amend, the button is tinted blue with white text and relabelled for confirm and
     * authorise. Outside an amend it is left unchanged.
     */
    private void setConfirmOrderButtonForAmend(Button confirmButton) {
        if (CartManager.get(mContext).isAmending()) {
            confirmButton.getBackground().setColorFilter(
                    ContextCompat.getColor(mContext, R.color.blue_button), PorterDuff.Mode.MULTIPLY);
            confirmButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            confirmButton.setText(R.string.confirm_amends_and_authorise);
        }
    }

    /**
     * Saves any edited delivery instructions, then confirms the order with the colleague discount
     * choice. The address save runs asynchronously, so confirmation does not wait for it. The
     * error callback re-enables auto-refresh first, and returns true only for the two errors it
     * recovers from.
     */
    private void doConfirmCheckout() {
        checkForAddressInstructionUpdate();
        CheckoutController.confirmOrder(mContext, mController, null, response -> {
            onOrderConfirmCancelled();
            // The checkout-required error is matched by its exact message text, so the recovery
            // depends on the server wording.
            if (response != null && response.hasError("Checkout needs to be executed succesfully before executing this API")) {
                // Recover from this situation by running checkout again.
                checkout();
                return true;   // handled
            } else if (response != null && (response.hasErrorCode("ASDAGWS_AUTH_REQUIRED") ||
                    response.hasErrorCode("errMsgSecurityCodeRequired"))) {
                showCscField();
                return true;  // handled
            } else {
                return false;  // not handled
            }
        }, mIncludeColleagueDiscountOption.isChecked());
    }

    /**
     * Acts only for home delivery with edited instructions. It copies the text onto the controller
     * and sends a one-entry address book holding the matching profile address with the new
     * instructions. On success, the profile's address list is replaced with the response; an error
     * state shows a toast. Any exception is logged and confirmation carries on.
     */
    private void checkForAddressInstructionUpdate() {
        try {
            if (mIsHomeDelivery) {
                if (mHasDeliveryInstructionsChanged) {
                    mController.deliveryInstructions = mDeliveryInstructions.getText().toString();
                    AddressViewModel addressViewModel = ViewModelProviders.of(mContext, new AddressViewModelFactory(SingleProfileImpl.get(), SingleProfile.asdaService)).get(AddressViewModel.class);
                    AddressBookResponse addressBookResponse = new AddressBookResponse();
                    if (SingleProfile.INSTANCE.getAuthentication().getProfileResponse() != null)
                        addressBookResponse.setProfileId(SingleProfile.INSTANCE.getAuthentication().getProfileResponse().getProfileId());
                    addressBookResponse.addressBook = new AddressBookResponse.Address[1];
                    // When no profile address matches, this entry is null. The next line then
                    // throws, and the catch below logs it.
                    addressBookResponse.addressBook[0] = getCurrentMatchingAddressFromSingleProfile(mController.mCheckoutResponse == null ? null : mController.mCheckoutResponse.deliveryDetails);
                    addressBookResponse.addressBook[0].deliveryInstructions = mDeliveryInstructions.getText().toString();
                    // Work is done on the IO scheduler and results arrive on the main thread,
                    // where the toast and profile update happen.
                    addressViewModel.addOrUpdateAddress(addressBookResponse, false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResourceObserver<AddressUiState>() {
                                @Override
                                public void onNext(AddressUiState state) {
                                    if (state instanceof AddressLoadedState) {
                                        AddressBookResponse newAddresses = ((AddressLoadedState) state).getAddressResponse();
                                        SingleProfile.INSTANCE.getProfileResponse().
                                                setAddresses(newAddresses.addressBook);
                                    } else if (state instanceof AddressErrorState) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.failed_to_update_delivery_instructions), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    dispose();
                                }

                                @Override
                                public void onComplete() {
                                    dispose();
                                }
                            });
                }
            }
        } catch (Exception e) {
            Log.e("OrderSummaryPresenter", "Error calling Address update API", e);
        }
    }

    /**
     * This will check for overlay and if it is needed then overlay will be shown and after proceed
     * the checkout will start.
     * if there is no need of overlay then the checkout will called directly.
     *
     * @param checkoutResponse the current checkout response
     */
    private void showAuthOverlayAndCheckout(CheckoutResponse checkoutResponse) {
        // Both the back-to-shop and don't-show callbacks are empty. Leaving through the overlay
        // therefore keeps the auto-refresh that the caller stopped switched off.
        AuthAtCheckout authAtCheckout = new AuthAtCheckout(mContext, checkoutResponse, "order summary");
        boolean isBatchAuthOverlayShown = authAtCheckout.showLettingYouKnowOverlay(CartManager.get(mContext).isAmending(), new AuthAtCheckout.LettingYouKnowOverlayCallback() {
            @Override
            public void onProceedClicked() {
                doConfirmCheckout();
            }

            @Override
            public void onBackToShopClicked() {

            }

            @Override
            public void onDontShow(boolean doNotShowAgain) {

            }
        });

        // If overlay is not shown, call checkout directly
        if (!isBatchAuthOverlayShown) {
            doConfirmCheckout();
        }
    }

    /**
     * The CSC field was hidden earlier, but the system decided that it is needed.
     * Show the field and make user enter the code.
     */
    private void showCscField() {
        // Once true, the next confirm tap must pass code validation, and initCardInfo keeps this
        // value because it recomputes only before an order confirmation exists.
        showCVV = true; // Show the field
        DialogHelper.displayErrorDialog(mContext.getString(R.string.enter_security_code),
                mContext, SCREEN_NAME);
        ViewUtil.setVisibility(R.id.card_sec_code, mView, showCVV);
        ViewUtil.setVisibility(R.id.security_code, mView, showCVV);
    }

    /**
     * Runs on every confirmation error callback. After stopCheckoutAutoRefresh it re-enables
     * refreshing and zeroes the timestamp. It posts no timer itself, so the next
     * refreshOrderSummaryInfoIfRequired call, on resume or when popped back to, starts a new
     * checkout.
     */
    private void onOrderConfirmCancelled() {
        if (!mWaitingForOrderConfirm) {
            // We were just cancelled for an expired response. Let it auto-refresh.
            mWaitingForOrderConfirm = true;
            mCheckoutResponseTimestamp = 0;  // force an auto refresh
        }
    }

    private void startBookSlotActivity(View view) {
        Intent slotIntent = new Intent(mContext, BookSlotActivity.class);
        // The from_checkout extra tells slot booking where it was opened from. Request code 14
        // brings control back to onActivityResultAsTop, which re-runs checkout.
        slotIntent.putExtra("from_checkout", true);
        ViewUtils.startActivityForResult(mContext, slotIntent, 14, view);
    }

    /**
     * Rebuilds the applied voucher list from the controller each time. Old item views are removed
     * first, so repeated calls do not duplicate entries. Each item gets a generated id so two or
     * more items can be chained vertically. The add-voucher link is wired whether or not vouchers
     * exist.
     */
    private void populateVouchers() {
        ConstraintLayout vouchersInfo = ViewUtil.findViewById(mView, R.id.evouchers_info);
        ViewGroup evouchersContainer = ViewUtil.findViewById(vouchersInfo, R.id.evouchers_container);
        ViewGroup evouchersItemContainer = ViewUtil.findViewById(vouchersInfo, R.id.evouchers_item_container);
        evouchersItemContainer.removeAllViews();
        int[] voucherViewIds = new int[mController.mAppliedVouchers.size()];
        boolean result = mController.mAppliedVouchers != null && mController.mAppliedVouchers.size() > 0;
        if (result) {
            int i = 0;
            for (VouchersResponse.Voucher voucher : mController.mAppliedVouchers) {
                View voucherItemView = ViewUtil.inflate(mContext, R.layout.voucher_item, evouchersItemContainer);
                voucherItemView.setId(View.generateViewId());
                voucherViewIds[i++] = voucherItemView.getId();
                populateVoucherItemView(voucherItemView, voucher);
                evouchersItemContainer.addView(voucherItemView);
            }

            if (voucherViewIds.length > 1) {
                alignVouchers(voucherViewIds);
            }
            vouchersInfo.setOnClickListener(mShowVouchersOnSingleClickListener);
            evouchersContainer.setVisibility(View.VISIBLE);
        } else {
            evouchersContainer.setVisibility(View.GONE);
        }

        vouchersInfo.findViewById(R.id.add_voucher).setOnClickListener(mShowVouchersOnSingleClickListener);
    }

    /**
     * Builds a spread vertical chain from the container's top to its bottom in list order, so
     * voucher items share the height evenly instead of overlapping at the top.
     */
    private void alignVouchers(int[] voucherViewIds) {
        ConstraintLayout evouchersItemContainer = ViewUtil.findViewById(mView, R.id.evouchers_item_container);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(evouchersItemContainer);
        constraintSet.createVerticalChain(ConstraintSet.PARENT_ID, ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, voucherViewIds, null,
                ConstraintSet.CHAIN_SPREAD);
        constraintSet.applyTo(evouchersItemContainer);
    }

    /**
     * Zeroes the item's horizontal padding and fills its name and expiry. The voucher graphic is
     * set only when a discount is present. The apply and remove buttons are hidden because this
     * list is read-only.
     */
    private void populateVoucherItemView(View voucherItemView, VouchersResponse.Voucher voucher) {
        voucherItemView.setPadding(0,
                voucherItemView.getPaddingTop(),
                0,
                voucherItemView.getPaddingBottom());
        ViewUtil.setText(R.id.voucher_info, voucherItemView, voucher.voucherName);
        ViewUtil.setText(R.id.voucher_expires, voucherItemView, "Expires: " + voucher.expires);
        AsdaEVoucherView voucherView = ViewUtil.findViewById(voucherItemView, R.id.voucher_view);
        if (voucher.voucherDiscount != null) {
            com.zalmelix.android.designlibrary.view.eVoucher.constants.EVoucherType voucherType = com.zalmelix.android.cxo.view.ViewUtil.Companion.getVoucherTypeForVoucher(voucher);
            voucherView.setVoucherInfo(new EVoucherTypeModel(voucherType, voucher.voucherDiscount));
        }
        // Hide the Apply/Remove buttons in Vouchers item view in the Order summary page.
        voucherItemView.findViewById(R.id.apply_button).setVisibility(View.GONE);
        voucherItemView.findViewById(R.id.remove_button).setVisibility(View.GONE);
    }

    /**
     * Opens the voucher screen with the controller's applied and available lists, with back
     * treated as continue. On return, both lists are stored on the controller. When a new response
     * came back and one already exists, its trolley details and total are copied in and the timer
     * restarts. Vouchers, header, delivery details and auth text are then redrawn before the
     * voucher screen is popped.
     */
    private final OnSingleClickListener mShowVouchersOnSingleClickListener = new OnSingleClickListener(this) {
        @Override
        public void onSingleClick(View v) {

            ApplyVouchersPresenter vouchersPresenter = new ApplyVouchersPresenter(
                    mContext, mController.mAppliedVouchers, mController.mVouchersAvailable);
            vouchersPresenter.setHandleBackAsContinue();
            vouchersPresenter.setListener((appliedVouchers, availableVouchers, checkoutResponse) -> {
                mController.mAppliedVouchers = appliedVouchers;
                mController.mVouchersAvailable = availableVouchers;
                if (checkoutResponse != null && mController.mCheckoutResponse != null) {
                    onCheckoutResponseUpdated();
                    // skip some steps if checkout was never run
                    mController.mCheckoutResponse.trolleyDetails =
                            checkoutResponse.trolleyDetails;
                    mController.mCheckoutResponse.totalCost = checkoutResponse.totalCost;
                }
                populateVouchers();
                initHeader();
                initDeliveryDetails();
                setAuthCheckoutText();
                pop();
            });
            pushPresenter(vouchersPresenter);
        }
    };

    /**
     * Rebuilds the gift card list. During an amend the on-order header shows; otherwise only the
     * last card shows its added message. When the order total reads as zero, the add button is
     * hidden or dimmed and disabled, depending on whether the last card is editable. With no
     * cards, the container hides, the add button works normally, and a zero or negative gift card
     * total shows the add prompt on the totals line.
     */
    final void populateGiftCards(List<GiftCardResponse.GiftCard> giftCards,
                                 String orderTotal, Double giftCardTotal) {

        mShowNewGiftCardsHeader = true;
        ConstraintLayout giftCardsInfo = ViewUtil.findViewById(mView, R.id.gift_cards_info);
        FrameLayout addGiftCards = ViewUtil.findViewById(giftCardsInfo, R.id.add_gift_cards);
        ViewGroup giftCardsContainer = ViewUtil.findViewById(giftCardsInfo, R.id.gift_cards_container);
        ViewGroup giftCardItemContainer = ViewUtil.findViewById(giftCardsInfo, R.id.gift_cards_item_container);
        TextView gcLimitReached = ViewUtil.findViewById(giftCardsInfo, R.id.no_more_cards_added);
        View onOrderHeader = ViewUtil.findViewById(giftCardsInfo, R.id.gift_card_on_order_header);

        if (CartManager.get(mContext).isAmending()) {
            onOrderHeader.setVisibility(View.VISIBLE);
        } else {
            onOrderHeader.setVisibility(View.GONE);
        }

        FrameLayout giftCardsAddGiftCardsLayout = ViewUtil.findViewById(giftCardsInfo, R.id.add_gift_cards);
        TextView giftCardsOnOrderHeader = ViewUtil.findViewById(giftCardsInfo, R.id.gift_card_on_order_header);
        giftCardItemContainer.removeAllViews();

        boolean isEditable = false;
        if (giftCards != null && giftCards.size() > 0) {

            if (CartManager.get(mContext).isAmending()) {
                giftCardsOnOrderHeader.setVisibility(View.VISIBLE);
            } else {
                giftCardsOnOrderHeader.setVisibility(View.GONE);
            }

            int i = 0;
            for (GiftCardResponse.GiftCard giftCard : giftCards) {
                View giftCardItemView = ViewUtil.inflate(mContext, R.layout.gift_card_item, giftCardItemContainer);
                TextView giftCardAdded = ViewUtil.findViewById(giftCardItemView, R.id.gift_card_added_message);
                // Overwritten on every pass, so after the loop it holds the last card's value,
                // which decides the zero-total handling below.
                isEditable = giftCard.isEditable();
                populateGiftCardItemView(giftCardItemView, giftCard);
                giftCardItemContainer.addView(giftCardItemView);
                if (!CartManager.get(mContext).isAmending()) {
                    if (i == giftCards.size() - 1) {
                        giftCardAdded.setVisibility(View.VISIBLE);
                    } else {
                        giftCardAdded.setVisibility(View.GONE);
                    }
                    i++;
                } else
                    giftCardAdded.setVisibility(View.GONE);

            }
            giftCardsContainer.setVisibility(View.VISIBLE);
            ViewUtil.findViewById(giftCardsContainer, R.id.caret).setVisibility(View.GONE);

            boolean hasRemainingBalance = false;
            // True when the total, with any currency symbol removed, is "0.00" or "0.0". Callers
            // passing a Double produce "0.0" for zero, which is why the single-scale form is
            // accepted. For example, "£0.00" gives true and "£12.50" gives false.
            if (orderTotal.contains(CURRENCY_SYMBOL)) {
                hasRemainingBalance = orderTotal.replace(CURRENCY_SYMBOL, "").equalsIgnoreCase(ZERO_DOUBLE_SCALE)
                        || orderTotal.replace(CURRENCY_SYMBOL, "").equalsIgnoreCase(ZERO_SINGLE_SCALE);
            } else {
                hasRemainingBalance = orderTotal.equalsIgnoreCase(ZERO_DOUBLE_SCALE) || orderTotal.
                        equalsIgnoreCase(ZERO_SINGLE_SCALE);
            }
            if (hasRemainingBalance) {
                View vLine = ViewUtil.findViewById(giftCardsInfo, R.id.topLine);
                if (!isEditable) {
                    giftCardsAddGiftCardsLayout.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                } else {
                    vLine.setVisibility(View.VISIBLE);

                    // The add button is dimmed and its listener removed, the limit message is
                    // shown, and a limit event is tracked with the profile id, or an empty id when
                    // signed out.
                    giftCardsAddGiftCardsLayout.setAlpha(0.4f);
                    gcLimitReached.setVisibility(View.VISIBLE);

                    addGiftCards.setOnClickListener(null);
                    String profileId = Authentication.getInstance().isLoggedIn() ? Authentication.getInstance().getUserViewResponse().profileId : "";
                    Tracker.get().trackEvent(new GiftCardLimitEvent("You have enough gift cards to pay", false, profileId));
                }
            } else {
                giftCardsAddGiftCardsLayout.setAlpha(1.0f);
                gcLimitReached.setVisibility(View.GONE);
                gcLimitReached.setTextColor(mContext.getResources().getColor(R.color.gray));
                giftCardsInfo.findViewById(R.id.add_gift_cards).setOnClickListener(v -> {
                    addAniviaEvent("order summary page: add gift card button",
                            "Add gift card in the gift card section");
                    startAddGiftCardActivity(mController.mCheckoutResponse, v);
                });
            }
        } else {
            giftCardsContainer.setVisibility(View.GONE);
            giftCardsAddGiftCardsLayout.setAlpha(1.0f);
            gcLimitReached.setVisibility(View.GONE);
            gcLimitReached.setTextColor(mContext.getResources().getColor(R.color.gray));

            giftCardsInfo.findViewById(R.id.add_gift_cards).setOnClickListener(v -> {
                startAddGiftCardActivity(mController.mCheckoutResponse, v);
            });
            // This listener replaces the one set just above, so a tap records the analytics event
            // and opens the add screen once.
            giftCardsInfo.findViewById(R.id.add_gift_cards).setOnClickListener(v -> {
                addAniviaEvent("order summary page: add gift card button",
                        "Add gift card in the gift card section");
                startAddGiftCardActivity(mController.mCheckoutResponse, v);
            });

            TableRow giftCardRow = mView.findViewById(R.id.gift_card_row);
            giftCardRow.setVisibility(View.VISIBLE);
            // A null total leaves the line as it is; only a known total of zero or less switches
            // it to the add prompt.
            if (giftCardTotal != null && giftCardTotal <= 0) {
                TextView giftCardTotalTextView = ViewUtil.findViewById(mView, R.id.gift_card_value);
                giftCardTotalTextView.setText(mContext.getResources().getText(R.string.order_summary_add_giftCard_lineItem));
                giftCardTotalTextView.setTextColor(mContext.getResources().getColor(R.color.ci_blue_color));
                giftCardTotalTextView.setOnClickListener(v -> {
                    addAniviaEvent("order summary page: add gift card link",
                            "Add gift card order summary");
                    startAddGiftCardActivity(mController.mCheckoutResponse, v);
                });
            }
        }
    }

    /**
     * Fills one gift card row with the amount applied and the masked number. Editable cards also
     * show their balance, with any currency symbol stripped before reformatting, and a remove
     * control. Non-editable cards hide both balance and remove.
     */
    private void populateGiftCardItemView(View giftCardItemView, GiftCardResponse.GiftCard giftCard) {
        giftCardItemView.setPadding(0, giftCardItemView.getPaddingTop(), 0, giftCardItemView.getPaddingBottom());
        ViewUtil.setValueWithCurrency(R.id.gift_card_amount_applied,
                giftCardItemView, giftCard.getAmountApplied().toString());
        ViewUtil.setText(R.id.gift_card_masked_number,
                giftCardItemView, mContext.getString(R.string.gift_card_masked_number, giftCard.getMaskedGiftCardNumber()));

        View balanceAmountView = ViewUtil.findViewById(giftCardItemView, R.id.gift_card_balance_amount);
        View removeGiftCardView = ViewUtil.findViewById(giftCardItemView, R.id.remove_gift_card);
        String balance = giftCard.getBalance().toString();
        if (balance.contains(CURRENCY_SYMBOL)) {
            balance = balance.replace(CURRENCY_SYMBOL, "");
        }

        if (giftCard.isEditable()) {
            if (mShowNewGiftCardsHeader) {
                View onOrderHeader = ViewUtil.findViewById(giftCardItemView, R.id.new_gift_cards_on_order_header);
                onOrderHeader.setVisibility(View.VISIBLE);
                mShowNewGiftCardsHeader = false;
            }

            ViewUtil.setValueWithCurrency(R.id.gift_card_balance_amount, giftCardItemView,
                    balance,
                    R.string.gift_card_balance_message);
            removeGiftCardView.setVisibility(View.VISIBLE);
            // Removing calls the view model with the CSRF token, card id and basket id. If cards
            // remain, the list, vouchers (when the activity's voucher flag is set) and totals are
            // refreshed from the returned cart summary; with none left, the container is hidden
            // and the list rebuilt empty. A failure state shows a toast.
            removeGiftCardView.setOnClickListener(v -> {
                mGiftCardViewModel.removeGiftCard(Authentication.getInstance().getCsrfToken(),
                        giftCard.getGiftCardId(),
                        mController.mCheckoutResponse != null ? mController.mCheckoutResponse.basketId : null)
                        .safeSubscribe(new ResourceObserver<GiftCardUiState>() {
                            @Override
                            public void onNext(GiftCardUiState cardUiState) {
                                if (cardUiState instanceof GiftCardUiState.GiftCardsLoaded) {
                                    if (((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse() != null &&
                                            ((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getGiftCards() != null &&
                                            ((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getGiftCards().length > 0) {
                                        populateGiftCards(Arrays.asList(((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getGiftCards()),
                                                ((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getCartSummary().getOrderTotal().toString(),
                                                ((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getCartSummary().getGiftCardTotal());
                                        if (mContext.mIsCheckedVoucher) {
                                            populateVouchers();
                                        }
                                        updateOrderSummary(((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getCartSummary().getGiftCardTotal(),
                                                ((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getCartSummary().getOrderTotal());

                                    } else {
                                        // Re-armed so the next rebuild shows the new-cards header
                                        // again.
                                        mShowNewGiftCardsHeader = true;
                                        Double giftCardTotal = null;
                                        if (((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse() != null &&
                                                ((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getCartSummary() != null &&
                                                (((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getCartSummary().getGiftCardTotal() != null)) {
                                            giftCardTotal = ((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getCartSummary().getGiftCardTotal();
                                        }

                                        ViewUtil.findViewById(mView, R.id.gift_cards_container).setVisibility(View.GONE);
                                        populateGiftCards(null, ((GiftCardUiState.GiftCardsLoaded) cardUiState).
                                                        getGiftCardsResponse().getCartSummary().getOrderTotal().toString(),
                                                giftCardTotal);
                                        if (mContext.mIsCheckedVoucher) {
                                            populateVouchers();
                                        }

                                        updateOrderSummary(((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getCartSummary().getGiftCardTotal(),
                                                ((GiftCardUiState.GiftCardsLoaded) cardUiState).getGiftCardsResponse().getCartSummary().getOrderTotal());
                                    }
                                } else if (cardUiState instanceof GiftCardUiState.GiftCardFailure) {
                                    Toast.makeText(mContext, mContext.getResources().
                                            getString(R.string.failed_to_update_gift_cards), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                dispose();
                            }

                            @Override
                            public void onComplete() {
                                dispose();
                            }
                        });
                // The event is recorded as soon as the request is issued, before the result
                // arrives.
                addAniviaEvent("order summary page: remove gift card",
                        "Remove gift card in the gift card section");
            });
        } else {
            balanceAmountView.setVisibility(View.GONE);
            removeGiftCardView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View getView() {
        // Null until onCreateView inflates the layout.
        return mView;
    }

    @Override
    public void onCreateView(@Nullable ViewGroup newViewRoot) {
        // The layout is built once; later calls keep the existing view and its state. The order
        // matters: colleague discount views come first because header and checkout read the
        // checkbox; card info runs before the confirm button because it sets showCVV; delivery
        // instructions run before delivery details, which run before the self-isolation banner.
        if (mView == null) {
            mView = ViewUtil.inflate(mContext, R.layout.order_summary, newViewRoot, false);
            initColleagueDiscountViews();
            setAuthCheckoutText();
            initHeader();
            initCardInfo();
            initSPContactDetails();
            if (mShowCarrierBagToggle) {
                // Show the option for carrier bags, or locker info
                initCarrierBags();
            } else {
                // Show 'Why am I being charged a £x fee for my bags?' link
                initBagless();
            }
            initDeliveryInstructions();
            initDeliveryDetails();
            initSubstitutions();
            populateVouchers();
            wireConfirmOrderButton();
            initGiftCards();
            initSelfIsolationDetails();
            initThirdPartyDeliveryDetails();
            initSubstitutionPolicyUpdates();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The focused view is read before the superclass handler runs.
        View focusedView = mView == null ? null : mView.findFocus();
        super.onConfigurationChanged(newConfig);
        if (focusedView != null) {
            // The focused view is captured before the superclass handles the change, and the
            // keyboard is then hidden for that view.
            ViewUtil.hideKeyboard(focusedView);
        }
    }

    @Override
    public void onActivityResultAsTop(int requestCode, int resultCode, Intent data) {
        // Request codes 4 (delivery pass purchase) and 14 (slot booking) re-run checkout whatever
        // the result. Code 9 (unavailable items) continues checkout on OK and aborts otherwise.
        // Code 27 (add gift card) applies the returned response on OK. Everything else, including
        // code 39 from the restricted items screen, goes to the superclass.
        switch (requestCode) {
            case 4:
            case 14:
                // After this, we must do a checkout to update the slot
                checkout();
                break;
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    // The user wants to continue without the unavailable items
                    checkout();
                } else {
                    mContext.onAbortCheckout();
                }
                break;
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    GiftCardResponse giftCardResponse = null;
                    if (data != null) {
                        // The add screen returns its response under the apply_gift_card_response
                        // extra. A missing response leaves the screen unchanged.
                        giftCardResponse = data.getParcelableExtra("apply_gift_card_response");
                        if (giftCardResponse != null) {
                            if (giftCardResponse.getCartSummary() != null &&
                                    giftCardResponse.getCartSummary().getGiftCardTotal() != null) {
                                updateOrderSummary(giftCardResponse.getCartSummary().getGiftCardTotal(),
                                        giftCardResponse.getCartSummary().getOrderTotal());
                            }
                            if (giftCardResponse.getPaymentDetails() != null &&
                                    giftCardResponse.getPaymentDetails().getGiftCards() != null &&
                                    giftCardResponse.getPaymentDetails().getGiftCards().size() > 0) {
                                populateGiftCards(giftCardResponse.getPaymentDetails().getGiftCards(),
                                        giftCardResponse.getCartSummary() != null ? giftCardResponse.getCartSummary().getOrderTotal().toString() : getTotalCostWithCarrierBags(),
                                        giftCardResponse.getCartSummary() != null ? giftCardResponse.getCartSummary().getGiftCardTotal() : null);
                            } else {
                                ConstraintLayout giftCardsInfo = ViewUtil.findViewById(mView, R.id.gift_cards_info);
                                ViewUtil.findViewById(giftCardsInfo, R.id.gift_cards_container).setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    super.onActivityResultAsTop(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResultAsTop(requestCode, resultCode, data);
        }
    }

    /**
     * Writes the gift card total in red and the order total in the header, both with currency
     * formatting. Both arguments are dereferenced, so neither may be null.
     */
    final void updateOrderSummary(Double giftCardTotal, Double orderTotal) {
        TextView giftCardTotalTextView = ViewUtil.findViewById(mView, R.id.gift_card_value);

        ViewUtil.setValueWithCurrency(R.id.gift_card_value, mView, giftCardTotal.toString());
        giftCardTotalTextView.setTextColor(mContext.getResources().getColor(R.color.red_d43030));
        ViewUtil.setValueWithCurrency(R.id.total_value, ViewUtil.findViewById(mView, R.id.header), orderTotal.toString());
    }

    @Override
    public Dialog onCreateDialog(int dialogId) {
        Dialog dialog;
        // Builds each dialog on demand. Bag help shows the bag price from the response, or empty
        // text. Bags-required uses the locker message. Updating is a progress dialog. The
        // below-minimum dialog names the cart's minimum value, picks the dry-clean wording when
        // CartManager says so, cannot be cancelled, and aborts checkout on OK.
        switch (dialogId) {
            case DIALOG_BAG_FEE_HELP:
                String bagCost = mController.mCheckoutResponse != null &&
                        mController.mCheckoutResponse.carrierBagDetails != null &&
                        !TextUtils.isEmpty(mController.mCheckoutResponse.carrierBagDetails.
                                carrierBagPrice) ? mController.mCheckoutResponse.carrierBagDetails.
                        carrierBagPrice : "";
                dialog = new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.bag_fee_title, bagCost))
                        .setMessage(mContext.getString(R.string.bag_fee_desc))
                        .setPositiveButton(android.R.string.ok, null).setCancelable(true).create();
                break;
            case DIALOG_BAGS_REQUIRED:
                dialog = DialogFactory.createAlertDialog(mContext.getString(R.string.order_summary_changes_to_bags),
                        mContext.getString(R.string.order_summary_locker_order_bags_message),
                        mContext.getString(R.string.got_it), null, "",
                        mContext, this.getClass().getSimpleName());
                break;
            case DIALOG_UPDATING:
                dialog = DialogFactory.createDialog(1,
                        mContext.getString(R.string.updating_order_summary), mContext);
                break;
            case DIALOG_CHECKOUT_BELOW_MIN_AMOUNT:
                Cart cart = CartManager.get(mContext).getCart();
                String minOrderValue = cart != null ? cart.minOrderValue : "";
                boolean doesCartHasDryCleanAndMeetsOrderMinimum = CartManager.get(mContext).
                        doesCartHasDryCleanAndMeetsOrderMinimum();
                dialog = DialogFactory.createAlertDialog(mContext.getString(R.string.cart_checkout_min_order_header),
                        mContext.getString(doesCartHasDryCleanAndMeetsOrderMinimum ?
                                R.string.cart_checkout_min_order_body_dryclean :
                                R.string.cart_checkout_min_order_body, minOrderValue),
                        mContext.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialog(DIALOG_CHECKOUT_BELOW_MIN_AMOUNT);
                                mContext.onAbortCheckout();
                            }
                        }, null, mContext, SCREEN_NAME);
                dialog.setCancelable(false);
                break;
            default:
                dialog = super.onCreateDialog(dialogId);
        }
        return dialog;
    }

    @SuppressLint("NewApi")
    private void checkout() {
        // A request already in flight, or a finishing or destroyed activity, makes this a no-op.
        // Otherwise it sends checkout with the colleague discount choice and shows the updating
        // dialog until a callback dismisses it.
        if (!mCheckoutIsInProgress) {
            if (!(!mContext.isFinishing() && !mContext.isDestroyed())) {
                return;
            }
            mCheckoutIsInProgress = true;
            NetworkCallback<CheckoutResponse> callback = new NetworkCallback<CheckoutResponse>() {
                @Override
                public void onFailure(Integer errorCode, CheckoutResponse checkoutResponse) {
                    mCheckoutIsInProgress = false;
                    Log.e(TAG, (checkoutResponse != null ?
                            checkoutResponse.toString() : errorCode.toString()));
                    dismissDialog(DIALOG_UPDATING);
                    // Failures go to handleCheckoutError, which picks a recovery screen or shows
                    // an error that aborts checkout.
                    handleCheckoutError(errorCode, checkoutResponse, SCREEN_NAME);
                }

                @Override
                public void onSuccess(CheckoutResponse checkoutResponse) {
                    mCheckoutIsInProgress = false;
                    dismissDialog(DIALOG_UPDATING);
                    // The timer restarts before the new response is stored; the redraw then covers
                    // header, card, delivery, bags, auth text and substitutions, but not vouchers
                    // or gift cards.
                    onCheckoutResponseUpdated();
                    mController.mCheckoutResponse = checkoutResponse;
                    initHeader();
                    initCardInfo();
                    initDeliveryDetails();
                    // Bags are rebuilt when the enabled flag is missing or "true" in any case,
                    // which can switch between the toggle and bagless layouts after a checkout.
                    if (checkoutResponse != null && checkoutResponse.carrierBagDetails != null &&
                            (TextUtils.isEmpty(checkoutResponse.carrierBagDetails.carrierBagEnabled) ||
                                    checkoutResponse.carrierBagDetails.carrierBagEnabled.
                                            equalsIgnoreCase("true"))) {
                        initCarrierBags();
                    } else {
                        initBagless();
                    }
                    setAuthCheckoutText();
                    initSubstitutions();
                }
            };

            CartManager.get(mContext).checkout(callback, mIncludeColleagueDiscountOption.isChecked());
            showDialog(DIALOG_UPDATING);
        }
    }

    /**
     * Called whenever an updated CheckoutResponse is available
     */
    private void onCheckoutResponseUpdated() {
        // Records the time, drops any pending refresh, and re-posts it only while an order is
        // awaited. For example, a response at time T fires the runnable at T + 540000 ms (9 × 1000
        // × 60). The age check then sees an age of at least 540000 and runs checkout.
        mCheckoutResponseTimestamp = SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mCheckoutRefreshHandler);
        if (mWaitingForOrderConfirm) {
            mHandler.postDelayed(mCheckoutRefreshHandler, CHECKOUT_DATA_MAX_AGE);
        }
    }

    @Override
    public void onPop() {
        super.onPop();
        // Leaving the screen stops the timer and calls CheckoutController.safeDispose.
        stopCheckoutAutoRefresh();
        CheckoutController.safeDispose();
    }

    void stopCheckoutAutoRefresh() {
        // Remove any pending callbacks for the checkout handler.
        mWaitingForOrderConfirm = false;
        mHandler.removeCallbacks(mCheckoutRefreshHandler);
    }

    /**
     * Checks run in order. Delisted products open the unavailable items screen (code 9).
     * Gift-card-restricted items open the same screen with basket, gift card and pass extras (code
     * 39). Below-minimum shows its dialog. Anything unhandled, including a delisted error without
     * an item list, stops refreshing, refreshes the cart and shows an error dialog whose dismissal
     * aborts checkout.
     */
    private void handleCheckoutError(int errorCode, CheckoutResponse checkoutResponse, String previousPageName) {
        boolean errorHandled = false;

        // if API code gives a list of unavailable items
        // show them in a separate page
        if (checkoutResponse != null && checkoutResponse.hasErrorCode(
                "ASDAGWS_PRODUCTSDELISTED")) {
            CheckoutResponse.Message.DelistedItem[] unavailableItems =
                    checkoutResponse.getUnavailableItems();
            if (unavailableItems != null) {
                CartManager.get(mContext).setUnavailableItems(unavailableItems);
                Intent intent = new Intent(mContext, UnavailableItemsActivity.class);
                mContext.startActivityForResult(intent, 9);
                errorHandled = true;
            }

            // if API code gives a list of gift card restricted items.
            // show them in a separate page
        } else if (checkoutResponse != null && checkoutResponse.
                hasErrorCode("ASDAGWS_GC_RESTRICTED")) {
            CheckoutResponse.Message gcRestrictedItems =
                    checkoutResponse.getGCRestrictedMessage();
            if (gcRestrictedItems.delistedItems != null) {
                CartManager.get(mContext).setGCRestrictedItemsMessage(gcRestrictedItems);
                Intent intent = new Intent(mContext, UnavailableItemsActivity.class);
                intent.putExtra("OrderId", checkoutResponse.basketId);
                intent.putExtra("gift_card_total", checkoutResponse.trolleyDetails.giftCardTotal);
                intent.putParcelableArrayListExtra("gift_cards", GiftCardUtils.Companion.getGiftCardsList(checkoutResponse));
                intent.putExtra("dpEnabled", mActiveDp);
                intent.putExtra("previousPageName", previousPageName);
                mContext.startActivityForResult(intent, 39);
                errorHandled = true;
            }
        }

        // if the order is below the minimum order value, show an error dialog.
        if (!errorHandled && checkoutResponse != null && checkoutResponse.hasErrorCode(
                "ASDAGWS_BELOWMINORDERCOST")) {
            showDialog(DIALOG_CHECKOUT_BELOW_MIN_AMOUNT);
            errorHandled = true;
        }
        if (!errorHandled) {
            stopCheckoutAutoRefresh();
            CartManager.get(mContext).refreshCart(mContext);
            AsdaDialogHelper.displayErrorDialog(checkoutResponse,
                    errorCode,
                    mContext,
                    (dialog) -> mContext.onAbortCheckout(),
                    SCREEN_NAME);
        }
    }

    @Override
    public void onNewTop() {
        super.onNewTop();

        // Whenever another presenter covers this one, the entered code is cleared, so it must be
        // typed again on return.
        clearSecurityCode();

        // Remove any pending updates.
        // pushPresenter() may use this presenter before coming back to it later.
        mHandler.removeCallbacks(mCheckoutRefreshHandler);
    }

    @Override
    public void onBeforePoppedTo() {
        super.onBeforePoppedTo();
        if (mContext != null) {
            mContext.showHeaderWithBackCarat();
        }
        // The timer was removed when this presenter was covered, so the age is checked again here;
        // expired data triggers a checkout.
        refreshOrderSummaryInfoIfRequired();
    }

    @Override
    public void onPauseAsTop() {
        super.onPauseAsTop();
        // The timer is not kept while paused; resume re-checks the age instead. If the data is
        // still fresh then, no new timer is posted until the next response update.
        mHandler.removeCallbacks(mCheckoutRefreshHandler);
    }

    @Override
    public void onResumeAsTop() {
        super.onResumeAsTop();
        refreshOrderSummaryInfoIfRequired();
        // The phone spinner is rebuilt from the current profile contacts on each resume.
        initSPContactDetails();
    }

    private void refreshOrderSummaryInfoIfRequired() {
        // Returns when refreshing is off or the data is younger than 540000 ms. For example, an
        // age of 300000 returns, while 600000 calls checkout, which itself does nothing if a
        // request is already in flight.
        if (!mWaitingForOrderConfirm || (SystemClock.elapsedRealtime() - mCheckoutResponseTimestamp)
                < CHECKOUT_DATA_MAX_AGE) {
            // Auto-refresh is not wanted, or the checkout data is still fresh enough.
            return;
        }
        checkout();
    }

    @Override
    public void onStopAsTop() {
        super.onStopAsTop();
        // Stopping also clears the entered code, as being covered does.
        clearSecurityCode();
    }

    private void clearSecurityCode() {
        // Clear the entered security code
        EditText editText = ViewUtil.findViewById(mView, R.id.security_code);
        // Requires the layout to be inflated, because the field is looked up in mView.
        editText.getText().clear();
    }

    private boolean isCarrierBagButtonChecked() {
        ToggleButton bagToggle = ViewUtil.findViewById(mView, R.id.toggle);
        // Needs eligibility equal to "true" (ignoring case) as well as a checked toggle. This is
        // stricter than the preselection rule, so a missing eligibility value gives false here
        // even with the toggle on.
        return mController.mCheckoutResponse != null &&
                mController.mCheckoutResponse.carrierBagDetails != null
                && !TextUtils.isEmpty(mController.mCheckoutResponse.carrierBagDetails.
                isOrderEligible) && mController.mCheckoutResponse.carrierBagDetails.
                isOrderEligible.equalsIgnoreCase("true") && bagToggle.isChecked();
    }

    private void startAddGiftCardActivity(CheckoutResponse checkoutResponse, View view) {
        Intent intent = new Intent(mContext, AddGiftCardActivity.class);
        // The basket id travels as the OrderId extra, or null when no response exists. Request
        // code 27 routes the result back to onActivityResultAsTop.
        intent.putExtra("OrderId", checkoutResponse != null ? checkoutResponse.basketId : null);
        ViewUtils.startActivityForResult(mContext, intent, 27, view);
    }

    private void addAniviaEvent(String animaLink, String animaLabel) {
        // Records a button tap with the given link and label through the shared Tracker.
        Tracker.get().trackEvent(new ButtonTapEvent(animaLink, animaLabel, Boolean.FALSE));
    }
}
