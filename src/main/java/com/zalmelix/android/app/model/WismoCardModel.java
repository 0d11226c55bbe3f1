/*
 * Builds and holds the display state of one in-flight order card for data binding, together with
 * the card's amend, check-in, collection and tracking actions. The constructor stores the order
 * and requests its details. The result flows through initHeader, setHeaderTitle, updateWismoEta
 * and updateWismoState. Each of these writes progress step, dot labels, hint, title, address and
 * visibility fields that the @Bindable getters expose, and later steps overwrite earlier ones.
 * Click handlers route to amend dialogs and cart calls, the last-mile check-in manager, order
 * details screens, or a per-order broadcast exchange for collection orders. Many Rx subscriptions
 * are gathered in one CompositeDisposable that clearDisposables empties, and the service and
 * authentication holders are static, so every card shares them.
 */
package com.zalmelix.android.app.model;

import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.fragment.app.Fragment;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.FMOLinkButtonClickEvent;
import com.zalmelix.android.app.account.view.BaseAccountActivity;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.app.checkout.OrderApplyItemsActivity;
import com.zalmelix.android.app.data.RecoveryAppHelper;
import com.zalmelix.android.app.location.CheckInLocationActivityKt;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.orders.OrderDetailsPresenter;
import com.zalmelix.android.app.orders.ods.OdsUtilsKt;
import com.zalmelix.android.app.orders.view.OrderViewUtils;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.app.view.WismoProgressView;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.utils.DialogExtensionsKt;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.constants.CXOErrors;
import com.zalmelix.android.home.AsdaHomeConfig;
import com.zalmelix.android.home.view.HomeFragmentNew;
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager;
import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager;
import com.zalmelix.android.lastmile.model.CheckinEligibleOrderStatus;
import com.zalmelix.android.lastmile.model.CheckinNotPermittedOnTablet;
import com.zalmelix.android.lastmile.model.CheckinStsLocationPermissionDenied;
import com.zalmelix.android.lastmile.model.CheckinStsPushPermissionDenied;
import com.zalmelix.android.lastmile.model.OrderStatus;
import com.zalmelix.android.orders.orderdetails.view.fragment.OrderDetailsRedesignFragment;
import com.zalmelix.android.orders.refund.view.utils.ViewExtensionsKt;
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.service.data.WismoOrderEtaResponse;
import com.zalmelix.android.restapi.service.data.WismoOrderResponse;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.restapi.service.data.cart.CartResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.slots.cnc.service.CNCUtils;
import com.zalmelix.android.app.cnc.service.CNCManager;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.zalmelix.android.utils.view.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;

@SuppressWarnings({"WeakerAccess", "unused"})
public class WismoCardModel extends BaseObservable {

    // Static, so one service instance is shared by every card. setAsdaService replaces it for all
    // cards at once, including cards already built, and getAsdaService fills it lazily from the
    // factory on first use.
    private static AsdaServiceImpl mAsdaService;

    // Shared static holder for the authentication singleton. getAuthentication fills it lazily
    // unless setAuthentication has already supplied one.
    private static Authentication mAuthentication;

    // The context the card was built with. The navigation, dialog and amend paths test it with
    // instanceof against several activity types, so the same card behaves differently depending on
    // which screen created it.
    private final Context mContext;

    // Progress step for the progress view. setOrderStatus writes raw values 0 to 4, while
    // initHeader, setHeaderTitle and updateWismoState write the WismoProgressView bar constants.
    // Whichever of them runs last decides the value.
    private int mProgress;
    private String mProgressMessage;
    // Text shown under the progress message. setOrderStatus resets it to the details prompt. The
    // collection paths replace it with the get-ready prompt, or clear it once the customer is on
    // the way.
    private String mSlotClickMessage;
    private boolean mError;
    // Selects what onClickMessage does: 0 opens the orders tab, 1 opens the recovery survey, 2
    // opens the collection modal and 3 sends the arrival broadcast. setOrderStatus resets it to 0
    // at the start of every call, and the collection lookups and updateUpdateWismoCNC move it to 2
    // or 3.
    private int mButtonState;

    // Slot window text built by initHeader. Several status branches copy it into the title. For
    // home delivery that is loaded to the van, it is replaced with the ETA window string.
    private String etaString = "";
    // Raw text for getOrderDispenseDate, which parses it as HTML. Cancellation and rejection clear
    // it. The loaded-to-van branch may replace it with a stops-away count or with the ETA window.
    private String delivryDate;
    private String addressLineOne;
    // The loading flag belongs to this card only, so getIsLoading reflects this card's own state.
    private boolean sIsLoading;

    private int mStatusTextColor;
    private int mStatusBgColor;
    private int mTitleColor;
    // Cleared by the settlement statuses in updateWismoState, which hide the whole card while
    // still filling in the completed state beneath it.
    private boolean mParentLayoutVisibility = true;

    // Created by updateWismoEta for collection orders that are loaded, EPOS complete or delivered,
    // and by initListeners. setSlotTitle, setOrderStatus, the broadcast receiver and
    // onClickMessage case 2 call it directly, so one of those creating paths has to have run
    // first.
    private CNCManager mCncManager;

    // Per-order receiver and filter that initListeners builds together. onClickMessage registers
    // them, and the loadListener onComplete callback unregisters the receiver.
    private BroadcastReceiver mBroadcastUpdater;
    private IntentFilter mIntentFilter;

    private String startDotText = "";
    private String endDotText = "";
    private String hintText = "";
    private boolean isOutForDelivery = false;

    private boolean mDetailsTextVisibility = false;
    private String mOrderTitle = "";

    private boolean mProgressError = false;

    // Third-party tracking id. It is set only in the loaded-to-van branch when tracking is
    // enabled, and onClickTrackOrder appends it to the tracking URL.
    private String mTrackingId;
    // Set true by the constructor. It is cleared when the live collection lookup returns a state
    // other than USER_WAY.
    private boolean isDetailEnabled;

    private boolean mOrderTitleVisiblility = true;
    private boolean mOrderTitleAsteriskVisiblility = true;

    private boolean mCheckinBtnVisibility = false;
    private boolean mAmendBtnVisibility = false;
    private String amendCutOffTime = "";

    // Both hide flags start true. Cancelled and completed states clear both, setTrackingError
    // clears only hideDispenseDetails, and a payment failure sets both back to true.
    private boolean hideOrderDetails = true;

    private boolean hideDispenseDetails = true;

    private String mAmendBtnLabel;
    private String mCancelBtnLabel;
    private String mCancelBtnTag;
    private String mAmendBtnTag;
    private boolean mProgressTrackingError = false;
    // True when payload.status is terminal according to trackingDelayedOrderState. While it is
    // true, mTrackingError is forced false, so a finished order never shows a delay.
    private boolean mOrderStatusForError = false;
    // Holds the same-day or next-day delay message chosen by trackingDelayETAState. It stays empty
    // until a delay is detected.
    private String mTrackingErrorMsgLabel = "";

    public final String TAG = "WismoCardModel";

    // Built by initListeners. The receiver passes every handled reply through it, and its
    // onComplete is where the receiver gets unregistered.
    private LoadingListener loadListener;
    private boolean isPaymentError = false;
    private boolean mTrackingError = false;

    private boolean mCancelBtnVisibility = false;
    private boolean mIAmOnMyWayVisibility = false;
    private boolean mIsProgressBarCheckInVisible = false;
    private boolean mShowTrackingLink = false;
    private boolean mShowDriverInformation = false;
    private String mDriverInformation = "";
    private String mDriverVehicleInformation = "";

    // Holds most of the card's subscriptions so clearDisposables can cancel them together. clear,
    // unlike dispose, leaves the container able to accept later subscriptions.
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private boolean mCheckInBtnClickable = true;
    private String mCheckinBtnLabel;

    // Survey data read only by onClickMessage case 1, which does nothing when it is null.
    RecoveryAppHelper.RecoveryAppData mRecoveryAppData;

    // The dialog currently shown by performCxoAmendOrder. It is kept so the dialog's buttons and
    // the amend calls it leads to can dismiss it.
    private AlertDialog mAmendsDialog;

    private ActivityResultLauncher<Intent> launchCheckInOverlayActivity;

    public static void setAsdaService(AsdaServiceImpl asdaService) {
        mAsdaService = asdaService;
    }

    public static AsdaServiceImpl getAsdaService() {
        if(mAsdaService == null) {
            mAsdaService = AsdaServiceFactory.get();
        }

        return mAsdaService;
    }

    // Casts the singleton and caches it on the first call. Later calls return the cached or
    // injected value.
    public static Authentication getAuthentication() {
        if (mAuthentication == null) {
            mAuthentication = (Authentication) Authentication.getInstance();
        }
        return mAuthentication;
    }

    public static void setAuthentication(Authentication authentication) {
        mAuthentication = authentication;
    }

    // Marks the card as loading before any data arrives, stores the order, then starts the
    // asynchronous details request. Everything that request fills arrives later through
    // initHeader, so right after construction most text fields still hold their defaults.
    public WismoCardModel(final Context context, final ViewOrderResponse.Order inFlightOrder) {
        this.mContext = context;
        setDefaultColors(context);
        sIsLoading = true;
        isDetailEnabled = true;
        // Signals a single bound property by its generated id rather than refreshing every
        // binding.
        notifyPropertyChanged(35);

        // Must be assigned before setNewWismoContent starts, because the header callbacks read
        // mInFlightOrder rather than the constructor parameter.
        mInFlightOrder = inFlightOrder;

        setNewWismoContent(inFlightOrder);

        // Hides the title and asterisk for check-in eligible orders. mAmendBtnVisibility holds its
        // default here unless initHeader has already run, and updateTextVisiblity later recomputes
        // both flags from the amend flag alone.
        mOrderTitleVisiblility = mOrderTitleAsteriskVisiblility = mInFlightOrder.isCheckinEligible || mAmendBtnVisibility ? false : true;

        // The check-in button follows the eligibility flag of the order passed in, and nothing
        // later in this class changes it.
        mCheckinBtnVisibility = mInFlightOrder.isCheckinEligible;

        //Analytics event
        AsdaAnalyticsEvent asdaAnalyticsEvent = new AsdaAnalyticsEvent("WismoView");
        // Sends one view event per card built, tagged with the order id and status as they were at
        // construction.
        asdaAnalyticsEvent.putString("location", "home page")
                .putString("wismoOrderID", inFlightOrder.orderId)
                .putString("wismoStatus", inFlightOrder.orderStatus)
                .putBoolean("isWismoLive", true);
        Tracker.get().trackEvent(asdaAnalyticsEvent);
    }

    // Chooses between two label sets for the amend and cancel buttons. When the cart manager
    // reports the order as amendable, the buttons offer checkout and cancel of the amends, and the
    // progress message switches to amending. Otherwise the plain amend and cancel labels are used
    // and the progress message stays as earlier steps set it. getLinkButtonTextName compares the
    // tags set here to name its analytics events.
    private void initializeAmendLabels(String webOrderId) {
        if (CartManager.Companion.getInstance().isAmendable(webOrderId)) {
            mAmendBtnLabel = mContext.getString(R.string.button_check_out_amends);
            mCancelBtnLabel = mContext.getString(R.string.button_cancel_order_amends);
            mProgressMessage = mContext.getString(R.string.order_amending);
            mAmendBtnTag = mContext.getString(R.string.button_check_out_amends_tag);
            mCancelBtnTag = mContext.getString(R.string.button_cancel_order_amend_tag);
        } else {
            mAmendBtnLabel = mContext.getString(R.string.order_history_amend);
            mAmendBtnTag = mContext.getString(R.string.order_amend_tag);
            mCancelBtnTag = mContext.getString(R.string.cancel_order_tag);
            mCancelBtnLabel = mContext.getString(R.string.cancel_order);
        }
    }

