/*
 * Shows one order's details screen and serves as the base class for its concrete variants.
 * Subclasses supply loadData, which feeds a WismoOrderResponse into handleResponse. That fills a
 * data-bound header (status progress bar, delivery or collection card, payment card, VAT, refunds,
 * substitutions, unavailable items), the item list and a footer of price rows. setupAdapter builds
 * the header and footer once per adapter and binds them to an OrderDetailsViewModel, and later
 * code finds most header views again by id when a response arrives. Header buttons run the amend,
 * cancel, reorder, refund and payment-edit flows through CartManager, OdsManager and numbered
 * dialogs from onCreateDialog, and report to an optional OnOrderChanged listener. onPause clears
 * mCompositeDisposable and drops the adapter, so onResume rebuilds it before reloading.
 */
package com.zalmelix.android.app.orders;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.ButtonTapEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent;
import com.zalmelix.android.app.account.view.BaseAccountActivity;
import com.zalmelix.android.app.chatbot.view.ChatBotManager;
import com.zalmelix.android.app.checkout.OrderApplyItemsActivity;
import com.zalmelix.android.app.data.RecoveryAppHelper;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.model.WismoCardModel;
import com.zalmelix.android.app.orders.ods.OdsUtilsKt;
import com.zalmelix.android.app.orders.view.OrderViewUtils;
import com.zalmelix.android.app.settings.FeatureSettingManager;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.app.view.WismoProgressView;
import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.adapter.GiftCardListAdapter;
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.CustomProgressDialog;
import com.zalmelix.android.base.core.view.utils.DialogExtensionsKt;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.constants.CXOErrors;
import com.zalmelix.android.databinding.OrderHistoryDetailsHeaderBinding;
import com.zalmelix.android.designlibrary.view.banner.AsdaBanner;
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog;
import com.zalmelix.android.home.AsdaHomeConfig;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.orders.OdsManager;
import com.zalmelix.android.orders.orderdetails.model.VATReceipt;
import com.zalmelix.android.orders.orderdetails.view.fragment.VATReceiptDialogFragment;
import com.zalmelix.android.orders.orderdetails.view.fragment.VATReceiptFailureDialogFragment;
import com.zalmelix.android.orders.orderdetails.viewmodel.VATReceiptViewModel;
import com.zalmelix.android.orders.orders.viewmodel.OrderRefundViewModel;
import com.zalmelix.android.orders.refund.view.ReturnsAndRefundFragment;
import com.zalmelix.android.orders.refund.view.SSRRefundsActivity;
import com.zalmelix.android.orders.refund.view.utils.ViewExtensionsKt;
import com.zalmelix.giftcard.view.GiftCardDetailsListAdapter;
import com.zalmelix.android.payment.paymentcards.PaymentCardActivity;
import com.zalmelix.android.recipes.view.adapters.RecipesListAdapter;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.base.OrderAPI;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.service.data.WismoOrderEtaResponse;
import com.zalmelix.android.restapi.service.data.WismoOrderResponse;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.restapi.service.data.cart.CartResponse;
import com.zalmelix.android.restapi.service.data.orders.CancelAction;
import com.zalmelix.android.restapi.service.data.recipes.RecipeCartAddResponse;
import com.zalmelix.android.restapi.service.data.refund.RefundEligibilityResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.slots.utils.SlotUtils;
import com.zalmelix.android.slots.utils.view.SlotsViewUtils;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.zalmelix.android.utils.view.ViewUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.observers.ResourceSingleObserver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Triple;
import kotlin.Unit;

/**
 * Implements ItemProcessor so ShelfListAdapter instances can hand each bound row to
 * processListViewItem; setupAdapter, addShelfItems and the unavailable-items adapter in
 * initSubsAndNils all register this fragment as that processor.
 */
