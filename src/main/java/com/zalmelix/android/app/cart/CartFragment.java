/*
 * Drives the trolley screen: a RecyclerView of cart items wrapped by a header and a footer that
 * show slot details, minimum-order and surcharge hints, totals, amend options and merchandising
 * banners. Cart state lives in the shared CartManager, and its cart and order listeners call
 * updateList, updateHeader and showSeamlessOptions, so each refresh redraws from the manager
 * rather than from local copies. Checkout starts in checkout(), may detour through a before-you-go
 * or slot-booking screen, and resumes through onActivityResult. handleCheckoutError sorts checkout
 * failures into numbered dialogs that onCreateDialog builds. onAttach must run before
 * onCreateView, because the view code reads mActivity.
 */
package com.zalmelix.android.app.cart;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.bookslot.LearnAboutCNCActivity;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.app.cart.forgottenitems.view.ForgottenItemsActivity;
import com.zalmelix.android.app.checkout.BeforeAmendActivity;
import com.zalmelix.android.app.checkout.CheckoutController;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.receiptuploader.ReceiptScannerActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.MerchandisingHandler;
import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.app.view.WrapperPresenter;
import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.fragments.PresenterFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.core.view.ui.PresenterStack;
import com.zalmelix.android.base.core.view.utils.DeliverySurchargeUtils;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.cmsprovider.AsdaCMSConfig;
import com.zalmelix.android.cmsprovider.OnUpdateListener;
import com.zalmelix.android.restapi.cms.model.UpdateType;
import com.zalmelix.android.cmsprovider.ViewProviderEventListener;
import com.zalmelix.android.restapi.cms.model.EventType;
import com.zalmelix.android.cmsprovider.constants.ViewFormat;
import com.zalmelix.android.cmsprovider.model.CMSShelfVariables;
import com.zalmelix.android.restapi.cms.model.Event;
import com.zalmelix.android.cmsprovider.model.P13NResponse;
import com.zalmelix.android.cmsprovider.model.Payload;
import com.zalmelix.android.cxo.view.activities.CXOBYGActivity;
import com.zalmelix.android.cxo.analytics.CXOTracker;
import com.zalmelix.android.cxo.viewmodel.TempoCMSViewModel;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderCallback;
import com.zalmelix.android.imageloader.ImageLoaderListener;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.orders.OdsManager;
import com.zalmelix.android.products.ui.product.formatter.BygPageViewInfoFormatter;
import com.zalmelix.android.restapi.app.dynamic.BannerContentHandler;
import com.zalmelix.android.restapi.app.siteconfig.SiteConfigDataSource;
import com.zalmelix.android.restapi.cms.model.Zone;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.LoginCallback;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.AddToExistingOrderResponse;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.DeliveryPass;
import com.zalmelix.android.restapi.service.data.DeliverySurchargeInfo;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.OdsOrderModel;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.SiteConfigResponse;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.restapi.utils.SubscriptionUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.utils.ExpressUtils;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.AlternativeItemsUtils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.zalmelix.android.utils.view.ViewUtils;
import com.zalmelix.giftcard.GiftCardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Trolley fragment. The host drives it through onOpen and onClose and can plug in the opened and
 * search callbacks; everything else reacts to CartManager, OrderManager, local broadcasts and CMS
 * events.
 */
public final class CartFragment extends FeaturedFragment {
    /**
     * Receives true from onOpen once the cart manager reports itself initialized, either at once
     * or after waiting on its LiveData.
     */
    public interface OnFragmentOpenedListener {
        void onFragmentOpened(boolean isOpen);
    }

    /**
     * Invoked from onActivityResult instead of restarting checkout when the returning screen sets
     * SEARCH_DATA_QUERY to true.
     */
    public interface SearchRequestListener {
        void onSearchRequest();
    }

    private static final String TAG = "CartFragment";

    /**
     * Intent key for the parcelable list of cart items handed to CXOBYGActivity.
     */
    private static final String CART_ITEMS = "Cart Items";

    /**
     * Dialog ids passed to showDialog and dismissDialog and switched on in onCreateDialog. Each
     * must stay distinct from the others and from 100 and 101, which onCreateDialog maps to the
     * alternative-items dialogs.
     */
    private static final int DIALOG_EMPTY_CART = 1;
    private static final int DIALOG_EMPTYING_CART = 2;
    private static final int DIALOG_CHECKOUT_BELOW_MIN_AMOUNT = 3;
    private static final int DIALOG_CHECKOUT = 4;
    private static final int DIALOG_CHECKOUT_RESTRICTED_ITEMS = 6;
    private static final int DIALOG_SLOT_EXPIRED = 7;
    private static final int DIALOG_ABORT_AMEND = 8;
    private static final int DIALOG_ABORT_AMEND_AUTO = 9;

    private static final int DIALOG_SEAMLESS_AMEND = 10;
    private static final int DIALOG_CANCEL_SEAMLESS_AMEND = 11;
    private static final int DIALOG_NO_DELIVERY_SLOT = 12;
    private static final int DIALOG_NO_EXPRESS_DELIVERY_SLOT = 13;

    /**
     * Fallback total sent to the before-you-go screen when the cart manager has no cart yet.
     */
    private static final String ZERO_ORDER_TOTAL = "£0.00";
    public static final String USER_SEGMENTS = "mapp|m_android";
    public static final String PAGE_FULL_TROLLEY = "app_fullTrolley";
    public static final String PAGE_TYPE_CONTENT = "content";
    public static final String LOCATION_TROLLEY = "trolley";

    public static final String EXTRA_RECIPES_DATA = "extra-recipes-data";
    public static final String EXTRA_REQUEST_CODE = "extra-request-code";
    public static final String EXTRA_HAS_INCOMPLETE = "extra-has-incomplete";
    public static final String EXTRA_HAS_FORGOTTEN = "extra-has-forgotten";
    public static final String ADD_TO_EXISTING_ORDER = "Add to Existing Order";
    public static final String CHECKOUT_AMENDS = "Checkout Amends";
    public static final String CREATE_NEW_ORDER = "Create New Order";
    public static final String CANCEL_AMENDS = "Cancel Amends";

    /**
     * Trolley page name key
     */
    public static final String SCREEN_NAME = "Trolley";

    /**
     * Shared cart source, fetched in onCreateView from the attached activity. The update methods
     * read cart, items, slot type and amend state from it on every refresh.
     */
    private CartManager mCartManager;

    /**
     * Contains a reference to the main asda activity.
     */
    private AsdaActivity mActivity;
    /**
     * Built in onCreateView with the header and footer attached. The sort-by-department preference
     * is re-read each time items are set, so a changed preference applies on the next updateList.
     */
    private ShelfListAdapter mListAdapter;
    private RecyclerView mListView;
    /**
     * Set by updateHeader when the one-time sort note is on screen. onOpen uses it to record the
     * note as shown, and onClose uses it to hide the note again.
     */
    private boolean mSortModeNoteIsVisible;

    private View mContainerView;
    private View mListHeader;
    private View mListFooter;
    /**
     * Assigned only on the tempo merchandising path of setupMerchandising; the legacy banner path
     * uses two image views instead.
     */
    private LinearLayout mCMSBannerView;
    private View mFooterDivider;
    /**
     * Its visibility also decides the footer divider, both in updateCartDetails and in
     * changeChooseOrderVisibility.
     */
    private View mChooseOrderView;
    private SearchRequestListener mSearchListener;

    /**
     * Stays null unless the trolley tempo feature was on when setupMerchandising ran. It is passed
     * to onHandleEvent and to the tracking call in onUpdateP13N.
     */
    private TempoCMSViewModel tempoCMSViewModel;

    private OnFragmentOpenedListener onFragmentOpenedListener;
    /**
     * Intent extra keys read by CXOBYGActivity for the basket total and the migration flag.
     */
    private final String EXTRA_TOTAL_VALUE_TEXT = "Total Value";
    private final String  EXTRA_CXO_FEATURE_FLAG = "EXTRA_CXO_FEATURE_FLAG";

    /**
     * Reads the flag from the authentication singleton on every call, so a change takes effect at
     * the next refresh without recreating the fragment.
     */
    private boolean seamlessAmendsEnabled() {
        return ((Authentication) Authentication.getInstance()).seamlessAmendsEnabled();
    }