    // Blue badge, white text and a gray title are the neutral defaults. The cancelled and
    // unauthorized branches replace them with red, and a payment failure turns only the title red.
    private void setDefaultColors(Context context) {
        mStatusTextColor = ContextCompat.getColor(context, R.color.white);
        mStatusBgColor = ContextCompat.getColor(context, R.color.asda_blue);
        mTitleColor = ContextCompat.getColor(context, R.color.order_details_line_gray);
    }

    // Final and set once in the constructor. updateWismoState still rewrites its totalOrderCost
    // and onSuccessWismo its fulfillmentType, so the shared order object carries changes made by
    // the card.
    private final ViewOrderResponse.Order mInFlightOrder;

    // The order-details result only fills the header. Errors are only logged in subscribe. The
    // subscription is kept in mCompositeDisposable so it is cleared with the other subscriptions.
    private void setNewWismoContent(final ViewOrderResponse.Order inFlightOrder) {
        // Fetches the order details and maps them to the card's payload shape. Because doOnNext
        // sits before observeOn, initHeader runs on the io scheduler thread. Only the empty onNext
        // and the error logger run on the main thread.
        Disposable prefillSub = OdsUtilsKt.getOrderService().getOrderDetails(inFlightOrder.orderId)
                .map(OdsUtilsKt::mapOdsOrderToWismoOrder)
                .toObservable()
                .doOnNext((prefillResponse) -> {
                    initHeader(prefillResponse.payload);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(prefillResponse -> {
                }, throwable -> Log.w(TAG, throwable));
        mCompositeDisposable.add(prefillSub);
    }

    // Fills the header from the details payload in a fixed order: amend flag, cut-off text, ETA
    // and address, start dot and progress, end dot, the amending override and the visibility
    // flags. Next comes setHeaderTitle, which goes on into updateWismoEta and updateWismoState and
    // may overwrite much of this. initializeAmendLabels runs last, so its labels win, and so does
    // its progress message for amendable orders.
    private void initHeader(final WismoOrderResponse.Payload payload) {
        // Uses the explicit isAmendable flag when the payload carries it, and falls back to
        // isModifiable only when that flag is absent.
        mAmendBtnVisibility = payload.isAmendable != null ? payload.isAmendable : payload.isModifiable();
        // The slot type compared with 2 decides the collection path. The result travels through
        // setHeaderTitle into updateWismoEta, which then steers setOrderStatus and setSlotTitle.
        boolean isCncSlot = AsdaHomeConfig.bookSlotHelper.getSlotTypeByDeliveryOption(payload) == 2;
        String startTime = "";
        String endTime = "";
        // Both times must be present for conversion. If either is missing, startTime and endTime
        // stay empty, and the etaString assignment at the end of the next block then yields " to
        // ".
        if (payload.slotStartTime != null && payload.slotEndTime != null) {
            // Slot times are reformatted from "HH:mm" to a form like "h:mmaa". For example,
            // "09:00" gives "9:00AM".
            startTime = Utils.convertTimeFormat("HH:mm", "h:mmaa", payload.slotStartTime);
            endTime = Utils.convertTimeFormat("HH:mm", "h:mmaa", payload.slotEndTime);
        }
        // The cut-off text places the time first and the date second in the string resource. Both
        // are converted from the same bookedUntilTime value, read in UTC and shown in UK time.
        if (payload != null && payload.bookedUntilTime != null && !payload.bookedUntilTime.isEmpty()) {
            String date = Utils.convertUTCtoUKDateTimeFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", "EEEE, dd MMM yyyy", payload.bookedUntilTime);
            String time = Utils.convertUTCtoUKDateTimeFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", "h:mmaa", payload.bookedUntilTime);
            amendCutOffTime = mContext.getString(R.string.wismo_amend_info_text, time, date);
        }
        // etaString is first built from the raw slot times and then replaced at the end of this
        // block by the converted times joined with " to ". The converted form is what later steps
        // copy into titles.
        if (payload != null) {
            if (payload.slotEndTime == null) {
                etaString = Utils.formatDeliveryTimeSpacing(payload.slotStartTime);
            } else {
                etaString = Utils.formatDeliveryTimeSpacing(payload.slotStartTime) + " to " + Utils.formatDeliveryTimeSpacing(payload.slotEndTime);
            }
            // Home delivery shows the customer's street line, city and postcode, falling back to
            // the postcode alone when the street line is empty. Any other fulfilment type shows
            // the store name above its address line, city and postcode.
            if("HD".equalsIgnoreCase(payload.fulfillmentType)){
                if (payload.customerAddress != null) {
                    addressLineOne = TextUtils.isEmpty(payload.customerAddress.address) ?
                            payload.customerAddress.postalCode : payload.customerAddress.address + "\n" + payload.customerAddress.city + ", " + payload.customerAddress.postalCode;
                }
            }
            else{
                if (payload.cncStoreAddress != null) {
                    addressLineOne = payload.cncStoreAddress.storename + "\n" + payload.cncStoreAddress.addressLine1 + ", " + payload.cncStoreAddress.city + ", " + payload.cncStoreAddress.postalCode;
                }
            }
            etaString = startTime + " to " + endTime;
        }
        // The start dot defaults to the placed label. A modifiable order that already has an
        // amended id drops that label and shows the amended hint at step one. A modifiable order
        // without one sits at step zero. Any other order keeps its current progress.
        startDotText = WismoProgressView.PLACED_TEXT;
        if (payload.isModifiable() && payload.amendedOrderID != null) {
            startDotText = "";
            hintText = WismoProgressView.ORDER_AMENDED;
            mProgress = WismoProgressView.PROGRESS_BAR_ONE;
        } else if (payload.isModifiable()) {
            mProgress = WismoProgressView.PROGRESS_BAR_ZERO;
        }
        updateEndText(payload);

        CartManager cartManager = CartManager.Companion.getInstance();
        // An amend in progress for this order overrides the step chosen above. It shows the
        // amending hint and copies etaString into the title.
        if (null != cartManager && cartManager.isOrderBeingAmended(payload.webOrderID)) {
            updateProgressBarAmendState();

        }
        // Runs after the amend flag is known, so the title and asterisk show only when amending is
        // unavailable.
        updateTextVisiblity();

        isIAmOnMyWayButtonVisible();
        setHeaderTitle(isCncSlot, payload);
        initializeAmendLabels(payload.webOrderID);
    }

    private void updateProgressBarAmendState() {
        startDotText = "";
        hintText = WismoProgressView.ORDER_AMENDING;
        mProgress = WismoProgressView.PROGRESS_BAR_ONE;
        mOrderTitle = etaString;
        mProgressMessage = mContext.getString(R.string.order_amending);
    }

    // Shows both the on-my-way button and its progress flag for any order that the order manager
    // does not treat as a legacy check-in. trackingDelayETAState can hide the button again
    // afterwards.
    private void isIAmOnMyWayButtonVisible() {
        mIsProgressBarCheckInVisible = mIAmOnMyWayVisibility = !OrderManager.get().isLegacyCheckinOrder(mInFlightOrder.orderId);
    }

    private void updateTextVisiblity() {
        mOrderTitleVisiblility = mOrderTitleAsteriskVisiblility = !mAmendBtnVisibility;
    }

    // Handles orders that can no longer be modified and are not tied to the cart. In that branch
    // the title becomes etaString, the delivery date and address are filled, and four named
    // statuses pick a progress look. headerTitleId starts at order_processing there, and only the
    // cancelled and unauthorized statuses change it, so unmatched statuses still show the
    // processing message. Both branches then hand on to updateWismoEta and refresh every binding.
    private void setHeaderTitle(boolean isCncSlot, WismoOrderResponse.Payload payload) {
        int headerTitleId = 0;
        if ((!payload.isModifiable() &&
                !payload.associatedWithCart)) {
            headerTitleId = R.string.order_processing;
            mOrderTitle = etaString;
            delivryDate = payload.dateOfDelivery;
            if ("HD".equalsIgnoreCase(payload.fulfillmentType)) {
                if (payload.customerAddress != null) {
                    addressLineOne = TextUtils.isEmpty(payload.customerAddress.address) ?
                            payload.customerAddress.postalCode : payload.customerAddress.address + "\n" + payload.customerAddress.city + ", " + payload.customerAddress.postalCode;
                }
            } else {
                if (payload.cncStoreAddress != null) {
                    addressLineOne = payload.cncStoreAddress.storename + "\n" + payload.cncStoreAddress.addressLine1 + ", " + payload.cncStoreAddress.city + ", " + payload.cncStoreAddress.postalCode;

                }
            }

            // Cancellation is matched case-sensitively against two spellings. It clears the date,
            // turns the badge and title red, fills the bar to the last step with the cancelled end
            // label, and reveals both detail sections.
            if ("Order Cancelled".equals(payload.orderStatus) || "Cancelled".equals(payload.orderStatus)) {
                delivryDate = "";
                mStatusBgColor = ContextCompat.getColor(mContext, R.color.sa_savings_red);
                mStatusTextColor = ContextCompat.getColor(mContext, R.color.white);
                mTitleColor = ContextCompat.getColor(mContext, R.color.asda_red);
                sIsLoading = false;
                mProgress = WismoProgressView.PROGRESS_BAR_FOUR;
                startDotText = "";
                endDotText = WismoProgressView.CANCELLED_TEXT;
                mProgressError = true;
                hideOrderDetails = false;
                hideDispenseDetails = false;
                headerTitleId = R.string.order_cancelled;
            } else if ("Preparing order".equalsIgnoreCase(payload.orderStatus)) {
                sIsLoading = false;
                mProgress = WismoProgressView.PROGRESS_BAR_TWO;
                startDotText = "";
                hintText = payload.orderStatusText != null ? payload.orderStatusText : WismoProgressView.PREPARING_ORDER_TEXT;
                endDotText = "HD".equalsIgnoreCase(payload.fulfillmentType) ? WismoProgressView.DELIVERED_TEXT : WismoProgressView.COLLECTED_TEXT;
            } else if ("Order Unauthorized".equals(payload.orderStatus)) {
                mStatusBgColor = ContextCompat.getColor(mContext, R.color.sa_savings_red);
                mStatusTextColor = ContextCompat.getColor(mContext, R.color.white);
                mTitleColor = ContextCompat.getColor(mContext, R.color.asda_red);
                delivryDate = "";
                sIsLoading = false;
                mProgress = WismoProgressView.PROGRESS_BAR_FOUR;
                startDotText = "";
                endDotText = WismoProgressView.CANCELLED_TEXT;
                mProgressError = true;
                hideOrderDetails = false;
                hideDispenseDetails = false;
                headerTitleId = R.string.order_cancelled;
            } else if ("Order Processing".equals(payload.orderStatus)) {
                sIsLoading = false;
                mProgress = WismoProgressView.PROGRESS_BAR_TWO;
                startDotText = "";
                hintText = payload.orderStatusText != null ? payload.orderStatusText : WismoProgressView.PREPARING_ORDER_TEXT;
                endDotText = "HD".equalsIgnoreCase(payload.fulfillmentType) ? WismoProgressView.DELIVERED_TEXT : WismoProgressView.COLLECTED_TEXT;
            }
            mProgressMessage = mContext.getString(headerTitleId);

        } else {
            sIsLoading = false;
        }
        // Passes null for the ETA response, which updateWismoState does not read. Only the payload
        // and the slot flag drive what follows.
        updateWismoEta(null, payload, isCncSlot);
        notifyChange();

    }

    private void updateEndText(WismoOrderResponse.Payload payload) {
        if ("HD".equalsIgnoreCase(payload.fulfillmentType)) {
            endDotText = WismoProgressView.DELIVERED_TEXT;
        } else {
            endDotText = WismoProgressView.COLLECTED_TEXT;
        }
    }

    // For collection orders that are loaded, EPOS complete or delivered, this creates mCncManager
    // and fetches the order details again, so that updateWismoState can run with isWismoLoaded
    // true. That flag is what lets setSlotTitle and setOrderStatus query the live collection
    // state. Other collection orders go straight through with isWismoLoaded false, and home
    // delivery goes through with both flags false.
    void updateWismoEta(final WismoOrderEtaResponse wismoOrderEtaResponse, WismoOrderResponse.Payload payload, final boolean isCncSlot) {
        if (isCncSlot) {
            if ("LOADED_TO_VAN".equals(mInFlightOrder.actualOrderState) || "EPOS_COMPLETE".equals(mInFlightOrder.actualOrderState) || "DELIVERED".equals(mInFlightOrder.actualOrderState)) {
                mCncManager = new CNCManager(mContext);
                OdsUtilsKt.getOrderService().getOrderDetails(mInFlightOrder.orderId)
                        .map(OdsUtilsKt::mapOdsOrderToWismoOrder)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getWismoObserver(wismoOrderEtaResponse,payload));
            } else {
                updateWismoState(wismoOrderEtaResponse, true, false, payload);
            }
        } else {
            updateWismoState(wismoOrderEtaResponse, false, false, payload);
        }
    }

    // Either outcome still reaches updateWismoState. A failed fetch only means isWismoLoaded stays
    // false, so the card falls back to the static collection messages.
    private ResourceSingleObserver<WismoOrderResponse> getWismoObserver(final WismoOrderEtaResponse wismoOrderEtaResponse, WismoOrderResponse.Payload payload) {
        ResourceSingleObserver<WismoOrderResponse> disposable = new ResourceSingleObserver<WismoOrderResponse>() {
            @Override
            public void onSuccess(@NonNull WismoOrderResponse response) {

                onSuccessWismo(response, wismoOrderEtaResponse, payload);

            }

            @Override
            public void onError(@NonNull Throwable e) {
                updateWismoState(wismoOrderEtaResponse, true, false, payload);
            }
        };

        return disposable;
    }

    // Only fulfillmentType is copied from the fresh response onto the order. The payload passed on
    // to updateWismoState is still the one captured earlier, and a response without a payload
    // downgrades isWismoLoaded to false.
    private void onSuccessWismo(@NonNull WismoOrderResponse wismoOrderResponse, WismoOrderEtaResponse etaResponse, WismoOrderResponse.Payload payload) {
        if (wismoOrderResponse != null && wismoOrderResponse.payload != null) {
            mInFlightOrder.fulfillmentType = wismoOrderResponse.payload.fulfillmentType;
            updateWismoState(etaResponse, true, true, payload);
        } else {
            updateWismoState(etaResponse, true, false, payload);
        }
    }

    // Applies the status in two passes. First, setOrderStatus sets the message, step and click
    // action from the order's actualOrderState. Then the switch below overwrites step, dots, hint
    // and often the message from payload.status, so values from setOrderStatus survive only where
    // the matching case leaves them alone. The method ends with updateLoadingState.
    void updateWismoState(
            final WismoOrderEtaResponse wismoOrderEtaResponse,
            final boolean isCncSlot,
            final boolean isWismoLoaded,
            WismoOrderResponse.Payload payload) {
        delivryDate = payload.dateOfDelivery;
        // Rounds the total to two decimals, half-up, before passing it to addPoundIfNecessary. For
        // example, a total of 12.5 becomes "12.50" first.
        if (payload.payment != null) {
            mInFlightOrder.totalOrderCost = Utils.addPoundIfNecessary(
                    new BigDecimal(payload.payment.totalCost)
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString());
        }
        // Joins the order's own slot times with a hyphen. A start of "10:00" and an end of "11:00"
        // give "10:00-11:00", which setSlotTitle puts into the collection title for today.
        String slotTime = mInFlightOrder.deliveryStartTime + "-" + mInFlightOrder.deliveryEndTime;
        // The last argument 0 selects the plain out-for-delivery message in setOrderStatus,
        // because only 1 and 2 pick the early and late variants.
        setOrderStatus(
                mInFlightOrder.actualOrderState,
                isCncSlot,
                isWismoLoaded,
                0);
        setSlotTitle(slotTime, isCncSlot, isWismoLoaded);
        // The receiver and listener are built only for collection cards. initListeners itself
        // narrows this further to loaded and EPOS-complete orders.
        if (isCncSlot) {
            initListeners();
        }

        if ("HD".equalsIgnoreCase(payload.fulfillmentType)) {
            if (payload.customerAddress != null) {
                addressLineOne = TextUtils.isEmpty(payload.customerAddress.address) ?
                        payload.customerAddress.postalCode : payload.customerAddress.address + "\n" + payload.customerAddress.city + ", " + payload.customerAddress.postalCode;
            }
        } else {
            if (payload.cncStoreAddress != null) {
                addressLineOne = payload.cncStoreAddress.storename + "\n" + payload.cncStoreAddress.addressLine1 + ", " + payload.cncStoreAddress.city + ", " + payload.cncStoreAddress.postalCode;
            }

        }
        // The delay check runs only with the FMO feature on, because the && stops before
        // trackingDelayETAState otherwise. When the feature is on, its side effects of setting the
        // delay message and hiding the on-my-way button take place even if the terminal-status or
        // home-delivery checks after it then make mTrackingError false.
        if (payload != null && payload.status != null) {
            mOrderStatusForError = trackingDelayedOrderState(payload.status);
            mTrackingError = FeatureSettings.INSTANCE.isFMOEnabled(mContext) && trackingDelayETAState(payload.etaTrackingEnd, payload.slotEndTime)
                    && !mOrderStatusForError && "HD".equalsIgnoreCase(payload.fulfillmentType);
            String orderStatus = payload.status;
            // A payment authorisation failure is recognised only for a CREATED order with the FMO
            // feature on. It bypasses the status switch entirely and shows the payment-failure
            // hint at step one, with the cancel button forced on and amending hidden.
            boolean isPaymentAuthFailed = FeatureSettings.INSTANCE.isFMOEnabled(mContext) && "AUTHORIZATION_FAILURE".equals(payload.orderAuthStatus)
                    && "CREATED".equalsIgnoreCase(payload.status);
            // Cancel visibility defaults to whether the cart manager treats this order as
            // amendable. Only the payment-failure path below changes it.
            mCancelBtnVisibility = CartManager.Companion.getInstance().isAmendable(payload.webOrderID);
            if (isPaymentAuthFailed) {
                mTitleColor = ContextCompat.getColor(mContext, R.color.asda_red);
                startDotText = "";
                endDotText = "";
                mProgress = WismoProgressView.PROGRESS_BAR_ONE;
                hintText = WismoProgressView.PAYMENT_FAILURE_TEXT;
                isPaymentError = true;
                mCancelBtnVisibility = true;
                mProgressError = true;
                hideOrderDetails = true;
                hideDispenseDetails = true;
                mAmendBtnVisibility = false;
            } else {
                // Statuses are matched case-sensitively and mix backend codes with display
                // phrases. Any status not listed leaves the fields as setOrderStatus and earlier
                // steps set them.
                switch (orderStatus) {
                    // Processing states move to step two with the server hint or the preparing
                    // default. setTrackingError adds the delay look when mTrackingError is set.
                    case "Order Processing":
                    case "SENT_TO_PG_FOR_AUTH":
                    case "Order is packed":
                        mProgressMessage = mContext.getString(R.string.order_processing);
                        mOrderTitle = etaString;
                        mProgress = WismoProgressView.PROGRESS_BAR_TWO;
                        startDotText = "";
                        hintText = payload.orderStatusText != null ?
                                payload.orderStatusText : WismoProgressView.PREPARING_ORDER_TEXT;
                        endDotText = "HD".equalsIgnoreCase(payload.fulfillmentType) ?
                                WismoProgressView.DELIVERED_TEXT : WismoProgressView.COLLECTED_TEXT;
                        updateEndText(payload);
                        if (mTrackingError) {
                            setTrackingError();
                        }
                        break;
                    // A settlement exception on an order that was not fulfilled is drawn as out
                    // for delivery at step three, with both detail sections revealed.
                    case "NOT_FULFILLED_SETTLEMENT_EXCEPTION":
                        if (mTrackingError) {
                            setTrackingError();
                        }
                        endDotText = WismoProgressView.OUT_FOR_DELIVERY;
                        mProgress = WismoProgressView.PROGRESS_BAR_THREE;
                        startDotText = "";
                        hintText = "";
                        mOrderTitle = etaString;
                        hideOrderDetails = false;
                        hideDispenseDetails = false;
                        break;
                    // Loaded-to-van states reset the driver panel first, so it appears only when
                    // this payload names a driver.
                    case "LOADED_TO_VAN":
                    case "Order LoadedToVan":
                    case "Out for delivery":
                        mShowDriverInformation = false;
                        if ("HD".equalsIgnoreCase(payload.fulfillmentType)) {
                            hintText = payload.orderStatusText != null ?
                                    payload.orderStatusText : WismoProgressView.OUT_FOR_DELIVERY;
                            isOutForDelivery = true;
                            String start;
                            String end;
                            // Prefers the tracked ETA, converted from UTC to UK time, and falls
                            // back to the booked slot time. Each end of the window makes that
                            // choice on its own.
                            if (payload.etaTrackingStart != null) {
                                start = Utils.convertUTCtoUKDateTimeFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", "h:mmaa", payload.etaTrackingStart);
                            } else {
                                start = Utils.convertTimeFormat("HH:mm", "h:mmaa", payload.slotStartTime);
                            }
                            if (payload.etaTrackingEnd != null) {
                                end = Utils.convertUTCtoUKDateTimeFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", "h:mmaa", payload.etaTrackingEnd);
                            } else {
                                end = Utils.convertTimeFormat("HH:mm", "h:mmaa", payload.slotEndTime);
                            }
                            delivryDate = etaString = mContext.getString(R.string.new_order_details_loaded_van_on_time_hd, start, end);

                            // Third-party deliveries with tracking enabled and a non-empty
                            // tracking id show the tracking link and a start-only ETA string. A
                            // driver line is added when a name is present, and a vehicle line when
                            // both make and model are present. The title is not changed on this
                            // path.
                            if (FeatureSettings.INSTANCE.isTrackOrderEnabled(mContext) && payload.thirdPartyDeliveryOrder &&
                                    payload.trackingId != null && !payload.trackingId.isEmpty()) {
                                mShowTrackingLink = true;
                                hideDispenseDetails = true;
                                delivryDate = etaString = mContext.getString(R.string.new_order_details_loaded_van_on_time_3p, start);
                                mTrackingId = payload.trackingId;
                                if (payload.driverName != null && !payload.driverName.isEmpty()) {
                                    mShowDriverInformation = true;
                                    mDriverInformation = mContext.getString(R.string.fmo_3p_driver_details, payload.driverName);
                                }
                                if (payload.vehicleMake != null && !payload.vehicleMake.isEmpty()
                                        && payload.vehicleModel != null
                                        && !payload.vehicleModel.isEmpty()) {
                                    mDriverVehicleInformation = mContext.getString(R.string.fmo_3p_driver_vehicle_details, payload.vehicleMake, payload.vehicleModel);
                                }
                            } else {
                                mOrderTitle = etaString;
                                // Stops away arrives as a string. A null value, "NULL" in any
                                // case, or a count of zero or less clears the date line. Otherwise
                                // the plural resource is used, so "3" shows the three-stops form.
                                if (payload.numberOfStopsAway != null &&
                                        (!"NULL".equalsIgnoreCase(payload.numberOfStopsAway)) &&
                                        Integer.parseInt(payload.numberOfStopsAway) > 0) {
                                    delivryDate = mContext.getResources().getQuantityString(R.plurals.numberOfStops,
                                            Integer.parseInt(payload.numberOfStopsAway), Integer.parseInt(payload.numberOfStopsAway));
                                } else {
                                    delivryDate = "";
                                }
                            }
                        } else {
                            // Collection orders at this stage show the ready-for-collection hint
                            // and a fixed collection title in place of an ETA.
                            hintText = payload.orderStatusText != null ?
                                    payload.orderStatusText : WismoProgressView.READY_FOR_COLLECTION;
                            mOrderTitle = mContext.getString(R.string.new_order_details_loaded_van_cc);
                        }

                        if (mTrackingError) {
                            setTrackingError();
                        }
                        mProgress = WismoProgressView.PROGRESS_BAR_THREE;
                        startDotText = "";
                        endDotText = "";
                        break;
                    // These settlement outcomes hide the whole card before the completed layout
                    // below is filled in.
                    case "AWAITING_SETTLEMENT":
                    case "NOT_SETTLED_SETTLEMENT_EXCEPTION":
                    case "NO_PENDING_ACTION":
                    case "SETTLEMENT_FAILURE":
                        mParentLayoutVisibility = false;
                        // falls through to the completed state
                    case "DELIVERED":
                    case "Order Delivered":
                    case "SETTLEMENT_SUCCESS":
                    case "Order Collected":
                    case "Problem with Payment":
                    case "REFUND_FAILURE":
                        // Completed states fill the bar to step four, label the end dot by
                        // fulfilment type, clear the hint and reveal both detail sections.
                        if ("HD".equalsIgnoreCase(payload.fulfillmentType)) {
                            endDotText = WismoProgressView.DELIVERED_TEXT;
                        } else {
                            endDotText = WismoProgressView.COLLECTED_TEXT;
                        }
                        mProgress = WismoProgressView.PROGRESS_BAR_FOUR;
                        startDotText = "";
                        hintText = "";
                        mOrderTitle = etaString;
                        hideOrderDetails = false;
                        hideDispenseDetails = false;
                        break;
                    // Freshly placed orders start at step zero with the placed dot. Three checks
                    // follow in this order: an amend in progress for this order, then an existing
                    // amended id, then a still-modifiable order. Only the first match applies.
                    case "SUBMITTED":
                    case "Order Placed":
                    case "TEST_SUBMITTED":
                    case "AWAITING_AUTHORIZATION":
                    case "CUTOFF_EXECUTED":
                    case "CREATED":
                        mProgress = WismoProgressView.PROGRESS_BAR_ZERO;
                        startDotText = WismoProgressView.PLACED_TEXT;
                        if (CartManager.Companion.getInstance().isOrderBeingAmended(payload.webOrderID)) {
                            startDotText = "";
                            hintText = WismoProgressView.ORDER_AMENDING;
                            mProgress = WismoProgressView.PROGRESS_BAR_ONE;
                        } else if (payload.amendedOrderID != null) {
                            startDotText = "";
                            hintText = WismoProgressView.ORDER_AMENDED;
                            mProgress = WismoProgressView.PROGRESS_BAR_ONE;
                        } else if (payload.isModifiable()) {
                            mProgressMessage = mContext.getString(R.string.order_placed);
                            mProgress = WismoProgressView.PROGRESS_BAR_ZERO;
                        }
                        updateEndText(payload);
                    if (mTrackingError) {
                        setTrackingError();
                    }
                       break;
                    // Store and authorisation milestones show as processing at step two, with the
                    // end dot chosen by fulfilment type and the server hint when present.
                    case "RECD_AT_STORE":
                    case "READY_FOR_STORE":
                    case "Order Authorized":
                    case "Order Ready":
                    case "AUTHORIZATION_SUCCESS":
                    case "PICKING_STARTED":
                        if ("HD".equalsIgnoreCase(payload.fulfillmentType)) {
                            endDotText = WismoProgressView.DELIVERED_TEXT;
                        } else {
                            endDotText = WismoProgressView.COLLECTED_TEXT;
                        }
                        mProgressMessage = mContext.getString(R.string.order_processing);
                        mProgress = WismoProgressView.PROGRESS_BAR_TWO;
                        startDotText = "";
                        hintText = payload.orderStatusText != null ?
                                payload.orderStatusText : WismoProgressView.PREPARING_ORDER_TEXT;
                        mOrderTitle = etaString;
                        if (mTrackingError) {
                            setTrackingError();
                        }
                        break;
                    // Picked or ready states stay at step two with both dots blank. The default
                    // hint differs for home delivery and collection.
                    case "EPOS_COMPLETE":
                    case "Ready for collection":
                    case "PICK_COMPLETE":
                    case "Order PickComplete":
                    case "Preparing for Delivery":
                        if ("HD".equalsIgnoreCase(payload.fulfillmentType)) {
                            hintText = payload.orderStatusText != null ?
                                    payload.orderStatusText : WismoProgressView.PREPARING_FOR_DELIVERY;

                        } else {
                            hintText = payload.orderStatusText != null ?
                                    payload.orderStatusText : WismoProgressView.PREPARING_FOR_COLLECTION;
                        }
                        mOrderTitle = etaString;
                        mProgressMessage = mContext.getString((R.string.preparing_your_order));
                        mProgress = WismoProgressView.PROGRESS_BAR_TWO;
                        startDotText = "";
                        endDotText = "";
                        if (mTrackingError) {
                            setTrackingError();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs after whichever branch was taken, so the loading flag is cleared and all bindings
        // refresh after each state update.
        updateLoadingState();
    }


    // Switches the bar to its tracking-delay look and clears the payment and progress error flags,
    // so a delay replaces an earlier error look. It also reveals the dispense details section.
    private void setTrackingError() {
        mProgressTrackingError = true;
        hideDispenseDetails = false;
        isPaymentError = false;
        mProgressError = false;

    }


    // Builds a deadline from the ETA's calendar day, with the slot end time's hour and minute plus
    // one hour, and reports a delay once the current UK time is past it. For example, a slot
    // ending "18:00" gives 19:00 on the ETA day. At 19:05 that day the result is true with the
    // same-day message, and on any later day it is true with the next-day message. slotEndTime
    // must be in HH:mm form, because hour and minute are cut at fixed positions.
    public boolean trackingDelayETAState(String UKEta, String slotEndTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", Locale.UK);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        Calendar currentDateTime = Utils.getCurrentTimeInUK();
        Calendar etaTime = Utils.getCurrentTimeInUK();

        // Without an ETA there is nothing to compare, so no delay is reported and no message or
        // button changes are made.
        if (UKEta != null) {
            try {
                etaTime.setTime(simpleDateFormat.parse(UKEta));
                etaTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(slotEndTime.substring(0, 2)));
                etaTime.set(Calendar.MINUTE, Integer.valueOf(slotEndTime.substring(3)));
                etaTime.add(Calendar.HOUR_OF_DAY, 1);
                currentDateTime.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            } catch (ParseException e) {
                Log.w(TAG, e);
            }
            if (currentDateTime.after(etaTime)) {
                // A later year or a positive day-of-year difference selects the next-day message;
                // otherwise the same-day message is selected.
                if (currentDateTime.get(Calendar.YEAR) > etaTime.get(Calendar.YEAR)
                        || (currentDateTime.get(Calendar.DAY_OF_YEAR)) - (etaTime.get(Calendar.DAY_OF_YEAR)) > 0) {
                    // new day
                    mTrackingErrorMsgLabel = mContext.getString(R.string.wismo_tracking_error_msg_nxt_day);
                } else {
                    // same day
                    mTrackingErrorMsgLabel = mContext.getString(R.string.wismo_tracking_error_msg_same_day);
                }
                mIAmOnMyWayVisibility = false;
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    // Returns true, ignoring case, for delivered, collected, cancelled, settlement,
    // authorisation-failure and authorised states. For example, "order delivered" matches while
    // "LOADED_TO_VAN" does not. updateWismoState uses it to keep delay messaging off these orders.
    public static boolean trackingDelayedOrderState(String status) {
        if ("DELIVERED".equalsIgnoreCase(status) || "CANCELLED".equalsIgnoreCase(status) ||
                "NO_PENDING_ACTION".equalsIgnoreCase(status) || "NOT_SETTLED_SETTLEMENT_EXCEPTION".equalsIgnoreCase(status) ||
                "SETTLEMENT_SUCCESS".equalsIgnoreCase(status) || "SETTLEMENT_FAILURE".equalsIgnoreCase(status) ||
                "AUTHORIZATION_FAILURE".equalsIgnoreCase(status) || "Order Delivered".equalsIgnoreCase(status)
                || "Cancelled".equalsIgnoreCase(status) || "Order Collected".equalsIgnoreCase(status)
                || "Order Authorized".equalsIgnoreCase(status)) {
            return true;
        }
        return false;
    }

    // Chooses the title from the order's ISO slot. An empty slot changes nothing, and a slot on
    // another day uses etaString. A collection slot today uses the plain today title, unless
    // details were reloaded and isInRange with 30 holds, in which case the title comes from the
    // live collection state. A home delivery slot today keeps the title earlier steps set.
    public void setSlotTitle(String timeSlot, boolean isCNCslot, boolean isWismoLoaded) {
        if (TextUtils.isEmpty(mInFlightOrder.timeSlotISO)) {
            // do nothing
        } else if (Utils.isToday(mInFlightOrder.timeSlotISO, "yyyy-MM-dd'T'HH:mm")) {
            if (isCNCslot) {
                if (!isWismoLoaded || !CNCUtils.INSTANCE.isInRange(mInFlightOrder.timeSlotISO, 30)) {
                    mOrderTitle = mContext.getString(R.string.title_today_cc, timeSlot);
                    return;
                }

                // Marks the card as loading while the lookup runs. The success callback clears the
                // flag again and refreshes every binding.
                String orderId = mInFlightOrder.orderId;
                sIsLoading = true;
                notifyChange();
                Disposable orderDisposable = mCncManager.getOrder(orderId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                orderState -> {
                                    // A live state of USER_WAY means the customer is on the way,
                                    // and any other live state gives the colleague message. With
                                    // no live state, the title falls back to the packed message or
                                    // the today title, depending on the order's actual state.
                                    if (!orderState.isNull) {
                                        if ("USER_WAY".equals(orderState.currentState)) {
                                            mOrderTitle = mContext.getString(R.string.cc_order_packed_message);
                                        } else {
                                            mOrderTitle = mContext.getString(R.string.cc_order_colleague);
                                        }
                                    } else {
                                        if ("LOADED_TO_VAN".equals(mInFlightOrder.actualOrderState) || "EPOS_COMPLETE".equals(mInFlightOrder.actualOrderState)) {
                                            mOrderTitle = mContext.getString(R.string.cc_order_packed_get_ready);
                                        } else {
                                            mOrderTitle = mContext.getString(R.string.title_today_cc, timeSlot);
                                        }
                                    }
                                    sIsLoading = false;
                                    notifyChange();
                                },
                                throwable -> {
                                    if (Utils.INSTANCE.isDebug()) {
                                        Log.d(TAG, "error ->" + throwable.getLocalizedMessage());
                                    }
                                },
                                () -> {
                                });

                mCompositeDisposable.add(orderDisposable);
            }
        } else {
            mOrderTitle = etaString;
        }
    }

    
    // Acts only for orders whose actual state is loaded to van or EPOS complete. It builds a fresh
    // collection manager, an intent filter whose action is this class name plus the order id so
    // each card hears only its own order, the receiver and the listener. Registering the receiver
    // is left to onClickMessage.
    public void initListeners() {
        if (null != mInFlightOrder && (
                "LOADED_TO_VAN".equals(mInFlightOrder.actualOrderState)
                        || "EPOS_COMPLETE".equals(mInFlightOrder.actualOrderState))) {
            mCncManager = new CNCManager(mContext);
            String filterName = "com.zalmelix.android.app.model.WismoCardModel" + "." + mInFlightOrder.orderId;
            mIntentFilter = new IntentFilter(filterName);

            mBroadcastUpdater = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isLoading = intent.getBooleanExtra("CNC_BROADCAST_CHANGED", false);
                    String type = intent.getStringExtra("TO_YOU_NOTIFICATION_TYPE");
                    String status = intent.getStringExtra("CNC_BROADCAST_STATUS");
                    if (status != null && type != null) {
                        switch (status) {
                            case "SUCCESS":
                                String newStatus = intent.getStringExtra("CNC_NEW_STATUS");
                                loadListener.onLoading(newStatus, isLoading);
                                break;
                            case "FAILURE":
                                // CNC System Error
                                mCncManager.showErrorDialog("retrieveParcel".equals(type) ? CNCManager.ERROR_IM_HERE : CNCManager.ERROR_GET_READY);
                                loadListener.onLoading(null, false);
                                break;
                            default:
                                // Retrofit failure
                                mCncManager.showToYouServiceErrorDialog("retrieveParcel".equals(type) ? CNCManager.ERROR_IM_HERE : CNCManager.ERROR_GET_READY);
                                loadListener.onLoading(null, false);
                        }
                    }
                }
            };

            // Both outcomes end in onComplete, either directly or after updateUpdateWismoCNC
            // applies a state. The receiver is therefore unregistered after any reply it handles.
            loadListener = new LoadingListener() {
                @Override
                public void onComplete() {
                    mContext.unregisterReceiver(mBroadcastUpdater);
                }

                @Override
                public void onLoading(String status, boolean isLoading) {
                    if (isLoading) {
                        updateUpdateWismoCNC(status);
                    } else {
                        onComplete();
                    }
                }
            };
        }
    }

    // Logs the tapped button, then starts the amend flow with the request to keep the current cart
    // items.
    public void onAmendClick(View view) {
        linkButtonClicked(view);
        performCxoAmendOrder(true);
    }

    // Picks one of three paths. If an amend is already in progress, a dialog offers to go to the
    // cart. If the cart has items, a dialog offers to add the trolley, clear it or cancel. If the
    // cart is empty, the amend starts straight away. Nothing happens when the cart manager or the
    // context is null.
    @SuppressWarnings("ConstantConditions")
    public void performCxoAmendOrder(Boolean preserveCartItems) {
        final Context context = mContext;
        CartManager cartManager = CartManager.Companion.getInstance();
        if (cartManager != null && context != null) {
            if (cartManager.isOrderBeingAmended()) {
                mAmendsDialog = new AlertDialog.Builder(context)
                        .setView(getAlreadyAmendingDialog())
                        .create();
                mAmendsDialog.show();
            } else if (cartManager.getCartItems() != null && !cartManager.getCartItems().isEmpty()) {
                mAmendsDialog = new AlertDialog.Builder(context)
                        .setView(getSeamlessAmendsDialog())
                        .create();
                mAmendsDialog.show();

            } else {
                doAmends(preserveCartItems);
            }
        }
    }

    // Both buttons dismiss the dialog, and only confirm goes on to the cart. A failed dismiss is
    // logged in debug builds and does not stop the navigation.
    private View getAlreadyAmendingDialog() {
        View amendingDialogView = ViewUtil.inflate(mContext, R.layout.order_detail_already_amending_dialog);
        amendingDialogView.findViewById(R.id.already_amending_cancel_amends).setOnClickListener(view -> {
            try {
                mAmendsDialog.dismiss();
            } catch (Exception exception) {
                if (Utils.INSTANCE.isDebug()) {
                    Log.d(TAG, "Error while dismissing dialog " + exception);
                }
            }
        });
        amendingDialogView.findViewById(R.id.already_amending_confirm_amends).setOnClickListener(view -> {
            try {
                mAmendsDialog.dismiss();
            } catch (Exception exception) {
                if (Utils.INSTANCE.isDebug()) {
                    Log.d(TAG, "Error while dismissing dialog " + exception);
                }
            }
            gotoCart();
        });
        return amendingDialogView;
    }

    // Each button is tracked with a fixed name and the overlay location before acting. Add merges
    // the trolley into the amended order, clear starts the amend, and cancel only dismisses the
    // dialog.
    private View getSeamlessAmendsDialog() {
        View seamlessDialogView = ViewUtil.inflate(mContext, R.layout.order_detail_seamless_amend_dialog);

        seamlessDialogView.findViewById(R.id.order_detail_add_to_amended_order).setOnClickListener(view -> {
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                    .putString("buttonName", "Add Trolley To Amended Order")
                    .putString("location", "home page overlay"));
            addToExistingOrder(true);
        });
        seamlessDialogView.findViewById(R.id.order_detail_clear_trolley).setOnClickListener(view -> {
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                    .putString("buttonName", "Clear Your Current Trolley")
                    .putString("location", "home page overlay"));
            doAmends(true);
        });
        seamlessDialogView.findViewById(R.id.order_detail_cancel_amends).setOnClickListener(view -> {
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                    .putString("buttonName", "Cancel")
                    .putString("location", "home page overlay"));
            mAmendsDialog.dismiss();
        });
        return seamlessDialogView;
    }

    // The labels are set before the dismiss call, so they are updated even when no dialog was
    // built, and the amend still proceeds.
    public void doAmends(Boolean preserveCartItems) {
        try {
            mProgressMessage = mContext.getString(R.string.order_amending);
            mAmendBtnLabel = mContext.getString(R.string.button_check_out_amends);
            mAmendsDialog.dismiss();
        } catch (Exception exception) {
            if (Utils.INSTANCE.isDebug()) {
                Log.d(TAG, "Error while dismissing dialog " + exception);
            }
        }
        // The amend proceeds only from an AppCompatActivity context, because the progress dialog
        // and the follow-up navigation use that activity. From any other context only the labels
        // change.
        if (mContext instanceof AppCompatActivity) {
            final AppCompatActivity activity = (AppCompatActivity) mContext;

            CartManager cartManager = CartManager.Companion.getInstance();
            Dialog amendingDialog = DialogFactory.createDialog(
                    1, activity.getString(R.string.amending), activity);
            DialogExtensionsKt.showIfSafe(amendingDialog, activity);


            // Shared by a clean success and by any failure. It closes the progress dialog, then
            // leaves the screen according to the activity type: switching to the shop tab,
            // finishing with result 3 or 6, or aborting checkout.
            Runnable onAmendFinishedCallback = () -> {
                try {
                    DialogExtensionsKt.dismissIfSafe(amendingDialog, activity);
                } catch (Exception error) {
                    Log.w(TAG, error);
                }
                if (activity instanceof AsdaActivity) {
                    AsdaFragmentSwitcher switcher = ((AsdaActivity) activity).getFragmentSwitcher();
                    if (switcher != null) {
                        switcher.switchToFragment("shop");
                    }
                } else if (activity instanceof BookSlotActivity) {
                    activity.setResult(3);
                    activity.finish();
                } else if (activity instanceof BaseAccountActivity) {
                    activity.setResult(6);
                    activity.finish();
                } else if (activity instanceof OrderApplyItemsActivity) {
                    ((OrderApplyItemsActivity) activity).onAbortCheckout();
                }
            };

            // Error responses and preview-needed responses close the progress dialog themselves
            // and go no further, so the navigation callback runs only for a success with neither,
            // or for a failure.
            if (cartManager != null) {
                cartManager.amendOrder(
                        mInFlightOrder.orderId,
                        preserveCartItems,
                        "Home")
                        .subscribe(new ResourceSingleObserver<CartResponse>() {
                            @Override
                            public void onSuccess(CartResponse cartResponse) {
                                if (cartResponse.getErrors() != null && !cartResponse.getErrors().isEmpty()) {
                                    try {
                                        DialogExtensionsKt.dismissIfSafe(amendingDialog, activity);
                                    } catch (Exception error) {
                                        Log.w(TAG, error);
                                    }
                                    handleErrorResponse(cartResponse);
                                } else if (OdsUtilsKt.isChangesToPreviewNeeded(cartResponse)) {
                                    DialogExtensionsKt.dismissIfSafe(amendingDialog, activity);
                                    OrderViewUtils.INSTANCE.showPreviewAmendScreen(mContext, cartResponse, "Amend Order", mInFlightOrder, 15);
                                } else {
                                    onAmendFinishedCallback.run();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                onAmendFinishedCallback.run();
                            }
                        });
            }
        }
    }

    // Closes the choice dialog, shows a progress dialog and merges the current cart into the
    // amended order. On success it closes the progress dialog and then shows the error dialog or
    // the preview screen; when neither is needed, it asks the home cards to refresh and goes to
    // the cart. On failure it only closes the dialog and, in debug builds, logs errors that are
    // not RxFailure. The subscription sits in mCompositeDisposable, so clearDisposables cancels
    // it.
    public void addToExistingOrder(Boolean preserveCartItems) {
        try {
            mAmendsDialog.dismiss();
        } catch (Exception exception) {
            if (Utils.INSTANCE.isDebug()) {
                Log.d(TAG, "Error while dismissing dialog " + exception);
            }
        }
        Dialog addingDialog = DialogFactory.createDialog(
                1, mContext.getString(R.string.amending), mContext);
        addingDialog.show();

        CartManager cartManager = CartManager.Companion.getInstance();
        mCompositeDisposable.add(cartManager.addToExistingOrder(mInFlightOrder.orderId, preserveCartItems)
                .subscribeWith(new DisposableSingleObserver<CartResponse>() {
                    @Override
                    public void onSuccess(CartResponse cartResponse) {
                        try {
                            addingDialog.dismiss();
                        } catch (Exception exception) {
                            if (Utils.INSTANCE.isDebug()) {
                                Log.e(TAG, "Error while dismissing dialog " + exception);
                            }
                        }
                        if (cartResponse.getErrors() != null && !cartResponse.getErrors().isEmpty()) {
                            handleErrorResponse(cartResponse);
                        } else if (OdsUtilsKt.isChangesToPreviewNeeded(cartResponse)) {
                            OrderViewUtils.INSTANCE.showPreviewAmendScreen(mContext, cartResponse, "Add to Existing Order", mInFlightOrder, 15);
                        } else {
                            cartManager.getRefreshHomeCards().postValue(true);
                            gotoCart();
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        try {
                            addingDialog.dismiss();
                        } catch (Exception exception) {
                            if (Utils.INSTANCE.isDebug()) {
                                Log.d(TAG, "Error while dismissing dialog " + exception);
                            }
                        }
                        if (!(th instanceof RxFailure)) {
                            if (Utils.INSTANCE.isDebug()) {
                                Log.e(TAG, "Unknown error type " + th);
                            }
                        }
                    }
                }));
    }

    // Needs a non-empty error list, which both callers check first. Sorting puts the
    // highest-priority error first, and only that error picks the dialog. The two cart-size codes
    // share the max-quantity title, the pharmacy code shows its message through showIfSafe, the
    // per-item code lists item names, and any other code shows the invalid-amend title.
    private void handleErrorResponse(CartResponse cartResponse) {
        prioritizeErrors(cartResponse);
        Cart.Error error = cartResponse.getErrors().get(0);
        if (error.getCode().equals(CXOErrors.CART_EXCEED_MAX_QTY.getCode()) ||
                error.getCode().equals(CXOErrors.CART_EXCEED_MAX_ITEM_LIMIT.getCode())) {
            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(CXOErrors.CART_EXCEED_MAX_QTY.getResId()))
                    .setPositiveButton(R.string.ok_uppercase, (dialog, arg1) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(true)
                    .create()
                    .show();
        } else if (CXOErrors.CART_EXCEED_PHARMACY_ITEM.getCode().equals(error.getCode())) {
            AlertDialog pharmacyPopUpdialog = new AlertDialog.Builder(mContext)
                    .setTitle("")
                    .setMessage(mContext.getString(CXOErrors.CART_EXCEED_PHARMACY_ITEM.getResId()))
                    .setPositiveButton(R.string.ok_uppercase, (dialog, arg1) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(true)
                    .create();
            DialogExtensionsKt.showIfSafe(pharmacyPopUpdialog, mContext);
        } else if (error.getCode().equals(CXOErrors.CART_ITEM_MAX_QTY_EXCEEDED.getCode())) {
            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(CXOErrors.CART_ITEM_MAX_QTY_EXCEEDED.getResId()))
                    .setMessage(getMaxQtyItemNames(cartResponse))
                    .setPositiveButton(R.string.ok_uppercase, (dialog, arg1) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(true)
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(CXOErrors.INVALID_AMEND_ORDER_ACTION.getResId()))
                    .setPositiveButton(R.string.ok_uppercase, (dialog, arg1) -> {
                        dialog.dismiss();
                    })
                    .setCancelable(true)
                    .create()
                    .show();
        }
    }

    // Lists the attribute names of the first error, each followed by a newline, so the names A and
    // B give "A\nB\n". An error with no details or no attributes gives an empty string.
    private String getMaxQtyItemNames(CartResponse errorResponse) {
        Cart.Error error = errorResponse.getErrors().get(0);
        StringBuilder jsonString = new StringBuilder();
        if (error.getDetails() != null) {
            List<Cart.ErrorAttribute> attributes = error.getDetails().getAttributes();

            if (attributes != null) {
                for (Cart.ErrorAttribute attribute : attributes) {
                    jsonString.append(attribute.getName() + "\n");
                }
            }
        }
        return jsonString.toString();
    }


    // Sorts the error list in place. Cart-size errors come first, then per-item quantity errors,
    // then the rest in their original order, since Collections.sort is stable. For example, [X,
    // item-quantity, cart-size] becomes [cart-size, item-quantity, X].
    private void prioritizeErrors(CartResponse errorResponse) {
        Collections.sort(errorResponse.getErrors(), (first, second) -> {
            if ("CART_EXCEED_MAX_QTY".equals(first.getCode()) ||
                    "CART_EXCEED_MAX_ITEM_LIMIT".equals(first.getCode())) {
                return -1; //max qty error has first priority
            } else if ("CART_EXCEED_MAX_QTY".equals(second.getCode()) ||
                    "CART_EXCEED_MAX_ITEM_LIMIT".equals(second.getCode())) {
                return 1;
            } else if ("CART_ITEM_MAX_QTY_EXCEEDED".equals(first.getCode())) {
                return -1;//item level max qty error comes next
            } else if ("CART_ITEM_MAX_QTY_EXCEEDED".equals(second.getCode())) {
                return 1;
            }
            return 0;
        });
    }

    // AsdaActivity is checked first; account screens are handled by the last branch.
    private void gotoCart() {
        if (mContext instanceof AsdaActivity) {
            AsdaFragmentSwitcher switcher = ((AsdaActivity) mContext).getFragmentSwitcher();
            if (switcher != null) {
                switcher.switchToFragment("cart", null);
            }
        } else if (mContext instanceof BookSlotActivity) {
            ((BookSlotActivity) mContext).setResult(6);
            ((BookSlotActivity) mContext).finish();
        } else if (mContext instanceof BaseAccountActivity) {
            ((BaseAccountActivity) mContext).setResult(6);
            ((BaseAccountActivity) mContext).finish();
        }
    }

    // Routes a tap by the button text. Text containing the collection-details label opens the
    // last-mile screen, text containing the check-in label starts check-in, and anything else logs
    // the link and opens order details. The collection-details test runs first, so a label
    // containing both strings counts as collection details. handleCheckInButtonLabel decides which
    // of the two labels the button carries.
    public void onClickCard(final View view) {

        if (view instanceof Button && ((Button) view).getText().toString().contains(mContext.getString(R.string.collection_details))) {
            // The second value of the pair is passed as the identifier, the same value the
            // check-in paths use.
            final Pair<String, String> identifier = Authentication.getInstance().getIdentifierAndProfileId();
            LastmileCardModelKt.createLMActivity(mContext, mInFlightOrder.orderId, identifier.getSecond());

        } else if (view instanceof Button && ((Button) view).getText().toString().contains(mContext.getString(R.string.checkin))) {
            handleCheckIn(mInFlightOrder.orderId);
        } else if (mInFlightOrder != null) {
            linkButtonClicked(view);
            if (mContext instanceof AsdaActivity) {
                // Moves to the orders tab when home is on top, then pushes the details screen onto
                // whatever fragment is on top. A feature flag chooses between the redesigned
                // screen and the presenter, and the presenter is told whether the order's check-in
                // is non-legacy.
                Fragment ordersFragment = launchOrderDetailsBottomTab();
                if (ordersFragment != null && mInFlightOrder.orderId != null) {
                    boolean isLegacyOrder = OrderManager.get().isLegacyCheckinOrder(mInFlightOrder.orderId);
                    FeaturedFragment orderDetailsFragment =
                            AsdaBaseCoreConfig.featureSettingManager.isNewOrderEnabled(mContext) ?
                                    OrderDetailsRedesignFragment.newInstance(mInFlightOrder.orderId) :
                                    OrderDetailsPresenter.newInstance(mInFlightOrder.orderId, !isLegacyOrder);
                    ((BaseFragment) ordersFragment).push((BaseFragment) orderDetailsFragment, mContext.getString(R.string.order_details), true, false);
                }
            } else if (mContext instanceof BookSlotActivity) {
                // From the slot-booking activity, the checkout manager opens the order details
                // instead.
                CartManager.Companion.getInstance().getCheckoutManager()
                        .launchOrderDetails(mContext, mInFlightOrder.orderId);
            }
        }
    }

    // Requires mContext to be the switcher-owning activity type that onClickCard has already
    // checked, since the cast relies on it. Returns the top fragment after a possible switch, or
    // null when there is no switcher. The caller casts the result to BaseFragment.
    @Nullable
    private Fragment launchOrderDetailsBottomTab() {
        AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity) mContext).getFragmentSwitcher();
        if (fragmentSwitcher != null) {
            if (fragmentSwitcher.getTopFragment() instanceof HomeFragmentNew) {
                fragmentSwitcher.switchToFragment("orders");
            }
            return fragmentSwitcher.getTopFragment();
        }
        return null;
    }

    // Sends the link event only for views that getLinkButtonTextName recognises; an empty name
    // means no event is sent.
    private void linkButtonClicked(View view) {
        String buttonName = getLinkButtonTextName(view);
        if (!buttonName.isEmpty()) {
            Tracker.get().trackEvent(new FMOLinkButtonClickEvent(mInFlightOrder.orderId,
                    mInFlightOrder.orderStatus, buttonName, true)
                    .putString("location", "home page"));
        }
    }

    // Maps the tapped view id to an analytics name. The cancel and amend buttons compare their
    // tags with the plain-order tags that initializeAmendLabels sets for orders that are not being
    // amended; any other tag yields the amends variant. A null tag yields an empty name.
    public String getLinkButtonTextName(View view) {
        String buttonTextName = "";
        int viewId = view.getId();
        if (viewId == R.id.wismo_layout) {
            return "link_wismo_orderLink";
        } else if (viewId == R.id.error_cancel_order) {
            if (view.getTag() != null) {
                buttonTextName = view.getTag().toString().equalsIgnoreCase(mContext.getString(R.string.cancel_order_tag)) ? "btn_wismo_cancelOrder" : "btn_wismo_cancelOrderAmends";
            }
        } else if (viewId == R.id.error_change_card_btn) {
            buttonTextName = "btn_wismo_useDifferentCard";
        } else if (viewId == R.id.amend_order) {
            if (view.getTag() != null) {
                buttonTextName = view.getTag().toString().equalsIgnoreCase(mContext.getString(R.string.order_amend_tag)) ? "btn_wismo_amendOrder" : "btn_wismo_confirmOrderAmend";
            }
        } else if (viewId == R.id.i_am_on_my_way) {
            if (view.getTag() != null) {
                buttonTextName = "btn_wismo_iAmOnMyWay";
            }
        }
        return buttonTextName;
    }

    // Does nothing until the loaded-to-van branch has stored a tracking id. The page opened is the
    // tracking URL with that id appended.
    public void onClickTrackOrder(final View view){

        if (mTrackingId != null) {
          ViewExtensionsKt.openWebPage(mContext, AsdaServiceSettings.getTrackingUrl() + mTrackingId);
        }
    }

    // Acts on mButtonState. State 2 opens the collection modal and registers the receiver only
    // once the modal reports loading. State 3 registers the receiver at once, marks the card
    // loading and broadcasts the arrival request. Both states need initListeners to have built the
    // receiver and filter.
    public void onClickMessage(final View view) {
        switch (mButtonState) {
            case 0:
                if (mInFlightOrder != null) {
                    // Passes the order id so the orders tab can open on this order.
                    Bundle args = new Bundle();
                    args.putString("order_id_key", mInFlightOrder.orderId);
                    if (mContext instanceof AsdaActivity) {
                        AsdaFragmentSwitcher switcher = ((AsdaActivity) mContext).getFragmentSwitcher();
                        if (switcher != null) {
                            switcher.switchToFragment("orders", args);
                        }
                    }
                }
                break;

            case 1: //recovery app
                if (mRecoveryAppData != null) {
                    ViewUtils.openRecoverySurvey(mContext, mRecoveryAppData, TAG);
                    // remember the most recently viewed order
                    if (mInFlightOrder != null && !TextUtils.isEmpty(mInFlightOrder.orderId)) {
                        // Saving the last viewed order id is fire-and-forget; its result is not
                        // observed.
                        RecoveryAppHelper.saveLastViewedOrderId(mContext, mInFlightOrder.orderId).subscribe();
                    }
                }
                break;

            case 2:
                mCncManager.openModal(mInFlightOrder.orderId, isLoading -> {
                    if (isLoading) {
                        sIsLoading = true;
                        notifyChange();
                        mContext.registerReceiver(mBroadcastUpdater, mIntentFilter);
                    }
                });
                break;

            case 3:
                mContext.registerReceiver(mBroadcastUpdater, mIntentFilter);
                sIsLoading = true;
                notifyChange();
                Intent requestIntent = getWismoHereIntent();
                requestIntent.putExtra("NOTIFICATION_TIME_TYPE", "READY");
                mContext.sendBroadcast(requestIntent);
                Tracker.get().trackEvent(new FMOLinkButtonClickEvent(mInFlightOrder.orderId, mInFlightOrder.orderStatus, "btn_wismo_iAmHere", true));
                break;
        }
    }

    @Bindable
    public boolean getProgressError() {
        return mProgressError;
    }

    @Bindable
    public boolean getTrackingError() {
        return mProgressTrackingError;
    }

    @Bindable
    public boolean getAmendBtnVisibility() {
        return mAmendBtnVisibility;
    }

    // Called at the end of updateWismoState. It refreshes every binding, not just the loading
    // flag.
    void updateLoadingState() {
        sIsLoading = false;
        notifyChange();
    }

    // Only USER_WAY changes anything: the click message clears and the button switches to the
    // arrival action. Every status, matched or not, ends in onComplete, which unregisters the
    // receiver. The listener here is the one initListeners built.
    void updateUpdateWismoCNC(String status) {
        switch (status) {
            case "USER_WAY":
                mSlotClickMessage = "";
                mButtonState = 3;
                break;
        }

        loadListener.onComplete();
    }

    // Resets the error flag, the click action and the click message, then returns early for a null
    // status. Otherwise it sets the message and step from the order state. Collection orders that
    // are not check-in eligible and are EPOS complete or loaded to van may, when the slot is today
    // and in range after reloaded details, query the live collection state asynchronously and
    // update the message, step and click action when it answers.
    @SuppressWarnings("deprecation")
    public void setOrderStatus(String status, boolean isCncSlot, boolean isWismoLoaded, int etaComparision) {
        mError = false;
        mButtonState = 0;
        mSlotClickMessage = mContext.getString(R.string.click_message_details);

        if (status == null) {
            return;
        }
        switch (status) {
            case "SUBMITTED":
            case "SENT_TO_PG_FOR_AUTH":
            case "AMENDED":
            case "FULFILLMENT_ERROR":
            case "TEST_SUBMITTED":
            case "AWAITING_AUTHORIZATION":
            case "CUTOFF_EXECUTED":
            case "ORDER_EXTRACTED":
                mProgressMessage = mContext.getString(R.string.hs_order_placed);
                mProgress = 0;
                break;

            case "SENT_TO_PAM":
            case "RECD_AT_STORE":
            case "PICK_COMPLETE":
            case "AUTHORIZATION_SUCCESS":
                mProgressMessage = mContext.getString(R.string.order_being_processed);
                mProgress = 1;
                break;

            case "AUTHORIZATION_FAILURE":
                mProgressMessage = mContext.getString(R.string.order_list_payment_failure);
                mProgress = 0;
                break;

            case "EPOS_COMPLETE":
                // Home delivery and check-in eligible orders show the preparing message at step
                // two. Other collection orders fall to the slot checks below, which also end at
                // preparing unless a live lookup starts.
                if (!isCncSlot || mInFlightOrder.isCheckinEligible) {
                    mProgressMessage = mContext.getString(R.string.hs_order_preparing);
                    mProgress = 2;
                } else {

                    if (!TextUtils.isEmpty(mInFlightOrder.timeSlotISO)) {
                        if (Utils.isToday(mInFlightOrder.timeSlotISO, "yyyy-MM-dd'T'HH:mm")) {
                            if (isWismoLoaded && CNCUtils.INSTANCE.isInRange(
                                    mInFlightOrder.timeSlotISO, 30)) {

                                String orderId = mInFlightOrder.orderId;
                                sIsLoading = true;
                                notifyChange();
                                Disposable orderDisposable = mCncManager.getOrder(orderId)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                orderState -> {
                                                    // A live USER_WAY state shows see-you-soon and
                                                    // switches the click to the arrival action. Any
                                                    // other live state says the order is here and
                                                    // disables details. No live state shows packed, with
                                                    // the get-ready prompt and the modal action. Each
                                                    // answer moves the step to 3.
                                                    if (!orderState.isNull) {
                                                        if ("USER_WAY".equals(orderState.currentState)) { //  User is on the way
                                                            mProgressMessage = mContext.getString(R.string.cc_see_you_soon);
                                                            mSlotClickMessage = "";
                                                            mButtonState = 3;
                                                        } else {
                                                            mProgressMessage = mContext.getString(R.string.cc_order_here);
                                                            isDetailEnabled = false;
                                                            // disable "View Details" text
                                                        }
                                                        mProgress = 3;
                                                    } else {
                                                        mProgressMessage = mContext.getString(R.string.cc_order_packed); //Order Packed message cc_order_packed
                                                        mSlotClickMessage = mContext.getString(R.string.cc_order_get_ready);
                                                        mButtonState = 2;
                                                        mProgress = 3;
                                                    }
                                                },
                                                throwable -> {
                                                    if (Utils.INSTANCE.isDebug()) {
                                                        Log.d(TAG, "error ->" + throwable.getLocalizedMessage());
                                                    }
                                                });
                                mCompositeDisposable.add(orderDisposable);

                            } else {
                                mProgressMessage = mContext.getString(R.string.hs_order_preparing);
                                mProgress = 2;
                            }
                        } else {
                            mProgressMessage = mContext.getString(R.string.hs_order_preparing);
                            mProgress = 2;
                        }
                    } else {
                        mProgressMessage = mContext.getString(R.string.hs_order_preparing);
                        mProgress = 2;
                    }
                }
                break;

            case "LOADED_TO_VAN":
                if (!isCncSlot || mInFlightOrder.isCheckinEligible) {
                    // etaComparision picks the message: 2 gives the late variant, 1 the early
                    // variant, and any other value the plain out-for-delivery message.
                    if (etaComparision == 2) {
                        mProgressMessage = mContext.getString(R.string.hs_order_out_for_delivery_late);
                    } else if (etaComparision == 1) {
                        mProgressMessage = mContext.getString(R.string.hs_order_out_for_delivery_early);
                    } else {
                        mProgressMessage = mContext.getString(R.string.hs_order_out_for_delivery);
                    }
                } else {
                    if (!TextUtils.isEmpty(mInFlightOrder.timeSlotISO)) {
                        if (Utils.isToday(mInFlightOrder.timeSlotISO, "yyyy-MM-dd'T'HH:mm")) {
                            // Unlike the EPOS branch, this one leaves mProgress unchanged and uses
                            // the ready-for-collection message for every fallback.
                            if (!isWismoLoaded || !CNCUtils.INSTANCE.isInRange(
                                    mInFlightOrder.timeSlotISO, 30)) {
                                mProgressMessage = mContext.getString(R.string.orderReadyForCollection);
                                break;
                            }

                            String orderId = mInFlightOrder.orderId;
                            sIsLoading = true;
                            notifyChange();
                            Disposable orderDisposable = mCncManager.getOrder(orderId)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            orderState -> {
                                                if (!orderState.isNull) {
                                                    if ("USER_WAY".equals(orderState.currentState)) { //  User is on the way
                                                        mProgressMessage = mContext.getString(R.string.cc_see_you_soon);
                                                        mSlotClickMessage = "";
                                                        mButtonState = 3;
                                                    } else {
                                                        mProgressMessage = mContext.getString(R.string.cc_order_here);
                                                        isDetailEnabled = false;
                                                    }
                                                } else {
                                                    mProgressMessage = mContext.getString(R.string.cc_order_packed); //Order Packed message cc_order_packed
                                                    mSlotClickMessage = mContext.getString(R.string.cc_order_get_ready);
                                                    mButtonState = 2;
                                                }
                                            },
                                            throwable -> {
                                                if (Utils.INSTANCE.isDebug()) {
                                                    Log.d(TAG, "error ->" + throwable.getLocalizedMessage());
                                                }
                                            },
                                            () -> {
                                            });

                            mCompositeDisposable.add(orderDisposable);
                        } else {
                            mProgressMessage = mContext.getString(R.string.orderReadyForCollection);
                        }
                    } else {
                        mProgressMessage = mContext.getString(R.string.orderReadyForCollection);
                    }
                }
                break;

            // Cancelled or rejected orders clear the date, move to step 4 and raise the error flag
            // that getError exposes.
            case "CANCELLED":
            case "REJECTED":
                delivryDate = "";
                mProgressMessage = mContext.getString(R.string.order_cancelled_desc);
                mProgress = 4;
                mError = true;
                break;
            default:
                break;

        }
    }

