/*
 * Holds one shared in-memory copy of the shopping cart and sends add, remove, update, empty and
 * new-cart edits to the server one request at a time through a queue. Each edit result passes
 * through EditCartCallback into handleCartUpdateSuccess or handleCartUpdateFailure, which queue a
 * CallbackState and hand a cart to CartDownloadTask or refresh it. CartDownloadTask then rebuilds
 * the item map, item list and recipe list and applies the department sort preference. After that
 * it notifies cart listeners and flushes the queued callbacks. Amend, add-to-existing-order and
 * checkout calls go to the service directly and merge or refresh their results into the same
 * fields. Instances come only from get(Context); apart from the CopyOnWriteArrayList listener
 * lists, the state has no locking, and LiveData and Handler use pin it to the thread that creates
 * it.
 */
package com.zalmelix.android.service.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.account.view.BaseAccountActivity;
import com.zalmelix.android.app.base.airship.view.AirshipPushListener;
import com.zalmelix.android.app.bookslot.PreviewBookSlotPresenter;
import com.zalmelix.android.app.checkout.BeforeAmendActivity;
import com.zalmelix.android.app.checkout.CheckoutActivity;
import com.zalmelix.android.app.checkout.CheckoutController;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.CXOHelper;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.app.view.WrapperPresenter;
import com.zalmelix.android.base.core.DateExtensionsKt;
import com.zalmelix.android.base.core.listener.TypedListenerManager;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.PresenterFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.PresenterStack;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.base.interfaces.IDrawerManager;
import com.zalmelix.android.recipes.RecipeUtils;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.siteconfig.SiteConfigDataSource;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl;
import com.zalmelix.android.restapi.service.base.LoginCallback;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.AddToExistingOrderResponse;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.DeliveryPass;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.MarkAsNewResponse;
import com.zalmelix.android.restapi.service.data.PreviewAmendResponse;
import com.zalmelix.android.restapi.service.data.SiteConfigResponse;
import com.zalmelix.android.restapi.service.data.SlotResponse;
import com.zalmelix.android.restapi.service.data.SuggestionListResponse;
import com.zalmelix.android.restapi.service.data.WismoOrderResponse;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes;
import com.zalmelix.android.restapi.service.data.recipes.RemovedRecipe;
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe;
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipeIngredient;
import com.zalmelix.android.restapi.service.data.recipes.UnavailableRecipes;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.restapi.utils.SubscriptionUtil;
import com.zalmelix.android.service.EventUtils;
import com.zalmelix.android.service.model.CartChangeLoggerInfo;
import com.zalmelix.android.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Implements ICartManager; the private constructor means the only instance is the one created by
 * get(Context).
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public final class CartManager implements ICartManager {

	public static final int PRODUCT_SLOT_LIMIT_REACHED = 1;
	public static final String SCREEN_NAME = "Trolley";
	// Returned by getSlotStatus in place of a slot type, so it must stay distinct from
	// SLOT_TYPE_NONE, SLOT_TYPE_DELIVERY and SLOT_TYPE_CC.
	public static final int SLOT_EXPIRED = -1;
	// Slot type values produced by hasSlot and the getSlotTypeBy* mappers; SLOT_TYPE_NONE (0)
	// means no slot is booked.
	public static final int SLOT_TYPE_CC = 2;
	public static final int SLOT_TYPE_DELIVERY = 1;
	public static final int SLOT_TYPE_NONE = 0;
	// Status codes passed to CartUpdateCallback.onUpdateDone; the Observable wrappers emit a value
	// only for STATUS_CODE_OK and turn every other code into an RxFailure error.
	public static final int STATUS_CODE_CANCELLED = 3;
	public static final int STATUS_CODE_ERROR = 1;
	public static final int STATUS_CODE_MAX_QTY_EXCEEDED = 2;
	public static final int STATUS_CODE_NON_MAX_QTY_ITEMS_ADDED = 4;
	public static final int STATUS_CODE_OK = 0;
	private static final String TAG = "CartManager";
	// Created lazily by get(Context) from the application context and never cleared here.
	private static CartManager sInstance;
	// Static vars

	public static AsdaServiceImpl asdaService;
	// Static manager that receives a CartChangeLoggerInfo after each successful queued edit; it is
	// rebuilt each time the constructor runs.
	private static TypedListenerManager sCartChangeLogger;
	// Parses and formats slot strings in getSlotDate as full weekday, day of month, month name and
	// year in UK English.
	private final DateFormat inputDateFormatter = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.UK);
    // Formats times as hour, minutes and an AM/PM marker, for example 9:30AM.
    private final DateFormat timeFormatter = new SimpleDateFormat("h:mma", Locale.UK);
	// Instance vars

	private boolean mAbortCartRetry = false;
	// Item cap for an express slot, set from outside; 0 disables the check in
	// verifyAddItemExpressQuantity.
	private int maxItemsForSlot = 0;
	// The edit currently sent to the server; while it is non-null, execNextCartEditIfPossible
	// sends nothing else, and each completion path of its callback clears it.
	@Nullable
	private EditCardRequest mCartEditInFlight;
	// Last cart applied by CartDownloadTask.onAllItemsLoaded, or set by setCart; null before the
	// first load and after reset.
	private Cart mCart;
	// Replaced only when a load passes updateExtraInfo, so a cart taken straight from an edit
	// response keeps the previous extra info.
	private Cart.CartExtraInfo mCartExtraInfo;
	private String mBasketId;
	private SuggestionListResponse.SuggestionItem[] mHaveYouForgottenItems;
	@Nullable
	private CheckoutController mCheckoutController;
	// Counts kept as the server's strings; updated by downloads and by amend and new-cart
	// responses, but not by reset.
	private String mLineItemCount = "0";
	private String mTotalQuantity = "0";
	// False until onAllItemsLoaded first runs and again after reset; setValue must be called on
	// the main thread.
	private MutableLiveData<Boolean> mIsInitialized = new MutableLiveData<>();
	private boolean mHasFutureOrders = false;
	// FIFO of edits waiting for the in-flight one; ADD and REMOVE requests that can merge are
	// folded into an earlier entry instead of being appended.
	@NonNull
	private final LinkedList<EditCardRequest> mPendingCartEdits = new LinkedList<>();
	// Bound to the looper of the thread that creates the singleton; schedules cart download
	// retries.
	private final Handler mHandler = new Handler();
	/*package-private*/ final Context mAppContext;
	// Weak references, so a listener that is never removed is not kept reachable by this list;
	// collected entries are skipped when notifying and pruned by removeCartListener.
	private final CopyOnWriteArrayList<WeakReference<ICartManager.CartListener>> mCartListeners;
	private final CopyOnWriteArrayList<OrderListener> mOrderListeners;
	private final CopyOnWriteArrayList<IDrawerManager.CartStateListener> mCartStateListeners;
	// Items keyed by id, rebuilt together with mCartItemList; lookups, isEmpty and getCartItemQty
	// read this map rather than the list.
	private final ArrayMap<String, Cart.CartItem> mCartItemMap;
	// Slot type booked locally; hasSlot prefers it until a load with updateExtraInfo sets it back
	// to SLOT_TYPE_NONE.
	private int mSlotWasBookedRecently;
	private final ArrayList<CheckoutResponse.Message.DelistedItem> mUnavailableItems;
	// Recipes of the last applied cart; buildRemovedRecipesList reads it before onAllItemsLoaded
	// rebuilds it.
	private final ArrayList<TrolleyRecipe> mRecipeItemList;
	private final ArrayList<TrolleyRecipe> mRemovedRecipesList;
	@NonNull
	private final ArrayList<ImpactedRecipes> mImpactedRecipes;
	@NonNull
	private final ArrayList<UnavailableRecipes> mUnavailableRecipes;
	// Display order of the items: server order, or department order when trolley sorting by
	// department is enabled.
	private final ArrayList<Cart.CartItem> mCartItemList;
	// Results waiting to be delivered; notifyCallbacks flushes them only after a cart has been
	// applied or when no basket id is set, so callers hear the outcome after the cart state is
	// refreshed.
	private final ArrayList<CallbackState> mCallbacks;
	private CartDownloadTask mCartDownloadTask;
	// Starts as an empty message but is set to null by reset and resetGCRestrictedItemsMessage, so
	// readers must handle both.
	private CheckoutResponse.Message mGCRestrictedItemsMessage;
	private String mNextOrderId;
	private CompositeDisposable mCompositeDisposable;
	private String mStoreId;
	private boolean displayCreateLink;
	private PreviewAmendResponse mPreviewAmendResponse;
	// Item ids in server order, captured just before a department sort; non-null means
	// mCartItemList is in department order, which onSortModeSettingChanged relies on.
	private String[] mServerSideItemsOrder;
	// Null until a cart reports the flag; the three states let onAllItemsLoaded tell a first value
	// apart from a change between stores.
	private Boolean isPysipypEnabledStore;

	// Static, so it is shared by every caller and survives reset.
	public static boolean mCheckoutError = false;

	// Private to force use of get
	private CartManager(Context context) {
		// get(Context) passes the application context, so the singleton holds no activity.
		mAppContext = context;
		mCartListeners = new CopyOnWriteArrayList<>();
		mOrderListeners = new CopyOnWriteArrayList<>();
		mCartStateListeners = new CopyOnWriteArrayList<>();
		mCartItemMap = new ArrayMap<>();
		mUnavailableItems = new ArrayList<>();
		mGCRestrictedItemsMessage = new CheckoutResponse.Message();
		mRecipeItemList = new ArrayList<>();
		mRemovedRecipesList = new ArrayList<>();
		mImpactedRecipes = new ArrayList<>();
		mUnavailableRecipes = new ArrayList<>();
		mCartItemList = new ArrayList<>();
		mCallbacks = new ArrayList<>();
		// A task with no context; nothing is downloaded until refreshCart, initCartManager or an
		// edit starts it.
		mCartDownloadTask = new CartDownloadTask();
		mCompositeDisposable = new CompositeDisposable();
		// Uses the service from getAsdaService, so setAsdaService only affects the logger if
		// called before the first get(Context).
		initializeCartChangeLogger(getAsdaService(), mAppContext);
		// setValue requires the main thread, so the first get(Context) call must happen there.
		mIsInitialized.setValue(false);
	}

	// Drops the in-flight and queued edits without calling their callbacks; a response still
	// arriving for the dropped edit finds mCartEditInFlight null, skips its callback and only
	// starts the next queued edit.
	public void clearCartEditsInFlight() {
		mCartEditInFlight = null;
		if (mPendingCartEdits != null) {
			mPendingCartEdits.clear();
		}
	}
	
	// Lazily fills the static field from AsdaServiceFactory on first use.
	public static AsdaServiceImpl getAsdaService() {
		if (asdaService == null) {
			asdaService = AsdaServiceFactory.get();
		}
		return asdaService;
	}

	// Replaces the service returned by getAsdaService; the edit, amend, checkout and cart-fetch
	// paths call AsdaServiceFactory.get() directly and are not affected.
	public static void setAsdaService(AsdaServiceImpl asdaService) {
		CartManager.asdaService = asdaService;
	}

	public PreviewAmendResponse getPreviewAmendResponse() {
		return mPreviewAmendResponse;
	}

	// Asks the server to mark the basket as a new order and refreshes displayCreateLink; listeners
	// are notified on both outcomes, and on failure the flag keeps its previous value.
	public void createNewOrder() {
		AsdaServiceFactory.get().createNewOrder(getBasketId(), Authentication.getInstance().getCsrfToken(), new NetworkCallback<MarkAsNewResponse>() {
			@Override
			public void onFailure(Integer errorCode, MarkAsNewResponse result) {
				notifyOnCartChanged();
			}

			@Override
			public void onSuccess(MarkAsNewResponse result) {
				if (result != null) {
					displayCreateLink = result.getDisplayCreateLink();
				} else {
					// With no response body, the flag from the last loaded cart is used, or false
					// before any cart has loaded.
					displayCreateLink = mCart != null ? mCart.displayCreateLink : false;
				}
				notifyOnCartChanged();
			}
		});
	}

	// Shows a progress dialog, then either amends straight away or first previews the amend; when
	// the preview shows changed shelf items, the dialog is dismissed and BeforeAmendActivity is
	// opened, with the preview kept for getPreviewAmendResponse.
	public void startAmending(final Activity context, final String orderId, boolean checkPreviewAmend, final String sourceString) {
		final Dialog dialog = DialogFactory.createDialog(1, context.getString(R.string.amending), context);
		dialog.show();

		// Runs once the amended cart refresh has delivered its queued callbacks; it closes the
		// dialog and routes the host: the shop fragment in AsdaActivity, a result and finish for
		// BaseAccountActivity, or abort for CheckoutActivity.
		final Runnable onAmendFinishedCallback = () -> {
			try {
				// Wrapped so that a failing dismiss does not stop the routing below.
				dialog.dismiss();
			} catch (Exception e) {
				Log.w(TAG, e);
			}

			if (context instanceof AsdaActivity) {
				final AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity) context).getFragmentSwitcher();

				if (fragmentSwitcher != null) {
					fragmentSwitcher.switchToFragment("shop");
				}
			} else if (context instanceof BaseAccountActivity) {
				context.setResult(6);
				context.finish();
			} else if (context instanceof CheckoutActivity) {
				((CheckoutActivity) context).onAbortCheckout();
			}
		};

		// Amends directly when no preview is requested, or when the stored PREF_TWO_FACTOR_AMEND
		// preference is false; an unset preference defaults to true and leads to the preview.
		if ((checkPreviewAmend) ? !context.getSharedPreferences("GENERAL_PREFS", Context.MODE_PRIVATE).getBoolean("PREF_TWO_FACTOR_AMEND", true) : !checkPreviewAmend) {
			doAmending(context, orderId, onAmendFinishedCallback, sourceString);
		} else {
			AsdaServiceFactory.get().previewAmend(orderId, new NetworkCallback<PreviewAmendResponse>() {
				@Override
				public void onFailure(Integer errorCode, PreviewAmendResponse result) {
					// A failed preview does not block the amend; the stored preview is cleared so
					// getPreviewAmendResponse returns null.
					Log.w(TAG, "PreviewAmend failed, trying to call amending anyway...");
					CartManager.this.mPreviewAmendResponse = null;
					doAmending(context, orderId, onAmendFinishedCallback, sourceString);
				}

				@Override
				public void onSuccess(PreviewAmendResponse result) {
					Log.w(TAG, "PreviewAmend success");
					// Cleared first and set again only on the branch that opens
					// BeforeAmendActivity.
					CartManager.this.mPreviewAmendResponse = null;
					// An empty shelf-item list built from the preview messages means nothing in
					// the order changed, so the amend goes ahead without the extra screen.
					if (PreviewBookSlotPresenter.Companion.getShelfItems(mAppContext, result.messages).isEmpty()) {
						Log.d(TAG, "PreviewAmend said nothing has changed");
						doAmending(context, orderId, onAmendFinishedCallback, sourceString);
					} else {
						// Covers both the dismiss and the activity start, so a failure in either
						// is only logged.
						try {
							dialog.dismiss();

							Intent intent = new Intent(context, BeforeAmendActivity.class);
							CartManager.this.mPreviewAmendResponse = result;
							intent.putExtra("orderId", orderId);
							context.startActivityForResult(intent, 15);
						} catch (Exception ex) {
							Log.w(TAG, ex);
						}
					}
				}
			});
		}
	}
	
	// Clears any locally booked slot, asks the server to reopen the order as a cart, then
	// refreshes the cart; the callback is queued as a CallbackState, so onAmendFinishedCallback
	// runs only when that refresh delivers its queued results.
	public void doAmending(final Activity context, final String orderId, final Runnable onAmendFinishedCallback, final String sourceString) {
		// Ignores the status, so success and failure both finish the amend UI the same way.
		final ICartManager.CartUpdateCallback updateCallback = (statusCode, statusMessage) -> onAmendFinishedCallback.run();

		mSlotWasBookedRecently = 0;
		AsdaServiceFactory.get().amendOrder(orderId, Authentication.getInstance().getUsername(), Authentication.getInstance().getCsrfToken(), new NetworkCallback<Cart>() {
			@Override
			public void onFailure(Integer errorCode, Cart result) {
				mCallbacks.add(new CallbackState(updateCallback, STATUS_CODE_ERROR, null));
				refreshCart(context);
			}

			@Override
			public void onSuccess(Cart result) {
				mCallbacks.add(new CallbackState(updateCallback, STATUS_CODE_OK, null));
				// Switches to the basket returned by the server before refreshing, so the download
				// fetches the amended cart.
				mBasketId = result.basketId;
				mLineItemCount = result.numItemsInBasket;
				mTotalQuantity = result.totalQuantity;
				refreshCart(context);

				Tracker.get().trackEvent(new AsdaAnalyticsEvent("amendingOrder").putString("name", sourceString).putString("storeId", AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata()));
			}
		});
	}

	@Nullable
	public Cart.CartExtraInfo getCartExtraInfo() {
		return mCartExtraInfo;
	}

	// True only when a postal code is present but the street or city is empty; a null address
	// gives false. Example: postalCode set and city empty gives true, while all three empty gives
	// false.
	public static boolean addressIsEmpty(@Nullable SlotResponse.DeliveryAddress address) {
		if (address != null) {
			return (TextUtils.isEmpty(address.address) || TextUtils.isEmpty(address.city)) && !TextUtils.isEmpty(address.postalCode);
		}
		return false;
	}

	// Same test as addressIsEmpty except that a null address counts as empty and gives true.
	public static boolean addressIsEmptySP(@Nullable SlotResponse.DeliveryAddress address) {
		if (address == null) {
			return true;
		} else {
			return (TextUtils.isEmpty(address.address) || TextUtils.isEmpty(address.city)) && !TextUtils.isEmpty(address.postalCode);
		}
	}

	// Returns a new controller on each call, carrying over only mIdsToSubstitute from the previous
	// one, and keeps it so the next call can copy from it.
	public CheckoutController getCheckoutController() {
		CheckoutController checkoutController = new CheckoutController();
		
		if (mCheckoutController != null) {
			checkoutController.mIdsToSubstitute = mCheckoutController.mIdsToSubstitute;
		}

		mCheckoutController = checkoutController;

		return mCheckoutController;
	}

	public boolean hasRecurringSlot() {
		// False before any cart has loaded.
		return mCart != null && mCart.isRecurringSlot;
	}

	public static void setCheckoutError(boolean checkoutError) {
		mCheckoutError = checkoutError;
	}

	public boolean hasCheckoutErrorOccurred() {
		return mCheckoutError;
	}

	// Stops background cart loading: turns retries off, cancels every call on the shared OkHttp
	// client (not only cart calls), cancels the current download task and logs out with an empty
	// callback.
	void abortCartRetry() {
		mAbortCartRetry = true;
		if (AsdaServiceFactory.get().getOkHttpClient() != null) {
			AsdaServiceFactory.get().getOkHttpClient().dispatcher().cancelAll();
		}
		if (mCartDownloadTask != null) {
			mCartDownloadTask.cancel();
		}
		Authentication.getInstance().logout(() -> { });
	}
	
	// Returns null if no instance exists yet and context is null; once created, later contexts are
	// ignored.
	public static CartManager get(Context context) {
		if (sInstance == null && context != null) {
			sInstance = new CartManager(context.getApplicationContext());
		}

		return sInstance;
	}

	// Registers a CartAddLogger that works on the io scheduler and delivers on the main thread;
	// each construction replaces the static manager.
	private static void initializeCartChangeLogger(AsdaServiceImpl asdaService, Context context) {
		sCartChangeLogger  = new TypedListenerManager<CartChangeLoggerInfo>();
		sCartChangeLogger.add(new CartAddLogger<CartChangeLoggerInfo>(asdaService, context, Schedulers.io(), AndroidSchedulers.mainThread()));
	}

	// Starts a session for basketId: clears the local slot, store flag and create-link flag, then
	// fetches the cart with no context, so a failed fetch shows no dialog.
	public void initCartManager(String basketId) {
		mBasketId = basketId;
		mSlotWasBookedRecently = 0;
		isPysipypEnabledStore = null;
		displayCreateLink = false;
		refreshCart(null);
		Utils.resetIds();
	}

	// Replaces the task instead of reusing it, so a pending request held by the old task is
	// dropped; the new task gets a null cart and therefore always fetches from the server.
	public void refreshCart(Context context) {
		mCartDownloadTask.cancel();
		mCartDownloadTask = new CartDownloadTask();
		mCartDownloadTask.startDownload(null, context);
	}

	// Blocked items (unavailable)

	public void resetUnavailableItems() {
		// Unlike setUnavailableItems, listeners are not notified.
		mUnavailableItems.clear();
	}
	
	public void resetGCRestrictedItemsMessage() {
		// After this, getGCRestrictedItemsMessage returns null rather than the empty message set
		// by the constructor.
		mGCRestrictedItemsMessage = null;
	}

	// Replaces the list instead of appending to it; a null array just clears it, and listeners are
	// notified either way.
	public void setUnavailableItems(CheckoutResponse.Message.DelistedItem[] unavailableItems) {
		mUnavailableItems.clear();
		if (unavailableItems != null) {
			Collections.addAll(mUnavailableItems, unavailableItems);
		}
		notifyOnCartChanged();
	}

	public void setGCRestrictedItemsMessage(CheckoutResponse.Message gcMessage) {
		mGCRestrictedItemsMessage = gcMessage;
		notifyOnCartChanged();
	}

	// Impacted recipes

	public void resetImpactedRecipes() {
		// Clears without notifying listeners, unlike setImpactedRecipes.
		mImpactedRecipes.clear();
	}

	// Replaces the list with the given array, or empties it for null, then notifies listeners.
	public void setImpactedRecipes(@Nullable ImpactedRecipes[] impactedRecipes) {
		mImpactedRecipes.clear();
		if (impactedRecipes != null) {
			Collections.addAll(mImpactedRecipes, impactedRecipes);
		}
		notifyOnCartChanged();
	}

	public void resetUnavailableRecipes() {
		mUnavailableRecipes.clear();
	}

	// Replaces the list with the given array, or empties it for null, then notifies listeners.
	public void setUnavailableRecipes(@Nullable UnavailableRecipes[] unavailableRecipes) {
		mUnavailableRecipes.clear();
		if (unavailableRecipes != null) {
			Collections.addAll(mUnavailableRecipes, unavailableRecipes);
		}
		notifyOnCartChanged();
	}

    // Emits a PreviewAmendsWrapper: with no preview, or a preview showing no shelf changes, it
    // carries the add result and no response; when the preview shows changes, nothing is added,
    // the value is false and the response is both returned and stored.
    public Single<PreviewAmendsWrapper> addToExistingOrder(final String orderId, final Activity activity, boolean checkPreviewAmend, boolean emptyCart) {
		// When checkPreviewAmend is false the ternary yields false; otherwise the stored
		// amends-preview setting decides.
		if ((checkPreviewAmend) ? SharedPreferencesUtil.getAmendsPreview(activity) : checkPreviewAmend)  {
			return AsdaServiceFactory.get().previewAmend(orderId).flatMap(previewAmendResponse -> {
				if (PreviewBookSlotPresenter.Companion.getShelfItems(activity, previewAmendResponse.messages).isEmpty()) {
					Log.d(TAG, "PreviewAmend said nothing has changed");
					return addItemsToExistingOrder(orderId, activity).map(singleResponse -> new PreviewAmendsWrapper(singleResponse, null));
				} else {
					CartManager.this.mPreviewAmendResponse = previewAmendResponse;
					return Single.just(new PreviewAmendsWrapper(false, previewAmendResponse));
				}
			});
		} else {
        	return addItemsToExistingOrder(orderId, activity).map(singleResponse -> new PreviewAmendsWrapper(singleResponse, null));
        }
	}

	// Wraps the service call in a Single that succeeds with true and then merges the response into
	// the current cart through AddToExistingOrderObserver.
	public Single<Boolean> addItemsToExistingOrder(String orderId, Context context) {
		return Single.create(emitter -> {
			AsdaServiceFactory.get().addToExistingOrder(getBasketId(), orderId, Authentication.getInstance().getCsrfToken(),
						String.valueOf(isUserRecipeEnabled())).subscribe(new CartManager.AddToExistingOrderObserver(emitter));
		});
	}

	/**
	 * Analytics name of a slot type from hasSlot(); empty when no slot is booked.
	 */
	public static String getDeliveryMethodBySlotType(int slotType) {
		switch (slotType) {
			case SLOT_TYPE_DELIVERY:
				return "Home Delivery";
			case SLOT_TYPE_CC:
				return "Click and Collect";
			// SLOT_TYPE_NONE, SLOT_EXPIRED and any unknown value all give the empty string.
			default:
				return "";
		}
	}

	// Completes with true whenever the service delivers an AsdaResponse; the body itself is not
	// inspected.
	public Single<Boolean> cancelAmend(String orderId) {
		return Single.create(emitter -> {
			AsdaServiceFactory.get().cancelAmend(Authentication.getInstance().getUsername(), orderId).subscribe(new CartManager.CancelAmendObserver(emitter));
		});
	}

	// Recreates the container when safeDispose has nulled it or it was disposed, so later
	// subscriptions can still be tracked.
	final void safeAdd(Disposable observable) {
		if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
			mCompositeDisposable = new CompositeDisposable();
			mCompositeDisposable.add(observable);
		} else mCompositeDisposable.add(observable);
	}

	// clear disposes the tracked subscriptions; dropping the reference makes the next safeAdd
	// start a new container.
	public void safeDispose() {
		if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
			mCompositeDisposable.clear();
			mCompositeDisposable = null;
		}
	}

	// Rebuilds the items from an add-to-existing-order response and copies its totals, state and
	// slot fields onto the current cart object in place, then notifies listeners; it does nothing
	// before a cart has loaded, and a response without items leaves the cart with no items.
	public void mergeItems(final AddToExistingOrderResponse response) {
		if (response == null || mCart == null) return;
		mCartItemMap.clear();
		mCartItemList.clear();
		if (response.getItem() != null) {
			for (AddToExistingOrderResponse.Item item : response.getItem()) {
				// Copies each response field onto a new CartItem; promoMissingCount is stored as a
				// string so it matches the downloaded items.
				final Cart.CartItem cartItem = new Cart.CartItem.CartItemBuilder().setId(item.getId()).setCin(item.getCin())
						.setBrandName(item.getBrandName()).setName(item.getName()).setDesc(item.getDesc()).setImageURL(item.getImageURL())
						.setExtraLargeImageURL(item.getExtraLargeImageURL()).setAisle(item.getAisle()).setCalculatedQuantity(item.getCalculatedQuantity())
						.setQty(item.getQty()).setPricePerWt(item.getPricePerWt()).setPricePerUOM(item.getPricePerUOM()).setWeight(item.getWeight())
						.setCost(item.getCost()).setShelf(item.getShelf()).setDept(item.getDept()).setDeptName(item.getDeptName())
						.setMaxQty(item.getMaxQty()).setAvgWeight(item.getAvgWeight()).setPrice(item.getPrice()).setPromoId(item.getPromoId())
						.setPromoType(item.getPromoType()).setPromoDetailFull(item.getPromoDetailFull()).setPromoMissingCount(String.valueOf(item.getPromoMissingCount()))
						.setMeatStickerDetails(item.getMeatStickerDetails()).setProductAttribute(item.getProductAttribute())
						.setBundledItemCount(item.getBundledItemCount()).setBundleDiscount(item.getBundleDiscount()).setWasPrice(item.getWasPrice())
						.setAvailability(item.getAvailability()).build();
				mCartItemMap.put(item.getId(), cartItem);
				mCartItemList.add(cartItem);
			}
		}

		// Derives each item's display promo from its promotion fields and parsed price; when
		// PromotionInfo.create returns null, promo is left null.
		for (Cart.CartItem item : mCartItemList) {
            final BigDecimal price = RestUtils.poundStringToBigDecimal(item.price);
            final PromotionInfo promotionInfo = PromotionInfo.create(item.promoId, item.promoType, item.promoDetailFull, price,
                    item.meatStickerDetails, true, false, item.promoOfferTypeCode, item.promoQty, item.promoValue);
            item.promo = (promotionInfo == null) ? null : promotionInfo.getData();
		}

		// Clearing the saved server order first lets sortByDepartments run and capture the new
		// order.
		mServerSideItemsOrder = null;
		if (SharedPreferencesUtil.isTrolleySortingByDepartmentEnabled(mAppContext)) {
			sortByDepartments();
		}

		mCart.amendedOrderId = response.getAmendedOrderId();
		// Later queued edits use this basket id, because queueNewEditCartCommand reads mBasketId.
		mBasketId = response.getBasketId();
		mCart.state = response.getState();
		mCart.totalBasketCost = response.getTotalBasketCost();
		mCart.totalBasketSavings = response.getTotalBasketSavings();
		mCart.totalCost = response.getTotalCost();
		mCart.deliveryPrice = response.getDeliveryPrice();
		mCart.minOrderValue = response.getMinOrderValue();
		mCart.slotDate = response.getSlotDate();
		mCart.deliveryStartTime = response.getDeliveryStartTime();
		mCart.deliveryEndTime = response.getDeliveryEndTime();
		mCart.deliveryOption = response.getDeliveryOption();
		mCart.bookedUntilTime = response.getBookedUntilTime();
		mCart.postCode = response.getPostCode();

		notifyOnCartChanged();
	}
	
	// Returns the live list, not a copy, so a later setUnavailableItems changes what the caller
	// holds.
	public Collection<CheckoutResponse.Message.DelistedItem> getUnavailableItems() {
		return mUnavailableItems;
	}
	
	public CheckoutResponse.Message getGCRestrictedItemsMessage() {
		return mGCRestrictedItemsMessage;
	}

	public Collection<ImpactedRecipes> getImpactedRecipes() {
		return mImpactedRecipes;
	}

	public Collection<UnavailableRecipes> getUnavailableRecipes() {
		return mUnavailableRecipes;
	}

	// Fetches the cart and, when no download is running, also applies it to local state before
	// passing it on; a null cart completes without emitting.
	@NotNull
	public Observable<Cart> getCartRx() {
		return AsdaServiceFactory.get().getCartRx(mBasketId)
						.flatMap(cart -> {
							// Skipped while a download is running, since that download applies its
							// own result.
							if(cart != null && cart.item != null && mCartDownloadTask != null && !mCartDownloadTask.isDownLoading()){
								mCartDownloadTask.onAllItemsLoaded(cart, true);
							}
							return cart != null ? Observable.just(cart) : Observable.empty();
						});
	}

	// Have you forgotten items

	public @Nullable
	SuggestionListResponse.SuggestionItem[] getHaveYouForgottenItems() {
		// An empty array is reported as null, so callers check only one case.
		if (mHaveYouForgottenItems != null && mHaveYouForgottenItems.length > 0) {
			return mHaveYouForgottenItems;
		}

		return null;
	}

	// Slot

	public int hasSlot() {
		// A locally booked slot takes priority; otherwise a loaded cart with a delivery start time
		// is mapped from its delivery option, so "homedelivery" gives SLOT_TYPE_DELIVERY.
		if (mSlotWasBookedRecently != SLOT_TYPE_NONE) {
			return mSlotWasBookedRecently;
		} else if (mCart != null && !TextUtils.isEmpty(mCart.deliveryStartTime)) {
			return getSlotTypeByDeliveryOption(mCart.deliveryOption);
		}

		return SLOT_TYPE_NONE;
	}

	public void setHaveYouForgottenItems(@Nullable SuggestionListResponse.SuggestionItem[] items) {
		mHaveYouForgottenItems = items;
	}

	// Sorting

	private void sortByDepartments() {
		// Sorts only while the list is in server order: it first records the ids in server order
		// so the sort can be undone, then orders by Utils.getDepartmentOrder rank and breaks ties
		// by department name.
		if (mServerSideItemsOrder == null) {
			mServerSideItemsOrder = new String[mCartItemList.size()];

			for (int i = 0; i < mServerSideItemsOrder.length; i++) {
				mServerSideItemsOrder[i] = mCartItemList.get(i).id;
			}

			// Collections.sort is stable, so items with the same rank and name keep their server
			// order; ranks 2 and 5 give -3, which puts the rank-2 item first.
			Collections.sort(mCartItemList, (cartItem1, cartItem2) -> {
				int dept1 = Utils.getDepartmentOrder(mAppContext, cartItem1.deptName);
				int dept2 = Utils.getDepartmentOrder(mAppContext, cartItem2.deptName);
				int result = dept1 - dept2;

				if (result == 0 && cartItem1.deptName != null && cartItem2.deptName != null) {
					result = cartItem1.deptName.compareTo(cartItem2.deptName);
				}

				return result;
			});
		}
	}

	// Notifications
	public void onFavoritesChanged() {
		notifyOnCartChanged();
	}

	// Skips collected listeners; their cleared entries stay in the list until removeCartListener
	// runs.
	private void notifyOnCartChanged() {
		for (WeakReference<ICartManager.CartListener> listener : mCartListeners) {
            if (listener != null && listener.get() != null) {
                listener.get().onChanged();
            }
		}
	}

	private void notifyOnOrderChanged() {
		for (OrderListener listener : mOrderListeners) {
			listener.onChanged();
		}
	}

	// Delivers each queued result in order and leaves mCallbacks as it is; clearing is up to the
	// caller.
	private void notifyCallbacks() {
		for (CallbackState callback : mCallbacks) {
			callback.notifyClient();
		}
	}

	// Clears cart, slot, basket and issue state and replaces the download task, cancelling the old
	// one; queued callbacks are dropped without being told, while queued edits, line counts and
	// recipe lists are left as they are.
	public void reset() {
		Log.d(TAG, "cart reset");

		mCartDownloadTask.cancel();
		mCartDownloadTask = new CartDownloadTask();
		mIsInitialized.setValue(false);
		mHasFutureOrders = false;
		mNextOrderId = null;
		mStoreId = null;
		mCallbacks.clear();
		mCartItemList.clear();
		mCartItemMap.clear();
		mUnavailableItems.clear();
		mGCRestrictedItemsMessage = null;
		mImpactedRecipes.clear();
		mUnavailableRecipes.clear();
		mCart = null;
		mCartExtraInfo = null;
		mSlotWasBookedRecently = SLOT_TYPE_NONE;
		mBasketId = null;
		mHaveYouForgottenItems = null;
		mCheckoutController = null;
		notifyOnCartChanged();
	}

	public boolean hasFutureOrders() {
		return mHasFutureOrders;
	}

	public void setHasFutureOrders(boolean futureOrders) {
		mHasFutureOrders = futureOrders;
	}

	public String getNextOrderId() {
		return mNextOrderId;
	}

	public void setNextOrderId(String nextOrdersId) {
		mNextOrderId = nextOrdersId;
	}

	public String getStoreId() {
		return mStoreId;
	}

	public void setStoreId(String storeId) {
		mStoreId = storeId;
	}

	// Finds this app's process by package name among the running processes and reports whether its
	// importance is foreground; a null list or a missing process gives false.
	private boolean isInForeground(Context context) {
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();
		boolean isInForeground = false;

		if (services != null) {
			for (ActivityManager.RunningAppProcessInfo runningServiceInfo : services) {
				if (context.getPackageName().equals(runningServiceInfo.processName)) {
					isInForeground = runningServiceInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					break;
				}
			}
		}
		return isInForeground;
	}

	// Positive means more spend is needed and zero or less means the minimum is met; with values
	// that parse to 40.0 and 60.0 the result is 20.0, and an empty argument gives 0.
	public static double getAmountToReachDp(String cartTotal, String minDpSpendAmt) {
		double diff = 0;

		if (!TextUtils.isEmpty(cartTotal) && !TextUtils.isEmpty(minDpSpendAmt)) {
			double cartTotalDouble = Utils.poundStringToDouble(cartTotal);
			double minDpSpendAmtDouble = Utils.poundStringToDouble(minDpSpendAmt);

			diff = minDpSpendAmtDouble - cartTotalDouble;
		}
		return diff;
	}

	public boolean isLoading() {
		return mCartDownloadTask.isDownLoading();
	}

	// Compares against the referents by identity, so the same listener is not added twice.
	public void addCartListener(final ICartManager.CartListener listener) {
		boolean found = false;

		for (WeakReference<ICartManager.CartListener> weakListener : mCartListeners) {

			if (weakListener != null && weakListener.get() == listener) {
				found = true;
				break;
			}
		}

		if (!found) {
			mCartListeners.add(new WeakReference<>(listener));
		}
	}

	// Removes the given listener along with any entries whose referent was collected;
	// CopyOnWriteArrayList iterates over a snapshot, so removing during the loop is allowed.
	public void removeCartListener(final ICartManager.CartListener listener) {

		for (WeakReference<ICartManager.CartListener> weakListener : mCartListeners) {
			if (weakListener != null && (weakListener.get() == null || weakListener.get() == listener)) {
				mCartListeners.remove(weakListener);
			}
		}
	}

	public void addCartStateListener(final IDrawerManager.CartStateListener listener) {
		if (!mCartStateListeners.contains(listener)) {
			mCartStateListeners.add(listener);
		}
	}

	public void removeCartStateListener(final IDrawerManager.CartStateListener listener) {
		mCartStateListeners.remove(listener);
	}

	public void addOrderListener(OrderListener orderListener) {
		if (!mOrderListeners.contains(orderListener)) {
			mOrderListeners.add(orderListener);
		}
	}

	public void removeOrderListener(OrderListener orderListener) {
		mOrderListeners.remove(orderListener);
	}

	// Basket

	public String getBasketId() {
		return mBasketId;
	}

	public String getLineItemCount() {
		return mLineItemCount;
	}

	public String getTotalQuantity() {
		return mTotalQuantity;
	}

	@Nullable
	public Cart getCart() {
		return mCart;
	}

	// Goes through the singleton, which is this instance once created; true only when the first
	// active pass marks the order as qualified with the string "true".
	public boolean isBookedSlotCoveredByDeliveryPass() {
		DeliveryPass dp = CartManager.get(mAppContext).getActiveDeliveryPass();
		return dp != null && "true".equals(dp.orderQualifiedForDP);
	}

	public @Nullable
	DeliveryPass getActiveDeliveryPass() {
		return getActiveDeliveryPass(mCartExtraInfo);
	}

	// Uses only the first entry of activeDPPromotionsInProfile; a missing level or an empty array
	// gives null.
	private static @Nullable
	DeliveryPass getActiveDeliveryPass(Cart.CartExtraInfo extraInfo) {
		return (extraInfo != null && extraInfo.deliveryPass != null &&
				extraInfo.deliveryPass.activeDPPromotionsInProfile != null && extraInfo.deliveryPass.activeDPPromotionsInProfile.length > 0) ?
				extraInfo.deliveryPass.activeDPPromotionsInProfile[0] : null;
	}

	// Cart content

	public ArrayList<Cart.CartItem> getCartItems() {
		return mCartItemList;
	}

	// Matches ids ignoring case and stops at the first match; an absent item or an empty count
	// gives 0, and a count that is not a number makes Integer.parseInt throw.
	public int getItemPromoMissingCount(IroProductDetailsPlp.Items product) {
		for (Cart.CartItem itemInCart : mCartItemList) {
			if (itemInCart.id != null && itemInCart.id.equalsIgnoreCase(product.getItemId())) {
				if (itemInCart.promoMissingCount != null && !itemInCart.promoMissingCount.isEmpty()) {
					return Integer.parseInt(itemInCart.promoMissingCount);
				}
				break;
			}
		}
		return 0;
	}

	@Nullable
	public Cart.CartItem getItemInCart(String productSkuId) {
		return mCartItemMap.get(productSkuId);
	}

	@NotNull
	public String getItemQuantityInCart(@NotNull String productSkuId) {
		// An id that is not in the map gives "0" rather than null.
		if ((mCartItemMap.get(productSkuId)) != null) {
			return mCartItemMap.get(productSkuId).getQuantityString();
		}
		return "0";
	}

	public LiveData<Boolean> isInitialized() {
		return mIsInitialized;
	}

	public boolean isEmpty() {
		// Reads the map, so it is true before the first load and after reset.
		return mCartItemMap.size() == 0;
	}

	public int slotTypeBookedRecently() {
		return mSlotWasBookedRecently;
	}

	public void setSlotWasBooked(int slotWasBookedRecently) {
		mSlotWasBookedRecently = slotWasBookedRecently;
	}

	// Maps cart delivery-option strings: both click-and-collect variants give SLOT_TYPE_CC, and
	// anything else, including null, gives SLOT_TYPE_NONE.
	public static int getSlotTypeByDeliveryOption(String option) {
		if ("homedelivery".equals(option)) {
			return SLOT_TYPE_DELIVERY;
		} else if ("clickandcollect".equals(option) || "remoteclickandcollect".equals(option)) {
			return SLOT_TYPE_CC;
		}

		return SLOT_TYPE_NONE;
	}
	// Same mapping for the upper-case vocabulary, where in-store and off-site pickup both count as
	// SLOT_TYPE_CC.
	public static int getSlotTypeByDeliveryOptionforODS(String option) {
		if ("DELIVERY".equals(option)) {
			return SLOT_TYPE_DELIVERY;
		} else if ("PICKUP_INSTORE".equals(option) || "OFFSITE_PICKUP".equals(option)) {
			return SLOT_TYPE_CC;
		}

		return SLOT_TYPE_NONE;
	}

	// A third vocabulary in which in-store pickup and "POPUP" count as SLOT_TYPE_CC.
	public static int getSlotTypeByDeliveryOptionV3(String option) {
		if ("DELIVERY".equals(option)) {
			return SLOT_TYPE_DELIVERY;
		} else if ("INSTORE_PICKUP".equals(option) || "POPUP".equals(option)) {
			return SLOT_TYPE_CC;
		}

		return SLOT_TYPE_NONE;
	}

	// Cart actions

	public void emptyCart(final Context context) {
		// A snapshot taken when the edit is queued, so tracking reports the items as they were
		// before the trolley was emptied.
		final ArrayList<Cart.CartItem> items = new ArrayList<Cart.CartItem>(mCartItemList);

		// CMD_DELETE_ALL cancels and drops every queued edit before it is queued itself.
		queueNewEditCartCommand(EditCardRequest.CMD_DELETE_ALL, null, null, null, new EditCartCallback(context, null) {
			@Override
			public void onSuccess(Cart result) {
				Tracker.get().trackCartUpdate("removeAllProducts", items, "trolley : remove all items", null);
				super.onSuccess(result);
			}
		});
	}

	public void createNewCart(final Context context) {
		// Clears any locally booked slot before the new cart is requested.
		mSlotWasBookedRecently = 0;

		// CMD_NEW_CART cancels all queued edits; the onSuccess below does not call super, so no
		// CallbackState is queued and handleCartUpdateSuccess does not run on success.
		queueNewEditCartCommand(EditCardRequest.CMD_NEW_CART, null, null, null, new EditCartCallback(context, null) {
			@Override
			public void onSuccess(Cart result) {
				mBasketId = result.basketId;
				mLineItemCount = result.numItemsInBasket;
				mTotalQuantity = result.totalQuantity;
				refreshCart(context);
			}
		});
	}

	// CMD_UPDATE requests are never merged, so each update is sent as its own call.
	public void updateItemInCart(final Context context, final String productsWithQtyString,
								 final String quantity, @NonNull final ICartManager.CartUpdateCallback callback) {
		queueNewEditCartCommand(EditCardRequest.CMD_UPDATE, productsWithQtyString, quantity, null, new EditCartCallback(context, callback));
	}

	@NotNull
	public Observable<ICartManager.CartUpdateResponse> updateItemInCart(final Context context, final String productsWithQtyString, final String quantity) {
		// The edit is queued only when the Observable is subscribed, and each subscription queues
		// a new edit.
		return Observable.create(emitter -> CartManager.this.updateItemInCart(context, productsWithQtyString, quantity, getCartUpdateCallback(emitter)));
	}

	public void addToCart(final Context context, final String products, final String quantity, @NonNull final ICartManager.CartUpdateCallback callback, final String bannerCampaignId, final String location, final boolean shouldTrackAdd) {
		addToCart(context,products, quantity, callback, bannerCampaignId, location, null, shouldTrackAdd);
	}

	// The tracking variant runs the normal success handling first and then reports the added items
	// found in the returned cart.
	public void addToCart(final Context context, final String productsWithQtyString, final String quantity,
												@NonNull final ICartManager.CartUpdateCallback callback, final String bannerCampaignId, final String location,
												final Map<String, String> analyticsFieldsMap, final boolean shouldTrackAdd) {
		if (shouldTrackAdd) {
			queueNewEditCartCommand(EditCardRequest.CMD_ADD, productsWithQtyString, quantity, bannerCampaignId, new EditCartCallback(context, callback){
				@Override
				public void onSuccess(Cart cart) {
					super.onSuccess(cart);
					trackItemAdded(productsWithQtyString, cart, location, analyticsFieldsMap);
				}
			});
		} else {
			queueNewEditCartCommand(EditCardRequest.CMD_ADD, productsWithQtyString, quantity, bannerCampaignId, new EditCartCallback(context, callback));
		}
	}

	@NotNull
	public Observable<ICartManager.CartUpdateResponse> addToCart(@NotNull final Context context,@NotNull final String productsWithQtyString, @NotNull final String quantity, @NotNull final String bannerCampaignId, @NotNull final String location, boolean shouldTrackAdd) {
		return addToCart(context, productsWithQtyString, quantity, bannerCampaignId, location, null, shouldTrackAdd);
	}

	@NotNull
	public Observable<ICartManager.CartUpdateResponse> addToCart(@NotNull final Context context, @NotNull final String productsWithQtyString, @NotNull final String quantity, @NotNull final String bannerCampaignId, @NotNull final String location, @Nullable final Map<String, String> analyticsFieldsMap, final boolean shouldTrackAdd) {
		return Observable.create(emitter -> CartManager.this.addToCart(context, productsWithQtyString, quantity, getCartUpdateCallback(emitter), bannerCampaignId, location, analyticsFieldsMap, shouldTrackAdd));
	}

	// Splits productsWithQtyString on commas and keeps the cart items whose id equals one of the
	// pieces; for "a,b" against items a and c, only a is reported.
	private void trackItemAdded(final String productsWithQtyString, Cart cart, String location, Map<String, String> analyticsFieldsMap){
		if(!TextUtils.isEmpty(productsWithQtyString) && cart != null && cart.item != null && cart.item.length > 0) {
			final HashSet<String> ids = new HashSet<>();

			Collections.addAll(ids, productsWithQtyString.split(","));

			final ArrayList<Cart.CartItem> cartItemsAdded = new ArrayList<>();

			for (Cart.CartItem item : cart.item) {
				if (ids.contains(item.id)) {
					cartItemsAdded.add(item);
				}
			}

			final AsdaAnalyticsEvent operationEvent = new AsdaAnalyticsEvent("trolleyAdd");

			// Extra analytics fields are copied onto the event as strings before it is sent.
			if (analyticsFieldsMap != null) {
				for (final String key : analyticsFieldsMap.keySet()) {
					final String value = analyticsFieldsMap.get(key);
					operationEvent.putString(key, value);
				}
			}

			Tracker.get().trackCartUpdate(
					operationEvent,
					Tracker.toCartItemInfoList(cartItemsAdded),
					null,
					location,
					null,
					"trolleyAdd",
					mBasketId);
		}
	}

	// Joins the ids with commas, so {"a","b"} becomes "a,b"; an empty array sends an empty string.
	public void removeItemsFromCart(final Context context, final String[] productIds, @NonNull final ICartManager.CartUpdateCallback callback) {
		StringBuilder productsWithQtyString = new StringBuilder();
		for (String productId : productIds) {
			if (productsWithQtyString.length() != 0) productsWithQtyString.append(",");
			productsWithQtyString.append(productId);
		}
		queueNewEditCartCommand(EditCardRequest.CMD_REMOVE, productsWithQtyString.toString(), null, null, new EditCartCallback(context, callback));
	}

	@NotNull
	public Observable<ICartManager.CartUpdateResponse> removeItemsFromCart(@NotNull final Context context, @NotNull final String[] productIds) {
		return Observable.create(emitter -> CartManager.this.removeItemsFromCart(context, productIds, getCartUpdateCallback(emitter)));
	}

	@NotNull
	private ICartManager.CartUpdateCallback getCartUpdateCallback(ObservableEmitter<ICartManager.CartUpdateResponse> emitter) {
		return (statusCode, statusMessage) -> {
			if (!emitter.isDisposed()) {
				if (statusCode == CartManager.STATUS_CODE_OK) {
					emitter.onNext(new ICartManager.CartUpdateResponse(statusCode, statusMessage));
					emitter.onComplete();
				} else {
					final AsdaResponse response = new AsdaResponse();
					response.statusCode = Integer.toString(statusCode);
					response.statusMessage = statusMessage;
					emitter.onError(new RxFailure(-1, response));
				}
			}
		};
	}


	// NEW_CART and DELETE_ALL make earlier queued edits moot, so those are cancelled and dropped
	// while the in-flight edit carries on. The new request then merges into the first compatible
	// queued one or is appended, and the queue is pumped. Two ADDs of "a" qty "1" and "b" qty "2"
	// become one call with "a,b" and "1,2".
	private void queueNewEditCartCommand(int cmd, String productsWithQtyString, String quantity, String bannerCampaignId, EditCartCallback callback) {
		if (cmd == EditCardRequest.CMD_NEW_CART || cmd == EditCardRequest.CMD_DELETE_ALL) {
			for (EditCardRequest req : mPendingCartEdits) {
				if (req.callback != null) {
					req.callback.onCancelled();
				}
			}
			mPendingCartEdits.clear();
		}

		// The basket id is captured at queue time, so a request queued before a basket switch
		// still targets the old basket.
		EditCardRequest request = new EditCardRequest(cmd, mBasketId, productsWithQtyString, quantity, bannerCampaignId, callback);
		for (EditCardRequest req : mPendingCartEdits) {
			if (req.merge(request)) {
				request = null;
				break;
			}
		}

		if (request != null) {
			mPendingCartEdits.add(request);
		}

		execNextCartEditIfPossible();
	}

	// Sends only when nothing is in flight; each completion path clears mCartEditInFlight and
	// calls back here, so edits go one at a time in queue order, and every call ends by telling
	// state listeners whether work remains.
	private void execNextCartEditIfPossible() {
		if (mCartEditInFlight == null && !mPendingCartEdits.isEmpty()) {
			final EditCardRequest reqToProcess = mPendingCartEdits.removeFirst();
			final AsdaServiceImpl asdaServiceImpl = AsdaServiceFactory.get();

			mCartEditInFlight = reqToProcess;
			NetworkCallback<Cart> callback = new NetworkCallback<Cart>() {
				// Taken when the callback is created, just before the request is sent, for the
				// duration log.
				final long start = System.currentTimeMillis();

				@Override
				public void onFailure(Integer errorCode, Cart result) {
					// Reads mCartEditInFlight rather than reqToProcess, so an edit dropped by
					// clearCartEditsInFlight gets no callback.
					if (mCartEditInFlight != null && mCartEditInFlight.callback != null) {
						mCartEditInFlight.callback.onFailure(errorCode, result);
					}

					mCartEditInFlight = null;
					execNextCartEditIfPossible();
				}

				@Override
				public void onSuccess(Cart result) {
					Log.d(TAG, "cart op " + reqToProcess.cmd + " executed in " + (System.currentTimeMillis() - start));

					if (mCartEditInFlight != null && mCartEditInFlight.callback != null) {
						final NetworkCallback<Cart> cb = mCartEditInFlight.callback;

						cb.onSuccess(result);
						// Posted only after a callback has handled the result; it reads
						// getCartItems as it stands at that moment.
						sCartChangeLogger.post(new CartChangeLoggerInfo(reqToProcess.cmd, reqToProcess.productsWithQtyString, "skuId", CartManager.get(mAppContext).getCartItems(), CartManager.get(mAppContext).isAmending()));
					}

					mCartEditInFlight = null;
					execNextCartEditIfPossible();
				}

				@Override
				public void onCancelled() {
					if (mCartEditInFlight != null && mCartEditInFlight.callback != null) {
						mCartEditInFlight.callback.onCancelled();
					}

					mCartEditInFlight = null;
					execNextCartEditIfPossible();
				}
			};

			switch (reqToProcess.cmd) {
				case EditCardRequest.CMD_ADD:
					asdaServiceImpl.addToCart(reqToProcess.basketId, reqToProcess.productsWithQtyString, reqToProcess.quantity, Authentication.getInstance().getCsrfToken(), callback);
					break;

				case EditCardRequest.CMD_REMOVE:
					asdaServiceImpl.removeItemsFromCart(reqToProcess.basketId, reqToProcess.productsWithQtyString, Authentication.getInstance().getCsrfToken(), callback);
					break;

				case EditCardRequest.CMD_UPDATE:
					asdaServiceImpl.updateItemInCart(reqToProcess.basketId, reqToProcess.productsWithQtyString, reqToProcess.quantity, Authentication.getInstance().getCsrfToken(), callback);
					break;

				case EditCardRequest.CMD_DELETE_ALL:
					asdaServiceImpl.emptyCart(reqToProcess.basketId, Authentication.getInstance().getCsrfToken(), callback);
					break;

				case EditCardRequest.CMD_NEW_CART:
					asdaServiceImpl.createNewCart(Authentication.getInstance().getCsrfToken(), callback);
					break;

				default:
					// Clears the in-flight slot before throwing so later queued edits are not
					// blocked.
					mCartEditInFlight = null;
					throw new IllegalStateException("unknown command");
			}
		}

		// Busy while an edit is in flight or queued; listeners get this on every pump, even when
		// nothing was sent.
		final boolean isBusy = (mCartEditInFlight != null || !mPendingCartEdits.isEmpty());

		for (IDrawerManager.CartStateListener listener : mCartStateListeners) {
			listener.onStateChange(isBusy);
		}
	}

	public void checkout(NetworkCallback<CheckoutResponse> callback) {
		checkout(callback, true);
	}

	// Does nothing without a loaded cart, not even calling the callback; the result passes through
	// interceptCallback before the caller sees it.
	public void checkout(final NetworkCallback<CheckoutResponse> callback, final boolean includeDeleted) {
		if (mCart == null) return;

		final NetworkCallback<CheckoutResponse> interceptCallback = new NetworkCallback<CheckoutResponse>() {
			@Override
			public void onFailure(Integer errorCode, CheckoutResponse result) {
				callback.onFailure(errorCode, result);
			}

			@Override
			public void onSuccess(CheckoutResponse result) {
				if (result != null) {
					CheckoutController.setPassPlainCvv(result.passPlainCvv);
				}

				// With the mock colleague-discount setting on, the eligibility and discount amount
				// are overwritten before the caller's onSuccess runs.
				if (result != null && SharedPreferencesUtil.isMockColleagueDiscountEnabled(mAppContext)) {
					result.colleagueDiscountEligible = true;
					result.trolleyDetails.colleagueDiscountAmount = SharedPreferencesUtil.getColleagueDiscountAmount(mAppContext);
				}

				// The caller is told before the begin-checkout analytics event is logged.
				callback.onSuccess(result);

				// Log Begin of checkout
				if (result != null) {
					Bundle params = new Bundle();
					params.putString(FirebaseAnalytics.Param.METHOD, "begin_checkout");
					// The total is parsed to BigDecimal and sent as its string form.
					params.putString("price", RestUtils.poundStringToBigDecimal(result.totalCost).toString());
					params.putString(FirebaseAnalytics.Param.CURRENCY, "GBP");
					params.putString(FirebaseAnalytics.Param.QUANTITY, result.item != null ? String.valueOf(result.item.length) : "0");
					FirebaseAnalytics.getInstance(mAppContext).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, params);
				}
			}
		};

		// Ordered-time data is requested only while amending the same order the cart refers to.
		final boolean includeOrderedTimed = isOrderBeingAmended(mCart.amendedOrderId);

		AsdaServiceFactory.get().checkout(getBasketId(), includeOrderedTimed, includeDeleted, mCart.amendedOrderId, Authentication.getInstance().getCsrfToken(), interceptCallback);
	}


	public void removeItemFromCart(final Context context, final String productSkuId, @NonNull final ICartManager.CartUpdateCallback callback) {
		removeItemsFromCart(context, new String[]{productSkuId}, callback);
	}

	@NotNull
	public Observable<ICartManager.CartUpdateResponse> removeItemFromCart(@NotNull final Context context, @NotNull final String productSkuId) {
		return Observable.create(emitter -> CartManager.this.removeItemFromCart(context, productSkuId, getCartUpdateCallback(emitter)));
	}

	// A max-quantity error maps to STATUS_CODE_MAX_QTY_EXCEEDED without a dialog, while other
	// failures show an error dialog when a context is given. A CallbackState carrying the first
	// error message is queued, and the cart is refreshed.
	private void handleCartUpdateFailure(Context context, Integer errorCode, Cart result, ICartManager.CartUpdateCallback callback) {
		int statusCode = STATUS_CODE_ERROR;
		if (result != null && result.hasError("Max quantity reached")) {
			statusCode = STATUS_CODE_MAX_QTY_EXCEEDED;
		}else{
			if (context != null) {
				AsdaDialogHelper.displayErrorDialog(result, errorCode, context, SCREEN_NAME);
			}
			statusCode = STATUS_CODE_ERROR;
		}

		if (callback != null) {
			final String statusMessage = (result != null && !TextUtils.isEmpty(result.getFirstErrorMessage())) ? result.getFirstErrorMessage() : null;
			mCallbacks.add(new CallbackState(callback, statusCode, statusMessage));
		}

		// The dialog above has already run; this only keeps the refresh download from showing one
		// while offline.
		if (context != null && !Utils.isNetworkAvailable(context)) {
			context = null; // No error dialogs while offline
		}

		// When the result holds errors, a second CallbackState is queued; its code becomes
		// STATUS_CODE_NON_MAX_QTY_ITEMS_ADDED when an error's errorData has fewer entries than the
		// response has items, as with 3 items against 1 entry.
		if (result != null && Content.checkArray(result.errors)) {
			for (AsdaResponse.Error error : result.errors) {
				if (error.errorData != null && error.errorData.size() > 0) {
					if (Content.checkArray(result.item) && result.item.length > error.errorData.size()) {
						statusCode = STATUS_CODE_NON_MAX_QTY_ITEMS_ADDED;
						break;
					}
				}
			}

			mCallbacks.add(new CallbackState(callback, statusCode, null));
		}

		refreshCart(context);
	}

	// Queues OK, then hands the returned cart to the download task, which applies it directly when
	// it has items and recipes and otherwise fetches the cart again; the queued callback fires
	// once that state is in place.
	private void handleCartUpdateSuccess(Context context, Cart result, ICartManager.CartUpdateCallback callback) {
		if (callback != null) {
			mCallbacks.add(new CallbackState(callback, STATUS_CODE_OK, null));
		}

		mCartDownloadTask.startDownload(result, context);
		// Runs right away, so it reads mCartItemList as it is before any fetch started above
		// completes.
		updateUrbanAirshipCartTags();
	}

	private void updateUrbanAirshipCartTags() {
		// Returns unless Utils.isDevBuild() is true; otherwise three push tags are set from
		// substring matches in item names, which are case-sensitive.
		if (!Utils.isDevBuild()) {
			return;
		}
		boolean vodka = false, milk = false, marzipan = false;
		for (Cart.CartItem item : mCartItemList) {
			if (item.name != null) {
				vodka |= item.name.contains("Vodka");
				milk |= item.name.contains("Milk");
				marzipan |= item.name.contains("Marzipan");
			}
		}
		AirshipPushListener.Companion.setTag("have_vodka_in_cart", vodka);
		AirshipPushListener.Companion.setTag("have_milk_in_cart", milk);
		AirshipPushListener.Companion.setTag("have_marzipan_in_cart", marzipan);
	}

	public void orderPlaced(final String newCartId) {
		// reset must run first: it cancels the old download and clears state before
		// initCartManager starts loading the new basket, and only then are order listeners told.
		reset();
		initCartManager(newCartId);
		notifyOnOrderChanged();
	}

	public boolean isAmending() {
		// The cart state string "Amended" marks an amend in progress.
		return mCart != null && "Amended".equals(mCart.state);
	}

	public boolean isOrderBeingAmended(String orderId) {
		return (isAmending() && mCart != null &&
				mCart.amendedOrderId != null && mCart.amendedOrderId.equals(orderId));
	}

	public boolean isMinDpOrderAmountReached() {
		// True when there is no cart or no active pass, so the check can only fail when both are
		// present.
		final DeliveryPass deliveryPass = getActiveDeliveryPass();
		return (mCart == null || deliveryPass == null || getAmountToReachDp(mCart.totalBasketCost, deliveryPass.dpMinSpendAmt) <= 0);
	}

	public boolean doesCartHasDryCleanAndMeetsOrderMinimum(){
		Cart cart = getCart();
		// Strictly above minOrderValue: a total of 25.00 against a minimum of 25.00 gives false.
		boolean hasDryClean = cart != null && !cart.getDryCleanValue().equals(BigDecimal.ZERO);
		boolean meetsOrderMinimum = cart != null && RestUtils.poundStringToBigDecimal(cart.totalBasketCost)
				.compareTo(RestUtils.poundStringToBigDecimal(cart.minOrderValue)) > 0;
		return hasDryClean && meetsOrderMinimum;
	}

	public boolean isPysipypEnabled() {
		return isPysipypEnabledStore == null ? false : isPysipypEnabledStore;
	}

	public boolean getDisplayCreateLink() {
		return displayCreateLink;
	}

	// Acts only when the requested mode differs from the current one, judged by whether
	// mServerSideItemsOrder is saved; switching back rebuilds the list from the saved ids through
	// the map, and listeners then get onItemsOrderChanged.
	public void onSortModeSettingChanged(boolean sortedByDepartment) {
		if ((mServerSideItemsOrder != null) != sortedByDepartment) {
			if (sortedByDepartment) {
				sortByDepartments();
			} else {

				mCartItemList.clear();

				for (String skuId : mServerSideItemsOrder) {
					mCartItemList.add(mCartItemMap.get(skuId));
				}

				mServerSideItemsOrder = null;
			}

			for (WeakReference<ICartManager.CartListener> listener : mCartListeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onItemsOrderChanged();
                }
			}
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CartManager{" +
				"mBasketId=" + mBasketId +
				", mCart=" + mCart +
				'}');
		return sb.toString();
	}

	@VisibleForTesting(otherwise = VisibleForTesting.NONE)
	public void setCart(Cart cart) {
		mCart = cart;
	}

    @org.jetbrains.annotations.Nullable
	public String getCartDeliveryStartTime(){
		if (mCart!=null) {
			return mCart.deliveryStartTime;
		}
		return null;
	}

	// Maps order-tracking fulfilment types ignoring case: "HD" is delivery, "CNC" and "RCNC" are
	// click and collect, and a null payload gives SLOT_TYPE_NONE.
	public static int getSlotTypeByDeliveryOption(final WismoOrderResponse.Payload response) {
		if (response != null) {
			if ("HD".equalsIgnoreCase(response.fulfillmentType)) {
				return SLOT_TYPE_DELIVERY;
			} else if ("CNC".equalsIgnoreCase(response.fulfillmentType) || "RCNC".equalsIgnoreCase(response.fulfillmentType)) {
				return SLOT_TYPE_CC;
			}
		}
		return SLOT_TYPE_NONE;
	}

	public static boolean isValidDeliverySurcharge(@Nullable String deliverySurcharge) {
		return !TextUtils.isEmpty(deliverySurcharge);
	}

	// Defaults to true when the cart or either value is missing or parsing throws; otherwise the
	// basket total minus the dry-clean value is compared with the minimum, so total 30, dry clean
	// 10 and minimum 25 give 20 < 25 and false.
	public static boolean checkIfMinOrderPresent(Cart cart) {
		boolean ifPresent = true;
		if (cart != null &&
				cart.minOrderValue != null &&
				cart.totalBasketCost != null) {
			try {
				double cartMinOrderValue = Utils.poundStringToDouble(cart.minOrderValue);
				double cartTotal  = Utils.poundStringToDouble(cart.totalBasketCost) - cart.getDryCleanValue().doubleValue();
				if (cartTotal < cartMinOrderValue) {
					ifPresent = false;
				}
			} catch (Exception e) {
				Log.w(TAG, "unable to parse cart total & minOrder '" + cart.totalBasketCost + "' '" + cart.minOrderValue + "'");
			}
		}
		return ifPresent;
	}

	public static boolean isExpressOrder(Cart cart) {
		// Compares with "true" ignoring case.
		return cart != null && cart.isExpress!= null &&  cart.isExpress.equalsIgnoreCase("true");
	}

	public boolean hasRecipe(@Nullable String recipeId) {
		boolean result = false;
		for (TrolleyRecipe recipe : mRecipeItemList) {
			if (recipe.getId() != null && recipe.getId().equals(recipeId)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@NotNull
	@NonNull
	public TrolleyRecipe getRecipe(@Nullable String id) {
		for (TrolleyRecipe recipe : mRecipeItemList) {
			if (recipe.getId() != null && recipe.getId().equals(id)) {
				return recipe;
			}
		}
		return new TrolleyRecipe();
	}

	public BigDecimal getCartItemQty(@Nullable String id) {
		// Null when the id is absent, unlike getItemQuantityInCart, which gives "0".
		if (mCartItemMap.containsKey(id)) {
			return mCartItemMap.get(id).getItemQty();
		}
		return null;
	}

	// Acts only inside an AsdaActivity that has a fragment switcher, and itemId is expected to be
	// in the cart map because the item's promo fields are read directly.
	public void onPromoClicked(@NotNull final Context context, @NotNull String itemId) {
		final Cart.CartItem carItem = mCartItemMap.get(itemId);

		if (context instanceof AsdaActivity) {
			AsdaActivity activity = (AsdaActivity) context;
			AsdaFragmentSwitcher switcher = activity.getFragmentSwitcher();

			if (switcher != null) {

				PresenterStack stack = null;
				Fragment topFragment = switcher.getTopFragment();

				if (topFragment instanceof PresenterFragment) {
					stack = ((PresenterFragment) topFragment).getPresenterStack();
				}

				// With a presenter stack on top, the cart drawer closes and a link-save page is
				// pushed as a secondary task; otherwise the shop fragment opens with the promotion
				// under "promotion", and nothing happens if no promotion data can be built.
				if (stack != null) {
					activity.getDrawerToggle().closeCart(false);

					final ProductManager productManager = ProductManager.INSTANCE;
					final BaseFragment fragment = productManager.getLinkSaveFragment(context, carItem.promoId, carItem.promoDetailFull);
					WrapperPresenter wrapper = new WrapperPresenter(activity, fragment);
					wrapper.markAsSecondaryTask();
					stack.pushPresenter(wrapper, false, carItem.promoDetailFull);
				} else {
					Bundle bundle = new Bundle();
					final PromotionInfo promoInfo = PromotionInfo.create(carItem.promoId, carItem.promoType, carItem.promoDetailFull,
							null, carItem.meatStickerDetails, false, true, carItem.promoOfferTypeCode, carItem.promoQty, carItem.promoValue);

					if (promoInfo != null && promoInfo.getData() != null) {
						bundle.putSerializable("promotion", promoInfo.getData());
						switcher.switchToFragment("shop", bundle);
					}
				}
			}
		}
	}

	// Routes the NetworkCallback outcomes of one queued edit to handleCartUpdateFailure or
	// handleCartUpdateSuccess with the caller's context and callback.
	private class EditCartCallback extends NetworkCallback<Cart> {
		private final Context context;
		private final ICartManager.CartUpdateCallback cartUpdateCallback;

		private EditCartCallback(@NonNull Context context, @Nullable ICartManager.CartUpdateCallback cartUpdateCallback) {
			this.context = context;
			this.cartUpdateCallback = cartUpdateCallback;
		}

		@Override
		public void onFailure(Integer errorCode, Cart result) {
			CartManager.this.handleCartUpdateFailure(context, errorCode, result, cartUpdateCallback);
		}

		@Override
		public void onSuccess(Cart result) {
			CartManager.this.handleCartUpdateSuccess(context, result, cartUpdateCallback);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			if (cartUpdateCallback != null) {
				cartUpdateCallback.onUpdateDone(STATUS_CODE_CANCELLED, "");
			}
		}
	}

	// A status captured when an edit ends and delivered later by notifyClient; a null callback
	// turns delivery into a no-op.
	public static class CallbackState {
		private final ICartManager.CartUpdateCallback cartUpdateCallback;
		private final int statusCode;
		private final String statusMessage;

		public CallbackState(ICartManager.CartUpdateCallback cartUpdateCallback, int statusCode, String statusMessage) {
			this.cartUpdateCallback = cartUpdateCallback;
			this.statusCode = statusCode;
			this.statusMessage = statusMessage;
		}

		public void notifyClient() {
			if (cartUpdateCallback != null) {
				cartUpdateCallback.onUpdateDone(statusCode, statusMessage);
			}
		}
	}

	// A queued edit; productsWithQtyString, quantity and callback are mutable so merge can fold
	// later requests into it.
	public static class EditCardRequest {
		static final int CMD_ADD = 0;
		static final int CMD_REMOVE = 1;
		static final int CMD_UPDATE = 2;
		static final int CMD_DELETE_ALL = 3;
		static final int CMD_NEW_CART = 4;

		final int cmd;
		final String basketId;
		final String bannerCampaignId;
		String productsWithQtyString;
		String quantity;
		NetworkCallback<Cart> callback;

		private EditCardRequest(int cmd, String basketId, String productsWithQtyString, String quantity, String bannerCampaignId, EditCartCallback callback) {
			this.cmd = cmd;
			this.basketId = basketId;
			this.productsWithQtyString = productsWithQtyString;
			this.quantity = quantity;
			this.bannerCampaignId = bannerCampaignId;
			this.callback = callback;
		}

		/**
		 * Only requests with the same command, basket and banner campaign combine, and only for
		 * ADD and REMOVE. The other request's products are appended after a comma and the
		 * callbacks are forked so both callers hear the result. Quantities are joined only when
		 * this request has one: "1" merged with "2" gives "1,2".
		 */
		public boolean merge(@NonNull EditCardRequest item) {
			if (cmd == item.cmd && TextUtils.equals(basketId, item.basketId) && TextUtils.equals(bannerCampaignId, item.bannerCampaignId)) {
				switch (cmd) {
					case CMD_ADD:
					case CMD_REMOVE:

						productsWithQtyString += "," + item.productsWithQtyString;

						if (quantity != null) {
							quantity += "," + item.quantity;
						}

						callback = new CallbackFork(callback, item.callback);

						return true;
				}
			}
			return false;
		}

		/**
		 * Fans one result out to two callbacks, A first; repeated merges nest forks, so three
		 * merged adds are notified in the order they were queued.
		 */
		private static class CallbackFork extends NetworkCallback<Cart> {
			private final NetworkCallback<Cart> callbackA;
			private final NetworkCallback<Cart> callbackB;

			public CallbackFork(NetworkCallback<Cart> callbackA, NetworkCallback<Cart> callbackB) {
				this.callbackA = callbackA;
				this.callbackB = callbackB;
			}

			@Override
			public void onFailure(Integer errorCode, Cart result) {
				if (callbackA != null) {
					callbackA.onFailure(errorCode, result);
				}
				if (callbackB != null) {
					callbackB.onFailure(errorCode, result);
				}
			}

			@Override
			public void onSuccess(Cart result) {
				if (callbackA != null) {
					callbackA.onSuccess(result);
				}
				if (callbackB != null) {
					callbackB.onSuccess(result);
				}
			}

			@Override
			public void onCancelled() {
				if (callbackA != null) {
					callbackA.onCancelled();
				}
				if (callbackB != null) {
					callbackB.onCancelled();
				}
			}
		}
	}

	// Loads and applies the cart, with at most one fetch at a time; a request made during a fetch
	// is kept as pending and served when that fetch succeeds. It is also the NetworkCallback for
	// the cart fetch, and failures are retried with a doubling delay.
	private class CartDownloadTask extends NetworkCallback<Cart> {
		/**
		 * The retry delay starts at 1 s and doubles after each failure up to 32 s: 1, 2, 4, 8, 16,
		 * 32, 32 seconds.
		 */
		private static final int INITIAL_RETRY_DELAY = 1000;
		private static final int MAX_RETRY_DELAY = 32 * 1000;

		/**
		 * Set when a download is requested while one is running; the pending cart may be null,
		 * which later means a fresh fetch.
		 */
		private boolean mPendingDownload;
		private boolean mIsLoading;
		private Cart mPendingCart;
		private int mRetryDelay = INITIAL_RETRY_DELAY;
		@Nullable
		private String m7SceneHost;
		/**
		 * Held weakly so dialogs can be shown without keeping the caller's context alive.
		 */
		private WeakReference<Context> mContextRef;

		/**
		 * Ignored once the task is cancelled; a call made during a fetch replaces any earlier
		 * pending cart and context, so only the latest pending request is served.
		 */
		public void startDownload(Cart cart, Context context) {
			if (isCancelled()) {
				return;
			}

			mContextRef = (context == null) ? null : new WeakReference<>(context);

			if (mIsLoading) {
				mPendingDownload = true;
				mPendingCart = cart;
			} else {
				mIsLoading = true;
				getCart(cart);
			}
		}

		/**
		 * A cart with items and at least one recipe is applied as it is, without updating extra
		 * info; any other cart, including null, leads to a fetch by basket id after site config is
		 * loaded.
		 */
		private void getCart(Cart cart) {
            // Runs before onAllItemsLoaded rebuilds mRecipeItemList, so removed recipe ids are
            // matched against the previous recipes.
            buildRemovedRecipesList(cart);
			if (cart != null && cart.item != null && cart.recipes != null && cart.recipes.length > 0) {
				onAllItemsLoaded(cart, false);
			} else {
				// With no basket id nothing can be fetched, so queued callbacks are told now and
				// the loading flag is cleared.
				if (TextUtils.isEmpty(mBasketId)) {
					notifyCallbacks();
					mCallbacks.clear();
					mIsLoading = false;
				} else {
					// Site config is loaded first so the image host is known; the cart is fetched
					// on both success and error, but only while the CXO migration flag is off.
					SiteConfigDataSource.INSTANCE.getSiteConfigResponse().subscribe(new ResourceSingleObserver<SiteConfigResponse>() {
						@Override
						public void onSuccess(SiteConfigResponse response) {
							dispose();
							m7SceneHost = response.getScene7Host();
							if(!FeatureSettings.INSTANCE.isCXOMigrationEnabled(mAppContext))
							AsdaServiceFactory.get().getCart(mBasketId, CartDownloadTask.this);
						}

						@Override
						public void onError(Throwable e) {
							dispose();
							if(!FeatureSettings.INSTANCE.isCXOMigrationEnabled(mAppContext))
								AsdaServiceFactory.get().getCart(mBasketId, CartDownloadTask.this);
						}
					});
				}
			}
		}

		@Override
		public void onFailure(Integer errorCode, Cart result) {
			// A basket-id error clears all state; if the app is not in the foreground or the user
			// is not logged in, the task is cancelled with no retry. Otherwise an automatic login
			// starts and the next retry waits 5 s.
			if (result != null && result.hasErrorCode("ASDAGWS_BASKETID")) {
				reset();
				if(!isInForeground(mAppContext) || !((Authentication)Authentication.getInstance()).isLoggedIn()){
					cancel();
					return;
				}
				((Authentication)Authentication.getInstance()).loginAuto(new LoginCallback() {
					@Override
					public void onLoginSuccess(LoginResponse response) { }

					@Override
					public void onLoginFailure(int errorCode, LoginResponse response) { }
				});
				mRetryDelay = 5000;
			} else {
				// Other errors deliver the queued callbacks without clearing them and show a
				// dialog if the context is still held.
				Log.e(TAG, "CartDownLoadTask.onFailureSameThread(): Error downloading cart.");
				notifyCallbacks();
                final Context context = (mContextRef == null) ? null : mContextRef.get();
                if (context != null) {
                    AsdaDialogHelper.displayErrorDialog(result, errorCode, context, SCREEN_NAME);
                }
			}
			mIsLoading = false;
			Log.e(TAG, "CartDownLoadTask.onFailureSameThread(): Error downloading cart. Retrying in: " + mRetryDelay + " ms.");
			for (WeakReference<ICartManager.CartListener> listener : mCartListeners) {
                if (listener != null && listener.get() != null) {
                    listener.get().onFailure();
                }
			}
			if (!mAbortCartRetry) {
				// The retry passes the pending cart and no context, so a failed retry shows no
				// dialog.
				mHandler.postDelayed(() -> startDownload(mPendingCart, null), mRetryDelay);
			}
			// After the 5 s basket-id case the following waits are 10 s, 20 s and then 32 s,
			// because 40 s is capped.
			mRetryDelay *= 2;
			mRetryDelay = Math.min(mRetryDelay, MAX_RETRY_DELAY);
		}

        @Override
		public void onSuccess(Cart result) {
            // A result without an item array is handed to onFailure.
            if (result != null && result.item != null) {
				mRetryDelay = INITIAL_RETRY_DELAY;
				displayCreateLink = result.displayCreateLink;
				mLineItemCount = result.numItemsInBasket;
				mTotalQuantity = result.totalQuantity;

                if (result.storeId != null) {
                    setStoreId(result.storeId);
                }

				// When another download was requested meanwhile, this result is dropped and the
				// pending request is served instead; mIsLoading stays true across that hand-off.
				if (mPendingDownload) {
					final Cart cartToDownload = mPendingCart;
					mPendingDownload = false;
					mPendingCart = null;
					getCart(cartToDownload);
				} else {
					onAllItemsLoaded(result, true);
				}
            } else {
                onFailure(90001, result);
            }
        }

		/**
		 * Rebuilds the map, list and recipes from cart, recomputes promos, applies the sort
		 * preference, then swaps in mCart and notifies listeners before flushing and clearing
		 * queued callbacks. updateExtraInfo is true for server fetches, which also replace extra
		 * info and drop a locally booked slot.
		 */
		private void onAllItemsLoaded(Cart cart, boolean updateExtraInfo) {
			Log.d(TAG, "CartDownloadTask.onAllItemsLoaded()");

			mCartItemMap.clear();
			mCartItemList.clear();
			mRecipeItemList.clear();

			if (cart.item != null) {
				for (Cart.CartItem item : cart.item) {
					mCartItemMap.put(item.id, item);

					// Keep the department name as sent by the server
					item.origDeptName = item.deptName;
				}

				Collections.addAll(mCartItemList, cart.item);
			}

			for (Cart.CartItem item : mCartItemList) {
				final BigDecimal price = RestUtils.poundStringToBigDecimal(item.price);
				final PromotionInfo promotionInfo = PromotionInfo.create(item.promoId, item.promoType, item.promoDetailFull, price,
						item.meatStickerDetails, true, false, item.promoOfferTypeCode, item.promoQty, item.promoValue);
				item.promo = (promotionInfo != null) ? promotionInfo.getData() : null;
			}

			if (cart.recipes != null) {
				for (TrolleyRecipe recipe : cart.recipes) {
					// Rewrites each recipe image URL against the image host when one is known;
					// this changes the recipe objects of the cart itself.
					if (!TextUtils.isEmpty(m7SceneHost)) {
						recipe.setImageUrl(RecipeUtils.Companion.composeScene7ImageUrl(m7SceneHost, recipe.getImageUrl()));
					}

					if (recipe.getIngredients() != null) {
						for (TrolleyRecipeIngredient trolleyRecipeIngredient : recipe.getIngredients()) {
							// Copies unit of measure and weight from the matching cart item onto
							// each ingredient by comparing every ingredient with every item.
							for (Cart.CartItem item : mCartItemList) {
								if (item.id != null && item.id.equals(trolleyRecipeIngredient.getSkuId())) {
									trolleyRecipeIngredient.setUom(item.uom);
									trolleyRecipeIngredient.setItemWeight(item.weight);
								}
							}
						}
					}
				}
				Collections.addAll(mRecipeItemList,cart.recipes);
			}
			mServerSideItemsOrder = null;

			if (SharedPreferencesUtil.isTrolleySortingByDepartmentEnabled(mAppContext)) {
				// Was sorted by server, but doesn't match this user preference display, so re-sort
				sortByDepartments();
			}

			// setValue requires the main thread.
			mIsInitialized.setValue(true);

			mIsLoading = false;

			// Only when a previous cart exists, so the first load never broadcasts; both values
			// are read before mCartExtraInfo is replaced below.
			if (mCart != null && updateExtraInfo) {
				final boolean hadDeliveryPass = getActiveDeliveryPass(mCartExtraInfo) != null;
				final boolean hasDeliveryPass = getActiveDeliveryPass(cart.extraInfo) != null;

				if (hadDeliveryPass != hasDeliveryPass) {
					final boolean nowCurrentCustomerHaveDeliveryPass = hasDeliveryPass;

					// Posted to the current thread's looper, so the broadcast runs after this
					// method and the listener notifications have finished.
					new Handler().post(() -> EventUtils.INSTANCE.broadcast(mAppContext, "OnDeliveryPassStateChanged", "nowCurrentCustomerHaveDeliveryPass", nowCurrentCustomerHaveDeliveryPass));
				}
			}

			if (cart.isPysipypEnabled != null) {
				// Notify user about switching between pysipyp/shop in aisles if store doesn't match previous value
				if (isPysipypEnabledStore != null && isPysipypEnabledStore != cart.isPysipypEnabled && cart.isPysipypEnabled) {
					final Context context = mContextRef != null ? mContextRef.get() : null;

					if (context != null) {
						try {
							Dialog dialog = DialogFactory.createAlertDialog(context.getString(R.string.switched_to_pysipyp), context, "Trolley");
							dialog.show();
						} catch (Exception ex) {
							Log.w(TAG, "Unable to show PYP popup", ex);
						}
					} else {
						Log.w(TAG, "Don't to show PYP popup because context was not provided");
					}
				}
				isPysipypEnabledStore = cart.isPysipypEnabled;
			}

			// Assigned after the derived state is rebuilt, so listeners notified below see a
			// consistent cart.
			mCart = cart;

			if (updateExtraInfo){
				mCartExtraInfo = cart.extraInfo;
				mSlotWasBookedRecently = SLOT_TYPE_NONE;
			}

			notifyOnCartChanged();
			notifyCallbacks();
			mCallbacks.clear();
			// A successful apply also resets the retry backoff.
			mRetryDelay = INITIAL_RETRY_DELAY;
			// Manually updates the cart total overlay price
			if (com.zalmelix.android.cxo.CartManager.Companion.getInstance() != null) {
				com.zalmelix.android.cxo.CartManager.Companion.getInstance().updateOrderTotal(cart.totalBasketCost);
			}
        }

		private boolean isDownLoading() {
			return mIsLoading;
		}

		/**
		 * Cleared on every call, so a cart without removedRecipes empties the list; recipe ids are
		 * matched ignoring case.
		 */
		private void buildRemovedRecipesList(Cart cart) {
			mRemovedRecipesList.clear();
			if (cart != null && Content.checkArray(cart.removedRecipes)) {
				for (RemovedRecipe removedRecipe : cart.removedRecipes) {
					for (TrolleyRecipe trolleyRecipe : mRecipeItemList) {
						if (trolleyRecipe.getId() != null && trolleyRecipe.getId().equalsIgnoreCase(removedRecipe.getRecipeId())) {
							mRemovedRecipesList.add(trolleyRecipe);
						}
					}
				}
			}
		}
	}

	public ArrayList<TrolleyRecipe> getRemovedRecipesList() {
		return mRemovedRecipesList;
	}

	@NotNull
	public Observable<Collection<TrolleyRecipe>> getRecipeItemList() {
		return Observable.just(mRecipeItemList);
	}

	@NotNull
	public Observable<Collection<Cart.CartItem>> getCartItemsNotInRecipes() {
		final List<String> trolleyRecipeIngredientsIds = new ArrayList<>();
		for (TrolleyRecipe trolleyRecipe : mRecipeItemList) {
			if (trolleyRecipe.getIngredients() != null) {
				for (TrolleyRecipeIngredient trolleyRecipeIngredient : trolleyRecipe.getIngredients()) {
					trolleyRecipeIngredientsIds.add(trolleyRecipeIngredient.getSkuId());
				}
			}
		}
		final ArrayMap<String, Cart.CartItem> tempCartItemMap = new ArrayMap<>(mCartItemMap);
		tempCartItemMap.removeAll(trolleyRecipeIngredientsIds);
		return Observable.just(tempCartItemMap.values());
	}

	public interface CartAddCallback extends ICartManager.CartUpdateCallback {
		void onAddedToShoppingList(String productId);
	}


	public interface OrderListener {
		void onChanged();
	}

	public void setMaxItemsForSlot(int maxItemsForSlot) {
		this.maxItemsForSlot = maxItemsForSlot;
	}
	public int getMaxItemsForSlot()
	{
		return maxItemsForSlot;
	}

	// Shows the quantity dialog only for an express cart whose total-quantity string equals the
	// cap exactly, as with cap 20 and total "20"; a cap of 0 or a null context skips it.
	public void verifyAddItemExpressQuantity(Context context) {
		if(context != null)
		{
			Cart currentCart = getCart();
			String maxItemsForSlot = this.maxItemsForSlot+"";
			boolean isExpressOrder = currentCart!= null && currentCart.isExpress != null && currentCart.isExpress.equals("true");
			if (isExpressOrder && mTotalQuantity != null  && mTotalQuantity.equals(maxItemsForSlot) && !maxItemsForSlot.equals("0")) {
				new CXOHelper().showQuantityCheckDialog(context);
			}
		}
	}

	// No cart gives SLOT_TYPE_NONE; an expired flag of "true" in any case, or a bookedUntilTimeISO
	// for which DateExtensionsKt.isBefore returns true, gives SLOT_EXPIRED; otherwise hasSlot
	// decides.
	public int getSlotStatus() {
		boolean isSlotExpired = false;
		if (mCart == null) {
			return CartManager.SLOT_TYPE_NONE;
		} else if ("true".equalsIgnoreCase(mCart.slotExpiredFlag)) {
			isSlotExpired = true;
		} else if (mCart.bookedUntilTimeISO != null) {
			isSlotExpired = DateExtensionsKt.isBefore(mCart.bookedUntilTimeISO, "yyyy-MM-dd'T'HH:mm:ssZ");
		}
		if (isSlotExpired) {
			return CartManager.SLOT_EXPIRED;
		}
		return hasSlot();
	}

	@NotNull
	public String getBookedUntilMessage(@NotNull Context context) {
		if (this.mCart == null) return "";
		String message = "";
		Cart cart = this.mCart;
		if (cart.isRecurringSlot && !TextUtils.isEmpty(cart.slotDate)) {
			message = context.getString(R.string.slot_reserved_until,
					SubscriptionUtil.INSTANCE.getSubscriptionExpiryDate(cart.slotDate, "EEEE, dd MMM yyyy",
							"h:mmaa, EEE dd MMM", "Europe/London", "Europe/London"));
				} else {
			message = context.getString(R.string.message_checkout_by, cart.bookedUntilTime);
			}
		return message;
	}

	// Pairs the add result with the preview response; a non-null response means the preview found
	// changes and nothing was added.
	public static class PreviewAmendsWrapper{
		boolean mValue;
		PreviewAmendResponse mPreviewAmendsResponse;
		public PreviewAmendsWrapper(boolean value, PreviewAmendResponse previewAmendResponse){
			this.mValue = value;
			this.mPreviewAmendsResponse = previewAmendResponse;
		}
		public boolean getSingle(){
			return mValue;
		}
		public PreviewAmendResponse getPreviewAmendsResponse(){return mPreviewAmendsResponse;}
	}
	private boolean isUserRecipeEnabled(){
		return true;
	}

	@NotNull
	public String getSlotDate(@NotNull Context context) {
		String deliverySlotDate = null;
		String deliverySlotTime = null;
		try {
			Date deliveryDate = inputDateFormatter.parse(mCart.slotDate);
			deliverySlotDate = inputDateFormatter.format(deliveryDate);
		} catch (final Exception ex) {
			Log.w(TAG, ex);
		}

		try {
			// Times are parsed with the date pattern and formatted as hour and minute; if that
			// throws, the raw start and end strings are joined with " - ".
			deliverySlotTime = timeFormatter.format(inputDateFormatter.parse(mCart.deliveryStartTime));

			if (!TextUtils.isEmpty(mCart.deliveryEndTime)) {
				deliverySlotTime += " - " + timeFormatter.format(inputDateFormatter.parse(mCart.deliveryEndTime));
			}
		} catch (final Exception ex) {
			deliverySlotTime = mCart.deliveryStartTime;

			if (!TextUtils.isEmpty(mCart.deliveryEndTime)) {
				deliverySlotTime += " - " + mCart.deliveryEndTime;
			}
		}

		return context.getString(R.string.home_card_slot_date, deliverySlotDate, deliverySlotTime);
	}

	// Completes the outer Single for addItemsToExistingOrder and then merges the response into the
	// cart.
	private class AddToExistingOrderObserver extends ResourceSingleObserver<AddToExistingOrderResponse> {
		private SingleEmitter<Boolean> emitter;

		public AddToExistingOrderObserver(SingleEmitter<Boolean> emitter) {
			this.emitter = emitter;
		}

		@Override
		public void onSuccess(AddToExistingOrderResponse addToExistingOrderResponse) {
			// The value is emitted before mergeItems is called.
			emitter.onSuccess(true);
			dispose();
			mergeItems(addToExistingOrderResponse);
		}

		@Override
		public void onError(Throwable e) {
			emitter.onError(e);
			dispose();
		}
	}

	// Forwards cancelAmend's outcome to the outer Single and disposes itself after either result.
	private class CancelAmendObserver extends ResourceSingleObserver<AsdaResponse> {

		private SingleEmitter<Boolean> emitter;

		public CancelAmendObserver(SingleEmitter<Boolean> emitter) {
			this.emitter = emitter;
		}

		@Override
		public void onSuccess(AsdaResponse asdaResponse) {
			emitter.onSuccess(true);
			dispose();
		}

		@Override
		public void onError(Throwable e) {
			emitter.onError(e);
			dispose();
		}
	}

}