    /**
     * Merchandising is set up here rather than in onCreateView, because the tempo path observes
     * with getViewLifecycleOwner, which is only available once the view exists.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupMerchandising();
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears any earlier page view event; updateList sets a fresh one once the cart items are
        // known.
        setPageViewEvent(null);
        // mActivity was set in onAttach, which the framework calls before onCreateView.
        mCartManager = CartManager.get(mActivity);

        mContainerView = inflater.inflate(R.layout.cart_list, container, false);
        mListView = mContainerView.findViewById(R.id.cart_listview);
        // The list declares a fixed size and turns off auto-measure, so item changes do not
        // re-measure the RecyclerView itself.
        mListView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setAutoMeasureEnabled(false);
        mListView.setLayoutManager(linearLayoutManager);

        mListHeader = inflater.inflate(R.layout.cart_header, (ViewGroup) mContainerView, false);
        mListFooter = inflater.inflate(R.layout.cart_footer, (ViewGroup) mContainerView, false);

        // The adapter starts with an empty list; updateList fills it from the cart manager once
        // the cart is initialized.
        mListAdapter = new ShelfListAdapter(mActivity, new ArrayList<Cart.CartItem>(),
                SharedPreferencesUtil.isTrolleySortingByDepartmentEnabled(mActivity));
        mListAdapter.setCategoryMerchandising("Your Trolley");
        mListAdapter.addHeaderView(mListHeader);
        mListAdapter.setFooterView(mListFooter);
        // These footer views must be looked up before initFooter, because initFooter calls
        // updateChooseOrder, which toggles both of them.
        mChooseOrderView = mListFooter.findViewById(R.id.choose_order_container);
        mFooterDivider = mListFooter.findViewById(R.id.divider);

        // wireListeners needs the adapter and the header views, and initHeader and initFooter need
        // the inflated header and footer, so these calls come after inflation and adapter setup.
        wireListeners();
        initHeader();
        initFooter();

        // The next-order lookup only runs for a logged-in user with seamless amends on. Its result
        // drives which amend options showSeamlessOptions reveals.
        if (((Authentication) Authentication.getInstance()).isLoggedIn() && seamlessAmendsEnabled()) {
            viewNextOrder();
        }

        // Both listeners are removed in onDetach. Until then, cart changes call mCartListener and
        // order changes call mOrderListener.
        mCartManager.addCartListener(mCartListener);
        mCartManager.addOrderListener(mOrderListener);

        // While the manager is not yet initialized, the loading view replaces the list. updateList
        // swaps them back once isInitialized is true. A manager that is neither initialized nor
        // loading is only logged.
        if (!mCartManager.isInitialized().getValue())  {
            mContainerView.findViewById(com.zalmelix.android.home.R.id.loading_view).setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            if (!mCartManager.isLoading()) {
                Log.e(TAG, "CartManager is not initialized and is not loading!");
            }
        } else {
            updateList();
        }

        // Existing scroll listeners are cleared first, so recreating the view does not stack a
        // second drag handler on the same RecyclerView.
        mListView.clearOnScrollListeners();
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mListAdapter.clearAddItemBarIfShowing();
                }
            }
        });

        // Opens slot booking unless both the amend slot-block feature is on and an amend is in
        // progress. showHeaderSlotInfo hides the caret under the same two conditions.
        OnSingleClickListener slotClickListener = new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(View v) {
                if(!FeatureSettings.INSTANCE.isSlotBlockedByAmends(getContext()) || !CartManager.get(getContext()).isAmending()) {
                startBookSlotActivity(v, false);
            }
            }
        };

        mListHeader.findViewById(R.id.slot_container).setOnClickListener(slotClickListener);
        mListHeader.findViewById(R.id.book_slot).setOnClickListener(slotClickListener);

        mListView.setAdapter(mListAdapter);

        return mContainerView;
    }

    /**
     * Casts the context to the host activity class, so attaching to any other activity throws.
     * Registers one receiver for the cache-key and fragment-switch broadcasts, and onDetach
     * unregisters it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AsdaActivity) context;

        IntentFilter filter = new IntentFilter("OnNewCacheKeysReceived");
        filter.addAction("FragmentSwitched");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver,
                filter
        );
    }

    /**
     * Undoes what onAttach and onCreateView registered: the broadcast receiver, the cart and order
     * listeners on the cart manager, and the order-count callback.
     */
    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
        mCartManager.removeCartListener(mCartListener);
        mCartManager.removeOrderListener(mOrderListener);
        OrderManager.get().removeCallback(mOrderCallback);
        super.onDetach();
    }

    /**
     * Opens slot booking with request code 13. The switch_to_cnc_tab extra is true only from the
     * no-express-slot dialog.
     */
    private void startBookSlotActivity(@Nullable View v, Boolean switchToCncTab) {
        Intent intent = new Intent(mActivity, BookSlotActivity.class);
        intent.putExtra("switch_to_cnc_tab", switchToCncTab);
        ViewUtils.startActivityForResult(mActivity, intent, 13, v);
    }

    /**
     * Redraws the list and everything derived from the cart. It shows the list in place of the
     * loading view when the manager is initialized, refreshes header, footer and choose-order when
     * items are non-null, and then decides whether the surcharge groups appear.
     */
    private void updateList() {
        if (mCartManager.isInitialized().getValue()) {
            mContainerView.findViewById(com.zalmelix.android.home.R.id.loading_view).setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        final ArrayList<Cart.CartItem> items = mCartManager.getCartItems();
        if (items != null) {
            mListAdapter.setCartItems(items, SharedPreferencesUtil.isTrolleySortingByDepartmentEnabled(mActivity));
            updateHeader();
            updateFooter();
            updateChooseOrder();

            final StringBuilder sb = new StringBuilder();
            for (Cart.CartItem item :items) {
                if (sb.length() > 0){
                    sb.append(",");
                }
                sb.append(item.cin);
            }

            // Slot type as reported by hasSlot, converted by CartManager into the deliveryType
            // value of the page view event; an empty trolley sends the event without it.
            final int deliveryType = mCartManager.hasSlot();
            if (items.size() > 0) {
                setPageViewEvent(new PageViewEvent(SCREEN_NAME, "Trolley").putString("deliveryType",
                        CartManager.getDeliveryMethodBySlotType(deliveryType)));
            } else {
                setPageViewEvent(new PageViewEvent(SCREEN_NAME, "Trolley"));
            }
        }

        // The minimum-basket surcharge groups appear in both the header and the footer, and every
        // branch below sets both together.
        final ViewGroup minHeadGroup = mListHeader.findViewById(R.id.head_minimum_basket);
        final ViewGroup minFootGroup = mListFooter.findViewById(R.id.footer_minimum_basket);
        TextView errorLabel = (TextView) mListHeader.findViewById(R.id.red_error_label);
        // Surcharge hints need a non-empty cart whose deliverySurcharge passes CartManager's
        // validity check. With an express slot booked while express is enabled, they are hidden
        // instead.
        if (errorLabel != null && mCartManager != null && mCartManager.getCart() != null && mCartManager.getCartItems() != null && mCartManager.getCartItems().size() > 0
                && CartManager.isValidDeliverySurcharge(mCartManager.getCart().deliverySurcharge)) {
            if (Utils.isExpressEnabled(getContext()) && ExpressUtils.Companion.isExpressSlotBooked(mCartManager.getCart())) {
                hideDeliverySurcharge(minHeadGroup,minFootGroup);
                errorLabel.setVisibility(View.GONE);
            } else {
                errorLabel.setVisibility(View.GONE);
                Utils.fromHtml(mActivity.getString(R.string.delivery_surcharge_desc,
                        mCartManager.getCart().deliverySurcharge, mCartManager.getCart().minOrderValue));
                // Each group gets its delivery and click-and-collect hint lines from the same
                // extra info. Tapping either group opens the same min-basket dialog, with the
                // express flag computed when tapped.
                setDeliverySurchargeHintText(getContext(), minHeadGroup, mCartManager.getCart().deliverySurchargeExtraInfo);
                minHeadGroup.setVisibility(View.VISIBLE);
                setDeliverySurchargeHintText(getContext(), minFootGroup, mCartManager.getCart().deliverySurchargeExtraInfo);
                minFootGroup.setVisibility(View.VISIBLE);
                final View.OnClickListener _deliverySurchargeListener = v ->
                        DeliverySurchargeUtils.displayMinBasketDialog(getContext(), mCartManager.getCart().deliverySurchargeExtraInfo, Utils.isExpressEnabled(getContext()) && Utils.getExpressFlag(), Tracker.get());
                minFootGroup.setOnClickListener(_deliverySurchargeListener);
                minHeadGroup.setOnClickListener(_deliverySurchargeListener);
            }
        } else {
            hideDeliverySurcharge(minHeadGroup,minFootGroup);
        }
    }

    /**
     * Fills the two hint rows inside a surcharge group. Each row and its bullet show only when
     * DeliverySurchargeUtils returns text for it, so a missing delivery or collect text hides that
     * row alone. A null group is ignored.
     */
    public void setDeliverySurchargeHintText(@NonNull final Context context, @Nullable ViewGroup minOrderViewGroup, @Nullable DeliverySurchargeInfo deliverySurchargeExtraInfo) {
        if (minOrderViewGroup != null) {
            TextView deliveryBullet = minOrderViewGroup.findViewById(R.id.tvDeliverySurchargeTrolleyDynDeliveryBullet);
            TextView deliveryHintText = minOrderViewGroup.findViewById(R.id.tvDeliverySurchargeTrolleyDynDelivery);
            TextView cncBullet = minOrderViewGroup.findViewById(R.id.tvDeliverySurchargeTrolleyDynCncBullet);
            TextView cncHintText = minOrderViewGroup.findViewById(R.id.tvDeliverySurchargeTrolleyDynCnc);
            final Spanned deliverySpanned = DeliverySurchargeUtils.getDeliveryChargeText(context, deliverySurchargeExtraInfo);
            final Spanned cncSpanned = DeliverySurchargeUtils.getCNCText(context, deliverySurchargeExtraInfo);
            if (deliverySpanned != null) {
                deliveryHintText.setText(deliverySpanned);
                deliveryHintText.setVisibility(View.VISIBLE);
                deliveryBullet.setVisibility(View.VISIBLE);
            } else {
                deliveryHintText.setVisibility(View.GONE);
                deliveryBullet.setVisibility(View.GONE);
            }

            if (cncSpanned != null) {
                cncHintText.setText(cncSpanned);
                cncHintText.setVisibility(View.VISIBLE);
                cncBullet.setVisibility(View.VISIBLE);
            } else {
                cncHintText.setVisibility(View.GONE);
                cncBullet.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the header and footer surcharge groups together so they never disagree.
     */
    private void hideDeliverySurcharge(ViewGroup minHeadGroup, ViewGroup minFootGroup) {
        minHeadGroup.setVisibility(View.GONE);
        minFootGroup.setVisibility(View.GONE);
    }

    /**
     * Variant used by updateMinOrderHints. A null listener leaves any click listener set earlier
     * on the groups in place, and nothing happens when there is no cart.
     */
    private void showMinBasketSurchargeLabel(boolean flag, View.OnClickListener _deliverySurchargeListener) {
        if (mCartManager != null && mCartManager.getCart() != null) {
            final ViewGroup minHeadGroup = mListHeader.findViewById(R.id.head_minimum_basket);
            final ViewGroup minFootGroup = mListFooter.findViewById(R.id.footer_minimum_basket);
            setDeliverySurchargeHintText(getContext(), minHeadGroup, mCartManager.getCart().deliverySurchargeExtraInfo);
            if (_deliverySurchargeListener != null) {
                minHeadGroup.setOnClickListener(_deliverySurchargeListener);
            }
            minHeadGroup.setVisibility(flag ? View.VISIBLE : View.GONE);
            setDeliverySurchargeHintText(getContext(), minFootGroup, mCartManager.getCart().deliverySurchargeExtraInfo);
            if (_deliverySurchargeListener != null) {
                minFootGroup.setOnClickListener(_deliverySurchargeListener);
            }
            minFootGroup.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Connects the header's amend option groups, the adapter's item, promotion and similar-item
     * callbacks, and the CMS event stream. It runs once per onCreateView, after the adapter and
     * header exist.
     */
    private void wireListeners() {
        final ViewGroup amendingOptions = (ViewGroup) ViewUtil.findViewById(mListHeader, R.id.seamless_amends_cart_amending_option);
        final ViewGroup notAmendingOption1  = (ViewGroup) ViewUtil.findViewById(mListHeader, R.id.seamless_amends_cart_not_amending_option1);
        final ViewGroup notAmendingOption2  = (ViewGroup) ViewUtil.findViewById(mListHeader, R.id.seamless_amends_cart_not_amending_option2);
        final ViewGroup notAmendingOption3  = (ViewGroup) ViewUtil.findViewById(mListHeader, R.id.seamless_amends_cart_not_amending_option3);
        final ViewGroup notAmendingOption4  = (ViewGroup) ViewUtil.findViewById(mListHeader, R.id.seamless_amends_cart_not_amending_option4);

        // Both amending buttons log a buttonTap event for the trolley before acting. Cancel goes
        // through cancelAmends, while checkout of amends skips the before-you-go step and calls
        // doCheckout directly.
        amendingOptions.findViewById(R.id.cart_cancel_amends_button).setOnClickListener(view -> {
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                    .putString("buttonName", CANCEL_AMENDS)
                    .putString("location", LOCATION_TROLLEY));
            cancelAmends();
        });
        amendingOptions.findViewById(R.id.cart_checkout_amends_button).setOnClickListener(view -> {
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                    .putString("buttonName", CHECKOUT_AMENDS)
                    .putString("location", LOCATION_TROLLEY));
            doCheckout();
        });
        // Each not-amending group has its own copy of the buttons. Option 1 offers
        // add-to-existing, create-new and an explanation message, option 2 offers add-to-existing
        // and checkout, option 3 offers create-new and the message, and option 4 offers checkout
        // alone.
        notAmendingOption1.findViewById(R.id.cart_add_to_existing_order_button).setOnClickListener(view -> addToExistingOrder());
        notAmendingOption1.findViewById(R.id.cart_whats_this_button).setOnClickListener(view -> notAmendingOption1.findViewById(R.id.cart_create_new_order_message).setVisibility(View.VISIBLE));
        notAmendingOption1.findViewById(R.id.cart_close_message).setOnClickListener(view -> notAmendingOption1.findViewById(R.id.cart_create_new_order_message).setVisibility(View.GONE));
        notAmendingOption2.findViewById(R.id.cart_add_to_existing_order_button).setOnClickListener(view -> addToExistingOrder());
        notAmendingOption2.findViewById(R.id.cart_checkout_button).setOnClickListener(view -> checkout());
        notAmendingOption1.findViewById(R.id.cart_create_new_order_button).setOnClickListener(view -> createNewOrder());
        notAmendingOption3.findViewById(R.id.cart_create_new_order_button).setOnClickListener(view -> createNewOrder());
        notAmendingOption3.findViewById(R.id.cart_whats_this_button).setOnClickListener(view -> notAmendingOption3.findViewById(R.id.cart_create_new_order_message).setVisibility(View.VISIBLE));
        notAmendingOption3.findViewById(R.id.cart_close_message).setOnClickListener(view -> notAmendingOption3.findViewById(R.id.cart_create_new_order_message).setVisibility(View.GONE));
        notAmendingOption4.findViewById(R.id.cart_checkout_button).setOnClickListener(view -> checkout());

        // Any open add-item bar is cleared first. Only items with an id open the product detail,
        // and the cart is closed before the launch.
        mListAdapter.setOnShelfItemClickListener((item,itemView)-> {
            clearAddItemBar();

            if (item.id != null) {
                mActivity.getDrawerToggle().closeCart(false);
                ProductManager.INSTANCE.launchProductDetail(null, mActivity, item, false, false, true, false, null, null, null);
            }
        });

        // With a presenter stack on the top fragment, the link-save fragment is pushed as a
        // secondary task after closing the cart. Otherwise the promotion data is sent to the shop
        // fragment, and with no switcher nothing opens.
        mListAdapter.setOnPromotionClickListener((promotionInfo,fromMultiSave)-> {
            AsdaFragmentSwitcher switcher = mActivity.getFragmentSwitcher();
            if (switcher != null) {
                Fragment currentFragment = switcher.getTopFragment();
                PresenterStack stack = null;
                if (currentFragment instanceof PresenterFragment) {
                    stack = ((PresenterFragment)currentFragment).getPresenterStack();
                }

                if (stack != null) {
                    mActivity.getDrawerToggle().closeCart(false);
                    final BaseFragment fragmentLinkSave;
                    fragmentLinkSave = ProductManager.INSTANCE.getLinkSaveFragment(mActivity, promotionInfo.getPromotionId(), promotionInfo.getDisplayText());
                    final WrapperPresenter presenter = new WrapperPresenter(mActivity, fragmentLinkSave);
                    presenter.markAsSecondaryTask();

                    stack.pushPresenter(presenter, false, promotionInfo.getDisplayText());
                } else {
                    final Bundle args = new Bundle();
                    args.putSerializable("promotion", promotionInfo.getData());
                    switcher.switchToFragment("shop", args);
                }
            }

            // The missed-multisave tracking event fires only for promotion type 1 coming from a
            // multisave entry, whichever navigation path ran above.
            if (promotionInfo.getType() == 1 && fromMultiSave) {
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("viewMissedMultiSavesOffers")
                        .putString("engagementReport", "missed linksaves : trolley : view offer multisave offers"));
            }
        });

        mListAdapter.setOnShopSimilarClickListener(item -> AlternativeItemsUtils.openAlternatives(mActivity, item, this));
        // Events are observed with the fragment as the owner. After an event is handled its state
        // is set to 4, and because isValidEvent accepts only state 2, a redelivered copy of the
        // same event is not handled twice.
        ViewProviderEventListener.INSTANCE.getEvent().observe(this, baseEvent -> {
            if (baseEvent != null && isValidEvent(baseEvent)) {
                onHandleEvent(tempoCMSViewModel, baseEvent.getData());
                baseEvent.setState(4);
            }
        });
    }

    /**
     * Wires the footer buttons. Empty trolley goes through the confirmation dialog, and checkout
     * uses a single-click listener so a double tap does not start two checkouts.
     */
    private void initFooter() {
        mListFooter.findViewById(R.id.empty_trolley).setOnClickListener(v -> showDialog(DIALOG_EMPTY_CART));
        mListFooter.findViewById(R.id.add_cart_to_list).setOnClickListener(v -> AddCartToListActivity.launch(mActivity, v));
        mListFooter.findViewById(R.id.checkout).setOnClickListener(new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(View v) {
                checkout();
            }
        });

        // Opens the orders screen with filter_dp_orders_key set; nothing happens when the activity
        // has no fragment switcher.
        mListFooter.findViewById(R.id.choose_order_button).setOnClickListener(v -> {
            final Bundle args = new Bundle();
            args.putBoolean("filter_dp_orders_key", true);

            final AsdaFragmentSwitcher switcher = mActivity.getFragmentSwitcher();
            if (switcher != null) {
                switcher.switchToFragment("orders", args);
            }
        });

        // Starts the receipt scanner with request code 11 and the empty-trolley source label; the
        // button sits in the container shown only for an empty cart.
        mListFooter.findViewById(R.id.scan_receipt_button)
                .setOnClickListener(v -> ReceiptScannerActivity.start(mActivity, 11, "empty trolley"));

        // Sets the first choose-order visibility from the order manager's current count before any
        // cart data arrives.
        updateChooseOrder();
    }

    /**
     * Wires the header buttons. Shop switches to the shop fragment, checkout runs the full
     * checkout flow, and stop amending asks for confirmation first.
     */
    private void initHeader() {
        mListHeader.findViewById(R.id.shop).setOnClickListener(view -> {
            AsdaFragmentSwitcher switcher = mActivity.getFragmentSwitcher();
            if (switcher != null) {
                switcher.switchToFragment("shop");
            }
        });
        mListHeader.findViewById(R.id.checkout).setOnClickListener(view -> checkout());
        mListHeader.findViewById(R.id.stop_amending).setOnClickListener(v -> showDialog(DIALOG_ABORT_AMEND));
    }

    /**
     * Loads footer banners either from the tempo CMS view model or from the legacy page endpoint,
     * chosen by feature flag. The mListFooter check makes calls that arrive before onCreateView do
     * nothing.
     */
    private void setupMerchandising() {
        if (mListFooter != null) {
            if (FeatureSettings.INSTANCE.isTrolleyTempoEnabled(mActivity)) {
                tempoCMSViewModel = new ViewModelProvider(this).get(TempoCMSViewModel.class);
                loadBannerData(tempoCMSViewModel);
                mCMSBannerView = mListFooter.findViewById(R.id.cart_banner_view);
                // Any response state other than 2 hides the banner container. On state 2 the
                // container is cleared and rebuilt, so repeated responses replace the banners
                // instead of adding to them.
                tempoCMSViewModel.getTempoCMSRepository().getResponse().observe(getViewLifecycleOwner(), response -> {
                    if (response.getState() != 2) {
                        mCMSBannerView.setVisibility(View.GONE);
                    } else {
                        mCMSBannerView.removeAllViews();
                        // Zones holding product configs are forced to the vertical mobile format
                        // before the view manager builds them. The container is made visible only
                        // when the zone list is non-null.
                        List<Zone> zones = response.getData().getData().getTempoCmsContent().getZones();
                        if (zones != null) {
                            mCMSBannerView.setVisibility(View.VISIBLE);
                            for (Zone zone : zones) {
                                if (zone.getConfigs() != null && zone.getConfigs().getProducts() != null) {
                                    zone.getConfigs().setMobileViewFormat(ViewFormat.VERTICAL.getValue());
                                }
                            }
                        }
                        // Without a context, as after detach, the view manager is not called and
                        // the container is hidden.
                        if (getContext() != null) {
                            View view = AsdaCMSConfig.INSTANCE.getViewManager().get(CartFragment.this, getContext(), TAG, zones, new HashMap<>());
                            if (view != null) {
                                mCMSBannerView.addView(view);
                            }
                        } else {
                            mCMSBannerView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                final ImageView merchView_01 = mListFooter.findViewById(R.id.merchandising_view1);
                final ImageView merchView_02 = mListFooter.findViewById(R.id.merchandising_view2);
                setupMerchandisingBanner(merchView_01, merchView_02);
            }
        }
    }

    /**
     * Requests trolley page content for the app_fullTrolley page. It runs again for
     * ADDED_TO_CART_ON_FIRST_LOGIN events, which refreshes the observed response.
     */
    private void loadBannerData(TempoCMSViewModel tempoCMSViewModel) {
        tempoCMSViewModel.getTrolleyPageContent(tempoCMSViewModel.getCMSShelfVariable(PAGE_FULL_TROLLEY, null, null));
    }


    /**
     * Legacy banner path: fetches the trolley page, turns its content into a BannerContentHandler,
     * and fills at most two image views. The observer disposes itself on completion or error.
     */
    private void setupMerchandisingBanner(final ImageView merchView_01, final ImageView merchView_02) {
        final ResourceObserver<BannerContentHandler> observer = new ResourceObserver<BannerContentHandler>() {
            @Override
            public void onNext(BannerContentHandler banners) {
                // Banners arriving after the fragment is removed, or an empty banner set, change
                // nothing.
                if (isAdded() && banners.getCount() > 0) {
                    final ImageView views [] = {merchView_01, merchView_02};

                    final String tracking[] = {"cart 0", "cart 1"};
                    // Stops at the smaller of two views and the banner count, so with one banner
                    // only the first view is loaded and a third banner is ignored. Views are
                    // tracked as "cart 0" and "cart 1" by position.
                    for (int i=0; i< views.length && i < banners.getCount(); i++) {
                        final ImageView view = views[i];
                        final String stats = tracking[i];
                        onResult(banners.getBanner(i),view, stats);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Error fetching trolley banners");
                dispose();
            }

            @Override
            public void onComplete() {
                dispose();
            }
        };

        // The first observeOn moves the map step onto the io scheduler, so producing the banner
        // handler runs off the main thread; the second returns to the main thread before the
        // observer touches the views.
        AsdaServiceFactory.get().getPage("/pages/mobileapp/trolley", null, null, null)
                .observeOn(Schedulers.io()).map(content -> {
            BannerContentHandler banners = new BannerContentHandler();
            if (content != null) {
                ContentManager.produce(banners, content);
            }
            return banners;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Loads the banner image and shows the view only after a successful load, hiding it on
     * failure. Banners without an image name are skipped, leaving the view as it was.
     */
    private void onResult(@Nullable Merchandising.Banner banner, ImageView imageView, String tracking) {
        if (banner != null && banner.merchandisingimage != null) {
            final String imageName = banner.merchandisingimage.trim();
            ImageLoader.INSTANCE.load(mActivity, imageView, new ImageLoaderRequest.Builder().path(imageName).build(), new ImageLoaderCallback(new ImageLoaderListener() {
                @Override
                public void onSuccess() {
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    imageView.setVisibility(View.GONE);
                }
            }));

            // The banner is handled only when the top fragment is a FeaturedFragment. The cart
            // closes for every banner type except product-add and addtocart, so add-to-trolley
            // banners leave the trolley open.
            imageView.setOnClickListener(view -> {
                final AsdaFragmentSwitcher switcher = mActivity.getFragmentSwitcher();
                if (switcher != null && switcher.getTopFragment() instanceof FeaturedFragment) {
                    MerchandisingHandler.handleBanner(mActivity, switcher, banner, imageView, "mobile banner",
                            banner.getTrackingCode());
                }

                if (!"product-add".equals(banner.type) && !"addtocart".equals(banner.type)) {
                    mActivity.getDrawerToggle().closeCart(false);
                }
            });
        }
    }

    /**
     * Shows the loading view and asks the manager for a new order. updateList hides the loading
     * view again once the manager reports itself initialized.
     */
    public void createNewOrder() {
        Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                .putString("buttonName", CREATE_NEW_ORDER)
                .putString("location", LOCATION_TROLLEY));
        mContainerView.findViewById(com.zalmelix.android.home.R.id.loading_view).setVisibility(View.VISIBLE);
        mCartManager.createNewOrder();
    }

    /**
     * Looks up the next order and stores whether it is amendable and its order number on the cart
     * manager, then redraws the amend options. Any failure records no future orders. Nothing runs
     * when the ODS manager instance is null.
     */
    private void viewNextOrder() {
        if (OdsManager.Companion.getInstance() != null) {
            OdsManager.Companion.getInstance().getNextOrderDetails()
                    .subscribe(new ResourceSingleObserver<OdsOrderModel>() {
                        @Override
                        public void onSuccess(@NonNull OdsOrderModel OdsOrderModel) {
                            // Only the first payload entry is read; an empty payload is handled
                            // like a failed lookup.
                            if (OdsOrderModel.getPayload().isEmpty()) {
                                onError(new IndexOutOfBoundsException());
                                return;
                            }
                            boolean isAmendable = OdsOrderModel.getPayload().get(0).isAmendable();
                            mCartManager.setHasFutureOrders(isAmendable);
                            String nextOrderId = OdsOrderModel.getPayload().get(0).getOrderNo();
                            mCartManager.setNextOrderId(nextOrderId);
                            showSeamlessOptions();
                            dispose();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            mCartManager.setHasFutureOrders(false);
                            showSeamlessOptions();
                            dispose();
                        }
                    });
        }
    }

    /**
     * Shows the amending progress dialog, tracks the tap and the amend, then asks the manager to
     * add the trolley to the stored next order. The progress dialog is dismissed in both outcomes.
     */
    private void addToExistingOrder() {
        Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                .putString("buttonName", ADD_TO_EXISTING_ORDER)
                .putString("location", LOCATION_TROLLEY));
        showDialog(DIALOG_SEAMLESS_AMEND);
        final String orderId = mCartManager.getNextOrderId();

        Tracker.get().trackEvent(new AsdaAnalyticsEvent("amendingOrder")
                .putString("name", SCREEN_NAME)
                .putString("storeId",
                        AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata()));

        mCartManager.addToExistingOrder(orderId, mActivity, mCartManager.isPysipypEnabled(), true).subscribe(new ResourceSingleObserver<CartManager.PreviewAmendsWrapper>() {
            @Override
            public void onSuccess(CartManager.PreviewAmendsWrapper wrapper) {
                dismissDialog(DIALOG_SEAMLESS_AMEND);
                // A preview response opens BeforeAmendActivity with request code 15 and the
                // trolley as source. Without one, the amend options are simply redrawn.
                if (wrapper.getPreviewAmendsResponse() != null) {
                    try {
                        if (mActivity != null) {
                            Intent intent = new Intent(mActivity, BeforeAmendActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("amendSource", SCREEN_NAME);
                            startActivityForResult(intent, 15);
                        }
                    } catch (Exception e) {
                        //ignore
                    }
                } else {
                    showSeamlessOptions();
                }
                dispose();
            }

            // Only RxFailure errors that carry an AddToExistingOrderResponse with errors get a
            // dialog. Each error in the list is handled in turn, so several errors can open
            // several dialogs, and other throwables only dismiss the progress dialog.
            @Override
            public void onError(@NonNull Throwable e1) {
                dismissDialog(DIALOG_SEAMLESS_AMEND);
                if (e1 instanceof RxFailure) {
                    final AddToExistingOrderResponse response = ((AddToExistingOrderResponse) ((RxFailure) e1).asdaResponse);
                    if (response != null && response.getErrors() != null && response.getErrors().size() > 0) {
                        for (AddToExistingOrderResponse.Error error : response.getErrors()) {
                            // For this code the returned items are merged into the cart and the
                            // shopping-list lines are joined with newlines as the message. When no
                            // lines exist, the generic oops text is used instead.
                            if ("ASDAGWS_ADDTOEXISTINGORDER".equals(error.getErrorCode())) {
                                mCartManager.mergeItems(response);
                                final StringBuilder errorString = new StringBuilder();
                                if (error.getShoppingListData() != null) {
                                    for (AddToExistingOrderResponse.ShoppingListData shoppingListData : error.getShoppingListData()) {
                                        errorString.append(shoppingListData.getShoppingListdata());
                                        errorString.append("\n");
                                    }
                                }

                                if (mActivity != null) {
                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(mActivity.getString(R.string.allowed_max_qty))
                                            .setMessage(errorString.toString().isEmpty() ? mActivity.getString(R.string.oops_error) : errorString.toString())
                                            .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                                            .setCancelable(true)
                                            .create().show();
                                }
                            } else if ("ASDAGWS_PRODUCTSDELISTED".equals(error.getErrorCode())) {
                                // Delisted products are merged into the cart as well, and the
                                // server's message is shown unchanged.
                                mCartManager.mergeItems(response);
                                if (mActivity != null) {
                                    new AlertDialog.Builder(mActivity)
                                            .setMessage(error.getErrorMessage())
                                            .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                                            .setCancelable(true)
                                            .create().show();
                                }
                            } else {
                                // Any other error code falls back to the shared error dialog
                                // helper with error code 90001 and the trolley page name.
                                AsdaDialogHelper.displayErrorDialog(null, 90001, mActivity, SCREEN_NAME);
                            }
                        }
                    }
                }
                dispose();
            }

        });
    }

    /**
     * Cancels the amend with the current CSRF token behind a progress dialog. Only a true result
     * redraws the amend options; false or an error just closes the progress dialog.
     */
    private void cancelAmends() {
        showDialog(DIALOG_CANCEL_SEAMLESS_AMEND);
        mCartManager.cancelAmend(Authentication.getInstance().getCsrfToken()).subscribe(new ResourceSingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean cancelAmendSuccess) {
                dismissDialog(DIALOG_CANCEL_SEAMLESS_AMEND);
                if(cancelAmendSuccess.equals(true)){
                showSeamlessOptions();
            }
                dispose();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                dismissDialog(DIALOG_CANCEL_SEAMLESS_AMEND);
                dispose();
            }
        });
    }

    /**
     * Entry point for checkout. With no slot it prompts to book one; otherwise it reads site
     * config to decide whether the before-you-go screen comes first, and then calls doCheckout.
     * onActivityResult calls it again after before-you-go or error screens finish.
     */
    public void checkout() {

        // Slot type 0 shows the book-a-slot prompt, records it as an alert overlay, and refreshes
        // the header's no-slot text.
        if (mCartManager.hasSlot() == 0) {
            String type = mActivity.getString(R.string.cart_popup_book_a_slot);
            String okLabel = mActivity.getString(R.string.cart_popup_book_a_slot_positive_button);

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(type).setCancelable(true);
            builder.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    startBookSlotActivity(null, false);
                }
            });
            builder.setNegativeButton(mActivity.getString(R.string.cancel), null);
            builder.show();

            Tracker.get().trackAlertOverlay(null, type, SCREEN_NAME);
            ViewUtil.setText(R.id.no_slot_info, mListHeader, getNoSlotBookedText());
        } else {
            // The checking-out progress dialog stays up during the site-config request; every
            // branch below dismisses it before moving on.
            showDialog(DIALOG_CHECKOUT);

            SiteConfigDataSource.INSTANCE.getSiteConfigResponse().subscribe(new ResourceSingleObserver<SiteConfigResponse>() {
                @Override
                public void onSuccess(@NonNull SiteConfigResponse siteConfigResponse) {
                    // A missing config or missing BYG setting means no before-you-go. The once
                    // mode asks isDisplayBeforeYouGoNeeded, which also records the session.
                    boolean displayBeforeYouGo = false;
                    if (siteConfigResponse.getConfig() != null &&
                            siteConfigResponse.getConfig().getBygConfig() != null) {
                        switch (siteConfigResponse.getConfig().getBygConfig()) {
                            case DISPLAY_ONCE:
                                displayBeforeYouGo = isDisplayBeforeYouGoNeeded();
                                break;
                            case DISPLAY_NEVER:
                                displayBeforeYouGo = false;
                                break;
                            case DISPLAY_ALWAYS:
                                displayBeforeYouGo = true;
                                break;
                        }
                    } else {
                        displayBeforeYouGo = false;
                    }
                    // The CMS before-you-go screen gets the basket total, the migration flag and
                    // the cart items; the older screen gets nothing. Both use request code 20,
                    // which onActivityResult turns back into checkout on RESULT_OK.
                    if (displayBeforeYouGo) {
                        dismissDialog(DIALOG_CHECKOUT);
                        if (FeatureSettings.INSTANCE.isCMSBeforeYouGoEnabled(mActivity)) {
                            Intent intent = new Intent(mActivity, CXOBYGActivity.class);
                            intent.putExtra(EXTRA_TOTAL_VALUE_TEXT, mCartManager.getCart() != null?mCartManager.getCart().totalBasketCost:ZERO_ORDER_TOTAL);
                            intent.putExtra(EXTRA_CXO_FEATURE_FLAG, FeatureSettings.INSTANCE.isCXOMigrationEnabled(mActivity));
                            intent.putParcelableArrayListExtra(CART_ITEMS, mCartManager.getCartItems());
                            startActivityForResult(intent,20);
                        } else {
                            Intent intent = new Intent(mActivity, ForgottenItemsActivity.class);
                            startActivityForResult(intent, 20);
                        }
                    } else {
                        dismissDialog(DIALOG_CHECKOUT);
                        doCheckout();
                    }
                    dispose();
                }

                // If site config cannot be read, checkout goes ahead without the before-you-go
                // step.
                @Override
                public void onError(@NonNull Throwable e) {
                    dismissDialog(DIALOG_CHECKOUT);
                    doCheckout();
                    dispose();
                }
            });
        }
    }

    /**
     * Returns true once per login session. The current session id is stored before the comparison,
     * so with a stored "A" and current "B" the first call returns true and stores "B", and the
     * next call returns false. Without a login response or session id it returns false and stores
     * nothing.
     */
    private boolean isDisplayBeforeYouGoNeeded() {
        boolean displayBeforeYouGo = false;
        LoginResponse loginResponse = ((Authentication) Authentication.getInstance()).getLoginResponse();
        if (loginResponse != null && loginResponse.sId != null) {
            final String lastSession = SharedPreferencesUtil.getLastBeforeYouGoSession(mActivity);
            SharedPreferencesUtil.setBeforeYouGoSession(mActivity, loginResponse.sId);
            if (TextUtils.isEmpty(lastSession) || !loginResponse.sId.equals(lastSession)) {
                displayBeforeYouGo = true;
            }
        }
        return displayBeforeYouGo;
    }

    /**
     * Hides all five amend option groups, so showSeamlessOptions can then reveal at most one of
     * them.
     */
    private void hideAllSeamlessamendsOptions(View mListHeader){
        mListHeader.findViewById(R.id.seamless_amends_cart_not_amending_option1).setVisibility(View.GONE);
        mListHeader.findViewById(R.id.seamless_amends_cart_not_amending_option2).setVisibility(View.GONE);
        mListHeader.findViewById(R.id.seamless_amends_cart_not_amending_option3).setVisibility(View.GONE);
        mListHeader.findViewById(R.id.seamless_amends_cart_not_amending_option4).setVisibility(View.GONE);
        mListHeader.findViewById(R.id.seamless_amends_cart_amending_option).setVisibility(View.GONE);
    }

    /**
     * Redraws the amend options from the manager's state. With seamless amends on, the header
     * checkout and stop buttons are hidden. Amending shows the amending group and labels the
     * footer button as checkout amends; otherwise a future order shows option 1 or 2, and no
     * future order shows option 4.
     */
    private void showSeamlessOptions() {
        final View mListHeader = this.mListHeader;
        hideAllSeamlessamendsOptions(mListHeader);

        final Button checkoutButton = mListFooter.findViewById(R.id.checkout);
        // The footer button text is reset first, so an earlier amend label does not survive a
        // switch back to normal checkout.
        checkoutButton.setText(R.string.checkout);

        if (seamlessAmendsEnabled()) {
            mListHeader.findViewById(R.id.stop_amending).setVisibility(View.GONE);
            mListHeader.findViewById(R.id.checkout).setVisibility(View.GONE);
            checkoutButton.setVisibility(View.GONE);

            if (mCartManager.isAmending()) {
                TextView cartNote = (TextView) mListHeader.findViewById(R.id.cart_note);
                cartNote.setText(R.string.amend_note);
                cartNote.setVisibility(View.VISIBLE);
                mListHeader.findViewById(R.id.seamless_amends_cart_amending_option).setVisibility(View.VISIBLE);
                checkoutButton.setText(R.string.cart_checkout_amends);
                checkoutButton.setVisibility(View.VISIBLE);
            } else {
                // With no cart yet, the create-new-order link defaults to shown, which selects
                // option 1 below.
                Boolean displayCreateLink = true;
                if (mCartManager.getCart() != null) {
                    displayCreateLink = mCartManager.getDisplayCreateLink();
                }
                final Boolean hasSlot = mCartManager.getCartItems().size() != 0;

                if (mCartManager.hasFutureOrders()) {
                    showAddToExistingOrder(displayCreateLink, mListHeader, checkoutButton);
                } else {
                    hideAddToExistingOrder(mListHeader, checkoutButton);
                }
            }
        }
    }

    /**
     * Option 1 carries its own create-new button and no footer checkout. Option 2 pairs
     * add-to-existing with the footer checkout button.
     */
    private void showAddToExistingOrder(Boolean displayCreateLink, View mListHeader, Button checkoutButton) {
        if (displayCreateLink){
           mListHeader.findViewById(R.id.seamless_amends_cart_not_amending_option1).setVisibility(View.VISIBLE);
        } else {
            mListHeader.findViewById(R.id.seamless_amends_cart_not_amending_option2).setVisibility(View.VISIBLE);
            checkoutButton.setText(R.string.checkout);
            checkoutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when there is no amendable future order: only the plain checkout option and the footer
     * checkout button appear.
     */
    private void hideAddToExistingOrder(View mListHeader, Button checkoutButton) {
        mListHeader.findViewById(R.id.seamless_amends_cart_not_amending_option4).setVisibility(View.VISIBLE);
        checkoutButton.setText(R.string.checkout);
        checkoutButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts checkout through the manager's controller and shows the checking-out progress dialog;
     * every listener callback dismisses it. On failure the error is routed through
     * handleCheckoutError and the amend options are redrawn.
     */
    private void doCheckout() {
        CheckoutController checkoutController = mCartManager.getCheckoutController();

        checkoutController.startCheckoutFromCart(mActivity, new CheckoutController.CheckoutListener() {
            @Override
            public void onStarted() {
                dismissDialog(DIALOG_CHECKOUT);
            }

            @Override
            public void onFailed(int errorCode, CheckoutResponse response) {
                dismissDialog(DIALOG_CHECKOUT);
                handleCheckoutError(errorCode, response, SCREEN_NAME);
                showSeamlessOptions();
            }

            @Override
            public void onCanceled() {
                dismissDialog(DIALOG_CHECKOUT);
            }

            @Override
            public void onDismissDialog() {
                dismissDialog(DIALOG_CHECKOUT);
            }
        });
        showDialog(DIALOG_CHECKOUT);

        Tracker.get().trackEvent(new AsdaAnalyticsEvent("checkOutButtonTap")
                .putString("engagementReport", "checkout : checkout button tap"));
    }

    /**
     * Result codes decide whether checkout resumes. Result 4 from any request, or RESULT_OK from
     * requests 9, 20 or 39, restarts checkout unless the data asks for search and a search
     * listener is set. Result 1002 calls doCheckout directly, skipping the slot and before-you-go
     * checks.
     */
    @Override
    public void onActivityResult (int requestCode,
                                  int resultCode,
                                  @Nullable Intent data) {
        if (resultCode == 4 ||
                (requestCode == 9 && resultCode == Activity.RESULT_OK) ||
                (requestCode == 20 && resultCode == Activity.RESULT_OK) ||
                (requestCode == 39 && resultCode == Activity.RESULT_OK)) {
            boolean startSearch = data!= null ? data.getBooleanExtra("SEARCH_DATA_QUERY", false): false;
            if (null != mSearchListener && startSearch) {
                mSearchListener.onSearchRequest();
            } else {
                checkout(); // start the checkout process again
            }
        }else if (resultCode==1002) {
            doCheckout();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Picks the first matching handler in a fixed order. Recipe, delisted and gift-card problems
     * open UnavailableItemsActivity; then come the below-minimum, restricted, slot-expired,
     * no-slot and cutoff dialogs. Anything unhandled gets the generic error dialog, and the header
     * is refreshed at the end in every case.
     */
    private void handleCheckoutError(int errorCode, @Nullable CheckoutResponse response, String page) {
        boolean handledError = false;
        StringBuilder logReason = new StringBuilder("trolley : ");

        // Only the first active delivery pass promotion is used, and only to set the dpEnabled
        // extra on the gift-card path.
        DeliveryPass deliveryPass = (response != null && response.deliveryPass != null && response.deliveryPass.activeDPPromotionsInProfile != null && response.deliveryPass.activeDPPromotionsInProfile.length > 0) ? response.deliveryPass.activeDPPromotionsInProfile[0] : null;

        // Unavailable recipes take priority over impacted recipes. Each is stored on the manager
        // before launch, and the screen gets its request code both as an extra and as the result
        // request code.
        if (response != null && response.unavailableRecipes != null && response.unavailableRecipes.length > 0) {
            final Intent intent = new Intent(mActivity, UnavailableItemsActivity.class);
            mCartManager.setUnavailableRecipes(response.unavailableRecipes);
            intent.putExtra(EXTRA_REQUEST_CODE, 25);
            startActivityForResult(intent, 25);
            handledError = true;
        } else if (response != null && response.impactedRecipes != null && response.impactedRecipes.length > 0) {
            final Intent intent = new Intent(mActivity, UnavailableItemsActivity.class);
            mCartManager.setImpactedRecipes(response.impactedRecipes);
            intent.putExtra(EXTRA_REQUEST_CODE, 26);
            startActivityForResult(intent,  26);
            handledError = true;
        } else if (response != null && response.hasErrorCode("ASDAGWS_PRODUCTSDELISTED")) {
            // With a delisted error but no item list, the flag stays false and later checks,
            // ending in the generic dialog, still run.
            CheckoutResponse.Message.DelistedItem items[] = response.getUnavailableItems();
            if (items != null) {
                mCartManager.setUnavailableItems(items);
                final Intent intent = new Intent(mActivity, UnavailableItemsActivity.class);
                intent.putExtra(EXTRA_REQUEST_CODE, 9);
                startActivityForResult(intent, 9);
                handledError = true;
            }

            logReason.append("item unavailable");
        } else if (Utils.isGiftCardEnabled(getContext()) &&
                response != null && response.hasErrorCode("ASDAGWS_GC_RESTRICTED") && response.getGCRestrictedMessage().delistedItems != null){
            // The gift-card path needs gift cards enabled, the restricted error code and a
            // delisted item list. Its screen returns under request 39, which onActivityResult
            // treats as a retry on RESULT_OK.
            mCartManager.setGCRestrictedItemsMessage(response.getGCRestrictedMessage());
            final Intent intent = new Intent(mActivity, UnavailableItemsActivity.class);
            intent.putExtra("OrderId", response.basketId);
            intent.putExtra("gift_card_total", response.trolleyDetails.giftCardTotal);
            intent.putExtra("dpEnabled", deliveryPass != null);
            intent.putExtra("previousPageName", page);
            intent.putParcelableArrayListExtra("gift_cards",
                    GiftCardUtils.Companion.getGiftCardsList(response));
            intent.putExtra(EXTRA_REQUEST_CODE, 39);
            startActivityForResult(intent, 39);
            handledError = true;
        }

        if (!handledError) {
            if (response != null && response.hasErrorCode("ASDAGWS_BELOWMINORDERCOST")) {
                // The below-minimum dialog is dismissed with the extra true argument before being
                // shown again, and its text reads the cart's minOrderValue when onCreateDialog
                // builds it.
                dismissDialog(DIALOG_CHECKOUT_BELOW_MIN_AMOUNT, true);
                showDialog(DIALOG_CHECKOUT_BELOW_MIN_AMOUNT);
                handledError = true;
                logReason.append("minimum order not reached");
            }
        }

        if (!handledError) {
            // The noDeliverySlot code maps to the restricted-items dialog, whose button refreshes
            // the cart and opens slot booking.
            if (response != null && response.hasErrorCode("noDeliverySlot")) {
                showDialog(DIALOG_CHECKOUT_RESTRICTED_ITEMS);
                logReason.append("restricted items");
                handledError = true;
            }
        }

        if (!handledError) {
            if (response != null && response.hasErrorCode("ASDAGWS_SLOTEXPIRED")) {
                showDialog(DIALOG_SLOT_EXPIRED);
                logReason.append("slot expired");
                handledError = true;
            }
        }

        if (!handledError) {
            // A released express slot, with express enabled, gets the express dialog. Without CXO
            // migration the manager's max items for the slot is also set to 0. Every other case
            // gets the regular book-a-slot dialog.
            if (response != null && response.hasErrorCode("ASDAGWS_NODELIVERYSLOT")) {
                // Show the express dialog if an express slot was released, otherwise the regular one
                if(Utils.isExpressEnabled(mActivity) && response.isExpressSlotReleased.equalsIgnoreCase("true")) {
                    if (!FeatureSettings.INSTANCE.isCXOMigrationEnabled(mActivity)) {
                        CartManager.get(mActivity).setMaxItemsForSlot(0);
                    }
                    showDialog(DIALOG_NO_EXPRESS_DELIVERY_SLOT);
                } else {
                showDialog(DIALOG_NO_DELIVERY_SLOT);
            }
                handledError = true;
            }
        }

        if (!handledError) {
            // This check matches error text rather than an error code. It leads to the cutoff
            // dialog, which starts a new cart when confirmed.
            if (response != null && response.hasError("Amended Order CutOff Exceeded")) {
                showDialog(DIALOG_ABORT_AMEND_AUTO);
                logReason.append("amend order cutoff exceeded");
                handledError = true;
            }
        }

        if (!handledError) {
            // A basket-id error triggers an automatic login with empty callbacks. The handled flag
            // is not set here, so the generic error dialog below also appears.
            if (response != null && response.hasErrorCode("ASDAGWS_BASKETID")) {
                ((Authentication) Authentication.getInstance()).loginAuto(new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResponse response) {
                    }

                    @Override
                    public void onLoginFailure(int loginErrorCode, final LoginResponse response) {
                    }
                });
                logReason.append("invalid basket id");
            }
        }

        if (!handledError) {
            AsdaDialogHelper.displayErrorDialog(response, errorCode, mActivity, SCREEN_NAME);
        }

        // The header is refreshed after any error, since handlers may have changed items, slot or
        // amend state on the manager.
        updateHeader();
    }

    /**
     * Builds the dialog for a numbered id. The superclass result is the fallback, which is
     * returned unchanged when the fragment has no activity. The numbered cases replace it with
     * alerts or indeterminate progress dialogs.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = super.onCreateDialog(id);
        if(mActivity != null) {
            Tracker tracker = Tracker.get();
            switch (id) {
                case DIALOG_CHECKOUT_BELOW_MIN_AMOUNT: {
                    Cart cart = mCartManager.getCart();
                    boolean hasDryClean = mCartManager.doesCartHasDryCleanAndMeetsOrderMinimum();
                    // With no cart, the below-minimum body falls back to a fixed £25 minimum. The
                    // dry-clean variant of the text is chosen when the manager reports dry-clean
                    // items that meet the order minimum.
                    String total = cart == null? "£25" : cart.minOrderValue;
                    String text = mActivity.getString(hasDryClean?R.string.cart_checkout_min_order_body_dryclean:R.string.cart_checkout_min_order_body, total);
                    String title = mActivity.getString(R.string.cart_checkout_min_order_header);

                    dialog = DialogFactory.createAlertDialog(title,
                            text,
                            mActivity,
                            SCREEN_NAME);
                    break;
                }
                // The restricted-items, slot-expired and no-slot dialogs all refresh the cart
                // before opening slot booking, so the header catches the new slot once the cart
                // listener fires.
                case DIALOG_CHECKOUT_RESTRICTED_ITEMS:
                    dialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.cart_checkout_restricted_item_dialog_title)
                            .setMessage(R.string.cart_checkout_restricted_item_dialog_message)
                            .setCancelable(true)
                            .setPositiveButton(R.string.cart_popup_book_a_slot_positive_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    CartManager.get(getActivity()).refreshCart(getActivity());
                                    startBookSlotActivity(null, false);
                                }
                            })
                            .setNegativeButton(mActivity.getString(R.string.cancel), null)
                            .create();
                    break;
                case DIALOG_SLOT_EXPIRED:
                    tracker.trackAlertOverlay(null, mActivity.getString(R.string.cart_checkout_slot_expired_dialog_message), SCREEN_NAME);

                    dialog = new AlertDialog.Builder(mActivity)
                            .setMessage(R.string.cart_checkout_slot_expired_dialog_message)
                            .setCancelable(true)
                            .setPositiveButton(R.string.cart_popup_book_a_slot_positive_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    CartManager.get(getActivity()).refreshCart(getActivity());
                                    startBookSlotActivity(null, false);
                                }
                            })
                            .setNegativeButton(mActivity.getString(R.string.cancel), null)
                            .create();
                    break;
                // Confirming empties the cart and shows the non-cancelable emptying dialog.
                // mCartListener.onChanged dismisses it when the cart change arrives.
                case DIALOG_EMPTY_CART:
                    dialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.empty_trolley_popup_title)
                            .setMessage(R.string.empty_trolley_popup)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mCartManager.emptyCart(mActivity);
                                    showDialog(DIALOG_EMPTYING_CART);
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .create();
                    break;
                case DIALOG_EMPTYING_CART:
                    dialog = CustomProgressDialog.create(mActivity);
                    dialog.setCancelable(false);
                    ((ProgressDialog) dialog).setMessage(mActivity.getString(R.string.emptying_trolley));
                    ((ProgressDialog) dialog).setIndeterminate(true);
                    break;
                // The checking-out, amending and cancelling dialogs are non-cancelable. Each is
                // closed only by the dismissDialog calls in the matching request callbacks.
                case DIALOG_CHECKOUT:
                    dialog = CustomProgressDialog.create(mActivity);
                    dialog.setCancelable(false);
                    ((ProgressDialog) dialog).setMessage(mActivity.getString(R.string.checking_out));
                    ((ProgressDialog) dialog).setIndeterminate(true);
                    break;
                case DIALOG_SEAMLESS_AMEND:
                    dialog = CustomProgressDialog.create(mActivity);
                    dialog.setCancelable(false);
                    ((ProgressDialog) dialog).setMessage(mActivity.getString(R.string.amending));
                    ((ProgressDialog) dialog).setIndeterminate(true);
                    break;
                case DIALOG_CANCEL_SEAMLESS_AMEND:
                    dialog = CustomProgressDialog.create(mActivity);
                    dialog.setCancelable(false);
                    ((ProgressDialog) dialog).setMessage(mActivity.getString(R.string.cancelling));
                    ((ProgressDialog) dialog).setIndeterminate(true);
                    break;
                case DIALOG_ABORT_AMEND:
                    dialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.cart_stop_amend_title)
                            .setMessage(R.string.cart_stop_amend_msg)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    cancelAmends();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .create();
                    break;
                // Non-cancelable, so the user must confirm. Confirming starts a new cart, shows
                // the emptying dialog and hides every amend option.
                case DIALOG_ABORT_AMEND_AUTO:
                    dialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.cart_checkout_cutoff_title)
                            .setMessage(R.string.cart_checkout_cutoff_error)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    createNewCart();
                                    hideAllSeamlessamendsOptions(mListHeader);
                                }
                            })
                            .setCancelable(false)
                            .create();
                    break;
                case DIALOG_NO_DELIVERY_SLOT:
                    dialog = new AlertDialog.Builder(mActivity)
                            .setMessage(R.string.cart_popup_book_a_slot)
                            .setCancelable(true)
                            .setPositiveButton(R.string.cart_popup_book_a_slot_positive_button,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            CartManager.get(getActivity()).refreshCart(getActivity());
                                            startBookSlotActivity(null, false);
                                        }
                                    })
                            .create();
                    break;
                // After refreshing the cart, a one-shot cart listener opens slot booking on the
                // click-and-collect tab at the next cart change and then removes itself.
                case DIALOG_NO_EXPRESS_DELIVERY_SLOT:
                    dialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.sorry)
                            .setMessage(R.string.checkout_no_express_slot_error)
                            .setCancelable(true)
                            .setPositiveButton(R.string.checkout_book_a_slot_positive_button,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            CartManager.get(getActivity()).refreshCart(getActivity());
                                            mCartManager.addCartListener(new ICartManager.CartListener() {
                                                @Override
                                                public void onChanged() {
                                                    super.onChanged();
                                                    startBookSlotActivity(null, true);
                                                    mCartManager.removeCartListener(this);
                                                }
                                            });
                                        }
                                    })
                            .create();
                    break;
                // Ids 100 and 101 map to the alternative-items fetching and not-found dialogs from
                // AlternativeItemsUtils.
                case 101:
                    dialog = AlternativeItemsUtils.createSimilarNotFoundDialog(mActivity);
                    break;
                case 100:
                    dialog = AlternativeItemsUtils.createFetchingDialog(mActivity);
                    break;
                default:
                    dialog = super.onCreateDialog(id);
                    break;
            }
        }
        return dialog;
    }

    /**
     * Shows the same emptying dialog as emptying the cart, relying on the cart listener to dismiss
     * it.
     */
    private void createNewCart() {
        mCartManager.createNewCart(mActivity);
        showDialog(DIALOG_EMPTYING_CART);
    }

    /**
     * Returns how much more the cart needs to reach its minimum, after subtracting the dry-clean
     * value from the total, rounded up to pence. If the strings parse to 25.0 and 20.5 with no dry
     * clean, 4.5 gives 4.50, and a gap of 4.501 gives 4.51. It returns null when the minimum is
     * met, when either string is null, or when parsing throws.
     */
    @Nullable
    public static BigDecimal getRemainingValueToMetMinimum(@NonNull Cart cart) {
        BigDecimal remaining = null;
        if (cart.minOrderValue != null && cart.totalBasketCost != null) {
            try {
                double minOrder = Utils.poundStringToDouble(cart.minOrderValue);
                double total = Utils.poundStringToDouble(cart.totalBasketCost) - cart.getDryCleanValue().doubleValue();
                if (minOrder > total) {
                    remaining = BigDecimal.valueOf(minOrder - total).setScale(2, BigDecimal.ROUND_UP);
                }
            } catch (final Exception e) {
                final String totalValue = cart.totalBasketCost;
                final String min = cart.minOrderValue;
                Log.w(TAG, "unable to parse cart total & minOrder '"+totalValue+"' '"+min+"'");
            }
        }

        return remaining;
    }

    /**
     * Decides between the surcharge groups and the min-order error hints. Surcharge groups show
     * for a non-empty cart with a valid surcharge and no minimum-order entry, unless an express
     * slot is booked. In every other case the groups are hidden and the hints follow the min-order
     * state.
     */
    private void updateMinOrderHints(final Cart cart, final ArrayList<Cart.CartItem> items) {
        if (mCartManager != null && mCartManager.getCart() != null && mCartManager.getCartItems() != null && mCartManager.getCartItems().size() > 0
                && CartManager.isValidDeliverySurcharge(mCartManager.getCart().deliverySurcharge)
                && !CartManager.checkIfMinOrderPresent(cart)) {
            if (Utils.isExpressEnabled(getContext()) && ExpressUtils.Companion.isExpressSlotBooked(mCartManager.getCart())) {
                showMinBasketSurchargeLabel(false, null);
            } else {
                // When surcharge groups are shown, the error hints are told the minimum is met so
                // they do not also flag it.
                setCurrentErrorHints(true, null);
                String minOrderValue = RestUtils.addPoundIfNecessary(mCartManager.getCart().minOrderValue);
                String deliverySurcharge = RestUtils.addPoundIfNecessary(mCartManager.getCart().deliverySurcharge);
                final View.OnClickListener _deliverySurchargeListener = v -> DeliverySurchargeUtils.displayMinBasketDialog(getContext(), mCartManager.getCart().deliverySurchargeExtraInfo, Utils.isExpressEnabled(getContext()) && Utils.getExpressFlag(), Tracker.get());
                showMinBasketSurchargeLabel(true, _deliverySurchargeListener);
            }
        } else {
            showMinBasketSurchargeLabel(false, null);
            if (cart != null && items.size() != 0) {
                setCurrentErrorHints(CartManager.checkIfMinOrderPresent(cart), cart.minOrderValue);
            } else {
                setCurrentErrorHints(true, null);
            }
        }
    }

    /**
     * Redraws the header: min-order hints, checkout and empty-state views, the
     * incomplete-multisave warning, the amend or sort note, and the slot block. It reads cart,
     * items and slot type from the manager once at the start.
     */
    private void updateHeader() {
        final Cart cart = mCartManager.getCart();
        final ArrayList<Cart.CartItem> items = mCartManager.getCartItems();
        final int deliverySlotType = mCartManager.hasSlot();

        boolean minOrderPresent;

        updateMinOrderHints(cart, items);

        // For a non-empty cart, the header checkout button is shown only without future orders and
        // without seamless amends, where the amend option groups supply checkout instead.
        if (cart != null && items.size() != 0) {
            if (!mCartManager.hasFutureOrders() && !seamlessAmendsEnabled()) {
                mListHeader.findViewById(R.id.checkout).setVisibility(View.VISIBLE);
            }
            mListHeader.findViewById(R.id.empty_trolley_text).setVisibility(View.GONE);
            mListHeader.findViewById(R.id.shop).setVisibility(View.GONE);
            // Counts distinct promotion ids among available items with a promotion and a missing
            // count of 0 or more. Two items from the same promotion count once, so the plural
            // warning might read 1 for them.
            final HashSet<String> incompleteMultisavePromotion = new HashSet<>();
            for (Cart.CartItem item : items) {
                if ((item.getPromoMissingCount() >= 0) && (item.promo != null) && ShelfItem.isAvailable(item.availability)) {
                    incompleteMultisavePromotion.add(item.promo.promoId);
                }
            }

            int countOfIncompleteMultisave = incompleteMultisavePromotion.size();
            TextView warning = (TextView) mListHeader.findViewById(R.id.underutilized_multisaves_warning);
            if (countOfIncompleteMultisave > 0) {
                warning.setText(mActivity.getResources().getQuantityString(R.plurals.incomplete_offers_found, countOfIncompleteMultisave, countOfIncompleteMultisave));
                warning.setVisibility(View.VISIBLE);
            } else {
                warning.setVisibility(View.GONE);
            }

            minOrderPresent = CartManager.checkIfMinOrderPresent(cart);
            setCurrentErrorHints(minOrderPresent, cart.minOrderValue);

        } else {
            mListHeader.findViewById(R.id.checkout).setVisibility(View.GONE);
            setCurrentErrorHints(true, null);
            mListHeader.findViewById(R.id.empty_trolley_text).setVisibility(View.VISIBLE);
            mListHeader.findViewById(R.id.shop).setVisibility(View.VISIBLE);
            mListHeader.findViewById(R.id.underutilized_multisaves_warning).setVisibility(View.GONE);
        }

        TextView cartNote = (TextView) ViewUtil.findViewById(mListHeader, R.id.cart_note);
        Button stopAmendButton = (Button) ViewUtil.findViewById(mListHeader, R.id.stop_amending);

        // The sort note flag is reset before the checks, so it is true only while this redraw
        // actually shows the sort note.
        mSortModeNoteIsVisible = false;

        // The amend note and stop button win over the sort note. The sort note needs department
        // sorting on, the note not yet shown, and more than one item.
        if (mCartManager.isAmending() && !mCartManager.hasFutureOrders()) {
            cartNote.setText(R.string.amend_note);
            cartNote.setVisibility(View.VISIBLE);
            stopAmendButton.setVisibility(View.VISIBLE);
        } else if (SharedPreferencesUtil.isTrolleySortingByDepartmentEnabled(mActivity) &&
                !SharedPreferencesUtil.wasSortNoteShown(mActivity) && items.size() > 1) {
            cartNote.setText(R.string.sort_trolley_info);
            cartNote.setVisibility(View.VISIBLE);
            mSortModeNoteIsVisible = true;
        } else {
            cartNote.setVisibility(View.GONE);
            stopAmendButton.setVisibility(View.GONE);
        }

        // Slot type 0 or a missing cart shows the no-slot text and book button in place of the
        // slot details.
        if (deliverySlotType == 0 || cart == null) {
            showHeaderSlotInfo(false);
            ViewUtil.setText(R.id.no_slot_info, mListHeader, getNoSlotBookedText());
        } else {
            showHeaderSlotInfo(true);
            ViewGroup slotInfo = (ViewGroup) ViewUtil.findViewById(mListHeader, R.id.slot_container);
            // Slot type 2 uses the collection labels, here and in the address line below, where
            // the store city replaces the postcode when the city is present.
            int labelResId = (deliverySlotType == 2) ? R.string.cart_slot_cc_delivery_label : R.string.cart_slot_delivery_label;
            ViewUtil.setText(R.id.delivery_text, slotInfo, mActivity.getString(labelResId));
            String deliveryText = Utils.formatDeliveryTimeString(cart.slotDate, cart.deliveryStartTime, cart.deliveryEndTime, true);
            ViewUtil.setText(R.id.delivery_value, slotInfo, deliveryText);
            CartManager cartManager = CartManager.get(getContext());
            // Recurring slots show a subscription expiry date formatted from slotDate in the
            // Europe/London zone; other slots show the cart's bookedUntilTime as sent.
            if (cartManager != null && cartManager.getCart() != null && cartManager.getCart().isRecurringSlot && !TextUtils.isEmpty(cartManager.getCart().slotDate)) {
                ViewUtil.setText(R.id.booked_value, slotInfo, SubscriptionUtil.INSTANCE.getSubscriptionExpiryDate(cartManager.getCart().slotDate,
                        "EEEE, dd MMM yyyy",
                        "h:mmaa, EEE dd MMM",
                        "Europe/London",
                        "Europe/London"));
            } else {
                ViewUtil.setText(R.id.booked_value, slotInfo, cart.bookedUntilTime);
            }
            // The address and fee line is written only when the manager has extra cart info. It
            // reads as the place, a comma, then the delivery price.
            Cart.CartExtraInfo extra = mCartManager.getCartExtraInfo();
            if (extra != null) {
                String feeText = cart.postCode;
                int feeStringId = R.string.cart_slot_delivery_address_charge_label;
                if (deliverySlotType == 2 && extra.cncStoreAddress != null &&
                        !TextUtils.isEmpty(extra.cncStoreAddress.city)) {
                    feeText = extra.cncStoreAddress.city;
                    feeStringId = R.string.cart_slot_cc_delivery_address_charge_label;
                }
                ViewUtil.setText(R.id.address_fee_text, slotInfo, mActivity.getString(feeStringId));
                ViewUtil.setText(R.id.address_fee_value, slotInfo, feeText + ", " + cart.deliveryPrice);
            }
        }
    }

    /**
     * Toggles the slot-detail views against the no-slot views. The caret is also hidden while
     * amends block slot changes during an amend, matching the guard on the slot click listener.
     */
    private void showHeaderSlotInfo(boolean show) {
        final View mListHeader = this.mListHeader;
        mListHeader.findViewById(R.id.caret).setVisibility((FeatureSettings.INSTANCE.isSlotBlockedByAmends(getContext())
                && CartManager.get(getContext()).isAmending()) || !show ? View.GONE : View.VISIBLE);
        mListHeader.findViewById(R.id.no_slot_info).setVisibility(show?View.GONE: View.VISIBLE);
        mListHeader.findViewById(R.id.book_slot).setVisibility(show?View.GONE: View.VISIBLE);
        mListHeader.findViewById(R.id.delivery_text).setVisibility(show?View.VISIBLE : View.GONE);
        mListHeader.findViewById(R.id.delivery_value).setVisibility(show? View.VISIBLE : View.GONE);
        mListHeader.findViewById(R.id.booked_text).setVisibility(show? View.VISIBLE : View.GONE);
        mListHeader.findViewById(R.id.booked_value).setVisibility(show ? View.VISIBLE : View.GONE);
        mListHeader.findViewById(R.id.address_fee_text).setVisibility(show ? View.VISIBLE : View.GONE);
        mListHeader.findViewById(R.id.address_fee_value).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Styles the whole no-slot title: bold below Lollipop, sans-serif-medium from Lollipop on.
     */
    private CharSequence getNoSlotBookedText() {
        SpannableStringBuilder text = new SpannableStringBuilder(mActivity.getString(R.string.no_slot_title_cart));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            text.setSpan(new TypefaceSpan("sans-serif-medium"), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Redraws the footer totals, fee row and disclaimer for a non-empty cart, then the empty or
     * non-empty layout, the click-and-collect promo and the empty-trolley button state.
     */
    private void updateFooter() {
        final Cart cart = mCartManager.getCart();
        final ArrayList<Cart.CartItem> items = mCartManager.getCartItems();

        boolean empty = true;
        if (cart != null && items.size() != 0) {
            empty = false;

            ViewUtil.setText(R.id.items_value, mListFooter, cart.totalBasketCost);
            ViewUtil.setText(R.id.savings_value, mListFooter, cart.totalBasketSavings);
            ViewUtil.setText(R.id.total_value, mListFooter, cart.totalCost);

            // Slot type 2 switches the fee label to the collection fee text.
            boolean showCCFee = mCartManager.hasSlot() == 2;


            int resId = showCCFee ? R.string.cart_footer_cc_fee : R.string.cart_footer_delivery_fee;
            TextView textView = (TextView) ViewUtil.findViewById(mListFooter, R.id.delivery_fee_text);

            // The delivery-pass truck icon appears only for non-collection slots covered by a
            // delivery pass whose minimum spend is reached; 0 removes any drawable.
            textView.setCompoundDrawablesWithIntrinsicBounds((!showCCFee && mCartManager.isBookedSlotCoveredByDeliveryPass() && mCartManager.isMinDpOrderAmountReached())
                    ? R.drawable.icn_dp_truck_smgrn : 0, 0, 0, 0);

            textView.setText(mActivity.getString(resId));
            // An empty delivery price shows the sample zero amount string instead of a blank cell.
            ViewUtil.setText(R.id.delivery_fee_value, mListFooter, TextUtils.isEmpty(cart.deliveryPrice)? mActivity.getString(R.string.sample_zero_amount) : cart.deliveryPrice);

            TextView disclaimer = mListFooter.findViewById(R.id.disclaimer);

            // With the pysipyp flag, the disclaimer becomes a tappable row with a caret that opens
            // the price disclaimer and logs a tap event. Otherwise it reverts to plain,
            // non-clickable text without the caret.
            if(mCartManager.isPysipypEnabled()) {
                disclaimer.setText(R.string.pysipyp_price_disclaimer_clickable);
                disclaimer.setClickable(true);
                disclaimer.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.carat_normal, 0);
                disclaimer.setOnClickListener(new OnSingleClickListener(this) {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(mActivity, PriceDisclaimerActivity.class);
                    mActivity.startActivity(intent);
                    Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("aboutOurPricingBannerTap"));
                }
                });
            } else {
                disclaimer.setText(R.string.price_disclaimer);
                disclaimer.setClickable(false);
                disclaimer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // Runs even with no cart, so a missing cart shows the empty-trolley layout.
        updateCartDetails(empty);

        // The click-and-collect promo shows only for slot type 1 with a fee parsed above 2.999, so
        // 3.00 shows it and 2.99 does not.
        int visibility = View.GONE;
        if (mCartManager.hasSlot() == 1 && cart != null) {
            final double fee = Utils.poundStringToDouble(cart.deliveryPrice);
            if (fee > 2.999) {
                visibility = View.VISIBLE;
            }
        }

        mListFooter.findViewById(R.id.cnc_promo_in_trolley).setVisibility(visibility);
        mListFooter.findViewById(R.id.cnc_promo_in_trolley_delim1).setVisibility(visibility);
        mListFooter.findViewById(R.id.cnc_promo_in_trolley_delim2).setVisibility(visibility);

        mListFooter.findViewById(R.id.cnc_trolley_promo_button).setOnClickListener(mCncPromoClickListener);

        // Empty trolley is enabled only when the adapter holds entries.
        mListFooter.findViewById(R.id.empty_trolley).setEnabled(mListAdapter.getCount() > 0);

    }

    /**
     * Swaps the totals, buttons and disclaimer for the empty-trolley copy and scan-receipt entry.
     * The divider shows only for a non-empty cart while the choose-order view is visible.
     */
    private void updateCartDetails(boolean empty) {
        mListFooter.findViewById(R.id.table).setVisibility(empty? View.GONE : View.VISIBLE);
        mListFooter.findViewById(R.id.buttons_container).setVisibility(empty? View.GONE : View.VISIBLE);
        mListFooter.findViewById(R.id.disclaimer).setVisibility(empty? View.GONE : View.VISIBLE);

        mListFooter.findViewById(R.id.empty_trolley_copy).setVisibility(empty? View.VISIBLE : View.GONE);
        mListFooter.findViewById(R.id.add_cart_to_list).setVisibility(empty? View.GONE : View.VISIBLE);
        mListFooter.findViewById(R.id.scan_receipt_container).setVisibility(empty ? View.VISIBLE : View.GONE);

        final int visibility = !empty && mChooseOrderView.getVisibility() == View.VISIBLE? View.VISIBLE : View.GONE;
        mFooterDivider.setVisibility(visibility);

    }

    /**
     * Opens the click-and-collect explainer with request code 18 and tracks the promo text and
     * button text joined by a comma.
     */
    private final View.OnClickListener mCncPromoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewUtils.startActivityForResult(mActivity, new Intent(mActivity,
                    LearnAboutCNCActivity.class), 18, v);
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonTap")
                    .putString("buttonText",
                            mActivity.getResources().getString(R.string.cnc_trolley_promo) + ","
                                    + mActivity.getResources().getString(R.string.cnc_trolley_promo_button))
                    .putString("buttonLocation", LOCATION_TROLLEY));
        }
    };

    /**
     * Shows or hides choose-order and applies the same divider rule as updateCartDetails: hidden
     * when the cart is empty or choose-order is gone. Calls before the views exist do nothing.
     */
    private void changeChooseOrderVisibility(boolean show) {
        if (mChooseOrderView != null && mFooterDivider != null) {
            mChooseOrderView.setVisibility(show? View.VISIBLE: View.GONE);
            boolean hide = mCartManager.isEmpty() || mChooseOrderView.getVisibility() == View.GONE;
            mFooterDivider.setVisibility(hide ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * Only for logged-in users. The current count gives the immediate state, and orders are
     * fetched once when not yet loaded, with the callback correcting the visibility afterwards.
     */
    private void updateChooseOrder() {
        if (((Authentication) Authentication.getInstance()).isLoggedIn()) {
            final OrderManager orderManager = OrderManager.get();
            changeChooseOrderVisibility(orderManager.getCurrentNewOrderCount() > 0);
            if (!orderManager.isOrdersLoaded()) {
                orderManager.fetchOrders(mOrderCallback, true);
            }
        }
    }

    /**
     * A failed fetch hides choose-order; otherwise it shows when at least one new order exists.
     */
    private final OrderManager.Callback mOrderCallback = new OrderManager.Callback() {
        @Override
        public void onFinished(int newOrderCount, int dpOrderCount,
                               List<ViewOrderResponse.Order> lastTwoNewOrders, List<ViewOrderResponse.Order> remainingNewOrders) {
            changeChooseOrderVisibility(newOrderCount > 0);
        }

        @Override
        public void onFailed() {
            changeChooseOrderVisibility(false);
        }
    };

    /**
     * Runs on every cart change. It dismisses the emptying dialog, redraws list and header, and
     * then either looks up the next order or redraws the amend options.
     */
    private final ICartManager.CartListener mCartListener = new ICartManager.CartListener() {
        @Override
        public void onChanged() {
            dismissDialog(DIALOG_EMPTYING_CART);
            updateList();
            updateHeader();
            // A lookup runs only while no next order id is stored and no future orders are known.
            // After a successful lookup stores an id, later changes skip straight to redrawing the
            // options.
            if (mCartManager.getNextOrderId() == null && !mCartManager.hasFutureOrders()) {
                viewNextOrder();
            } else {
                showSeamlessOptions();
            }
        }

        // A reorder needs only the list redraw, not a header or amend refresh.
        @Override
        public void onItemsOrderChanged() {
            updateList();
        }
    };

    /**
     * Order changes refresh both the choose-order count and the next amendable order.
     */
    private final CartManager.OrderListener mOrderListener = () -> {
        updateChooseOrder();
        viewNextOrder();
    };


    /**
     * Receives the two local broadcasts registered in onAttach; other actions fall through the
     * switch untouched.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "OnNewCacheKeysReceived":
                    String storeId = intent.getStringExtra("storeId");
                    String firstDeliveryDate = intent.getStringExtra("shipDate");
                    // A new store id is pushed to the cart manager. Banners are reloaded only on
                    // tablets while the fragment is added, visible and user-visible.
                    if (!storeId.equals(mCartManager.getStoreId())) {
                        mCartManager.setStoreId(storeId);
                        if (RestUtils.isTablet(mActivity) && isAdded() && isVisible() &&
                                getUserVisibleHint()) {
                            setupMerchandising();
                        }
                    }
                    break;
                // A fragment switch refreshes choose-order only while this fragment is showing.
                case "FragmentSwitched":
                    if (isAdded() && isVisible() && getUserVisibleHint()) {
                        updateChooseOrder();
                    }
                    break;
            }
        }
    };

    /**
     * Returns the inflated container directly, so callers get the same view that onCreateView
     * produced.
     */
    @Override
    public View getView() {
        return mContainerView;
    }

    /**
     * Back is consumed when an open add-item bar was closed; otherwise the superclass decides.
     */
    @Override
    public boolean onBackPressed() {
        return mListAdapter != null && mListAdapter.clearAddItemBarIfShowing() || super.onBackPressed();
    }

    /**
     * Each start closes any add-item bar left open and refreshes the choose-order state.
     */
    @Override
    public void onStart() {
        super.onStart();
        clearAddItemBar();
        updateChooseOrder();
    }

    private void clearAddItemBar() {
        if (mListAdapter != null) {
            mListAdapter.clearAddItemBarIfShowing();
        }
    }

    /**
     * Runs the delivery-pass label update first. A valid surcharge on the current cart takes
     * precedence over the min-order state when settling the red error label.
     */
    private void setCurrentErrorHints(final boolean minOrderMet, @Nullable final String minOrderValue) {
        handleDpNotMetLabel(minOrderMet);

        TextView errorLabel = (TextView) mListHeader.findViewById(R.id.red_error_label);
        if (CartManager.get(getContext()) != null && CartManager.get(getContext()).getCart() != null && CartManager.isValidDeliverySurcharge(CartManager.get(getContext()).getCart().deliverySurcharge)) {
            errorLabel.setVisibility(View.GONE);
        } else if (!minOrderMet) {
            if (Utils.isExpressEnabled(mActivity) && !ExpressUtils.Companion.isExpressSlotBooked( CartManager.get(getContext()).getCart())) {
                errorLabel.setText(mActivity.getString(R.string.cart_checkout_min_order_cart_header, minOrderValue));
                errorLabel.setVisibility(View.GONE);
            }
        } else {
            errorLabel.setVisibility(View.GONE);
        }
    }

    /**
     * The amount to reach the delivery pass is computed only when the minimum is met, the cart has
     * items, the active pass reports orderQualifiedForDP as "false" and the delivery price is
     * above zero. It is formatted to two places with half-up rounding, so 4.5 reads as 4.50.
     */
    private void handleDpNotMetLabel(boolean minOrderMet) {
        double amountRequiredToReachDp = 0.0;
        if (minOrderMet) {
            Cart cart = mCartManager.getCart();
            if (cart != null && mCartManager.getCartItems().size() > 0) {
                DeliveryPass deliveryPass = mCartManager.getActiveDeliveryPass();
                if (deliveryPass != null && "false".equals(deliveryPass.orderQualifiedForDP) && Utils.poundStringToDouble(cart.deliveryPrice) > 0.0) {
                    amountRequiredToReachDp = CartManager.getAmountToReachDp(cart.totalBasketCost, deliveryPass.dpMinSpendAmt);
                }
            }
        }

        TextView dpNotMetLabel = (TextView)ViewUtil.findViewById(mListHeader, R.id.dp_not_met_label);
        // The 0.009 threshold keeps sub-penny leftovers from floating-point subtraction from
        // counting as an amount due.
        if (amountRequiredToReachDp > 0.009) {
            dpNotMetLabel.setVisibility(View.GONE);
            dpNotMetLabel.setText(mActivity.getString(R.string.cart_dp_min_order_not_met,
                    new BigDecimal(amountRequiredToReachDp).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
        } else {
            dpNotMetLabel.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Called when the trolley opens. It closes the add-item bar, refreshes choose-order, records
     * the sort note as shown if it is visible, applies any one-shot checkout argument, then
     * notifies the opened listener. The listener must be set before this runs.
     */
    public void onOpen() {
        clearAddItemBar();
        updateChooseOrder();
        if (mSortModeNoteIsVisible) {
            SharedPreferencesUtil.setSortNoteWasShown(mActivity);
        }
        handleDynamicArguments();
        if (mCartManager.isInitialized().getValue()) {
            onFragmentOpenedListener.onFragmentOpened(true);
        } else {
            // If the manager is not initialized yet, the fragment waits on the LiveData and drops
            // its observers after the first true value, so the listener fires once.
            mCartManager.isInitialized().observe(this, isInitialized -> {
                if (isInitialized) {
                    onFragmentOpenedListener.onFragmentOpened(true);
                    mCartManager.isInitialized().removeObservers(this);
                }
            });
        }
    }

    /**
     * On close, the sort note is hidden and its flag cleared, so onOpen does not record it again
     * until updateHeader shows it.
     */
    public void onClose() {
        clearAddItemBar();
        if (mSortModeNoteIsVisible) {
            mSortModeNoteIsVisible = false;
            mListHeader.findViewById(R.id.cart_note).setVisibility(View.GONE);
        }
    }

    /**
     * Dynamic arguments are consumed once: a true checkout flag starts checkout, and the arguments
     * are then cleared whether or not the flag was set.
     */
    public void handleDynamicArguments() {
        final Bundle args = getDynamicArguments();
        if (args != null) {
            if (args.getBoolean(ARG_CHECKOUT, false)) {
                checkout();
            }
            setDynamicArguments(null);
        }
    }

    /**
     * Key in the dynamic arguments that makes handleDynamicArguments start checkout.
     */
    public static final String ARG_CHECKOUT = "checkout";

    public static final String DISPLAY_NEVER = "0";
    public static final String DISPLAY_ONCE = "2";
    public static final String DISPLAY_ALWAYS = "1";

    /**
     * Accepts an event only in state 2 with data whose source page id tags a view in the footer.
     * Exceptions while checking are logged and treated as invalid.
     */
    private boolean isValidEvent(final BaseStateResponse<Event> baseStateResponse) {
        try {
            if (baseStateResponse.getState() != 2) {
                return false;
            }

            if (baseStateResponse.getData() != null) {
                View view = getP13NView(baseStateResponse.getData().getSourcePageId());
                return view != null;
            }
        } catch (Exception ex) {
            Log.w(TAG, "Error parsing event", ex);
        }

        return false;
    }

    /**
     * CMS views are found by tag within the footer, so only banners built into mListFooter can
     * receive updates.
     */
    private View getP13NView(String groupId) {
        return mListFooter.findViewWithTag(groupId);
    }

    /**
     * Content events (prepend, append, replace) update the tagged view; a first-login add-to-cart
     * event reloads the trolley banners. Other event types are ignored.
     */
    private void onHandleEvent(TempoCMSViewModel tempoCMSViewModel, Event event) {
        if (event == null || event.getEventType() == null) {
            return;
        }

        switch (event.getEventType()) {
            case PREPEND:
            case APPEND:
            case REPLACE:
                onUpdateEvent(event, event.getSourcePageId());
                break;
            case ADDED_TO_CART_ON_FIRST_LOGIN:
                loadBannerData(tempoCMSViewModel);
                break;
        }
    }

    private void onUpdateEvent(Event event, String sourcePageId) {
        View view = getP13NView(sourcePageId);
        if (view != null) {
            onUpdate(view, event);
        }
    }

    /**
     * Only a P13NResponse event value aimed at a LinearLayout view is passed on.
     */
    private void onUpdate(View view, Event event) {
        if (event == null || event.getEventInfo() == null) {
            return;
        }

        Object info = event.getEventInfo().get("eventValue");
        if (info instanceof P13NResponse) {
            if (view instanceof LinearLayout) {
                onUpdateP13N(view, event);
            }
        }
    }

    /**
     * The view is cast to OnUpdateListener, and the update is tracked with the trolley screen name
     * for all three names. A view without that interface throws, which is caught and logged, and
     * tracking is skipped.
     */
    private void onUpdateP13N(View view, Event event) {
        if (event.getEventInfo() != null && event.getEventInfo().get("eventValue") instanceof P13NResponse
                && event.getEventType() != null) {
            UpdateType updateType = getUpdateType(event.getEventType());
            try {
                ((OnUpdateListener) view).onUpdate(((P13NResponse) event.getEventInfo().get("eventValue")), updateType);
                new CXOTracker().trackP13NEvent(
                        tempoCMSViewModel,
                        ((P13NResponse) event.getEventInfo().get("eventValue")),
                        SCREEN_NAME,
                        SCREEN_NAME,
                        SCREEN_NAME
                );
            } catch (Exception ex) {
                Log.e(TAG, "Exception", ex);
            }
        }

    }

    /**
     * Maps the three content event types one to one; any other type falls back to APPEND.
     */
    private UpdateType getUpdateType(EventType eventType) {
        switch (eventType) {
            case REPLACE:
                return UpdateType.REPLACE;
            case APPEND:
                return UpdateType.APPEND;
            case PREPEND:
                return UpdateType.PREPEND;
            default:
                return UpdateType.APPEND;
        }
    }

    /**
     * A configuration change closes the add-item bar so it is not left stranded after relayout.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        clearAddItemBar();
    }

    /**
     * Setting null makes onActivityResult restart checkout even when search was requested.
     */
    public void setSearchRequestListener(SearchRequestListener searchListener) {
        mSearchListener = searchListener;
    }

    /**
     * Must be set before onOpen runs, because onOpen calls the listener without a null check.
     */
    public void setOnFragmentOpenedListener(OnFragmentOpenedListener onFragmentOpenedListener) {
        this.onFragmentOpenedListener = onFragmentOpenedListener;
    }
}