    // Asks the last-mile manager for the order's check-in state when both the order and the
    // identifier are present. An OrderStatus updates the button label and re-enables the button.
    // Any other result, or an error, just hides the spinner and re-enables the button. A null
    // argument leaves the button and spinner as they are.
    public void getOrderState(ViewOrderResponse.Order order, String identifier, AsdaApplication asdaApplication) {
        if(identifier!=null && order != null) {
            Disposable disposable = ASDALastMileCheckinManager.Companion
                    .getInstance(asdaApplication)
                    .getOrderState(identifier, order)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(status -> {
                        if (status instanceof OrderStatus) {
                            updateCheckInButtonLabel((OrderStatus) status);
                        } else {
                            setProgressBarCheckInVisibility(false);
                            setCheckInBtnClickable(true);
                        }

                    })
                    .subscribe(status -> {
                    }, error -> {
                        setProgressBarCheckInVisibility(false);
                        setCheckInBtnClickable(true);
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    // Applies the label, hides the spinner, re-enables the button, posts the label to the shared
    // order-state LiveData, and logs the label with the raw status.
    private void updateCheckInButtonLabel(OrderStatus status) {
        String checkInBtnLabel = handleCheckInButtonLabel(status);
        setCheckInBtnLabel(checkInBtnLabel);
        setProgressBarCheckInVisibility(false);
        setCheckInBtnClickable(true);
        updateOverlayScreen(checkInBtnLabel);
        logButtonLabelOrderResponse(checkInBtnLabel,status);
    }

    //Updating order page to display proper view after user checks in on order screen
    private void updateOverlayScreen(String checkInBtnLabel){
        AsdaHomeConfig.INSTANCE.getOrderState().postValue(
                checkInBtnLabel);
    }

    // Arrival or ready states, and any unknown state, keep the check-in label. On-the-way or
    // collected states switch to collection details, which onClickCard then routes to the
    // last-mile screen. Matching is case-sensitive, so "order ready" falls to the default.
    private String handleCheckInButtonLabel(OrderStatus status) {
        String currentOrderStatus = status.getOrderStatus();
        switch (currentOrderStatus) {
            case "YOU'RE HERE" :
            case "Order Ready" : return mContext.getString(R.string.checkin);
            case "On Your Way" :
            case "Order Collected" : return mContext.getString(R.string.collection_details);
            default: return mContext.getString(R.string.checkin);
        }
    }

    private void logButtonLabelOrderResponse(String checkInBtnLabel, OrderStatus currentOrderStatus) {
        AsdaAnalyticsEvent asdaAnalyticsEvent = new AsdaAnalyticsEvent("checkInBtnLabelEvent");
        asdaAnalyticsEvent.putString("checkInBtnLabel", checkInBtnLabel);
        asdaAnalyticsEvent.putString("checkInOrderResponse", currentOrderStatus.toString());
        asdaAnalyticsEvent.putString("isPageView", Boolean.toString(false));
        Tracker.get().trackEvent(asdaAnalyticsEvent);
    }

    // Cancels every subscription held in mCompositeDisposable and leaves the container reusable.
    // Subscriptions that were never added, such as the amend call in doAmends, keep running.
    public void clearDisposables() {
        mCompositeDisposable.clear();
    }

    // Disables the bound button and shows the spinner before anything else, so the button stays
    // disabled while this check-in runs. The order is looked up again by id from the order manager
    // rather than taken from mInFlightOrder, and performCheckIn does nothing if that lookup finds
    // nothing.
    public void handleCheckIn(String orderId) {
        setCheckInBtnClickable(false);
        setProgressBarCheckInVisibility(true);
        Tracker.get().trackEvent(new FMOLinkButtonClickEvent(mInFlightOrder.orderId,
                mInFlightOrder.orderStatus, "btn_wismo_iAmOnMyWay", true)
                .putString("location", "home page"));
        final AsdaApplication applicationContext = AsdaApplication.getInstance();
        ViewOrderResponse.Order order = OrderManager.get()
                .getViewOrder(orderId);
        Pair<String, String> identifier = Authentication.getInstance().getIdentifierAndProfileId();
        String membershipNumber = Authentication.getInstance().getProfileId();
        Notification notification = LastmileCardModelKt.createCheckinNotification(applicationContext);
        LastMileCheckinManager checkinManager = ASDALastMileCheckinManager.Companion.getInstance(applicationContext);
        performCheckIn(mContext, order, identifier.getSecond(), membershipNumber, notification, checkinManager);
    }

    // After a check-in that reports an OrderStatus, fetches the fresh order state; other results
    // pass straight on. An error state opens the locations screen with the first access point's
    // phone number, a good state logs success with the ETA or an empty string, and each result
    // then reaches updateUI. On failure, an OrderStatus built from fixed arguments goes to
    // updateUI, and every subscription in mCompositeDisposable is then cleared, the card's other
    // pending calls included.
    private void performCheckIn(@NonNull Context context,
                                @Nullable ViewOrderResponse.Order order,
                                @Nullable String identifier,
                                @Nullable String membershipNumber,
                                @Nullable Notification notification,
                                @NonNull LastMileCheckinManager checkinManager) {

        // This returns when the order is null, or when identifier and notification are both null.
        if ((null == order) || ((null == identifier) && (null == notification))) {
            return;
        }

        Disposable disposable = checkinManager
                .checkin(order, identifier, notification, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(status -> {
                    if (status instanceof OrderStatus) {
                        return checkinManager.getOrderState(identifier, order);
                    } else {
                        return Observable.just(status);
                    }
                })
                .doOnNext(status -> {
                    if (status instanceof OrderStatus) {
                        OrderStatus targetOrderState = (OrderStatus) status;
                        if (targetOrderState.getError()) {
                            // Uses only the first access point's phone number, or null when there
                            // are no access points or the first has no contact information.
                            String phoneNo = (order.accessPointInfos != null && order.accessPointInfos.length > 0) ? ((order.accessPointInfos[0].getContactInformation() != null) ? order.accessPointInfos[0].getContactInformation().getContactPhoneNo() : null) : null;
                            CheckInLocationActivityKt.startCheckinLocationsActivity(context, order.orderId, identifier, phoneNo, "checkin_error");
                        } else {
                            String checkinTime = ((targetOrderState.getEtaMillis() == null) ? "" : targetOrderState.getEtaMillis());
                            LastmileCardModelKt.
                                    logAnalyticsForCheckinSuccess(membershipNumber,
                                            order.orderId,
                                            AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata(),
                                            checkinTime,
                                            "unknown");
                        }
                    }
                })

                .subscribe(
                        targetOrderStatus -> updateUI(context, targetOrderStatus, order),
                        throwable -> {
                            updateUI(context, new OrderStatus(null, null, null, false, true, null, null, null, null, false, null, null, null), order);
                            mCompositeDisposable.clear();
                        },
                        () -> {
                        });
        mCompositeDisposable.add(disposable);
    }

    // An OrderStatus without an error sets the label and queries the state again, returning early
    // because getOrderState re-enables the button when it answers. Errors and each permission case
    // show a toast or the locations screen, then fall through to re-enable the button and hide the
    // spinner. A null status also reaches that reset.
    private void updateUI(@NonNull Context context, @Nullable CheckinEligibleOrderStatus targetOrderStatus, ViewOrderResponse.Order order) {
        if (targetOrderStatus instanceof OrderStatus) {

            OrderStatus orderStatus = (OrderStatus) targetOrderStatus;

            if (orderStatus.getError()) {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.error_status), Toast.LENGTH_LONG).show();
            } else {
                String checkInBtnLabel = handleCheckInButtonLabel(orderStatus);
                setCheckInBtnLabel(checkInBtnLabel);
                final Pair<String, String> identifier = Authentication.getInstance().getIdentifierAndProfileId();
                getOrderState(order, identifier.getSecond(), AsdaApplication.getInstance());
                return;
            }
        } else if (targetOrderStatus instanceof CheckinStsPushPermissionDenied) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.pushPermPermDenied), Toast.LENGTH_LONG).show();
        } else if (targetOrderStatus instanceof CheckinNotPermittedOnTablet) {
            Toast.makeText(context.getApplicationContext(), context.getString(R.string.tablet_checkin_content), Toast.LENGTH_SHORT).show();
        } else if (targetOrderStatus instanceof CheckinStsLocationPermissionDenied) {
            // The stored flag picks the action: turn location on when the flag is unset, otherwise
            // allow the permission. The callback is registered before the screen starts, so the
            // screen's result comes back to this card.
            boolean isTurnOnAlertLocationPermissionShown = SharedPreferencesUtil.INSTANCE.getCheckinLocatonFlag(context);
            String actionLabel = (!isTurnOnAlertLocationPermissionShown ? "checkin_location_turnon" : "checkin_location_allow");
            String phoneNo = (order.accessPointInfos != null && order.accessPointInfos.length > 0) ? ((order.accessPointInfos[0].getContactInformation() != null) ? order.accessPointInfos[0].getContactInformation().getContactPhoneNo() : null) : null;
            Pair<String, String> identifier = Authentication.getInstance().getIdentifierAndProfileId();
            CheckInCallbackHolder.INSTANCE.setCheckInCallback(checkInCallback);
            CheckInLocationActivityKt.startCheckinLocationsActivity(context, order.orderId, identifier.getSecond(), phoneNo, actionLabel);
        }

        setCheckInBtnClickable(true);
        setProgressBarCheckInVisibility(false);
    }