@SuppressWarnings("FieldCanBeLocal")
public abstract class OrderDetailsPresenter extends FeaturedFragment
		implements ViewInterface.ItemProcessor {

	/**
	 * Dialog ids 0 to 9 are the keys for showDialog, dismissDialog and the switch in
	 * onCreateDialog; a new dialog needs its own value and its own case there, because ids without
	 * a case fall through to the superclass.
	 */
	public static final int	DIALOG_ADDING_ITEMS = 0;
	public static final String LOCATION_ORDER_DETAILS = "order details";
	/**
	 * Literal "NULL" that tracking fields can carry instead of a real value; stop counts and van
	 * registrations equal to it, ignoring case, are treated as absent.
	 */
	public static final String MICROLISE_NULL_ERROR = "NULL";
	public static final int		DIALOG_ITEMS_ADDED_FROM_PENDING_ORDER = 1;
	public static final int		DIALOG_ABORT_AMEND = 2;
	public static final int		DIALOG_EMPTYING_CART = 3;
	public static final int		DIALOG_CONFIRM_AMEND = 4;
	public static final int		DIALOG_SEAMLESS_AMEND = 5;
	public static final int		DIALOG_CANCEL_AMENDS = 6;
	public static final int		DIALOG_ALREADY_AMENDING = 7;
	public static final int       DIALOG_CHECKOUT = 8;
	public static final int		DIALOG_ABOUT_OUR_PRICING = 9;
	private static final String ACTION_CANCEL = "CANCEL";
	/**
	 * Payment status values compared against the payload: AUTHORIZATION_FAILURE with failure
	 * reason USER_ERROR turns the card text red, and AUTHORIZE_FAILED feeds
	 * isAuthFailedAndDelivered.
	 */
	public static final String USER_ERROR = "USER_ERROR";
	public static final String AUTHORIZATION_FAILURE = "AUTHORIZATION_FAILURE";
	public static final String AUTHORIZE_FAILED = "AUTHORIZE_FAILED";

	/**
	 * Button names sent with buttonTap analytics events from the amend checkout and cancel-amends
	 * actions; LOCATION_ORDER_DETAILS_OVERLAY marks taps made inside the seamless-amend dialog.
	 */
	protected static final String CHECKOUT_AMENDS = "Checkout Amends";
	protected static final String CANCEL_AMENDS = "Cancel Amends";
	protected static final String LOCATION_ORDER_DETAILS_OVERLAY = "order details overlay";
    protected static final String TAG = "OrderDetails";

    /**
     * setRecoveryView offers the feedback button only while dateOfDelivery falls within this many
     * days.
     */
    protected static final int RECOVERY_APP_EXPIRATION_DAYS = 30;

    public static final String   SCREEN_NAME                 = "Order Details";
	/**
	 * Bundle key for the order id; newInstance writes it and loadBundleData reads it back into
	 * mOrderId.
	 */
	protected static final String ORDER_ID_ARG = "ORDER_ID_ARG";

	/**
	 * Puts the order id and the check-in flag into the fragment arguments rather than into fields,
	 * so they survive fragment recreation and reach loadBundleData.
	 */
	public static OrderDetailsPresenter newInstance( String orderId,
														boolean isLegacyCheckin ) {
		Bundle args = new Bundle();
		args.putString( ORDER_ID_ARG, orderId );
		args.putBoolean( "is_legacy_order", isLegacyCheckin );

		OrderDetailsPresenter fragment;
		// The flag picks the concrete subclass; the same value is also stored under
		// "is_legacy_order" because setHeaderTitle and updateWismoEta branch on it later.
		if ( isLegacyCheckin ) {
			fragment = new CheckinEligibleOrderDetailPresenter();
		}
		else {
			fragment = new LegacyOrderDetailPresenter();
		}
		fragment.setArguments( args );
		return fragment;
	}

	/**
	 * Optional listener set through setOnOrderCancelledListener; notifyChange calls it with false
	 * when an amend starts or is cancelled and with true after the order is cancelled.
	 */
	protected OnOrderChanged                   mOnOrderChanged;
	/**
	 * Holds the subscriptions from addToExistingOrder and the feedback-button save; onPause calls
	 * clear(), which disposes them but leaves the container usable after the next resume.
	 */
	protected final CompositeDisposable        mCompositeDisposable	= new CompositeDisposable();
	/**
	 * Raw totalCost string from the payment block, set in initHeader; the payment-edit handlers
	 * parse it as the amount, and doCheckout posts it to the checkout LiveData.
	 */
	protected String                           mTotalOrderCost;
	protected View                             mContainerView;
	protected RecyclerView                     mListView;
	protected ShelfListAdapter                 mShelfListAdapter;

	OrderRefundViewModel mOrderRefundViewModel;

	protected View mHeaderView;
	protected View                       mPaymentCardEdit;
	protected View                        mFooterView;
	protected View                       mBottomContainer;
	protected ViewGroup                      mPaymentContainer;
	protected ViewGroup                      mGiftCardDetailsContainer;
	protected String                         mTitleText;
	/**
	 * Progress dialog opened by the refund button; the eligibility observer in onViewCreated
	 * dismisses it when the result arrives.
	 */
	private ProgressDialog         pd;
	/**
	 * Set by updateWismoEta to "Order Delivered" or "Order collected" for finished orders;
	 * setupVATReceipt only requests receipt availability once this is non-null.
	 */
	private String                                        deliveredOrCollectedStatus = null;
	OrderHistoryDetailsHeaderBinding            mBinding;
	protected Context mContext;
	/**
	 * Payload of the last successful response, assigned in handleResponse after the header and
	 * lists are built; click handlers, setRecipeSection and processListViewItem read it later.
	 */
	protected WismoOrderResponse.Payload mWismoOrderResponse;

	/**
	 * Backs the data-bound header: the observable flags and texts set on it (progress status,
	 * unauthorised, card edit allowed, error visibility) reach the layout through
	 * mBinding.setModel, and its LiveData drives the refund, reorder and returns navigation.
	 */
	OrderDetailsViewModel mViewModel;

	protected boolean		  mIsOrderFromPysipypEnabledStore;

	protected boolean mIsOrderLegacyCheckin;
	private GiftCardListAdapter                          mGiftCardListAdapter;
	private GiftCardDetailsListAdapter mGiftCardDetailsListAdapter;
	/**
	 * Message chosen by trackingDelayETAState (next-day or same-day) and shown by
	 * setTrackingError, so that check must run before the error view is filled.
	 */
	private String mTrackingErrorMsgLabel;
	private RecipesListAdapter                         mRecipesListAdapter;
	private View                               mRecipeHeaderView;
	protected RecyclerView mNilPicksList;
	/**
	 * Substitutions header label, assigned in initSubsAndNils before SubstitutionsAdapter is built
	 * so that formatList can hide it when no row results.
	 */
	private TextView                          substitutesTextView = null;
	protected RecyclerView mSubstitutionsList;
	protected RecyclerView mRefundsInProgressList;
	protected RecyclerView mRefundsApprovedList;
	protected RecyclerView mRefundsCancelledList;

	protected String mOrderId;

	/**
	 * Built in handleResponse from the order id and fulfilment type; the feedback button opens the
	 * survey only once this exists.
	 */
	protected RecoveryAppHelper.RecoveryAppData mRecoveryAppData;
	private VATReceiptViewModel mVATReceiptViewModel;

	/**
	 * Registered in onViewCreated and unregistered in onDestroyView; results from the
	 * changes-to-amend screen arrive in doAmendAfterChanges.
	 */
	private ActivityResultLauncher<Intent> changesToAmendScreenLauncher;

	private Disposable mDisposable;

	/**
	 * Allocates the item lists once per fragment instance, so the final mOrderItems can be cleared
	 * and refilled on each response without being replaced.
	 */
	public OrderDetailsPresenter() {
		setPageViewEvent(new PageViewEvent(SCREEN_NAME, "My Account","My Account"));
		mOrderItems = new ArrayList<>();
		mShelfListItems = new ArrayList<>();

		// Created directly rather than through a ViewModelProvider, so it belongs to this fragment
		// instance and already exists when onResume calls mViewModel.onAttach.
		mViewModel = new OrderDetailsViewModel();
	}

	protected OrderAPI orderService;

	/**
	 * Stores the context that many later methods use for strings, views and dialogs, and fetches
	 * the order service; setTitleText can replace the default title set here.
	 */
	@Override
	public void onAttach( Context context ) {
		super.onAttach( context );
		mContext = context;
		orderService = OdsUtilsKt.getOrderService();
		mTitleText = mContext.getString( R.string.order_details );
		// Both view models come from providers scoped to this fragment; mVATReceiptViewModel must
		// exist before setupVATReceipt or a VAT link tap uses it.
		mOrderRefundViewModel = ViewModelProviders.of(this).get(OrderRefundViewModel.class);
		mVATReceiptViewModel = new ViewModelProvider(this).get(VATReceiptViewModel.class);
	}

	@Override
	protected void loadBundleData( Bundle bundle ) {
		super.loadBundleData( bundle );
		// A missing bundle leaves mOrderId null and the check-in flag false; getReorderAlertDialog
		// then sends no rebook request.
		if ( bundle != null ) {
			mOrderId = bundle.getString( ORDER_ID_ARG );
			mIsOrderLegacyCheckin = bundle.getBoolean( "is_legacy_order" );
		}
	}

	@Override
	protected String getActionBarTitle() {
		return mTitleText;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// Inflates a new layout when there is no cached view or the cached one has no parent; a
		// cached view that still has a parent is returned unchanged, with its list and adapter.
		if ( mContainerView == null || mContainerView.getParent() == null ) {
			mContainerView = inflater.inflate( R.layout.order_details, container,
				false );

			// Tablets get symmetric horizontal padding from product_details_horizontal_margin;
			// onConfigurationChanged repeats this block.
			if ( RestUtils.isTablet( mContext ) ) {
				mContainerView.setPadding( getResources().getDimensionPixelOffset( R.dimen.product_details_horizontal_margin ),
					0, getResources().getDimensionPixelOffset( R.dimen.product_details_horizontal_margin ), 0 );
			}

			// Detaches the adapter from a previous RecyclerView before mListView is replaced, so
			// the old list no longer holds the adapter and its header view.
			if ( mListView != null ) {
				mListView.setAdapter( null );
			}

			mListView = ViewUtil.findViewById( mContainerView, R.id.listview );
			mListView.addItemDecoration( new DividerItemDecoration( mContext, DividerItemDecoration.HORIZONTAL ) );
			mListView.setLayoutManager( new LinearLayoutManager( mContext ) );

			// show spinner
			mContainerView.findViewById( R.id.loading_page ).setVisibility( View.VISIBLE );

			// setupAdapter must run before setAdapter, because it creates mShelfListAdapter when
			// missing, together with the header and footer views the adapter shows.
			setupAdapter();
			mListView.setAdapter( mShelfListAdapter );
		}

		return mContainerView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Delivers the result of getRefundEligibility, which the refund button in wireListeners
		// starts; the first step closes that button's progress dialog whatever the outcome.
		mViewModel.eligibilityLiveData.observe(getViewLifecycleOwner(), resourceState -> {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// An error or an empty result shows the generic oops dialog and never opens the refund
			// screen.
			if (resourceState.getError() != null || resourceState.getData() == null) {
				String message = getString(R.string.oops_error);
				DialogFactory.createAlertDialog(getString(R.string.error),
						message, getContext(), SCREEN_NAME).show();
			} else {
				RefundEligibilityResponse data = resourceState.getData();
				// Eligible orders go to the refund activity; otherwise the server's refund reason
				// becomes the dialog body and is also sent as an analytics event.
				if (data != null && data.getData().getRefund().getEligibility().isRefundEligible()) {
					showRefundActivity();
				} else {
					String errorMessage =
							data.getData().getRefund().getEligibility().getRefundReason().getReasonDescription();
					String close = mContext.getString(R.string.action_close);
					AsdaAlertDialog dialog = AsdaAlertDialog.Companion.newInstance(close, "",
							errorMessage, true);
					// The dialog is shown only while a fragment manager exists, but the analytics
					// event below is sent either way.
					if(getFragmentManager() != null){
						dialog.show(getFragmentManager(), "");
					}
					mViewModel.sendSSRMaxLimitEvent(errorMessage);
				}
			}
		});
		// A true value scrolls the list back to position 0, where the header with the refund
		// section sits.
		mViewModel.refundClickLiveData.observe(getViewLifecycleOwner(), aBoolean -> {
			if (aBoolean) {
				mListView.smoothScrollToPosition(0);
			}
		});

		// Reorder taps show a confirm dialog that getReorderAlertDialog builds anew each time.
		mViewModel.reOrderClickLiveData.observe(getViewLifecycleOwner(), trackOrderBtnClick -> {
			if (trackOrderBtnClick) {
				getReorderAlertDialog().show(getCurrentFragmentManager(), "");
			}
		});

		// Returns taps push the returns-and-refund fragment for the current order id.
		mViewModel.returnsLiveData.observe(getViewLifecycleOwner(), trackOrderBtnClick -> {
			if(trackOrderBtnClick){
				push(ReturnsAndRefundFragment.Companion.newInstance(mOrderId), true);
			}
		});

		// The launcher is registered once per view; onDestroyView unregisters it, so a recreated
		// view registers a new one here.
		changesToAmendScreenLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				result -> doAmendAfterChanges(result.getResultCode(), result.getData()));
	}

	/**
	 * Builds a two-button dialog whose right button rebooks the whole order into the trolley and,
	 * on success, switches the main activity to its cart tab.
	 */
	private AsdaAlertDialog getReorderAlertDialog() {
		final AsdaAlertDialog dialog = AsdaAlertDialog.Companion.newInstance(mContext.getString(R.string.cancel), mContext.getString(R.string.shop_trolley), HtmlCompat.fromHtml(getString(R.string.order_history_reorder_alert), HtmlCompat.FROM_HTML_MODE_LEGACY));
		dialog.onRightButtonClick(()->{
			// The spinner shown here is closed by both result callbacks below.
			dialog.dismiss();
			showProgress(R.string.loading);
			if (mOrderId != null) {
				// Not added to mCompositeDisposable, so onPause does not dispose this request and
				// its callbacks run whenever it finishes.
				CartManager.Companion.getInstance().rebookOrder(mOrderId).subscribe(new ResourceSingleObserver<CartResponse>() {
					@Override
					public void onSuccess(CartResponse cartResponse) {
						dismissProgress();
						// Navigation happens only when the context is the main activity type that
						// owns a fragment switcher; for other hosts the spinner just closes.
						if (getContext() instanceof AsdaActivity) {
							AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity) getContext()).getFragmentSwitcher();
							fragmentSwitcher.switchToFragment("cart", null);
						}
					}

					@Override
					public void onError(Throwable throwable) {
						Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
						dismissProgress();
						// Known error codes in the response body get the view model's reorder
						// message with code 90004; anything else gets the generic dialog with code
						// 90001.
						if (mViewModel.responseBodyContainsKnownErrorCode(throwable)) {
							displayErrorMessage(mViewModel.getErrorResponse(OrderDetailsViewModel.REORDER_ERROR_MESSAGE), 90004);
						} else {
							displayErrorMessage(null, 90001);
						}
					}
				});
			}
			// The click callback is a Kotlin function type returning Unit, hence Unit.INSTANCE.
			return Unit.INSTANCE;
		});
		return dialog;
	}

	/**
	 * Shows an error dialog for the given response and code; the dismiss callback is empty, so the
	 * user stays on this screen.
	 */
	private void displayErrorMessage(AsdaResponse errorResponse, int errorCode) {
		AsdaDialogHelper.displayErrorDialog(errorResponse, errorCode, mContext, dialogInterface -> {

		}, TAG);
	}


	/**
	 * Tracks the refund page view, then launches the refund activity with the order id held by the
	 * view model rather than mOrderId.
	 */
	private void showRefundActivity() {
		PageViewEvent pageEvent = new PageViewEvent( "Refunds", "Refunds", "Order Details" );
		Tracker.get().trackPageView( pageEvent );
		Intent intent = new Intent(getActivity(), SSRRefundsActivity.class);
		intent.putExtra("ORDER_ID",mViewModel.getOrderId());
		startActivity(intent);
	}

	/**
	 * Creates a fresh recipe adapter on each setupAdapter call; when an order is already loaded,
	 * as after onResume rebuilds the adapter, its recipes are filled at once, otherwise
	 * handleResponse fills them later.
	 */
	protected void setRecipeSection(){
		mRecipesListAdapter = new RecipesListAdapter( mContext, new ArrayList<>() );
		final RecyclerView recipesListView = ViewUtil.findViewById( mFooterView, R.id.recipes_listview );
		if(recipesListView != null){
			recipesListView.setLayoutManager( new LinearLayoutManager( mContext ) );
			recipesListView.setAdapter( mRecipesListAdapter );
		}

		if ( mWismoOrderResponse != null ) {
			final List< RecipeCartAddResponse.Recipe > recipes = mWismoOrderResponse.recipes;
			mRecipesListAdapter.updateData( recipes );
		}
	}

	/**
	 * Gives the gift-card list a new, empty adapter; handleResponse fills it only when the order
	 * has gift cards.
	 */
	private void setGiftCardDetailsSection(){
		mGiftCardListAdapter = new GiftCardListAdapter( mContext, new ArrayList<>(), TAG );
		final RecyclerView giftCardsListView = ViewUtil.findViewById( mGiftCardDetailsContainer, R.id.giftCards_listview );
		if(giftCardsListView != null){
			giftCardsListView.setLayoutManager( new LinearLayoutManager( mContext ) );
			giftCardsListView.setAdapter( mGiftCardListAdapter );
		}
	}

	/**
	 * Must run after setupAdapter has assigned mHeaderView, mPaymentContainer and mFooterView,
	 * since every listener goes on views found under them; setupAdapter calls it once per new
	 * adapter, on the newly inflated views.
	 */
	protected void wireListeners() {

		mHeaderView.findViewById( R.id.amend_order ).setOnClickListener( view -> {
			// If any order is already in amend mode, the already-amending dialog appears;
			// otherwise the confirm case in onCreateDialog chooses between a direct amend and the
			// seamless choice.
			if (CartManager.Companion.getInstance().isOrderBeingAmended()) {
				showDialog(DIALOG_ALREADY_AMENDING);
			}else {
				showDialog(DIALOG_CONFIRM_AMEND);
			}
		} );

		// The progress dialog cannot be cancelled and stays up until the eligibility observer in
		// onViewCreated closes it.
		mHeaderView.findViewById( R.id.ask_refund_btn ).setOnClickListener(view -> {
			pd = CustomProgressDialog.create(mContext);
			pd.setCancelable(false);
			pd.setMessage(mContext.getString(R.string.loading));
			pd.setIndeterminate(true);
			pd.show();
			mViewModel.getRefundEligibility();
			mViewModel.sendRefundClickEvent("btn_orderDetails_askforrefund");
		});

		mHeaderView.findViewById( R.id.stop_amending ).setOnClickListener(
			view -> showDialog( DIALOG_ABORT_AMEND ) );

		mHeaderView.findViewById( R.id.edit_payment_button ).setOnClickListener(
				view -> {
				    // The new-payment flag chooses between the card activity, given the fixed
				    // value 15, the parsed total, the payload and the masked card number, and the
				    // older edit fragment.
				    if (FeatureSettingManager.INSTANCE.isNewPaymentEnabled(getContext())) {
				        PaymentCardActivity.Companion.
                                startPaymentCardActivityForEditCard(getActivity(),
                                        15,mOrderId,Double.parseDouble(mTotalOrderCost),
                                        mWismoOrderResponse,mWismoOrderResponse.payment.maskedCardNumber);
                    } else {
                        push(EditPaymentCardFragment.newInstanceCXO(mOrderId,Double.parseDouble(mTotalOrderCost),
                                mWismoOrderResponse));
                    }
				});

		mHeaderView.findViewById( R.id.cancel_order ).setOnClickListener(
			view -> {
				//show a yes no dialog to get confirmation
				DialogFactory.createAlertDialog( "Are you sure that you want to cancel this order?", "Yes", (dialog, which) -> {
					// The user id falls back to an empty string when there is no login response or
					// no profile id, and the second store id falls back to empty when the payload
					// lacks storeID; tracking runs before cancel() is called.
					String userId ="";
					LoginResponse loginResponse = ((Authentication)Authentication.getInstance()).getLoginResponse();
					if(loginResponse != null){
						userId = loginResponse.profileId;
					}
					if(userId ==null){
						userId = "";
					}
					String storeId = AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata();
					String pysStoreId = "";
					if(mWismoOrderResponse != null && mWismoOrderResponse.storeID != null){
						pysStoreId = mWismoOrderResponse.storeID;
					}
					//track cancellation of order
					Tracker.get().trackCancelledOrder(mTotalOrderCost, mOrderId, userId,mWismoOrderResponse,storeId,pysStoreId);

					cancel();
				}, "No",mContext, "Order Details").show();
				// This page view is sent as soon as the confirm dialog opens, before the user
				// answers.
				Tracker.get().trackPageView(new PageViewEvent("Cancel order : Overlay", "Order History", "Order History")
					.putString("errorExperienced", "order history : cancel order"));
			} );

		mHeaderView.findViewById( R.id.continue_shopping_button ).setOnClickListener(
			view -> {
				// While an amend is in progress the button checks out the amended order; otherwise
				// it leaves this screen to continue shopping.
				if ( CartManager.instance.isOrderBeingAmended() ) {
					doCheckout();
					Tracker.get().trackEvent(
							new AsdaAnalyticsEvent("buttonTap")
									.putString("buttonName", CHECKOUT_AMENDS)
									.putString("location", LOCATION_ORDER_DETAILS));
				}
				else {
					// A main activity host switches to the shop tab; an account activity host
					// finishes with result code 3; any other host reports a caught exception
					// instead of navigating.
					if ( mContext instanceof AsdaActivity ) {
						AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity)mContext).getFragmentSwitcher();
						if ( fragmentSwitcher != null ) {
							fragmentSwitcher.switchToFragment( "shop", null );
						}
					}
					else if ( mContext instanceof BaseAccountActivity ) {
						((Activity)mContext).setResult( 3 );
						((Activity)mContext).finish();
					}
					else {
						// Not valid.
						Tracker.get().trackException(new CaughtExceptionEvent(new Exception("User cannot see Goto Trolley/Continue Shopping button in checkout flow")));
					}
				}
			} );

		// Each tap records a click event and observes a new VAT receipt request, whose states
		// handleVATResponse turns into a spinner, the receipt dialog or the failure dialog.
		mHeaderView.findViewById(R.id.text_vat_receipt).setOnClickListener(view -> {
			mVATReceiptViewModel.triggerVATReceiptClickEvent();
			mVATReceiptViewModel.getVATReceipts(mOrderId).observe(getViewLifecycleOwner(), this::handleVATResponse);
		});

		// Uses the same edit-card routing as edit_payment_button in the header, parsing the amount
		// once before the flag check.
		mPaymentContainer.findViewById( R.id.payment_method_edit ).setOnClickListener(
			view ->  {
				Double amount = Double.parseDouble(mTotalOrderCost);
			    if (FeatureSettingManager.INSTANCE.isNewPaymentEnabled(getContext())) {
			        PaymentCardActivity.Companion.
                                startPaymentCardActivityForEditCard(getActivity(),
                                        15,mOrderId,amount,
                                        mWismoOrderResponse,mWismoOrderResponse.payment.maskedCardNumber);
                } else {
                    push( EditPaymentCardFragment.newInstanceCXO( mOrderId, amount,mWismoOrderResponse) );
                }
			} );

		// Opens the terms page at the URL stored in shared preferences.
		mFooterView.findViewById( R.id.terms_and_conditions_text ).setOnClickListener(
			v -> com.zalmelix.android.base.core.view.ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getTermsAndConditionsUrl(mContext), mContext, SCREEN_NAME));
	}

	/**
	 * Forwards to the optional listener; false is sent when an amend starts or amends are
	 * cancelled, and true only after a successful order cancellation.
	 */
	protected void notifyChange(boolean isChanged) {
		if ( mOnOrderChanged != null ) {
			mOnOrderChanged.onOrderChanged( isChanged );
		}
	}

	/**
	 * Posts the total to the cart manager's checkout LiveData: a null or empty total is posted as
	 * 0.0, and "42.50" as 42.5.
	 */
	private void doCheckout() {
		CartManager.Companion.getInstance().getCheckoutButtonClicked().postValue( Double.parseDouble(mTotalOrderCost == null || mTotalOrderCost.isEmpty()  ? "0" : mTotalOrderCost) );
	}

	/**
	 * Maps dialog ids to dialogs; the five progress ids (adding items, emptying cart, seamless
	 * amend, cancel amends, checkout) differ only in message and in that only adding items can be
	 * cancelled with back.
	 */
	@Override
	public Dialog onCreateDialog( int id ) {
		switch ( id ) {
			case DIALOG_ADDING_ITEMS: {
				ProgressDialog progressDialog = com.zalmelix.android.base.core.view.CustomProgressDialog.create( mContext );
				progressDialog.setCancelable( true );
				progressDialog.setMessage(mContext.getString( R.string.adding_items_to_trolley ));
				return progressDialog;
			}

			case DIALOG_ITEMS_ADDED_FROM_PENDING_ORDER:
				return DialogFactory.createAlertDialog(
						mContext.getString(R.string.added_to_trolley_pending_order), mContext, SCREEN_NAME);

			case DIALOG_ABORT_AMEND: {
				String titleString = mContext.getResources().getString( R.string.cart_stop_amend_title );
				String messageString = mContext.getResources().getString( R.string.cart_stop_amend_msg );

				return new AlertDialog.Builder( mContext ).setTitle( titleString ).setMessage( messageString )
					.setPositiveButton( R.string.yes, (dialog, whichButton) -> {
						dismissDialog( DIALOG_ABORT_AMEND );
						cancelAmends();
					} ).setNegativeButton( R.string.no, (dialog, whichButton) -> dialog.dismiss() )
					.setCancelable( true ).create();
			}

			case DIALOG_EMPTYING_CART: {
				ProgressDialog progressDialog = com.zalmelix.android.base.core.view.CustomProgressDialog.create( mContext );
				progressDialog.setCancelable( false );
				progressDialog.setMessage(mContext.getString( R.string.emptying_trolley ));
				progressDialog.setIndeterminate( true );
				return progressDialog;
			}

			// With a missing or empty trolley there is nothing to merge, so the amend starts at
			// once and its progress dialog becomes the dialog for this id; otherwise the
			// seamless-amend choice is shown.
			case DIALOG_CONFIRM_AMEND:
				if ( CartManager.Companion.getInstance().getCartItems() == null || CartManager.Companion.getInstance().getCartItems().isEmpty() ){
					return performCXOAmendOperation( true );
				}

				return new AlertDialog.Builder( mContext ).setView( getSeamlessAmendsDialog() ).create();

			case DIALOG_SEAMLESS_AMEND: {
				ProgressDialog progressDialog = com.zalmelix.android.base.core.view.CustomProgressDialog.create( mContext );
				progressDialog.setCancelable( false );
				progressDialog.setMessage(mContext.getString( R.string.amending ));
				progressDialog.setIndeterminate( true );
				return progressDialog;
			}

			case DIALOG_CANCEL_AMENDS: {
				ProgressDialog progressDialog = com.zalmelix.android.base.core.view.CustomProgressDialog.create( mContext );
				progressDialog.setCancelable( false );
				progressDialog.setMessage( mContext.getString( R.string.cancelling ) );
				progressDialog.setIndeterminate( true );
				return progressDialog;
			}

			// Offers to stay here or to go to the cart, where the other amend in progress lives.
			case DIALOG_ALREADY_AMENDING:
				return new AlertDialog.Builder( mContext ).setView( getAlreadyAmendingDialog() ).create();

			case DIALOG_CHECKOUT:{
				ProgressDialog progressDialog = com.zalmelix.android.base.core.view.CustomProgressDialog.create( mContext );
				progressDialog.setCancelable( false );
				progressDialog.setMessage( mContext.getString( R.string.checking_out ) );
				progressDialog.setIndeterminate( true );
				return progressDialog;
			}
			case DIALOG_ABOUT_OUR_PRICING:
				return new AlertDialog.Builder( mContext ).setView( getAboutPricingView() ).setCancelable( true ).create();

			// Ids without a case here are passed to the superclass.
			default:
				return super.onCreateDialog( id );
		}
	}

	/**
	 * Starts amend mode for mOrderId through CartManager and returns the progress dialog that its
	 * callbacks close; isSeamless is true from the confirm flow and false when doAmendAfterChanges
	 * reruns the amend after the preview.
	 */
	private Dialog performCXOAmendOperation(Boolean isSeamless) {
		final CartManager cartManager = CartManager.Companion.getInstance();

		Dialog progressBarDialog = DialogFactory.createDialog(1,
				mContext.getString(R.string.amending), mContext);

		// Final step once an amend finishes with no errors and no preview: a main activity
		// switches to the shop tab, an account activity finishes with result 6, and an apply-items
		// activity simply finishes.
		Runnable onAmendFinishedCallback = () -> {
			try {
				// A failing dismiss is only logged, so the navigation below still runs.
				progressBarDialog.dismiss();
			} catch (Exception ex) {
				Log.w(TAG, ex);
			}

			if ( mContext instanceof AsdaActivity ) {
				AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity)mContext).getFragmentSwitcher();
				if ( fragmentSwitcher != null ) {
					fragmentSwitcher.switchToFragment( "shop" );
				}
			}
			else if ( mContext instanceof BaseAccountActivity ) {
				// return to other activity if activity is BaseAccountActivity.
				BaseAccountActivity activity = (BaseAccountActivity) mContext;
				activity.setResult( 6 );
				activity.finish();
			}
			else if (mContext instanceof OrderApplyItemsActivity) {
				((OrderApplyItemsActivity) mContext).finish();
			}
		};

		if (cartManager != null) {
			cartManager.amendOrder(mOrderId, isSeamless, SCREEN_NAME).subscribe(new ResourceSingleObserver<CartResponse>() {
				@Override
				public void onSuccess(CartResponse cartResponse) {
					// A response that carries errors counts as a failure even though the request
					// succeeded, and handleErrorResponse picks the message.
					if (cartResponse.getErrors() != null && !cartResponse.getErrors().isEmpty()) {
						try {
							progressBarDialog.dismiss();
						} catch (Exception ex) {
							Log.w(TAG, ex);
						}

						handleErrorResponse(cartResponse);
					} else {
						// When the response calls for a changes preview, the user reviews it first
						// and doAmendAfterChanges continues the flow; otherwise the amend is
						// finished here.
						if (OdsUtilsKt.isChangesToPreviewNeeded(cartResponse)) {
							progressBarDialog.dismiss();
							openChangesToAmendScreen(cartResponse);
						} else {
							onAmendFinishedCallback.run();
						}
					}
				}

				@Override
				public void onError(Throwable e) {
					// A failed request closes the dialog and shows an error, leaving the user here.
					try {
						progressBarDialog.dismiss();
					} catch (Exception ex) {
						Log.w(TAG, ex);
					}
					displayErrorMessage(null, 90001);
				}
			});
		}

		return progressBarDialog;
	}

	/**
	 * Launches the preview through the launcher registered in onViewCreated; with no context
	 * nothing is launched.
	 */
	private void openChangesToAmendScreen(CartResponse cartResponse) {
		if (mContext != null) {
			changesToAmendScreenLauncher.launch(
					OrderViewUtils.INSTANCE.getChangesToAmendIntent(
							mContext,
							cartResponse,
							"Amend Order",
							null
					)
			);
		}
	}

	/**
	 * Builds the seamless-amend choice view with three actions (merge the current trolley into the
	 * order, clear the trolley and amend, or cancel), each tracked before it acts.
	 */
	private View getSeamlessAmendsDialog() {
		View view = ViewUtil.inflate( mContext, R.layout.order_detail_seamless_amend_dialog, mListView );

		// Tracks an amendingOrder event with the order's store id, null before the order loads,
		// before merging the trolley into the order.
		view.findViewById( R.id.order_detail_add_to_amended_order ).setOnClickListener( v -> {
			Tracker.get().trackEvent(
					new AsdaAnalyticsEvent("amendingOrder")
							.putString("name", SCREEN_NAME)
							.putString("storeId", mWismoOrderResponse !=null ? mWismoOrderResponse.storeID : null));

			Tracker.get().trackEvent(
				new AsdaAnalyticsEvent( "buttonTap" )
					.putString( "buttonName", "Add Trolley To Amended Order" )
					.putString( "location", LOCATION_ORDER_DETAILS_OVERLAY ) );
			addToExistingOrder(true);
		} );

		// Clearing the trolley runs the plain amend through doAmends.
		view.findViewById( R.id.order_detail_clear_trolley ).setOnClickListener( v -> {
			Tracker.get().trackEvent(
				new AsdaAnalyticsEvent( "buttonTap" )
					.putString( "buttonName", "Clear Your Current Trolley" )
					.putString( "location", LOCATION_ORDER_DETAILS_OVERLAY ) );
			doAmends();
		} );

		// Cancel only closes the confirm dialog; no amend is started.
		view.findViewById( R.id.order_detail_cancel_amends ).setOnClickListener( v -> {
			Tracker.get().trackEvent(
				new AsdaAnalyticsEvent( "buttonTap" )
					.putString( "buttonName", "Cancel" )
					.putString( "location", LOCATION_ORDER_DETAILS_OVERLAY ) );
			dismissDialog( DIALOG_CONFIRM_AMEND );
		} );

		return view;
	}

	/**
	 * Pricing overlay with a terms link and a done button that dismisses DIALOG_ABOUT_OUR_PRICING.
	 */
	private View getAboutPricingView() {
		View view = ViewUtil.inflate(mContext, R.layout.order_details_about_pricing_overlay);

		view.findViewById( R.id.about_pricing_terms ).setOnClickListener(
				v -> com.zalmelix.android.base.core.view.ViewUtil.openWebPage(
						SharedPreferencesUtil.INSTANCE.getTermsAndConditionsUrl(mContext),
						mContext,
						SCREEN_NAME));

		view.findViewById( R.id.about_pricing_done ).setOnClickListener(
				v -> dismissDialog( DIALOG_ABOUT_OUR_PRICING ) );

		return view;
	}

	private View getAlreadyAmendingDialog() {
		View view = ViewUtil.inflate( mContext, R.layout.order_detail_already_amending_dialog, mListView );

		view.findViewById( R.id.already_amending_cancel_amends ).setOnClickListener( v -> {
			dismissDialog( DIALOG_ALREADY_AMENDING );

		} );

		// Confirming closes this dialog and goes to the cart.
		view.findViewById( R.id.already_amending_confirm_amends ).setOnClickListener( v -> {
			dismissDialog( DIALOG_ALREADY_AMENDING );
			gotoCart();
		} );

		return view;
	}

	/**
	 * Closes the confirm dialog, starts the amend, and tells the listener the order changed but
	 * was not deleted.
	 */
	private void doAmends() {
		dismissDialog( DIALOG_CONFIRM_AMEND );
		performCXOAmendOperation( true );
		notifyChange( false );
	}

	/**
	 * Merges items into the existing order while DIALOG_SEAMLESS_AMEND is shown; areTrolleyItems
	 * is true from the seamless dialog and false when the user chose "Add to Existing Order" on
	 * the preview screen.
	 */
	private void addToExistingOrder(Boolean areTrolleyItems) {
		dismissDialog( DIALOG_CONFIRM_AMEND );
		showDialog( DIALOG_SEAMLESS_AMEND );
		notifyChange( false );

		final CartManager cartManager = CartManager.Companion.getInstance();

		// Added to mCompositeDisposable, so onPause disposes this request and its callbacks no
		// longer run after that.
		mCompositeDisposable.add(cartManager.addToExistingOrder(mOrderId, areTrolleyItems)
			.subscribeWith( new DisposableSingleObserver< CartResponse >() {
				@Override
				public void onSuccess(CartResponse cartResponse) {
					dismissDialog(DIALOG_SEAMLESS_AMEND);
					// A null response only closes the dialog; errors go to handleErrorResponse; a
					// required preview opens the changes screen; otherwise the user lands in the
					// cart.
					if ( cartResponse != null ) {
						if ( cartResponse.getErrors() != null && !cartResponse.getErrors().isEmpty() ) {
							handleErrorResponse( cartResponse );
						} else {

							if (OdsUtilsKt.isChangesToPreviewNeeded(cartResponse) && mContext != null) {
								openChangesToAmendScreen(cartResponse);
							} else {
								gotoCart();
							}
						}
					}
				}

				// Failures only close the progress dialog; no message is shown.
				@Override
				public void onError(Throwable e) {
					dismissDialog(DIALOG_SEAMLESS_AMEND);
				}
			}));
	}

	/**
	 * Leaves amend mode after the abort confirmation in DIALOG_ABORT_AMEND and shows a cancelling
	 * spinner meanwhile.
	 */
	private void cancelAmends() {
		Tracker.get().trackEvent(
			new AsdaAnalyticsEvent( "buttonTap" )
				.putString( "buttonName", CANCEL_AMENDS )
				.putString( "location", LOCATION_ORDER_DETAILS ) );

		showDialog( DIALOG_CANCEL_AMENDS );
		notifyChange( false );
		// onSubscribe ignores the disposable, so this request is tied neither to
		// mCompositeDisposable nor to onPause.
		CartManager.Companion.getInstance().cancelAmends().subscribe( new SingleObserver< Boolean >() {
			@Override
			public void onSuccess(Boolean isCancelAmendSuccessful) {
				dismissDialog(DIALOG_CANCEL_AMENDS);
				// Only a true result moves to the cart; false just closes the spinner.
				if(isCancelAmendSuccessful.equals(true)){
					gotoCart();
				}
			}

			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onError(Throwable throwable) {
				// Errors show the invalid-cancel-amend text through the view model's error
				// response, with code 90004.
				dismissDialog(DIALOG_CANCEL_AMENDS);
				displayErrorMessage(mViewModel.getErrorResponse(mContext.getString(CXOErrors.INVALID_CANCEL_AMEND_ACTION.getResId())), 90004);
			}
		} );
	}

	/**
	 * Shows one dialog for the highest-priority error in a failed cart response; callers pass only
	 * responses whose error list is non-empty, and prioritizeErrors sorts that list in place
	 * first.
	 */
	private void handleErrorResponse(CartResponse cartResponse) {
		CXOHelper cxoHelper = new CXOHelper();
		prioritizeErrors( cartResponse );
		List< Cart.Error > errors = cartResponse.getErrors();

		if ( errors != null && !errors.isEmpty() ) {
			Cart.Error topError = cartResponse.getErrors().get( 0 );

			final String CART_EXCEED_MAX_QTY = CXOErrors.CART_EXCEED_MAX_QTY.getCode();
			final String CART_EXCEED_MAX_ITEM_LIMIT = CXOErrors.CART_EXCEED_MAX_ITEM_LIMIT.getCode();
			final String CART_ITEM_MAX_QTY_EXCEEDED = CXOErrors.CART_ITEM_MAX_QTY_EXCEEDED.getCode();
			final String CART_EXCEED_PHARMACY_ITEM = CXOErrors.CART_EXCEED_PHARMACY_ITEM.getCode();
			final String OK = mContext.getString( R.string.ok_uppercase);

			// Both trolley-limit codes share one title, and the body lists every attribute name
			// from all errors, not only from the top one.
			if ( CART_EXCEED_MAX_QTY.equals( topError.getCode() ) || CART_EXCEED_MAX_ITEM_LIMIT.equals(  topError.getCode() ) ) {
				cxoHelper.showSingleActionDialog( OK, mContext.getString( CXOErrors.CART_EXCEED_MAX_QTY.getResId() ),
					getMaxQtyItemNames(cartResponse), mContext );
			}
			else if ( CART_ITEM_MAX_QTY_EXCEEDED.equals( topError.getCode() ) ) {
				cxoHelper.showSingleActionDialog( OK, mContext.getString( CXOErrors.CART_ITEM_MAX_QTY_EXCEEDED.getResId()),
					getMaxQtyItemNames(cartResponse), mContext );
			}
			else if ( CART_EXCEED_PHARMACY_ITEM.equals( topError.getCode() )) {
				String title = "";
				String message = mContext.getString( CXOErrors.CART_EXCEED_PHARMACY_ITEM.getResId() );
				cxoHelper.showSingleActionDialog( OK, title, message, mContext );
				gotoCart();
			}
			else {
				cxoHelper.showSingleActionDialog( OK, mContext.getString( CXOErrors.INVALID_AMEND_ORDER_ACTION.getResId()), "", mContext );
			}
		}
	}

	/**
	 * Get the names of items that exceed the max quantity.
	 *
	 * @param response the response
	 * @return the max quantity item names
	 */
	private String getMaxQtyItemNames( CartResponse response ) {
		// Collects every attribute name across all errors, one per line with a trailing newline:
		// errors carrying names "A" and "B" give "A\nB\n"; errors without details or attributes
		// add nothing, and an empty list gives "".
		List< Cart.Error > errors = response.getErrors();
		StringBuilder sb = new StringBuilder();

		if ( errors!= null && !errors.isEmpty() ) {
			for ( Cart.Error error : errors ) {
				if (error.getDetails() != null) {
					List< Cart.ErrorAttribute > attrs = error.getDetails().getAttributes();
					if(attrs != null) {
						for (Cart.ErrorAttribute attr : attrs) {
							sb.append(attr.getName()).append("\n");
						}
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Prioritize errors from error list of max quantity errors.
	 *
	 * @param response the trolley response
	 */
	private void prioritizeErrors(CartResponse response ) {
		// Moves CART_EXCEED_MAX_QTY and CART_EXCEED_MAX_ITEM_LIMIT to the front and
		// CART_ITEM_MAX_QTY_EXCEEDED next, leaving other pairs equal; sorting [OTHER,
		// CART_ITEM_MAX_QTY_EXCEEDED, CART_EXCEED_MAX_QTY] puts CART_EXCEED_MAX_QTY first, which
		// handleErrorResponse treats as the top error.
		Collections.sort( response.getErrors(), (e1, e2) -> {
			if ( "CART_EXCEED_MAX_QTY".equals( e1.getCode() ) || "CART_EXCEED_MAX_ITEM_LIMIT".equals( e1.getCode() ) ) {
				return -1;
			}
			if ( "CART_EXCEED_MAX_QTY".equals( e2.getCode() ) || "CART_EXCEED_MAX_ITEM_LIMIT".equals( e2.getCode() ) ) {
				return 1;
			}
			if ( "CART_ITEM_MAX_QTY_EXCEEDED".equals( e1.getCode() ) ) {
				return -1;
			}
			if ( "CART_ITEM_MAX_QTY_EXCEEDED".equals( e2.getCode() ) ) {
				return 1;
			}
			else return 0;
		} );
	}

	/**
	 * Main activity hosts switch to the cart tab; any other context is cast to Activity and
	 * finished with result code 6.
	 */
	private void gotoCart() {
		if ( mContext instanceof AsdaActivity ) {
			AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity)mContext).getFragmentSwitcher();
			if ( fragmentSwitcher != null ) {
				fragmentSwitcher.switchToFragment( "cart", null );
			}
		}
		else {
			// return to the calling activity.
			((Activity)mContext).setResult( 6 );
			((Activity)mContext).finish();
		}
	}

	/**
	 * The progress dialog closes on success and on error. onError also shows an error dialog.
	 */
	private void cancel() {

		// Shows a cancelling dialog, then asks the order service to cancel mOrderId with the
		// CANCEL action and an empty reason.
		final Dialog pabDialog = DialogFactory.createDialog( 1, mContext.getString( R.string.cancelling_order ), mContext );
		pabDialog.show();

		OdsManager odsManager = OdsManager.Companion.getInstance();
		if(odsManager != null){
			odsManager.cancelOrder(mOrderId, new CancelAction(ACTION_CANCEL, "")).subscribe(new ResourceSingleObserver<Boolean>() {
				@Override
				public void onSuccess(Boolean isSuccess) {
					try {
						pabDialog.dismiss();
					}
					catch ( Exception e) {
						// ignore
					}
					// On success the cart manager is told to refresh the next-order details, the
					// listener hears true (deleted), and the shared order manager is reset before
					// an apply-items host is finished.
					CartManager instance = CartManager.Companion.getInstance();
					if(instance != null){
						instance.getNextOrderDetails().postValue(true);
					}
					notifyChange(true);
					OrderManager.get().reset();
					if ( mContext instanceof OrderApplyItemsActivity) {
						((OrderApplyItemsActivity)mContext).finish();
					}
				}

				@Override
				public void onError(Throwable e) {
					try {
						pabDialog.dismiss();
					}
					catch ( Exception ex ) {
						// ignore
					}
					displayErrorMessage(null, 90001);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// onPause drops the adapter, so resuming rebuilds it with new header and footer views and
		// reattaches it before reloading; this is skipped while there is no list view.
		if ( mShelfListAdapter == null && mListView != null ) {
			setupAdapter();
			mListView.setAdapter( mShelfListAdapter );
		}
		// Data reloads on every resume, and the view model is attached after the load has been
		// started.
		loadData();
		mViewModel.onAttach(mContext);
	}

	/**
	 * Called from onResume and refresh; implementations load the order for this screen.
	 */
	protected abstract void loadData();

	@Override
	public void onPause() {
		super.onPause();

		// Clearing disposes the subscriptions held in mCompositeDisposable; setting the adapter to
		// null makes the next onResume or onCreateView build a fresh one.
		mCompositeDisposable.clear();
		mShelfListAdapter = null;
	}

	/**
	 * Applies a loaded order to every section: header, item list, substitutions and unavailable
	 * items, refunds, recipes and gift cards. A response without a payload shows the generic error
	 * instead.
	 */
	protected void handleResponse(WismoOrderResponse response ) {
		if ( response.payload != null ) {
			mViewModel.setOrder(response.payload);
			initHeader( response.payload );

			// mOrderItems is cleared before addShelfItems and initSubsAndNils append to it, so a
			// reload does not duplicate items.
			mOrderItems.clear();
			addShelfItems( response );
			initSubsAndNils( response );
			initRefundsList( response );

			// The loading page is hidden only once the header and lists are filled, and
			// mWismoOrderResponse is assigned after that work.
			mContainerView.findViewById( R.id.loading_page ).setVisibility( View.GONE );
			mWismoOrderResponse = response.payload;

			mRecoveryAppData = new RecoveryAppHelper.RecoveryAppData( mContext, response.payload.webOrderID,
					response.payload.fulfillmentType );

			// Recipes appear only when the recipe adapter exists and the order has at least one
			// recipe; the header picks the plural form for recipes.size() and passes the same
			// number as the format argument.
			if ( mRecipesListAdapter != null && orderHasRecipes() ) {
				final List< RecipeCartAddResponse.Recipe > recipes = mWismoOrderResponse.recipes;
				mRecipesListAdapter.updateData( recipes );
				mRecipeHeaderView.setVisibility( View.VISIBLE );
				TextView recipeHeader = ( (TextView) mRecipeHeaderView.findViewById( R.id.recipes_header ) );
				String recipesTitle = getResources().getQuantityString(R.plurals.recipes_header_text,
						recipes.size(), recipes.size());
				recipeHeader.setText( recipesTitle );
			}

			// The gift-card container is shown for every loaded order; only its headers depend on
			// whether gift cards exist.
			mGiftCardDetailsContainer.setVisibility(View.VISIBLE);
			TextView giftCardsHeader = ( (TextView) ViewUtil.findViewById( mGiftCardDetailsContainer, R.id.gift_cards_header ) );
			TextView amountUsedHeader = ( (TextView) ViewUtil.findViewById( mGiftCardDetailsContainer, R.id.amount_used_header ) );

			if (mGiftCardListAdapter != null && response.payload.giftCards != null && response.payload.giftCards.size() > 0) {
				mGiftCardListAdapter.updateData( response.payload.giftCards );
				giftCardsHeader.setVisibility( View.VISIBLE );
				amountUsedHeader.setVisibility( View.VISIBLE );
				// The details link appears only when the payload sets showGcDetails; each tap
				// builds a new dialog and a new details adapter over the same gift-card list.
				if (response.payload.showGcDetails) {
					TextView showGiftCardDetails = ( (TextView) ViewUtil.findViewById( mGiftCardDetailsContainer, R.id.show_gift_card_details_header ) );
					showGiftCardDetails.setVisibility( View.VISIBLE );

					showGiftCardDetails.setOnClickListener( v -> {
						Tracker.get().trackEvent( new ButtonTapEvent("order details: gift card details link", "show gift card details", false) );
						final Dialog giftCardDetailsDialog =  DialogFactory.createAlertDialog( R.layout.order_history_gift_card_details, R.string.gift_card_details_header,mContext.getString( R.string.done ), (dialog, which) -> {
							dialog.dismiss();
						},mContext);
						giftCardDetailsDialog.show();
						// The list sits inside the dialog's layout, so it is looked up after
						// show(); if it is missing, the dialog appears without rows.
						final RecyclerView giftCardsDetailsListView = ( (RecyclerView) giftCardDetailsDialog.findViewById( R.id.giftCard_details_listview ) );
						if (giftCardsDetailsListView != null) {
							giftCardsDetailsListView.setLayoutManager(new LinearLayoutManager(mContext));
							mGiftCardDetailsListAdapter = new GiftCardDetailsListAdapter(mContext, response.payload.giftCards);
							giftCardsDetailsListView.setAdapter(mGiftCardDetailsListAdapter);
						}
					} );
				}
			} else {
				giftCardsHeader.setVisibility( View.GONE );
				amountUsedHeader.setVisibility( View.GONE );
			}
		}else{
			// The dismiss callback pops this fragment, taking the user back to the previous
			// screen.
			AsdaDialogHelper.displayErrorDialog(null, 90001, mContext, false, dialogInterface -> {
				pop();
			}, "LegacyOrderDetailPresenter");
		}
	}

	/**
	 * True only when a loaded payload has a non-empty recipe list.
	 */
	private boolean orderHasRecipes(){
		return mWismoOrderResponse != null
				&& mWismoOrderResponse.recipes != null
				&& mWismoOrderResponse.recipes.size() > 0;
	}

	/**
	 * Fills the header and footer for one payload in a fixed order: delivery and card details,
	 * then payment and price rows, amend or authorisation state, status title, VAT, feedback, chat
	 * and returns layout. setupVATReceipt relies on setHeaderTitle having run first, because that
	 * path sets deliveredOrCollectedStatus.
	 */
	protected void initHeader( WismoOrderResponse.Payload payload ) {
		int deliveryIconDeliverRes = R.drawable.ic_delivery;

        // The colleague discount row starts hidden and is shown again below only for eligible
        // orders that have an amount.
        ViewUtil.setVisibility( R.id.tr_colleague_discount, mFooterView, false );

		// progress bar
		WismoProgressView progressBar = ViewUtil.findViewById( mHeaderView, R.id.order_detail_progress );
		mViewModel.mProgressBarStatus.set(payload.orderStatusText);

		// CNC specifics
		boolean isCncSlot = AsdaHomeConfig.bookSlotHelper.getSlotTypeByDeliveryOption(payload) == 2;
		int deliveryChargeLabelRes;

		// Called before the payment block below, so this method's card text, which honours
		// temporary-card nicknames, replaces the plainer text written there.
		updateOrderCardAndCollectionDetails( payload );
		if (payload.payment != null) {
			ImageView cardIssuerImageView = ViewUtil.findViewById(mPaymentContainer, R.id.payment_card_icon);
			TextView cardTextView = ViewUtil.findViewById(mPaymentContainer, R.id.payment_card);
			cardIssuerImageView.setImageResource(Utils.getCardIssuer(payload.payment.cardType).cardIcon);
			String maskedCardsForOrder;
			// AMEX numbers use their own mask format; every other card type uses card_mask_string.
			if("AMEX".equals(payload.payment.cardType)){
				maskedCardsForOrder = mContext.getString( R.string.amex_mask_string, payload.payment.maskedCardNumber);
			}else{
				maskedCardsForOrder = mContext.getString( R.string.card_mask_string, payload.payment.maskedCardNumber);
			}
			// A nickname that contains "temp" in any letter case replaces the masked number
			// entirely, so a nickname "Temp card" is shown as it is.
			if(!TextUtils.isEmpty(payload.payment.orderCardNickName) && payload.payment.orderCardNickName.toLowerCase().contains("temp")){
				maskedCardsForOrder = payload.payment.orderCardNickName;
			}
			cardTextView.setText(maskedCardsForOrder);
			mViewModel.setMaskedCardNumber(maskedCardsForOrder);

			// mark payment and order as failed if the authorization failed through a user error.
			if ( FeatureSettings.INSTANCE.isFMOEnabled(mContext) && AUTHORIZATION_FAILURE.equals(payload.payment.paymentStatus)
					&& USER_ERROR.equals( payload.payment.failureReason ) ) {
				cardTextView.setTextColor( ContextCompat.getColor( mContext, R.color.asda_red ) );
				mViewModel.mIsUnauthorised.set(true);
			}

			// Tablets also show the holder name and expiry: the month, a slash and characters 2 to
			// 3 of the year, so a four-digit year gives its last two digits, while a null year
			// clears the text.
			if ( RestUtils.isTablet( mContext ) ) {
				TextView payment_cardholdername = ViewUtil.findViewById( mPaymentContainer, R.id.card_holder_name );
				TextView payment_card_expiry = ViewUtil.findViewById( mPaymentContainer, R.id.card_expiry );
				payment_cardholdername.setText( payload.payment.cardHolderName );
				payment_card_expiry.setText(
					payload.payment.expirationYear != null ? (payload.payment.expirationMonth + "/" +
															   payload.payment.expirationYear.substring( 2, 4 )) : null );
				payment_cardholdername.setVisibility( View.VISIBLE );
				payment_card_expiry.setVisibility( View.VISIBLE );

			}

			// The edit control appears for SETTLEMENT_FAILURE orders, or for modifiable orders
			// that allow card edits and are not tied to the cart; only the latter also sets the
			// view model's edit flag.
			if ( "SETTLEMENT_FAILURE".equals(payload.status) ) {
				mPaymentCardEdit.setVisibility( View.VISIBLE );
			}
			else if ( payload.isModifiable() && payload.allowCardEdit && !payload.associatedWithCart ) {
				mViewModel.mIsCardEditAllowed.set(true);
				mPaymentCardEdit.setVisibility( View.VISIBLE );
			}

			// Refunds count only when both the post-refund total and the refund amount are
			// non-zero. Then the totals show totalPostRefund (total 50.00, refund 5.00,
			// post-refund 45.00 shows 45.00), while mTotalOrderCost keeps totalCost for payment
			// edits and checkout.
			boolean hasRefunds = !Utils.isZero(payload.payment.totalPostRefund) && !Utils.isZero(payload.payment.refundAmount);

			// set price
			ViewUtil.setValueWithCurrency(R.id.subtotal_value, mFooterView, payload.payment.costBeforePromo);
			ViewUtil.setValueWithCurrency(R.id.total_value, mFooterView, hasRefunds ? payload.payment.totalPostRefund : payload.payment.totalCost);
			ViewUtil.setValueWithCurrency(R.id.order_total, mHeaderView, hasRefunds ? payload.payment.totalPostRefund : payload.payment.totalCost);
			mTotalOrderCost = payload.payment.totalCost;

            TableRow carrierBagRow = ViewUtil.findViewById( mFooterView, R.id.carrier_bag_info );
            // The carrier bag row is shown only for a non-zero charge.
            if ( !Utils.isZero(payload.payment.carrierBagCharge) ) {
                ViewUtil.setValueWithCurrency(R.id.carrier_bag_value, mFooterView, payload.payment.carrierBagCharge);
				carrierBagRow.setVisibility( View.VISIBLE );
            } else {
                carrierBagRow.setVisibility( View.GONE );
            }

			// Vouchers and savings use the checked_total_discount pattern.
			ViewUtil.setValueWithCurrency(R.id.vouchers_value, mFooterView, payload.payment.evoucherTotalAmount, R.string.checked_total_discount);
			ViewUtil.setValueWithCurrency(R.id.savings_value, mFooterView, payload.payment.incentiveDiscount, R.string.checked_total_discount);

            // Eligible orders without an amount keep the row hidden as set at the start of the
            // method.
            if (payload.colleagueDiscountEligible) {
                if (payload.payment.colleagueDiscountAmount != null) {
                	ViewUtil.setText(R.id.colleague_discount_value, mFooterView, "-" + RestUtils.addPoundIfNecessary(payload.payment.colleagueDiscountAmount));
	                ViewUtil.setVisibility( R.id.tr_colleague_discount, mFooterView,true );
                }
            }
			// The brand-powered and free-sample rows are each shown or hidden explicitly, and
			// their values get a minus sign before the pound-prefixed amount.
			if (payload.payment.brandPoweredDiscountAmount != null) {
				ViewUtil.setText(R.id.brand_powered_discount_value, mFooterView, "-" + RestUtils.addPoundIfNecessary(payload.payment.brandPoweredDiscountAmount));
				ViewUtil.setVisibility( R.id.tr_brand_powered_discount, mFooterView,true );
			} else {
				ViewUtil.setVisibility(R.id.tr_brand_powered_discount, mFooterView, false);
			}
			if (payload.payment.freeSamplesDiscountAmount != null) {
				ViewUtil.setText(R.id.free_sample_discount_value, mFooterView, "-" + RestUtils.addPoundIfNecessary(payload.payment.freeSamplesDiscountAmount));
				ViewUtil.setVisibility(R.id.tr_free_sample_discount, mFooterView, true);
			} else {
				ViewUtil.setVisibility(R.id.tr_free_sample_discount, mFooterView, false);
			}

			// The rewards voucher row is only shown here, never hidden; its value comes from the
			// voucher's toString().
			if (payload.payment.rewardsVoucher != null ) {
				ViewUtil.setText(R.id.tv_rewards_voucher_value, mFooterView, "-" + RestUtils.addPoundIfNecessary(payload.payment.rewardsVoucher.toString()));
				ViewUtil.setVisibility( R.id.tr_rewards_voucher, mFooterView,true );
			}

            // Without refunds the whole refunds footer is removed rather than showing a zero.
            if ( hasRefunds ) {
				ViewUtil.setValueWithCurrency(R.id.refunds_value, mFooterView, payload.payment.refundAmount, R.string.checked_total_discount);
			}
			else {
				mFooterView.findViewById( R.id.refunds_footer ).setVisibility( View.GONE );
			}

            deliveryChargeLabelRes = isCncSlot ? R.string.seamless_order_history_cc_charge : R.string.seamless_order_history_delivery_charge;

			TextView delivery_fee_text = ViewUtil.findViewById( mFooterView, R.id.delivery_fee_text );

			// The delivery-pass icon is drawn to the right of the label only for non-CNC orders
			// that used a pass; a drawable id of 0 clears it.
			boolean wasDeliveryPassApplied = !isCncSlot && payload.wasDeliveryPassApplied();
			delivery_fee_text.setCompoundDrawablesWithIntrinsicBounds( 0, 0, wasDeliveryPassApplied? deliveryIconDeliverRes : 0, 0 );
			delivery_fee_text.setText(mContext.getString( deliveryChargeLabelRes ));
			ViewUtil.setValueWithCurrency(R.id.delivery_fee_value, mFooterView, payload.payment.deliveryCharge);

			mIsOrderFromPysipypEnabledStore = payload.isFromPysipypEnabledStore();

			TextView surchargeTextLabel = ViewUtil.findViewById( mFooterView, R.id.min_basket_text );
			TextView surchargeValueView = ViewUtil.findViewById( mFooterView, R.id.min_basket_value );
			ImageView tooltipImageView = ViewUtil.findViewById( mFooterView, R.id.tooltip);

			// Any non-empty surcharge string counts as valid. The label, value and tooltip are
			// then made visible below, unless the express-slot check hides them.
			if ( isValidDeliverySurcharge(payload.payment.deliverySurcharge)) {
				// With express slots enabled, a non-express order hides the surcharge; otherwise
				// the value, label and a tooltip quoting the minimum order value are shown.
				if ( SlotUtils.isExpressEnabled(mContext)
						&& payload != null
						&& !payload.isExpress ) {
					hideDeliverySurchargeText( surchargeTextLabel, surchargeValueView, tooltipImageView );
				} else {
					String minOrderValue = RestUtils.addPoundIfNecessary( payload.payment.minOrderValue );
					String deliverySurchargeValue = RestUtils.addPoundIfNecessary( payload.payment.deliverySurcharge );

					surchargeTextLabel.setVisibility( View.VISIBLE );
					surchargeValueView.setVisibility( View.VISIBLE );
					tooltipImageView.setVisibility( View.VISIBLE );

					String tooltipText = mContext.getString( R.string.delivery_surcharge_tooltip, minOrderValue );
					tooltipImageView.setOnClickListener( v -> ViewUtils.showTooltip( mContext, v, tooltipText ) );

					surchargeValueView.setText( deliverySurchargeValue );
				}
			}
			else {
				hideDeliverySurchargeText( surchargeTextLabel, surchargeValueView, tooltipImageView );
			}
		}

		// An order currently in amend mode shows the amend progress state; otherwise modifiable
		// orders are checked for an authorisation failure.
		CartManager instance = CartManager.Companion.getInstance();
		if (instance != null && instance.isOrderBeingAmended(payload.webOrderID)) {
			updateProgressBarAmendState(progressBar);
		}
		else if (payload.isModifiable()) {
			setUnAuthorizedStatus(payload);
		}

		// about our pricing
		ViewUtil.findViewById( mFooterView, R.id.find_out_more_text ).setOnClickListener( v -> showDialog( DIALOG_ABOUT_OUR_PRICING ) );

		// header text
		setHeaderTitle(payload);

		// Once the slot cut-off has passed, an unsettled order shows the not-settled error and
		// hides the pre-delivery text.
		if(isOrderNotSettledBeforeSlotCutOffTime(payload)){
			mViewModel.orderNotSettledErrorVisibility.set(true);
			mViewModel.mPreDeliveryVisibility.set(false);
		}

		// Runs after setHeaderTitle so that deliveredOrCollectedStatus is already set for finished
		// orders.
		setupVATReceipt(payload);

		setRecoveryView(payload);
		setChatBotEntryView(payload);
		alignReturnsButton(payload);
	}

	/**
	 * True once the slot cut-off has passed while the status is none of DELIVERED,
	 * NO_PENDING_ACTION, SETTLEMENT_SUCCESS or CANCELLED.
	 */
	private boolean isOrderNotSettledBeforeSlotCutOffTime(WismoOrderResponse.Payload payload) {
		return Utils.isCurrentTimeIsBeyondSlotCutOffTime(payload) && !payload.status.equals("DELIVERED")
				&& !payload.status.equals("NO_PENDING_ACTION")
				&& !payload.status.equals("SETTLEMENT_SUCCESS") && !payload.status.equals("CANCELLED");
	}

	/**
	 * Only main activity hosts get a chat entry; refundAvailable "true" in any case shows the
	 * refund-specific container and hides the general one, any other value does the reverse, and
	 * both open the chat bot with a weak reference to the activity.
	 */
	private void setChatBotEntryView(WismoOrderResponse.Payload payload){
		if (mContext instanceof AsdaActivity) {
			if(payload.refundAvailable.equalsIgnoreCase(("true"))){
				View refundAvailableContainer = ViewUtil.findViewById(mHeaderView, R.id.ask_asda_header_container);
				refundAvailableContainer.setVisibility(View.GONE);

				View btnChat = ViewUtil.findViewById(mHeaderView, R.id.ask_asda_refund_container);
				btnChat.setVisibility(View.VISIBLE);
				btnChat.setOnClickListener(v -> {
					WeakReference<Activity> currentActivity = new WeakReference<>(getActivity());
					ChatBotManager.INSTANCE.initializeChatBotFragment(currentActivity,SCREEN_NAME);

				});
			}else{
				View refundAvailableContainer = ViewUtil.findViewById(mHeaderView, R.id.ask_asda_refund_container);
				refundAvailableContainer.setVisibility(View.GONE);

				View btnChat = ViewUtil.findViewById(mHeaderView, R.id.ask_asda_header_container);
				btnChat.setVisibility(View.VISIBLE);
				btnChat.setOnClickListener(v -> {
					WeakReference<Activity> currentActivity = new WeakReference<>(getActivity());
					ChatBotManager.INSTANCE.initializeChatBotFragment(currentActivity,SCREEN_NAME);

				});
			}
		}
	}

	/**
	 * Amend mode clears the start label and shows the first bar step with the amending hint.
	 */
	private void updateProgressBarAmendState(WismoProgressView progressBar) {
		progressBar.setStartDotText( "" );
		progressBar.setProgress( WismoProgressView.PROGRESS_BAR_ONE );
		progressBar.setHintText( WismoProgressView.ORDER_AMENDING );
	}

	/**
	 * Marks the order unauthorised only when FMO is enabled and orderAuthStatus is
	 * AUTHORIZATION_FAILURE.
	 */
	private void setUnAuthorizedStatus(WismoOrderResponse.Payload payload){
		if (FeatureSettings.INSTANCE.isFMOEnabled(mContext)
				&& AUTHORIZATION_FAILURE.equals( payload.orderAuthStatus )) {
			mViewModel.mIsUnauthorised.set(true);
			mViewModel.mOrderStatus.set("Order Unauthorized");
		}
	}

	protected void hideDeliverySurchargeText(TextView surchargeTextLabel, TextView surchargeValueView, ImageView tooltipImageView) {
		surchargeTextLabel.setVisibility( View.GONE);
		surchargeValueView.setVisibility( View.GONE);
		tooltipImageView.setVisibility( View.GONE);
	}

	/**
	 * Writes the delivery or collection card: the slot or live ETA time, driver details, tracking
	 * link, address, progress start state and card text. It also stores the order and its number
	 * in the view model and sets up the refund area.
	 */
	protected void updateOrderCardAndCollectionDetails(WismoOrderResponse.Payload payload) {
		mViewModel.setOrder(payload);
		int slotTypeByDeliveryOption = AsdaHomeConfig.bookSlotHelper.getSlotTypeByDeliveryOption( payload );
		boolean isCncSlot = slotTypeByDeliveryOption == 2;
		mViewModel.setOrderNumber(payload.webOrderID);
		String status = payload.status;

		ViewGroup deliveryContainer = ViewUtil.findViewById( mHeaderView, R.id.delivery_details_container );
		TextView driverNameReg = ViewUtil.findViewById( mHeaderView, R.id.driver_name_registration );
		setupRefundButton(payload);

		String dateOfDelivery = payload.dateOfDelivery;
		// LOADED_TO_VAN and "Order LoadedToVan" (any case) show a time window; every other status
		// shows the booked slot with its date.
		if ( "LOADED_TO_VAN".equals(status) || "Order LoadedToVan".equalsIgnoreCase(status) ) {
						String slotStartTime;
						// The live ETA window is preferred. Only when it is absent does the text
						// fall back to the booked slot times, which are in "HH:mm" form.
						if ( payload.etaTrackingStart != null ) {
							// ETA timestamps carry an offset and are converted to UK time; slot
							// times are plain "HH:mm". The "h:mmaa" pattern gives a 12-hour time
							// with an AM/PM marker, so "14:05" reads as 2:05 with the PM marker.
							slotStartTime = Utils.convertUTCtoUKDateTimeFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", "h:mmaa",payload.etaTrackingStart);
						} else {
							slotStartTime = Utils.convertTimeFormat("HH:mm", "h:mmaa", payload.slotStartTime);
						}

						String slotEndTime;
						if ( payload.etaTrackingEnd != null ) {
							slotEndTime = Utils.convertUTCtoUKDateTimeFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", "h:mmaa",payload.etaTrackingEnd);
						} else {
							slotEndTime = Utils.convertTimeFormat("HH:mm", "h:mmaa", payload.slotEndTime);
						}

						// The stops-away text is used only when the count is present, not "0" and
						// not the "NULL" marker.
						if(payload.numberOfStopsAway != null && !"0".equals(payload.numberOfStopsAway) &&
								!MICROLISE_NULL_ERROR.equalsIgnoreCase(payload.numberOfStopsAway)){
							ViewUtil.setText( R.id.delivery_time, deliveryContainer,
									mContext.getString( R.string.wismo_tracking_arrival_time, slotStartTime, slotEndTime, payload.numberOfStopsAway ) );
						}else{
							ViewUtil.setText( R.id.delivery_time, deliveryContainer,
									mContext.getString( R.string.new_order_details_loaded_van_on_time_hd, slotStartTime, slotEndTime ) );
						}

						ViewUtil.setVisibility( R.id.delivery_time, deliveryContainer, true );

						// Driver details appear when a real van registration or a driver name
						// exists; otherwise the driver line and icon are hidden.
						if((payload.vanRegistrationId != null && !payload.vanRegistrationId.isEmpty() && !MICROLISE_NULL_ERROR.equalsIgnoreCase(payload.vanRegistrationId))
								|| (payload.driverName !=null && !payload.driverName.isEmpty())){
							if(payload.driverName !=null && !payload.driverName.isEmpty()){
								driverNameReg.setText(mContext.getString( R.string.fmo_3p_driver_details, payload.driverName));
								ViewUtil.setVisibility(R.id.driver_icon_background, mHeaderView, true);
								driverNameReg.setVisibility( View.VISIBLE );
							}

							if(payload.thirdPartyDeliveryOrder){
								// For third-party orders with a tracking id but no ETA start, the
								// start time is blanked so the template receives an empty string.
								slotStartTime = payload.trackingId != null && payload.etaTrackingStart == null ? "" : slotStartTime;
								ViewUtil.setText( R.id.delivery_time, deliveryContainer,
										ViewUtils.fromHtml((mContext.getString( R.string.new_order_details_loaded_van_on_time_3p,
												slotStartTime))));
								// Third-party orders with a driver name show name, vehicle make,
								// model and phone, each defaulting to empty; with only a
								// registration the driver line is hidden.
								if ( payload.driverName !=null && !payload.driverName.isEmpty()) {
									final String driverNumber = payload.driverPhoneNumber != null && !payload.driverPhoneNumber.isEmpty() ?
											payload.driverPhoneNumber : "";
									final String vehicleMake = payload.vehicleMake != null && !payload.vehicleMake.isEmpty() ?
											payload.vehicleMake : "";
									final String vehicleModel = payload.vehicleModel != null && !payload.vehicleModel.isEmpty() ?
											payload.vehicleModel : "";
									driverNameReg.setText(ViewUtils.fromHtml(mContext.getString(R.string.fmo_3p_ods_driver_details,
											payload.driverName,vehicleMake,vehicleModel,driverNumber)));
									ViewUtil.setVisibility(R.id.driver_icon_background, mHeaderView, true);
									driverNameReg.setVisibility( View.VISIBLE );
								}else if(payload.vanRegistrationId != null && !payload.vanRegistrationId.isEmpty()){
									driverNameReg.setVisibility( View.GONE );
									ViewUtil.setVisibility(R.id.driver_icon_background, mHeaderView, false);
								}else{
									driverNameReg.setText(payload.driverName !=null && !payload.driverName.isEmpty() ?
											mContext.getString( R.string.fmo_driver_details, payload.driverName, payload.vanRegistrationId ):
											mContext.getString( R.string.fmo_driver_details_northern_ireland,    payload.vanRegistrationId ) );
									ViewUtil.setVisibility(R.id.driver_icon_background, mHeaderView, true);
									driverNameReg.setVisibility( View.VISIBLE );
								}
							}
						}else{
							driverNameReg.setVisibility( View.GONE );
							ViewUtil.setVisibility(R.id.driver_icon_background, mHeaderView, false);
						}

						TextView deliveryTrackLink = ViewUtil.findViewById( mHeaderView, R.id.delivery_track_link );
						// The tracking link needs the feature flag, a third-party order, a
						// tracking id and the view itself; it opens the tracking base URL with the
						// id appended.
						if(FeatureSettings.INSTANCE.isTrackOrderEnabled(mContext) && payload.thirdPartyDeliveryOrder
								&& payload.trackingId != null && deliveryTrackLink != null) {
							ViewUtil.setVisibility(R.id.delivery_track_link, mHeaderView, true);
							deliveryTrackLink.setOnClickListener( v -> ViewExtensionsKt
									.openWebPage(mContext,
											AsdaServiceSettings.getTrackingUrl() + payload.trackingId));
						}

					}
					else {
						// Null slot times become empty strings instead of being converted.
						String slotStartTime = payload.slotStartTime != null ? Utils.convertTimeFormat("HH:mm", "h:mmaa", payload.slotStartTime) : "";
						String slotEndTime = payload.slotEndTime != null ? Utils.convertTimeFormat("HH:mm", "h:mmaa", payload.slotEndTime) : "";
						ViewUtil.setText( R.id.delivery_time, deliveryContainer,
								mContext.getString( R.string.wismo_display_slot_time_date, slotStartTime, slotEndTime, dateOfDelivery ) );
					}

					ImageView deliveryIcon = ViewUtil.findViewById( deliveryContainer, R.id.delivery_icon );
					ImageView deliveryTimeIcon = ViewUtil.findViewById( deliveryContainer, R.id.delivery_time_icon );

					String deliveryDetails = "";
					TextView detailsTextView = ViewUtil.findViewById( mHeaderView, R.id.details_text );
					TextView deliveryDetailsTextView = ViewUtil.findViewById( mHeaderView, R.id.delivery_details );
					WismoProgressView progressBar = ViewUtil.findViewById( mHeaderView, R.id.order_detail_progress );
					// Resets the progress start label; modifiable orders also get the empty bar
					// with the placed hint, which setHeaderTitle may overwrite later.
					progressBar.setStartDotText( WismoProgressView.PLACED_TEXT );

					if ( payload.isModifiable() ) {
						progressBar.setProgress( WismoProgressView.PROGRESS_BAR_ZERO );
						progressBar.setHintText( WismoProgressView.PLACED_TEXT );
					}

		//order progress
		updateEndtext(payload,progressBar);
					// The collection address is used only for CNC orders whose store address has
					// both city and postcode; the payload's store id is copied onto that address
					// object.
					if ( isCncSlot && payload.cncStoreAddress != null && !TextUtils.isEmpty( payload.cncStoreAddress.city ) && !TextUtils.isEmpty( payload.cncStoreAddress.postalCode )) {
						payload.cncStoreAddress.storeid = payload.storeID;
						deliveryDetailsTextView.setText( mContext.getString( R.string.collection_details ) );
						deliveryTimeIcon.setImageResource( R.drawable.ic_asda_clock );
						deliveryIcon.setImageResource( R.drawable.ic_click_collect );
						deliveryDetails = payload.cncStoreAddress.storename + "\n" + payload.cncStoreAddress.addressLine1 + payload.cncStoreAddress.city + ", " + payload.cncStoreAddress.postalCode;
					}
					else {
						ViewUtil.setText( R.id.delivery_details, mHeaderView, mContext.getString( R.string.delivery_details ) );

						if(payload.customerAddress != null) {
							// Delivery orders show street, then city and postcode on a second
							// line, or only the postcode when the street is empty; with no
							// customer address the text stays empty.
							deliveryDetails = !TextUtils.isEmpty(payload.customerAddress.address)
									? payload.customerAddress.address + "\n" + payload.customerAddress.city + ", " + payload.customerAddress.postalCode
									: payload.customerAddress.postalCode;
						}
					}

					// When express slots are enabled, express orders replace the details label
					// with express text and use the express clock icon.
					if (SlotUtils.isExpressEnabled(mContext) && payload.isExpress ) {
						deliveryDetailsTextView.setText(SlotsViewUtils.INSTANCE.getExpressIconText(mContext));
						detailsTextView.setVisibility(View.VISIBLE);
						deliveryTimeIcon.setImageResource(R.drawable.clock_express);
					}

					ViewUtil.setText( R.id.delivery_address, deliveryContainer, deliveryDetails );

		// Writes a basic masked card text; initHeader overwrites it afterwards with its own
		// version.
		if (payload.payment != null) {
			ImageView cardIssuerImageView = ViewUtil.findViewById(mPaymentContainer, R.id.payment_card_icon);
			TextView cardTextView = ViewUtil.findViewById(mPaymentContainer, R.id.payment_card);

			cardIssuerImageView.setImageResource(Utils.getCardIssuer(payload.payment.cardType).cardIcon);
			String maskedCardNumber;
			if("AMEX".equals(payload.payment.cardType)){
				maskedCardNumber = mContext.getString( R.string.amex_mask_string, payload.payment.maskedCardNumber);
			}else{
				maskedCardNumber = mContext.getString( R.string.card_mask_string, payload.payment.maskedCardNumber);
			}
			cardTextView.setText(maskedCardNumber);
			mViewModel.setMaskedCardNumber(maskedCardNumber);
		}

	}

	/**
	 * Sets up the refund and returns area by status: delivered or collected orders get refund
	 * options, pre-delivery statuses get explanatory text, and other statuses get only
	 * setUpRefundReturnButton.
	 */
	private void setupRefundButton(WismoOrderResponse.Payload payload){
		mViewModel.setUpRefundReturnButton(payload);
		// Delivered and collected are matched on orderStatus, while the pre-delivery branch below
		// matches status.
		if ("Order Delivered".equals(payload.orderStatus)
				|| "DELIVERED".equals(payload.orderStatus)
				|| "Delivered".equalsIgnoreCase(payload.orderStatus) || "Collected".equalsIgnoreCase(payload.orderStatus)) {

				// Orders with a failed authorisation that allow card edits use setupRefund with no
				// order id; the rest use setupRMSRefund and make links in the pre-delivery text
				// clickable.
				if(isAuthFailedAndDelivered(payload)){
					mViewModel.setupRefund(payload,null);
				}else {
					TextView preDeliveryText = ViewUtil.findViewById(mHeaderView, R.id.pre_delivery_text);
					preDeliveryText.setMovementMethod(LinkMovementMethod.getInstance());
					mViewModel.setupRMSRefund(payload,mOrderId);
				}
		}
		else if ("PICK_COMPLETE".equals(payload.status)
				|| "LOADED_TO_VAN".equals(payload.status)
				|| "EPOS_COMPLETE".equals(payload.status)
				|| "NOT_FULFILLED_SETTLEMENT_EXCEPTION".equals(payload.status)) {
			mViewModel.setUpPreDeliveryText(payload);
		}

	}

	/**
	 * Requests VAT receipt availability only after updateWismoEta has set
	 * deliveredOrCollectedStatus for a finished order; otherwise nothing is requested and the VAT
	 * views keep their layout state.
	 */
	private void setupVATReceipt(WismoOrderResponse.Payload payload) {
		if (payload != null && this.deliveredOrCollectedStatus != null) {
			mVATReceiptViewModel.getVATReceiptAvailability(this.deliveredOrCollectedStatus, mOrderId, payload.fulfillmentDate)
					.observe(getViewLifecycleOwner(), resourceState -> {
						// State 2 is the success state, as in handleVATResponse; the triple holds
						// availability, whether the receipt is for today, and an optional argument
						// for the availability banner.
						if (resourceState.getState() == 2) {
							Triple vatReqTriple = resourceState.getData();
							// Available today shows the receipt link and sends an impression
							// event; available later with a banner argument shows the banner;
							// every other outcome hides both.
							if (vatReqTriple != null && (Boolean) vatReqTriple.getFirst()) {
								Boolean isToday = (Boolean) vatReqTriple.getSecond();
								if (isToday) {
									mVATReceiptViewModel.triggerVATReceiptImpressionEvent();
									ViewExtensionsKt.visible(ViewUtil.findViewById(mHeaderView, R.id.text_vat_receipt));
								} else if (vatReqTriple.getThird() != null) {
									AsdaBanner vatBanner = ViewUtil.findViewById(mHeaderView, R.id.vat_availability_banner);
									vatBanner.setText(getString(R.string.vat_availability_message, vatReqTriple.getThird()));
									ViewExtensionsKt.visible(vatBanner);
								} else {
									hideVAT();
								}
							} else {
								hideVAT();
							}
						} else {
							hideVAT();
						}
					});
		}
	}

	/**
	 * Hides both the receipt link and the availability banner.
	 */
	private void hideVAT() {
		View vatTextContainer = ViewUtil.findViewById(mHeaderView, R.id.text_vat_receipt);
		AsdaBanner vatBanner = ViewUtil.findViewById(mHeaderView, R.id.vat_availability_banner);
		ViewExtensionsKt.gone(vatTextContainer);
		ViewExtensionsKt.gone(vatBanner);
	}

	/**
	 * State 1 shows a wait spinner, 2 closes it and shows the receipts, 3 closes it and shows the
	 * failure dialog; other states are ignored.
	 */
	private void handleVATResponse(BaseStateResponse<List<VATReceipt>> state) {
		switch (state.getState()) {
			case 1:
				showProgress(R.string.txt_please_wait);
				break;
			case 2:
				dismissProgress();
				showVATReceiptDialog(state.getData());
				break;
			case 3:
				dismissProgress();
				showVATReceiptFailureDialog();
				break;

			default:
				break;
		}
	}

	private void showVATReceiptDialog(List<VATReceipt> vatReceipts) {
		VATReceiptDialogFragment dialog = new VATReceiptDialogFragment();
		Bundle args = new Bundle();
		// putParcelableArrayList needs an ArrayList, so the list is copied; a null list is stored
		// as null.
		ArrayList<VATReceipt> list = vatReceipts != null ? new ArrayList<>(vatReceipts) : null;
		args.putParcelableArrayList("vat_receipt_list", list);
		dialog.setArguments(args);
		DialogExtensionsKt.showIfSafe(dialog, getChildFragmentManager(), mContext, "VATReceiptDialogFragment");
	}

	private void showVATReceiptFailureDialog() {
		VATReceiptFailureDialogFragment dialog = new VATReceiptFailureDialogFragment();
		DialogExtensionsKt.showIfSafe(dialog, getChildFragmentManager(), mContext, "VATReceiptFailureDialogFragment");
	}

	/**
	 * Sets the status header. Modifiable or cart-linked orders in legacy check-in mode are left as
	 * they are, cancelled-family statuses get a full bar in error with the cancelled label, and
	 * everything else goes through updateWismoEta.
	 */
	protected void setHeaderTitle( WismoOrderResponse.Payload payload ) {
		int slotTypeByDeliveryOption = AsdaHomeConfig.bookSlotHelper.getSlotTypeByDeliveryOption( payload );
		boolean isCncSlot = slotTypeByDeliveryOption == 2;
		String status = payload.status;

		WismoProgressView progressBar = ViewUtil.findViewById( mHeaderView, R.id.order_detail_progress );

		if ( ( payload.isModifiable() || payload.associatedWithCart ) && mIsOrderLegacyCheckin ) {
			return;
		}


		// Matches CANCELLED and "Order Cancelled" exactly, and REJECTED, REQUEST_FOR_CANCELLATION
		// and PARTIAL_CANCELLED in any case.
		if ( "CANCELLED".equals(status) || "REJECTED".equalsIgnoreCase(status) ||
			 "REQUEST_FOR_CANCELLATION".equalsIgnoreCase( status ) ||
			 "PARTIAL_CANCELLED".equalsIgnoreCase( status ) ||
				 "Order Cancelled".equals(status)  ) {
			progressBar.setProgress( WismoProgressView.PROGRESS_BAR_FOUR );
			progressBar.setStartDotText( "" );
			progressBar.setEndDotText( WismoProgressView.CANCELLED_TEXT );
			progressBar.setError( true );
		}
		else {
			// Hides the header loading view before the status is applied.
			toggleHeaderLoading( false );
			updateWismoEta( null, payload, isCncSlot );
		}
	}

	protected void toggleHeaderLoading( boolean state ) {
		View progressBar = mHeaderView.findViewById( R.id.taxonomy_loading_view );
		if ( state ) {
			progressBar.setVisibility( View.VISIBLE );
		}
		else {
			progressBar.setVisibility( View.GONE );
		}
	}

	/**
	 * Sets the amend reminder and maps the status to the progress bar: step zero for placed, two
	 * for preparing, three for on the van or ready, four for delivered or collected. Legacy
	 * check-in orders and null statuses get only the reminder.
	 */
	void updateWismoEta( WismoOrderEtaResponse etaResponse, WismoOrderResponse.Payload payload, boolean isCncSlot ) {
		WismoProgressView progressBar = ViewUtil.findViewById( mHeaderView, R.id.order_detail_progress );
		// bookedUntilTime is converted to UK time twice, once as day and date and once as a
		// 12-hour time, to fill the amend reminder.
		if ( payload.bookedUntilTime != null && !payload.bookedUntilTime.isEmpty() ) {
			String date = Utils.convertUTCtoUKDateTimeFormat( "yyyy-MM-dd'T'kk:mm:ss.SSSZ", "EEEE, dd MMM yyyy", payload.bookedUntilTime );
			String time = Utils.convertUTCtoUKDateTimeFormat( "yyyy-MM-dd'T'kk:mm:ss.SSSZ", "h:mmaa", payload.bookedUntilTime );
			String amendInfo = mContext.getString( R.string.wismo_amend_info_text, time, date );
			ViewUtil.setText( R.id.amend_reminder, mHeaderView, amendInfo );
		}

		String orderStatusText;
		if(payload.status != null && !mIsOrderLegacyCheckin){
			String orderStatusKey = payload.status;
			boolean trackingDelayState;
			boolean isOrderUnauthorized;
			// Both checks need FMO: a delay requires an HD order whose ETA end plus one hour has
			// passed and whose status is not already a tracking-delayed state; unauthorised
			// requires AUTHORIZATION_FAILURE on a CREATED order.
			if (FeatureSettings.INSTANCE.isFMOEnabled(mContext)) {
				trackingDelayState = trackingDelayETAState(payload.etaTrackingEnd, payload.slotEndTime) && !WismoCardModel.trackingDelayedOrderState(orderStatusKey) && "HD".equalsIgnoreCase(payload.fulfillmentType);
				isOrderUnauthorized = AUTHORIZATION_FAILURE.equals( payload.orderAuthStatus ) && "CREATED".equalsIgnoreCase(payload.status);
			} else {
				trackingDelayState = false;
				isOrderUnauthorized = false;
			}

			// Unauthorised orders show the payment-failure hint at step one, make the edit-payment
			// and cancel buttons visible, hide the feedback button, and skip the status switch.
			if(isOrderUnauthorized){
				progressBar.setError( true );
				mViewModel.mIsUnauthorised.set(true);
				mViewModel.mIsCardEditAllowed.set(true);
				ViewUtil.findViewById(mHeaderView, R.id.edit_payment_button).setVisibility(View.VISIBLE);
				ViewUtil.findViewById(mHeaderView, R.id.cancel_order).setVisibility(View.VISIBLE);
				progressBar.setHintText( WismoProgressView.PAYMENT_FAILURE_TEXT );
				progressBar.setProgress( WismoProgressView.PROGRESS_BAR_ONE );
				progressBar.setStartDotText("");
				progressBar.setEndDotText("");
				View view1 = ViewUtil.findViewById( mHeaderView, R.id.feedback_button);
				view1.setVisibility(View.GONE);
			}
			else {
				// Statuses are matched case-sensitively; an unmatched value changes nothing, and
				// the payload's orderStatusText, when present, replaces each default hint.
				switch (orderStatusKey != null ? orderStatusKey : "CREATED") {
					case "Order Processing":
					case "SENT_TO_PG_FOR_AUTH": {
						updateEndtext(payload,progressBar);
						progressBar.setStartDotText( "" );
						orderStatusText = payload.orderStatusText != null ? payload.orderStatusText : WismoProgressView.PREPARING_ORDER_TEXT;
						progressBar.setHintText( orderStatusText);
						progressBar.setProgress( WismoProgressView.PROGRESS_BAR_TWO );
						if (trackingDelayState) {
							setTrackingError(progressBar);
						}
						break;
					}

					// Finished orders show a full bar, except NOT_FULFILLED_SETTLEMENT_EXCEPTION
					// on HD or CNC orders, which stays at step three. This group is the only place
					// that sets deliveredOrCollectedStatus, which enables the VAT receipt lookup.
					case "DELIVERED":
					case "NOT_FULFILLED_SETTLEMENT_EXCEPTION":
					case "Order Delivered":
					case "AWAITING_SETTLEMENT":
					case "NOT_SETTLED_SETTLEMENT_EXCEPTION":
					case "NO_PENDING_ACTION":
					case "SETTLEMENT_SUCCESS":
					case "SETTLEMENT_FAILURE":
					case "REFUND_FAILURE": {

						progressBar.setError( false );
						progressBar.setProgress( WismoProgressView.PROGRESS_BAR_FOUR );
						if ( "HD".equalsIgnoreCase(payload.fulfillmentType) ) {
							if ( "NOT_FULFILLED_SETTLEMENT_EXCEPTION".equals( payload.status ) ) {
								progressBar.setProgress( WismoProgressView.PROGRESS_BAR_THREE );
								progressBar.setHintText( WismoProgressView.OUT_FOR_DELIVERY );
								progressBar.setEndDotText( "" );
							}
							else {
								progressBar.setEndDotText( WismoProgressView.DELIVERED_TEXT );
								deliveredOrCollectedStatus = "Order Delivered";
							}
						}
						else if ( "CNC".equalsIgnoreCase(payload.fulfillmentType) ) {
							if ( "NOT_FULFILLED_SETTLEMENT_EXCEPTION".equals( payload.status ) ) {
								progressBar.setProgress( WismoProgressView.PROGRESS_BAR_THREE );
								progressBar.setHintText( WismoProgressView.READY_FOR_COLLECTION );
								progressBar.setEndDotText( "" );
							}
							else {
								progressBar.setEndDotText( WismoProgressView.COLLECTED_TEXT );
								deliveredOrCollectedStatus = "Order collected";

							}
						}
						else {
							// Fulfilment types other than HD and CNC are treated as collected.
							progressBar.setEndDotText( WismoProgressView.COLLECTED_TEXT );
							deliveredOrCollectedStatus = "Order collected";
						}
						progressBar.setStartDotText( "" );
						break;
					}

					case "LOADED_TO_VAN":
					case "Order LoadedToVan": {
						if ( "HD".equalsIgnoreCase(payload.fulfillmentType) ) {
							orderStatusText = payload.orderStatusText != null ? payload.orderStatusText : WismoProgressView.OUT_FOR_DELIVERY;
							progressBar.setHintText( orderStatusText);
						}
						else {
							orderStatusText = payload.orderStatusText != null ? payload.orderStatusText : WismoProgressView.READY_FOR_COLLECTION;
							progressBar.setHintText( orderStatusText);
						}
						progressBar.setStartDotText("");
						progressBar.setEndDotText( "" );
						progressBar.setProgress( WismoProgressView.PROGRESS_BAR_THREE );
						// Driver details appear here only when both name and registration are
						// present; unlike updateOrderCardAndCollectionDetails, this does not
						// filter out the "NULL" marker.
						if ( (payload.driverName != null) && (payload.vanRegistrationId != null) ) {
							TextView driverNameReg = (TextView) ViewUtil.findViewById( mHeaderView, R.id.driver_name_registration );
							driverNameReg.setText( mContext.getString( R.string.fmo_driver_details, payload.driverName, payload.vanRegistrationId ) );
							driverNameReg.setVisibility( View.VISIBLE );
							ViewUtil.findViewById( mHeaderView, R.id.driver_icon_background).setVisibility( View.VISIBLE);

						}

						if (trackingDelayState) {
							setTrackingError(progressBar);
						}
						break;
					}

					// Placed-type statuses start at step zero; an order in amend mode switches to
					// the amend state, after which the end label is set again.
					case "SUBMITTED":
					case "Order Placed":
					case "TEST_SUBMITTED":
					case "AWAITING_AUTHORIZATION":
					case "CUTOFF_EXECUTED":
					case "CREATED":
					case "Problem with Payment": {
						progressBar.setStartDotText( WismoProgressView.PLACED_TEXT );
						progressBar.setProgress( WismoProgressView.PROGRESS_BAR_ZERO );
						CartManager instance = CartManager.Companion.getInstance();
						if ( instance != null && instance.isOrderBeingAmended(payload.webOrderID) ) {
							updateProgressBarAmendState(progressBar);
						}
						updateEndtext(payload,progressBar);
						if (trackingDelayState) {

							setTrackingError(progressBar);
						}

						break;
					}

					// Received, authorised and picking statuses sit at step two with the preparing
					// hint.
					case "RECD_AT_STORE":
					case "READY_FOR_STORE":
					case "Order Authorized":
					case "AUTHORIZATION_SUCCESS":
					case "PICKING_STARTED": {
						updateEndtext(payload,progressBar);
						progressBar.setProgress( WismoProgressView.PROGRESS_BAR_TWO );
						progressBar.setStartDotText( "" );
						orderStatusText = payload.orderStatusText != null ? payload.orderStatusText : WismoProgressView.PREPARING_ORDER_TEXT;
						progressBar.setHintText( orderStatusText);
						if (trackingDelayState) {

							setTrackingError(progressBar);
						}
						break;
					}

					// Picked orders also sit at step two, with a delivery or collection preparing
					// hint by fulfilment type.
					case "EPOS_COMPLETE":
					case "PICK_COMPLETE":
					case "Order PickComplete": {

						if ( "HD".equalsIgnoreCase(payload.fulfillmentType) ) {
							orderStatusText = payload.orderStatusText != null ? payload.orderStatusText : WismoProgressView.PREPARING_FOR_DELIVERY;
							progressBar.setHintText( orderStatusText);
						}
						else {
							orderStatusText = payload.orderStatusText != null ? payload.orderStatusText : WismoProgressView.PREPARING_FOR_COLLECTION;
							progressBar.setHintText( orderStatusText);
						}

						progressBar.setStartDotText( "" );
						progressBar.setEndDotText( "" );
						progressBar.setProgress( WismoProgressView.PROGRESS_BAR_TWO );
						if (trackingDelayState) {
							setTrackingError(progressBar);
						}
						break;
					}

					default:
						break;
				}
			}
		}
	}

	/**
	 * HD orders end with the delivered label; every other fulfilment type, including null, ends
	 * with collected.
	 */
	private void updateEndtext(WismoOrderResponse.Payload payload, WismoProgressView wismoProgressView) {
		if ( "HD".equalsIgnoreCase(payload.fulfillmentType) ) {
			wismoProgressView.setEndDotText( WismoProgressView.DELIVERED_TEXT );
		}
		else {
			wismoProgressView.setEndDotText( WismoProgressView.COLLECTED_TEXT );
		}
	}

	/**
	 * Keeps the ETA end's date, replaces its hour and minute with slotEndTime, adds one hour and
	 * compares with the current UK time. For slot end 19:00 the threshold is 20:00 that day: at
	 * 20:05 the same day it returns true with the same-day message, on a later day with the
	 * next-day message. Null inputs or an unparseable ETA return false.
	 */
	private boolean trackingDelayETAState(String orderETAEndTime, String slotEndTime) {
		boolean isTrackingDelayed = false;
		if((orderETAEndTime != null) && (slotEndTime != null)) {
			try {
				// get present time with UK time
				Calendar currentTimeInUK = Utils.getCurrentTimeInUK();

				// A UK locale and the London time zone make the calendar fields set below UK
				// wall-clock values.
				SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss.SSSZ", Locale.UK);
				simpleFormatter.setTimeZone(TimeZone.getTimeZone("Europe/London"));
				Calendar orderETAEndDate = Utils.getCurrentTimeInUK();
				Date tempDate = simpleFormatter.parse(orderETAEndTime);
				if(tempDate != null) {
					orderETAEndDate.setTime(tempDate);
					// set hour and minute with UK time
					orderETAEndDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(slotEndTime.substring(0, 2)));
					orderETAEndDate.set(Calendar.MINUTE, Integer.valueOf(slotEndTime.substring(3)));

					// only report a delay once the slot end is more than an hour ago
					orderETAEndDate.add(Calendar.HOUR_OF_DAY, 1);

					currentTimeInUK.setTimeZone(TimeZone.getTimeZone("Europe/London"));
					if (currentTimeInUK.after(orderETAEndDate)) {
						// pick the next day or same day error message.
						if (currentTimeInUK.get(Calendar.DAY_OF_YEAR) - orderETAEndDate.get(Calendar.DAY_OF_YEAR) > 0) {
							// Comparing day of year picks the next-day text when today is a later
							// calendar day than the threshold.
							mTrackingErrorMsgLabel = mContext.getString( R.string.wismo_tracking_error_msg_nxt_day);
						}
						else {
							mTrackingErrorMsgLabel = mContext.getString( R.string.wismo_tracking_error_msg_same_day );
						}
						isTrackingDelayed = true;
					}

				}
			} catch (ParseException pe) {
				// An unparseable ETA is logged and treated as not delayed.
				Log.w(TAG, pe);
			}
		}
		return isTrackingDelayed;
	}

	/**
	 * Marks the bar as tracking-errored, shows the error area, hides the time and driver views,
	 * and sets the message chosen by trackingDelayETAState; without that earlier check the label
	 * would still be null.
	 */
	private void setTrackingError(WismoProgressView progressBarView) {
		progressBarView.setTrackingError(true);
		mViewModel.mErrorMessageVisibility.set(true);
		View deliveryTimeContainer = ViewUtil.findViewById( mHeaderView, R.id.delivery_time_icon );
		deliveryTimeContainer.setVisibility( View.GONE );
		deliveryTimeContainer = ViewUtil.findViewById( mHeaderView, R.id.delivery_time );
		deliveryTimeContainer.setVisibility( View.GONE );
		deliveryTimeContainer = ViewUtil.findViewById( mHeaderView, R.id.driver_icon_background);
		deliveryTimeContainer.setVisibility( View.GONE );
		deliveryTimeContainer = ViewUtil.findViewById( mHeaderView, R.id.driver_name_registration);
		deliveryTimeContainer.setVisibility( View.GONE );
		TextView errorMsgTV = ViewUtil.findViewById( mHeaderView, R.id.tracking_error );
		errorMsgTV.setText( mTrackingErrorMsgLabel);
	}

	/**
	 * Offers the feedback survey for recently delivered non-CNC orders that have not had feedback
	 * yet; it is skipped for orders with a failed authorisation that allow card edits.
	 */
	private void setRecoveryView(WismoOrderResponse.Payload order){
		if(!isAuthFailedAndDelivered(order)) {
			ViewGroup buttonContainer = (ViewGroup) ViewUtil.findViewById(mHeaderView, R.id.button_container);
			boolean isCncSlot = AsdaHomeConfig.bookSlotHelper.getSlotTypeByDeliveryOption(order) == 2;

			// Qualifies when the order is "Order Delivered" with the recovery app available, or
			// "Delivered" with a delivery date, and that date (format "EEEE, dd MMMMM yyyy") lies
			// within RECOVERY_APP_EXPIRATION_DAYS.
			if (!isCncSlot && (
					(SharedPreferencesUtil.INSTANCE.isRecoveryAppAvailable(mContext) && "Order Delivered".equalsIgnoreCase(order.orderStatus))
							||  ("Delivered".equalsIgnoreCase(order.orderStatus) && !TextUtils.isEmpty(order.dateOfDelivery))
			) && order.dateOfDelivery != null && Utils.isWithinRange(order.dateOfDelivery, "EEEE, dd MMMMM yyyy", RECOVERY_APP_EXPIRATION_DAYS)) {
				RecoveryAppHelper.getOrderId(mContext).subscribe(new ResourceObserver<BigInteger>() {

					@Override
					public void onNext(BigInteger lastViewedOrderId) {
						// The button shows only while the fragment is added and the stored
						// last-viewed order id is numerically lower than this order's id: stored
						// 100 and order 105 show it; once tapped, 105 is saved, and 105 is not
						// below 105, so it stays hidden.
						if (isAdded() && !TextUtils.isEmpty(order.webOrderID) && lastViewedOrderId.compareTo(new BigInteger(order.webOrderID)) < 0) {
							Button feedbackButton = (Button) ViewUtil.findViewById(buttonContainer, R.id.feedback_button);
							TextView feedback_text = (TextView) ViewUtil.findViewById(buttonContainer, R.id.feedback_text);
							feedbackButton.setVisibility(View.VISIBLE);
							feedback_text.setVisibility(View.VISIBLE);
							feedbackButton.setOnClickListener((v) -> {
								if (mRecoveryAppData != null) {
									ViewUtils.openRecoverySurvey(mContext, mRecoveryAppData, SCREEN_NAME);
									// The save is tracked in mCompositeDisposable, so pausing
									// before it finishes disposes it.
									mCompositeDisposable.add(RecoveryAppHelper.saveLastViewedOrderId(mContext, order.webOrderID).subscribe());
								}
							});
						}
					}

					// Errors and completion are ignored; the button simply stays hidden.
					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onComplete() {
					}
				});
			}
		}
	}

	/**
	 * Flat list of ordered items plus substitutions, rebuilt on each response; it is final, so
	 * handleResponse clears it rather than replacing it.
	 */
	protected final ArrayList< ViewOrderResponse.Order.OrderItem > mOrderItems;

	/**
	 * Last list given to the shelf adapter; initSubsAndNils counts it for the ordered-items
	 * header.
	 */
	protected ArrayList< ShelfListItem> mShelfListItems;

	/**
	 * Fills the main list from the shopping items, or from the substituted items when there are
	 * none; mOrderItems gains only the shopping items.
	 */
	protected void addShelfItems( final WismoOrderResponse response ) {

		if ( response != null && response.payload != null ) {
			ArrayList< ShelfListItem> shoppingList = new ArrayList<>();

			if ( response.payload.shoppingItemList != null && response.payload.shoppingItemList.length > 0 ) {

				mOrderItems.addAll( Arrays.asList( response.payload.shoppingItemList ) );
				for ( ViewOrderResponse.Order.OrderItem item  : response.payload.shoppingItemList ) {
					shoppingList.add( new ShelfListItem( item ) );
				}
			}
			else if ( response.payload.substitutedItemList != null ) {
				for ( WismoOrderResponse.SubstitutedItem order : response.payload.substitutedItemList ) {
					shoppingList.add( new ShelfListItem( order ) );
				}
			}
			// Stored whether or not an adapter exists, so later counts still see the current
			// items.
			mShelfListItems = shoppingList;

			if ( mShelfListAdapter != null ) {
				mShelfListAdapter.clear();
				mShelfListAdapter.addShelfListItems( shoppingList );
				mShelfListAdapter.setFooterView( mFooterView );
				FrameLayout container = ViewUtil.findViewById( mBottomContainer, R.id.trolley_header_view );

				// "%6s" right-aligns the items label in at least six characters, so a five-letter
				// label gets one leading space before it is appended to the count.
				ViewUtil.setText( R.id.trolley_items_header, container,
					Utils.getTotalItemsCount( shoppingList ) + String.format( "%6s", mContext.getString( R.string.items ) ) );

				mShelfListAdapter.setItemPostProcessor( this );
			}
		}
	}

	/**
	 * Builds the adapter together with the data-bound header, the footer and the containers inside
	 * them, then wires all listeners; if an adapter already exists, it only hides the loading
	 * page. In both cases the header is added once and the recipe and gift-card adapters are
	 * recreated.
	 */
	protected void setupAdapter() {
		if (mShelfListAdapter == null) {
			mShelfListAdapter = new ShelfListAdapter(mContext, R.layout.order_detail_selectable_list_entry, false,
					SharedPreferencesUtil.INSTANCE.isTrolleySortingByDepartmentEnabled(mContext));
			// The header is inflated against mListView without attaching, and the view model is
			// bound so its observable fields drive the header.
			mBinding = OrderHistoryDetailsHeaderBinding.inflate(LayoutInflater.from(mContext), mListView,  false);
			mBinding.setModel(mViewModel);
			mHeaderView = mBinding.getRoot();
			mFooterView = ViewUtil.inflate( mContext, R.layout.order_history_details_footer );
			mRecipeHeaderView = ViewUtil.findViewById( mFooterView, R.id.recipes_header_view);
			mPaymentContainer = ViewUtil.findViewById( mHeaderView, R.id.payment_method_container );
			mGiftCardDetailsContainer = ViewUtil.findViewById( mHeaderView, R.id.giftCard_details_container);
			mBottomContainer = ViewUtil.findViewById( mHeaderView, R.id.bottom_section_container );
			// These lookups must come before initHeaderLists and wireListeners, which find their
			// views under these containers.
			mPaymentCardEdit = mPaymentContainer.findViewById( R.id.payment_method_edit );

			// order shelf
			ViewUtil.findViewById( mBottomContainer, R.id.trolley_header_view ).setVisibility( View.VISIBLE );

			// refund/substitution
			initHeaderLists();

			mShelfListAdapter.setItemPostProcessor( this );
			mShelfListAdapter.setDecorateQty( true );
			// Promotion taps push a link-save page only while a context exists.
			mShelfListAdapter.setOnPromotionClickListener( ( promotionInfo, isSelected ) -> {
				Context context = getContext();
				if ( context != null ) {
					push( ProductManager.INSTANCE.getLinkSaveFragment( context, promotionInfo.getPromotionId(), promotionInfo.getDisplayText() ), promotionInfo.getDisplayText() );
				}
			} );

			// Row taps open product detail with a fixed set of flags for this screen.
			mShelfListAdapter.setOnShelfItemClickListener( ( shelfItem, shelfListEntryView ) -> {
				if ( shelfItem != null ) {
					ProductManager.INSTANCE.launchProductDetail(this,getContext(), shelfItem, false,false,true,false,null,null,null);
				}
			} );

			wireListeners();
		}
		else {
			mContainerView.findViewById( R.id.loading_page ).setVisibility( View.GONE );
		}
		// Prevents adding the header twice when setupAdapter runs on an existing adapter.
		if ( mShelfListAdapter.getHeadersCount() == 0 ) {
			mShelfListAdapter.addHeaderView( mHeaderView );
		}

		setRecipeSection();
		setGiftCardDetailsSection();
	}

	/**
	 * On tablets, when no refund is available, the returns button is constrained from the parent
	 * start (id 0) to the vertical guideline, and requestLayout applies the changed params.
	 */
	private void alignReturnsButton(WismoOrderResponse.Payload payload) {
		if(!payload.refundAvailable.equalsIgnoreCase(("true")) && AsdaBaseUtils.INSTANCE.isTablet((Application) mContext.getApplicationContext())) {
			View btnReturns = mHeaderView.findViewById(R.id.returns_btn);
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnReturns.getLayoutParams();
			params.startToStart = 0;

			View guideline = mHeaderView.findViewById(R.id.verticalCenterGuideline);
			params.endToStart = guideline.getId();

			btnReturns.requestLayout();
		}
	}

	/**
	 * Gives each header list a vertical LinearLayoutManager; it needs mHeaderView, so setupAdapter
	 * calls it after inflating the header.
	 */
	protected void initHeaderLists() {
		mSubstitutionsList = ViewUtil.findViewById(mHeaderView, R.id.substitutions_list);
		mNilPicksList = ViewUtil.findViewById( mHeaderView, R.id.nilpicks_list );

		mSubstitutionsList.setLayoutManager( new LinearLayoutManager( mContext ) );
		mNilPicksList.setLayoutManager( new LinearLayoutManager( mContext ) );

		mRefundsApprovedList = mHeaderView.findViewById( R.id.refund_approved_list );
		mRefundsApprovedList .setLayoutManager( new LinearLayoutManager( mContext ) );
		mRefundsInProgressList = mHeaderView.findViewById( R.id.refund_in_progress_list );
		mRefundsInProgressList.setLayoutManager( new LinearLayoutManager( mContext ) );
		mRefundsCancelledList = mHeaderView.findViewById( R.id.refund_cancelled_list );
		mRefundsCancelledList.setLayoutManager( new LinearLayoutManager( mContext ) );
	}

	/**
	 * Shows the substitution and unavailable-item sections only for responses with status "OK" and
	 * a payload, and each section only when its array is non-empty.
	 */
	void initSubsAndNils( WismoOrderResponse response ) {
		if ( response != null && "OK".equals(response.status) && response.payload != null ) {
		//Substitutions
			if ( response.payload.substitutedItemList != null && response.payload.substitutedItemList.length > 0 ) {
				substitutesTextView = ViewUtil.findViewById( mHeaderView, R.id.substitutions_header);
				substitutesTextView.setVisibility( View.VISIBLE );

				substitutesTextView.setText( mContext.getString( R.string.substitutes ) );
				mSubstitutionsList.setVisibility( View.VISIBLE );
				// When substitutions exist, the plain trolley header is hidden and the
				// substitutions layout, with its dividers and ordered-items header, takes its
				// place.
				mHeaderView.findViewById( R.id.trolley_header_view ).setVisibility( View.GONE );
				mHeaderView.findViewById( R.id.substitutions_header_view ).setVisibility( View.VISIBLE );
				mHeaderView.findViewById( R.id.substitutions_list_divider ).setVisibility( View.VISIBLE );
				mHeaderView.findViewById( R.id.trolley_header_divider ).setVisibility( View.VISIBLE );
				mHeaderView.findViewById( R.id.substitutions_divider ).setVisibility( View.VISIBLE );
				mHeaderView.findViewById( R.id.substitutions_trolley_header_divider ).setVisibility( View.VISIBLE );
				mHeaderView.findViewById( R.id.substitute_order_details_trolley_header ).setVisibility( View.VISIBLE );

				mHeaderView.findViewById( R.id.ordered_items_header ).setVisibility( View.VISIBLE );
				mHeaderView.findViewById( R.id.ordered_items_divider ).setVisibility( View.VISIBLE );

				// substitutesTextView is assigned above, before the adapter is built, because
				// formatList may hide it when no substitute rows result.
				SubstitutionsAdapter adapter = new SubstitutionsAdapter( mContext, response.payload.substitutedItemList );
				mSubstitutionsList.setAdapter( adapter );
				// The substitutions count uses getTotalSubItemsCount with the same "%6s" padding
				// as the trolley header.
				ViewUtil.setText( R.id.trolley_items_header, ViewUtil.findViewById( mHeaderView, R.id.substitutions_header_view ),
					Utils.getTotalSubItemsCount( response.payload.substitutedItemList ) + String.format( "%6s", mContext.getString( R.string.items ) ) );

				//Add Substitutions to the ordered items
				addSubstitutionsToRefundsList( response.payload.substitutedItemList );

				// Counts mShelfListItems, which addShelfItems filled earlier in handleResponse.
				ViewUtil.setText( R.id.trolley_items_header, ViewUtil.findViewById( mBottomContainer, R.id.substitute_order_details_trolley_header ),
					Utils.getTotalItemsCount( mShelfListItems ) + String.format( "%6s", mContext.getString( R.string.items ) ) );
			}

		//NilPicks
			if ( response.payload.unavailableItemList != null && response.payload.unavailableItemList.length > 0 ) {
				ArrayList< ShelfListItem  > nilPicks = new ArrayList<>(response.payload.unavailableItemList.length);
				for ( WismoOrderResponse.UnavailableItem order : response.payload.unavailableItemList ) {
					nilPicks.add( new ShelfListItem( order ) );
				}
				// Unavailable items reuse ShelfListAdapter with their own row layout and this
				// fragment as row processor.
				ShelfListAdapter adapter = new ShelfListAdapter( mContext, nilPicks, R.layout.unavailable_list_item, false );
				adapter.setItemPostProcessor( this );
				mNilPicksList.setAdapter( adapter );

				TextView nilPicksHeader = ViewUtil.findViewById( mHeaderView, R.id.nilpicks_header);
				nilPicksHeader.setVisibility( View.VISIBLE );
				nilPicksHeader.setText( R.string.unavailable_header );
				ViewUtil.setText( R.id.trolley_items_header, ViewUtil.findViewById( mHeaderView, R.id.nilpicks_header_view ),
					Utils.getTotalItemsCount( nilPicks ) + String.format( "%6s", mContext.getString( R.string.items ) ) );
				mNilPicksList.setVisibility( View.VISIBLE );

				mHeaderView.findViewById( R.id.trolley_header_view ).setVisibility( View.GONE );
				mHeaderView.findViewById( R.id.nilpicks_header_view ).setVisibility( View.VISIBLE );
				mHeaderView.findViewById( R.id.nilpicks_header_divider ).setVisibility( View.VISIBLE );
				mHeaderView.findViewById( R.id.nilpicks_divider ).setVisibility( View.VISIBLE );
			}
		}
	}

	/**
	 * Copies each non-null substitution into an OrderItem (id, item number, description, price,
	 * quantity, image) and appends it to mOrderItems.
	 */
	private void addSubstitutionsToRefundsList(WismoOrderResponse.SubstitutedItem[] subs) {
		if ( subs.length > 0  ) {
			for ( WismoOrderResponse.SubstitutedItem subItem : subs ) {
				if(subItem != null){
					ViewOrderResponse.Order.OrderItem item = new ViewOrderResponse.Order.OrderItem();
					item.id = subItem.id;
					item.cin = subItem.consumerItemNumber;
					item.desc = subItem.description;
					item.price = subItem.price;
					item.qty =  subItem.quantity;
					item.imageURL = subItem.imageURL;
					mOrderItems.add( item );
				}
			}
		}
	}

	/**
	 * Shows the approved, in-progress and cancelled refund sections; the ordered-items header and
	 * dividers appear whenever the refund object exists, even if all three arrays are empty.
	 */
	void initRefundsList( WismoOrderResponse response ) {
		if ( response !=  null && "OK".equals(response.status) && response.payload != null && response.payload.refundItemList != null ) {
			WismoOrderResponse.Refund refunds = response.payload.refundItemList;

			mHeaderView.findViewById( R.id.ordered_items_header ).setVisibility( View.VISIBLE );
			mHeaderView.findViewById( R.id.summary_divider ).setVisibility( View.VISIBLE );
			mHeaderView.findViewById( R.id.ordered_items_divider ).setVisibility( View.VISIBLE );

			if ( refunds.approved != null && refunds.approved.length > 0 ) {

				// Each section header uses a plural count string with the array length as both
				// selector and argument.
				ViewUtil.setText( R.id.trolley_items_header, mHeaderView.findViewById( R.id.refund_approved_header_view ),
						mContext.getResources().getQuantityString( R.plurals.items_count_capital, refunds.approved.length, refunds.approved.length) );
				RefundsAdapter adapter = new RefundsAdapter( mContext, RefundsAdapter.APPROVED, refunds.approved );
				View footer = ViewUtil.inflate( mContext, R.layout.order_refunds_footer );

				// Approved and cancelled sections get a footer note, the approved one rendered
				// from HTML; the in-progress section has none.
				ViewUtil.setText( R.id.refunds_footer, footer, HtmlCompat.fromHtml(getString( R.string.refund_approved_note ),HtmlCompat.FROM_HTML_MODE_LEGACY) );
				adapter.setFooterView( footer );
				mRefundsApprovedList.setAdapter( adapter );

				displayRefundsSubSection( mHeaderView, R.id.refund_approved_header, R.id.refund_approved_divider, R.id.refund_approved_header_view
					, R.id.refund_approved_list_divider, R.id.refund_approved_list, R.id.refund_approved_trolley_header_divider );
			}

			if ( refunds.pending != null && refunds.pending.length > 0 ) {
				ViewUtil.setText( R.id.trolley_items_header, mHeaderView.findViewById( R.id.refund_in_progress_header_view ),
					mContext.getResources().getQuantityString( R.plurals.items_count_capital, refunds.pending.length, refunds.pending.length ) );
				mRefundsInProgressList.setAdapter( new RefundsAdapter( mContext, RefundsAdapter.PROGRESS, refunds.pending ) );

				displayRefundsSubSection( mHeaderView, R.id.refund_in_progress_header, R.id.refund_in_progress_divider, R.id.refund_in_progress_header_view
					, R.id.refund_in_progress_list_divider, R.id.refund_in_progress_list, R.id.refund_in_progress_trolley_header_divider );
			}

			if ( refunds.cancelled != null && refunds.cancelled.length > 0 ) {
				ViewUtil.setText( R.id.trolley_items_header, mHeaderView.findViewById( R.id.refund_cancelled_header_view ),
					mContext.getResources().getQuantityString( R.plurals.items_count_capital, refunds.cancelled.length, refunds.cancelled.length ) );
				RefundsAdapter adapter = new RefundsAdapter( mContext, RefundsAdapter.CANCELLED, refunds.cancelled );
				View  footer = ViewUtil.inflate( mContext, R.layout.order_refunds_footer );
				ViewUtil.setText( R.id.refunds_footer, footer, getString( R.string.refund_cancelled_note ) );
				adapter.setFooterView( footer );

				mRefundsCancelledList.setAdapter( adapter );

				displayRefundsSubSection( mHeaderView, R.id.refund_cancelled_header, R.id.refund_cancelled_divider, R.id.refund_cancelled_header_view
					, R.id.refund_cancelled_list_divider, R.id.refund_cancelled_list, R.id.refund_cancelled_trolley_header_divider );
			}
		}
	}

	/**
	 * Makes each given view visible; every id must exist under the view, since the result is used
	 * without a null check.
	 */
	private void displayRefundsSubSection( View view, int... viewIds ) {
		for ( int viewId : viewIds ) {
			View toggleView = view.findViewById( viewId );
			toggleView.setVisibility( View.VISIBLE );
		}
	}

	public void setTitleText( String titleText ) {
		mTitleText = titleText;
	}

	@Override
	public String getInternalTag() {
		return TAG;
	}

	@Override
	public boolean hasActionBar() {
		return  true;
	}

	//be informed when the order has been amended or deleted
	public interface OnOrderChanged {

		void onOrderChanged( boolean isDeleted );         //true deleted order
	}

	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public void setOnOrderCancelledListener( OnOrderChanged onOrderChanged ) {
		mOnOrderChanged = onOrderChanged;
	}

	/**
	 * Runs for each bound row of the main and unavailable lists: the cost text is reformatted with
	 * currency, and on tablets, for orders without substitutions, an allow-substitutions column
	 * shows a tick or cross.
	 */
	@Override
	public void processListViewItem( View view, ShelfListItem item ) {
		ViewUtil.setValueWithCurrency( R.id.shelf_item_cost, view, ViewUtil.getText( R.id.shelf_item_cost, view ) );
		if ( RestUtils.isTablet( mContext )) {
			if ( mWismoOrderResponse != null && mWismoOrderResponse.substitutedItemList == null ) {
				View container = mBottomContainer.findViewById( R.id.trolley_header_view );
				if(container != null){
					View allowSubHeader = ViewUtil.findViewById( container, R.id.allow_subs_header);
					allowSubHeader.setVisibility(View.VISIBLE);

				}
				ImageView imgView = ViewUtil.findViewById( view, R.id.allow_subs );

				if(item.substitutionOption){
					imgView.setImageResource(R.drawable.ic_check);
				}else{
					imgView.setImageResource(R.drawable.ic_close);
				}
				// Order lookup lines carry no item type (null): they are not clothing.
				if("CLOTHING".equalsIgnoreCase(item.orderLineItemType)){
					com.zalmelix.android.base.core.view.ui.ViewExtensionsKt.gone(imgView);
				}
				else{
					com.zalmelix.android.base.core.view.ui.ViewExtensionsKt.visible(imgView);
				}
				View allowSubContainer = view.findViewById( R.id.allow_subs_container);
				allowSubContainer.setVisibility( View.VISIBLE );
			}

		}
	}

	/**
	 * Empties the list before reloading so stale rows are not shown while data loads.
	 */
	public void refresh() {
		if ( mShelfListAdapter != null ) {
			mShelfListAdapter.clear();
		}

		loadData();
	}

	/**
	 * Rebuilds the layout inside the existing root after a configuration change, mirroring
	 * onCreateView; since the adapter usually still exists, setupAdapter hides the spinner just
	 * shown and keeps the existing header.
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );

		ViewGroup container = (ViewGroup)getView();
		if ( container != null ) {
			container.removeAllViews();
			// Inflating with a root attaches the new layout and returns the root itself, so
			// mContainerView becomes that container.
			mContainerView = LayoutInflater.from( getActivity() ).inflate( R.layout.order_details, container );

			if ( RestUtils.isTablet( mContext ) ) {
				mContainerView.setPadding( getResources().getDimensionPixelOffset( R.dimen.product_details_horizontal_margin ), 0,
					getResources().getDimensionPixelOffset( R.dimen.product_details_horizontal_margin ), 0 );
			}

			if ( mListView != null ) {
				mListView.setAdapter( null );
			}

			mListView = ViewUtil.findViewById( mContainerView, R.id.listview );
			mListView.addItemDecoration( new DividerItemDecoration( mContext, DividerItemDecoration.HORIZONTAL ) );
			mListView.setLayoutManager( new LinearLayoutManager( mContext ) );

			// show spinner
			mContainerView.findViewById( R.id.loading_page ).setVisibility( View.VISIBLE );

			setupAdapter();
			mListView.setAdapter( mShelfListAdapter );
		}
	}

	public boolean isValidDeliverySurcharge(String deliverySurcharge) {

		return !TextUtils.isEmpty( deliverySurcharge );
	}

	/**
	 * True only for a payment whose status is AUTHORIZE_FAILED on a migrated order that allows
	 * card edits.
	 */
	private boolean isAuthFailedAndDelivered(WismoOrderResponse.Payload payload){
		return payload.payment != null && AUTHORIZE_FAILED.equals(payload.payment.paymentStatus) && payload.isPayAppMigrated && payload.allowCardEdit;
	}

	/**
	 * Drops references into the destroyed view hierarchy so the next onCreateView inflates anew;
	 * the launcher is unregistered because onViewCreated registers a new one.
	 */
	@Override
	public void onDestroyView() {
		mContainerView = null;
		mListView = null;
		mHeaderView = null;
		mBottomContainer = null;
		mBinding = null;
		mFooterView = null;
		mGiftCardDetailsContainer = null;
		mPaymentContainer = null;
		mNilPicksList = null;
		mRecipeHeaderView = null;
		mRefundsApprovedList = null;
		if (changesToAmendScreenLauncher != null) {
			changesToAmendScreenLauncher.unregister();
		}
		super.onDestroyView();
	}

	/**
	 * Continues an amend after the changes-preview screen. The confirm dialog is dismissed first;
	 * an OK result either merges into the existing order or reruns the amend with isSeamless
	 * false, and any other result only refreshes the cart views.
	 */
	public void doAmendAfterChanges(int resultCode, Intent data) {
		dismissDialog(DIALOG_CONFIRM_AMEND, true);
		final CartManager cartManager = CartManager.Companion.getInstance();
		if (resultCode == Activity.RESULT_OK) {
			if (data != null
					&& "Add to Existing Order".equals(data.getStringExtra("Amend Operation"))) {
				addToExistingOrder( false );
			} else {
				performCXOAmendOperation( false );
			}
		} else {
			cartManager.refreshViews();
		}
	}

	/**
	 * Renders one refund status section from a refund array; a line that has a substitute is shown
	 * through its first substitute.
	 */
	static class RefundsAdapter extends HeaderRecyclerViewAdapter {

		@Retention( RetentionPolicy.SOURCE )
		@interface RefundStatus {
		}

		/**
		 * RefundStatus values passed as status; CANCELLED changes the phone row layout and the
		 * quantity text and hides the reason.
		 */
		static final int APPROVED = 0;
		static final int PROGRESS = 1;
		static final int CANCELLED = 2;

		private static final int TYPE_ITEM_ENTRY = 0;

		private final Context                      mContext;
		private final LayoutInflater               mInflater;
		private final WismoOrderResponse.RefundItem[] mItems;
		private final int mListEntryResourceId;
		private final @RefundsAdapter.RefundStatus int mStatus;

		RefundsAdapter( Context context, @RefundsAdapter.RefundStatus int status, WismoOrderResponse.RefundItem[] refundItems ) {
			mContext = context;
			mInflater = LayoutInflater.from( context );
			mItems = refundItems;
			mStatus = status;

			// Phones use a dedicated layout for cancelled refunds; tablets and the other statuses
			// use refund_item.
			mListEntryResourceId = !RestUtils.isTablet( mContext ) && status == CANCELLED ? R.layout.refund_cancelled_item : R.layout.refund_item;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
			// The base adapter builds header and footer holders; a null result means an item row,
			// for which a refund row is inflated.
			RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder( parent, viewType );

			if ( viewHolder == null ) {
				 viewHolder = new RefundItemViewHolder( mInflater.inflate( mListEntryResourceId, parent, false ), viewType );
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
			if ( holder.getItemViewType() == TYPE_ITEM_ENTRY ) {
				// translatePositionToBase gives the index into mItems for this adapter position.
				final WismoOrderResponse.RefundItem item = mItems[translatePositionToBase( position )];
				WismoOrderResponse.RefundItem refundItem = item;
				// A line whose first substitute is non-null is displayed through that substitute
				// and gets the substitute badge.
				boolean isSub = item.sub != null && item.sub.length > 0 && item.sub[0] != null;
				if ( isSub ) {
					refundItem = item.sub[0];
				}

				// Weighted, "Both" or missing-quantity lines show only the refunded amount; others
				// show refunded against ordered, for example 2 of qty 5.
				boolean isUnit = "Weighted".equals( refundItem.pricePerWt ) || "Both".equals( refundItem.pricePerWt ) || TextUtils.isEmpty( refundItem.qty );
				if ( !TextUtils.isEmpty( refundItem.quantityRefunded ) ) {
					// Inserts a space before the first "kg", so "1.5kg" becomes "1.5 kg"; the
					// result is written back to the item.
					refundItem.quantityRefunded = refundItem.quantityRefunded.replaceFirst( "kg", " kg" );
				}

				RefundItemViewHolder viewHolder = (RefundItemViewHolder)holder;
				viewHolder.shelfItemTitle.setText( refundItem.name );

				String itemQtyString;
				// Cancelled refunds use their own quantity text regardless of unit type.
				if ( mStatus == CANCELLED ) {
					itemQtyString = mContext.getString( R.string.refunded_qty_cancelled, refundItem.quantityRefunded );
				}
				else if ( isUnit ) {
					itemQtyString = mContext.getString( R.string.refunded_qty_weighted, refundItem.quantityRefunded );
				}
				else {
					itemQtyString = mContext.getString( R.string.refunded_qty, refundItem.quantityRefunded, refundItem.qty );
				}

				viewHolder.refundQuantity.setText( itemQtyString );

				String refundedDate = "";
				if ( refundItem.refundDate != null && !refundItem.refundDate.isEmpty() ) {
					// Refund dates are parsed as ISO time with minutes and offset and shown as
					// day, short month and year; an empty result hides the date view.
					refundedDate = Utils.formatFromIsoTime( "d MMM, yyyy", "yyyy-MM-dd'T'HH:mmZ", refundItem.refundDate );
				}
				if ( refundedDate.isEmpty() ) {
					viewHolder.refundDate.setVisibility( View.GONE );
				}
				else {
					viewHolder.refundDate.setText( mContext.getString( R.string.refunded_date_request, refundedDate ) );
					viewHolder.refundDate.setVisibility( View.VISIBLE );
				}

				 // Approved prices use the discount pattern; in-progress and cancelled use plain
				 // currency.
				 if ( mStatus == APPROVED ) {
					viewHolder.refundReason.setText( mContext.getString( R.string.refunded_reason, refundItem.refundReason ) );
					ViewUtil.setValueWithCurrency( viewHolder.shelfItemCost.getId(), viewHolder.view, refundItem.price, R.string.checked_total_discount );
				}
				else if ( mStatus == PROGRESS ) {
					viewHolder.refundReason.setText( mContext.getString( R.string.refunded_reason, refundItem.refundReason ) );
					ViewUtil.setValueWithCurrency( viewHolder.shelfItemCost.getId(), viewHolder.view, refundItem.price );
				}
				 else if (mStatus == CANCELLED) {
					 ViewUtil.setValueWithCurrency( viewHolder.shelfItemCost.getId(), viewHolder.view, refundItem.price );

					 if ( viewHolder.refundReason != null ) { // mobile and cancelled refunds
						 viewHolder.refundReason.setVisibility( View.GONE );
					 }
				 }

				// The per-unit cost view is not present in every row layout, hence the null check.
				if ( viewHolder.shelfItemPerUomCost != null ) {
					ViewUtil.setValueWithCurrency( viewHolder.shelfItemPerUomCost.getId(), viewHolder.view, refundItem.pricePerUOM );
				}

				ImageLoader.INSTANCE.load(mContext, viewHolder.productImage,
						new ImageLoaderRequest.Builder().path(refundItem.imageURL).
								placeHolder(R.drawable.icn_nophoto_lg).
								build(), null);

				if ( isSub ) {
					viewHolder.subImage.setVisibility( View.VISIBLE );
				}
				else {
					viewHolder.subImage.setVisibility( View.GONE );
				}
			}
		}

		/**
		 * Header and footer count from the base adapter plus one per refund item.
		 */
		@Override
		public int getItemCount() {
			return super.getItemCount() + mItems.length;
		}

		@Override
		public int getItemViewType( int position ) {
			if ( isHeaderPosition( position ) ) {
				// Each header position gets its own negative type (-10, -11, and so on), footers
				// get -2 and items 0, so only type 0 rows are bound above.
				return -10 - position;
			}
			else if ( isFooterPosition( position ) ) {
				return -2;
			}

			return TYPE_ITEM_ENTRY;
		}

		/**
		 * Caches the row views; some may be null depending on the inflated layout, which
		 * onBindViewHolder checks for the reason and per-unit cost.
		 */
		private static class  RefundItemViewHolder extends BaseViewHolder {

			final ImageView productImage;
			final ImageView subImage;
			final TextView shelfItemTitle;
			final TextView refundQuantity;
			final TextView refundReason;
			final TextView shelfItemCost;
			final TextView shelfItemPerUomCost;
			final TextView refundDate;

			private RefundItemViewHolder( View view, int viewType ) {
				super( view, viewType );
				productImage = (ImageView)view.findViewById( R.id.product_image );
				subImage = (ImageView)view.findViewById( R.id.sub_image );
				shelfItemTitle = (TextView)view.findViewById( R.id.shelf_item_title );
				refundQuantity = (TextView)view.findViewById( R.id.refund_qty );
				refundReason = (TextView)view.findViewById( R.id.refund_reason );
				shelfItemCost = (TextView)view.findViewById( R.id.shelf_item_cost );
				shelfItemPerUomCost = (TextView)view.findViewById( R.id.shelf_item_ppu_cost );
				refundDate = (TextView)view.findViewById( R.id.refund_date );
			}
		}
	}

	/**
	 * Inner rather than static because formatList reads the fragment's substitutesTextView; it
	 * shows one row per substitute of each substituted line.
	 */
	class SubstitutionsAdapter extends HeaderRecyclerViewAdapter {

		private static final int TYPE_ITEM_ENTRY = 0;

		private final Context                                    mContext;
		private final LayoutInflater                             mInflater;
		private final ArrayList< WismoOrderResponse.SubstitutedItem > mItems;

		public SubstitutionsAdapter( Context context, WismoOrderResponse.SubstitutedItem[] substitutedItems ) {
			mContext = context;
			mInflater = LayoutInflater.from( context );
			mItems = formatList( substitutedItems );
		}

		/**
		 * Flattens the payload: a line with two substitutes gives two rows, each built from the
		 * line and one substitute, and a line without substitutes gives none. An empty result
		 * hides the substitutions label.
		 */
		private ArrayList<WismoOrderResponse.SubstitutedItem>  formatList(WismoOrderResponse.SubstitutedItem[] substitutedItems) {
			ArrayList<WismoOrderResponse.SubstitutedItem>  substituteItem = new ArrayList<>();
			for (WismoOrderResponse.SubstitutedItem orderSubstituteItem : substitutedItems) {
				if(orderSubstituteItem.sub != null) {
					for (WismoOrderResponse.SubItem subItem : orderSubstituteItem.sub) {
						substituteItem.add(new WismoOrderResponse.SubstitutedItem(orderSubstituteItem, subItem));
					}
				}
			}

			if(substituteItem.isEmpty()){
				if(substitutesTextView != null)
					substitutesTextView.setVisibility(View.GONE);
			}

			return substituteItem;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
			RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder( parent, viewType );

			if ( viewHolder == null ) {
				viewHolder = new SubItemViewHolder( mInflater.inflate( R.layout.substituted_item, parent, false ), viewType );
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int position ) {
			// Only item rows are bound, and rows without a first substitute are skipped.
			if ( viewHolder.getItemViewType() == TYPE_ITEM_ENTRY ) {
				int itemPosition = translatePositionToBase( position );
				WismoOrderResponse.SubstitutedItem item = mItems.get( itemPosition );

				SubItemViewHolder holder = (SubItemViewHolder)viewHolder;

				if(item.sub == null){
					return;
				}else{
					WismoOrderResponse.SubItem response =  item.sub[0];
					if(response == null){
						return;
					}
				}
				holder.substituteShelfListItem.setText( item.sub[0].subdescription );

				// The "for" line renders sub_for as HTML with the ordered quantity and
				// description.
				holder.substituteShelfListItemFor.setText( Html.fromHtml(mContext.getString( R.string.sub_for, item.quantity, item.description )) );

				ViewUtil.setValueWithCurrency( holder.substituteShelfListItemPrice.getId(),holder.view,item.sub[0].totalPrice );

				holder.substituteShelfListItemQty.setText( item.sub[0].subquantity );

				ViewUtil.setValueWithCurrency( holder.substituteShelfListItemOldPrice.getId(),holder.view,item.totalPrice );
				// The original line total is struck through by adding the strike-through flag to
				// the view's existing paint flags.
				holder.substituteShelfListItemOldPrice.setPaintFlags( holder.substituteShelfListItemOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG );

			// Tablets also show the substitute quantity in the weight view and its per-unit price.
			if ( RestUtils.isTablet( mContext ) ) {
				holder.substituteShelfListWeight.setText( item.sub[0].subquantity );

				holder.substituteShelfListItemPricePerUnit.setText( item.sub[0].pricePerUOM );
				holder.substituteShelfListItemPricePerUnit.setVisibility( View.VISIBLE );
			}

			// The star-product label is toggled only when the row layout contains it.
			if(holder.labelStarProduct!=null){
				if(item.isStarProduct){
					com.zalmelix.android.base.core.view.ui.ViewExtensionsKt.visible(holder.labelStarProduct);
				}else{
					com.zalmelix.android.base.core.view.ui.ViewExtensionsKt.gone(holder.labelStarProduct);
				}
			}

			ImageLoader.INSTANCE.load(mContext, holder.substituteImageView,
					new ImageLoaderRequest.Builder().path(item.sub[0].imageUrl).placeHolder(R.drawable.icn_nophoto_lg).build(), null);
			}
		}

		@Override
		public int getItemCount() {
			return super.getItemCount() + mItems.size();
		}

		/**
		 * Header positions get distinct negative types; with no footer case, every other position
		 * is an item row.
		 */
		@Override
		public int getItemViewType( int position ) {
			if ( isHeaderPosition( position ) ) {
				return -10 - position;
			}

			return TYPE_ITEM_ENTRY;
		}

		public class SubItemViewHolder extends BaseViewHolder {

			final ImageView substituteImageView;
			final TextView substituteShelfListItem;
			final TextView substituteShelfListWeight;
			final TextView substituteShelfListItemFor;
			final TextView substituteShelfListItemQty;
			final TextView substituteShelfListItemPrice;
			final TextView substituteShelfListItemPricePerUnit;
			final TextView substituteShelfListItemOldPrice;
			final TextView labelStarProduct;

			public SubItemViewHolder( View view, int viewType ) {
				super( view, viewType );
				substituteImageView = (ImageView)ViewUtil.findViewById( view, R.id.substitute_shelf_product_image);
				substituteShelfListItem = (TextView)ViewUtil.findViewById( view, R.id.substitute_shelf_item);
				substituteShelfListWeight = (TextView)ViewUtil.findViewById( view, R.id.substitute_shelf_item_weight);
				substituteShelfListItemFor = (TextView)ViewUtil.findViewById( view, R.id.substitute_for);
				substituteShelfListItemQty = (TextView)ViewUtil.findViewById( view, R.id.substitute_qty);
				substituteShelfListItemPrice = (TextView)ViewUtil.findViewById( view, R.id.substitute_shelf_item_cost);
				substituteShelfListItemPricePerUnit = (TextView)ViewUtil.findViewById( view, R.id.substitute_shelf_item_ppu_cost);
				substituteShelfListItemOldPrice = (TextView)ViewUtil.findViewById( view, R.id.substitute_shelf_item_old_cost);
				labelStarProduct =  (TextView)ViewUtil.findViewById( view, R.id.label_star_product);
			}
		}
	}
}