    // Success and failure from the location screen both lead to updateOrderState, so the check-in
    // state is refreshed either way.
    private CheckInCallbackHolder.CheckInCallback checkInCallback = new CheckInCallbackHolder.CheckInCallback() {
        @Override
        public void onSuccess() {
            updateOrderState();
        }

        @Override
        public void onFailure() {
            updateOrderState();
        }
    };

    // Disables the button and shows the spinner until getOrderState answers and re-enables it. It
    // uses this card's own order rather than a fresh lookup.
    private void updateOrderState() {
        setCheckInBtnClickable(false);
        setProgressBarCheckInVisibility(true);
        final Pair<String, String> identifier = Authentication.getInstance().getIdentifierAndProfileId();
        getOrderState(mInFlightOrder, identifier.getSecond(), AsdaApplication.getInstance());
    }

    // Base request for the arrival broadcast: a fixed action and the default category, carrying
    // the order id, the retrieveParcel type and a time of 0. onClickMessage adds the time type
    // before sending.
    private Intent getWismoHereIntent() {
        Intent intent = new Intent();
        intent.setAction("android.media.DISPLAY_NOTIFICATION");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("CNC_ORDER", mInFlightOrder.orderId);
        intent.putExtra("TO_YOU_NOTIFICATION_TYPE", "retrieveParcel");
        intent.putExtra("TIME", 0);
        return intent;
    }


    @Bindable
    public String getSlotClickMessage() {
        return mSlotClickMessage;
    }

    @Bindable
    public String getOrderNumber() {
        return mInFlightOrder == null ? "" : mInFlightOrder.orderId;
    }

    @Bindable
    public String getTotal() {
        return mInFlightOrder == null ? "" : mInFlightOrder.totalOrderCost;
    }

    @Bindable
    public boolean getOrderDetailsTextVisibility() {
        return mDetailsTextVisibility;
    }

    @Bindable
    public String getStartDotText() {
        return startDotText;
    }

    @Bindable
    public String getEndDotText() {
        return endDotText;
    }

    @Bindable
    public String getHintText() {
        return hintText;
    }

    @Bindable
    public String getOrderTitle() {
        return mOrderTitle;
    }

    // Parses the date text as HTML. Any exception from the conversion yields an empty span
    // instead.
    @Bindable
    public Spanned getOrderDispenseDate() {
        try {
            return ViewUtils.fromHtml(delivryDate);
        } catch (Exception exception) {
            return new SpannableString("");
        }

    }

    @Bindable
    public boolean getIsOutForDelivery() {
        return isOutForDelivery;
    }

    @Bindable
    public boolean getOrderTitleVisibility() {
        return mOrderTitleVisiblility;
    }

    @Bindable
    public boolean getAsteriskTextVisibility() {
        return mOrderTitleAsteriskVisiblility;
    }

    @Bindable
    public boolean getCheckinBtnVisibility() {
        return mCheckinBtnVisibility;
    }

    @Bindable
    public boolean getCancelBtnVisibility() {
        return mCancelBtnVisibility;
    }

    @Bindable
    public boolean getIAmOnMyWayVisibility() {
        return mIAmOnMyWayVisibility;
    }

    @Bindable
    public boolean getProgressBarCheckInVisibility() {
        return mIsProgressBarCheckInVisible;
    }

    public void setProgressBarCheckInVisibility(boolean visibility) {
        mIsProgressBarCheckInVisible = visibility;
        notifyPropertyChanged(55);
    }

    @Bindable
    public boolean isCheckInBtnClickable() {
        return mCheckInBtnClickable;
    }

    public void setCheckInBtnClickable(boolean checkInClickable) {
        mCheckInBtnClickable = checkInClickable;
        notifyPropertyChanged(13);
    }

    @Bindable
    public int getTitleTextColor() {
        return mTitleColor;
    }

    @Bindable
    public String getProgressMessage() {
        return mProgressMessage;
    }

    @Bindable
    public int getStatusTextColor() {
        return mStatusTextColor;
    }

    @Bindable
    public int getStatusBgColor() {
        return mStatusBgColor;
    }

    // Reads the per-card loading flag, which the constructor and the collection lookups set and
    // updateLoadingState and the lookup callbacks clear.
    @Bindable
    public boolean getIsLoading() {
        return sIsLoading;
    }

    @Bindable
    public boolean getIsDetailEnabled() {
        return isDetailEnabled;
    }

    @Bindable
    public int getProgress() {
        return mProgress;
    }

    @Bindable
    public boolean getError() {
        return mError;
    }

    @Bindable
    public String getTrackingErrorMsgLabel() {
        return mTrackingErrorMsgLabel;
    }

    @Bindable
    public String getAmendBtnLabel() {
        return mAmendBtnLabel;
    }

    @Bindable
    public String getCancelBtnLabel() {
        return mCancelBtnLabel;
    }

    @Bindable
    public String getCancelBtnTag() {
        return mCancelBtnTag;
    }

    @Bindable
    public String getAmendBtnTag() {
        return mAmendBtnTag;
    }

    @Bindable
    public String getCheckinBtnLabel() {
        return mCheckinBtnLabel;
    }

    public void setCheckInBtnLabel(String btnLabel) {
        mCheckinBtnLabel = btnLabel;
        notifyPropertyChanged(14);
    }

    @Bindable
    public String getAddressLineOne() {
        return addressLineOne;
    }

    @Bindable
    public boolean getHideDetails() {
        return hideOrderDetails;
    }

    @Bindable
    public boolean getHideDispenseDetails() {
        return hideDispenseDetails;
    }

    @Bindable
    public String getDriverInformation() {
        return mDriverInformation;
    }

    @Bindable
    public String getDriverVehicleInformation() {
        return mDriverVehicleInformation;
    }

    @Bindable
    public String getAmendCutOffTime() {
        return amendCutOffTime;
    }

    @Bindable
    public boolean getIsPaymentError() {
        return isPaymentError;
    }

    @Bindable
    public boolean getShowTrackingLink() {
        return mShowTrackingLink;
    }

    @Bindable
    public boolean getShowDriverInformation() {
        return mShowDriverInformation;
    }

    @Bindable
    public boolean getParentLayoutVisibility() {
        return mParentLayoutVisibility;
    }

    // Callback pair used by the collection broadcast flow. onLoading carries the new state and
    // whether loading continues, and onComplete ends the exchange.
    public interface LoadingListener {
        void onLoading(String status, boolean isLoading);
        void onComplete();
    }
}
