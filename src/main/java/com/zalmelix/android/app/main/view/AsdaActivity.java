package com.zalmelix.android.app.main.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.base.view.FragmentConfig;
import com.zalmelix.android.app.bookslot.LearnAboutCNCActivity;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.app.cart.AddCartToListActivity;
import com.zalmelix.android.app.cart.CartFragment;
import com.zalmelix.android.app.cart.forgottenitems.view.ForgottenItemsActivity;
import com.zalmelix.android.app.chatbot.view.ChatBotManager;
import com.zalmelix.android.app.dp.view.DeliveryPassIntroActivity;
import com.zalmelix.android.app.main.RemoteConfigController;
import com.zalmelix.android.app.main.helper.AppEventHelper;
import com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel;
import com.zalmelix.android.app.messagecenter.view.MessageDetailsActivity;
import com.zalmelix.android.app.receiptuploader.ReceiptScannerActivity;
import com.zalmelix.android.app.receiptuploader.ReceiptUploaderActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.search.data.ShopSearch;
import com.zalmelix.android.app.shop.view.MerchandisingHandler;
import com.zalmelix.android.app.view.AsdaDrawerToggle;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.base.core.view.actitivies.AsdaAppCompatActivity;
import com.zalmelix.android.designlibrary.view.bottomNavigation.AsdaBottomNavigationView;
import com.zalmelix.android.base.core.view.fragments.BaseEditFragment;
import com.zalmelix.android.base.interfaces.IActivityController;
import com.zalmelix.android.base.interfaces.ISearchableHelper;
import com.zalmelix.android.base.interfaces.Searchable;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.view.activities.CXOBYGActivity;
import com.zalmelix.android.cxo.view.activities.CheckoutActivity;
import com.zalmelix.android.orders.OdsManager;
import com.zalmelix.android.payment.gifcard.view.AddGiftCardActivity;
import com.zalmelix.android.payment.gifcard.view.AddGiftCardActivityKt;
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity;
import com.zalmelix.android.restapi.app.siteconfig.SiteConfigDataSource;
import com.zalmelix.android.restapi.constants.NavigateTo;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.PushNotificationEvent;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.restapi.service.data.cart.CartResponse;
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.search.datasource.RecentSearchDB;
import com.zalmelix.android.utils.view.ViewUtils;
import com.zalmelix.recipes.RecipeActivity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

/**
 * The main screen: bottom tabs and header around one fragment container, switched by
 * {@link AsdaFragmentSwitcher}, with the trolley in a drawer on the right. The splash screen,
 * pushes, deep links, shortcuts and the app health pages open it; what they ask for comes in the
 * intent extras, read on start and on each new intent.
 */
public final class AsdaActivity extends AsdaAppCompatActivity implements IActivityController, Searchable {

    private static final String HOME = "home";

    private static final String[] BOTTOM_NAV_TAGS = {"home", "shop", "favourites", "orders", "account"};
    private static final String[] BOTTOM_NAV_AB_TEST_TAGS = {"home", "shop", "search", "favourites", "account"};

    private DrawerLayout mDrawerLayout;
    private AsdaDrawerToggle mDrawerToggle;
    private AsdaFragmentSwitcher mFragmentSwitcher;
    private AsdaBottomNavigationView mBottomTabView;
    private View mMainContainer;
    private View mChatBotContainer;
    private HeaderController mHeaderController;
    private ShopSearch mShopSearch;
    private ISearchableHelper mSearchHelper;
    private boolean mBottomNavAbTest;
    private boolean mSelectingTab;
    /** The order that the summary showed when it closed to open the gift-card form (request 27). */
    private CheckoutResponse mGiftCardOrder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mGiftCardOrder = savedInstanceState.getParcelable("gift_card_order");
        }
        setContentView(R.layout.activity_asda_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mMainContainer = findViewById(R.id.main_container);
        mChatBotContainer = findViewById(R.id.chat_bot_container);
        mBottomTabView = findViewById(R.id.bottom_nav_bar);

        // The trolley drawer holds the CXO trolley or the classic one; the other is left out.
        if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(this)) {
            getLayoutInflater().inflate(R.layout.main_cxo_cart_drawer, mDrawerLayout, true);
        } else {
            getLayoutInflater().inflate(R.layout.main_cart_drawer, mDrawerLayout, true);
        }
        mDrawerToggle = new AsdaDrawerToggle(this, mDrawerLayout);
        Authentication.getInstance().addAuthListener(mAuthListener);
        // The CXO trolley (and the checkout screens) post their taps; the main screen opens the
        // screens they ask for, closes the drawer or switches tabs. A handled tap is cleared so it
        // isn't redelivered.
        if (FeatureSettings.INSTANCE.isCXOMigrationEnabled(this)) {
            final CartManager cart = CartManager.Companion.getInstance();
            cart.getCheckoutButtonClicked().observe(this, this::checkout);
            cart.getBookSlotButtonClicked().observe(this, clicked -> {
                if (Boolean.TRUE.equals(clicked)) {
                    cart.getBookSlotButtonClicked().setValue(false);
                    startActivityForResult(new Intent(this, BookSlotActivity.class), 13);
                }
            });
            observeTap(cart.getContinueShoppingButtonClicked(), clicked -> {
                mDrawerToggle.closeCart(false);
                mFragmentSwitcher.switchToFragment("shop");
            });
            observeTap(cart.getChooseOrder(), clicked -> {
                final Bundle args = new Bundle();
                args.putBoolean("filter_dp_orders_key", true);
                mDrawerToggle.closeCart(false);
                mFragmentSwitcher.switchToFragment("orders", args);
            });
            observeTap(cart.getAddToShoppingListButtonClicked(), view -> AddCartToListActivity.launch(this, view));
            observeTap(cart.getCncPromoButtonClicked(), view ->
                    ViewUtils.INSTANCE.startActivityForResult(this, new Intent(this, LearnAboutCNCActivity.class), 18, view));
            observeTap(cart.getDeliveryPassLearnMoreButtonClicked(), clicked -> DeliveryPassIntroActivity.Companion.launch(this));
            observeTap(cart.getGiftCardButtonClicked(), response -> {
                mGiftCardOrder = response;
                ViewUtils.INSTANCE.startActivityForResult(this, new Intent(this, AddGiftCardActivity.class), 27, null);
            });
            // The empty trolley's "scan receipt", as the classic trolley starts it.
            observeTap(cart.getScanReceiptButtonClicked(), view -> ReceiptScannerActivity.start(this, 11, "empty trolley"));
            observeTap(cart.getBrowseRecipesClicked(), clicked -> startActivity(new Intent(this, RecipeActivity.class)));
            observeTap(cart.getCustomizeRecipesClicked(), recipe -> startActivity(new Intent(this, RecipeDetailsActivity.class)
                    .putExtra(RecipeDetailsActivity.EXTRA_RECIPE_ID, recipe.getRecipeId())
                    .putExtra(RecipeDetailsActivity.EXTRA_CUSTOMIZE, true)
                    .putExtra(RecipeDetailsActivity.EXTRA_SERVING_SIZE, recipe.getServingSize())));
            observeTap(cart.getCloseCart(), close -> mDrawerToggle.closeCart(false));
            observeTap(cart.getNavigateToHome(), home -> mFragmentSwitcher.switchToFragment(HOME));
            // The trolley asks for the next order (its "add to existing order" option) and the count
            // of new orders (its "choose order" button); the answers go into the cart manager and
            // the trolley is redrawn. No next order (none, a failed call, or a guest, who has no
            // orders to look up) hides the option.
            observeTap(cart.getNextOrderDetails(), fetch -> {
                if (!((Authentication) Authentication.getInstance()).isLoggedIn()) {
                    cart.setNextOrderParams(false, false, null);
                    return;
                }
                OdsManager.Companion.getInstance().getNextOrderDetails()
                        .map(orders -> orders.getPayload().get(0))
                        .doFinally(() -> cart.getRefreshCartViews().postValue(true))
                        .subscribe(next -> cart.setNextOrderParams(next.isAmendable(), next.isExpressOrder(), next.getOrderNo()),
                                error -> cart.setNextOrderParams(false, false, null));
            });
            observeTap(cart.getOrderCountLiveData(), count -> OrderManager.get().fetchOrders(mOrderCountCallback));
            // The home banner's skip (confirmed in its dialog) skips the trolley's next recurring-slot booking.
            observeTap(cart.getSkipButtonLiveData(), skip -> new ViewModelProvider(this).get(RecurringSlotAccountViewModel.class)
                    .skipRecurringSlot(cart.getCartResponse().getData().getCart().getCartMetadata().getRecurringSlot().getBookingID(), true));
        }
        mHeaderController = new HeaderController();
        mFragmentSwitcher = new AsdaFragmentSwitcher(this, getSupportFragmentManager(), R.id.fragment_container);
        mShopSearch = new ShopSearch(new RecentSearchDB(this, "recent_product_searches"));
        mSearchHelper = AsdaBaseCoreConfig.INSTANCE.getSearchableHelperProvider().getHelper();
        mSearchHelper.onAttach(this);

        mBottomNavAbTest = FeatureSettings.INSTANCE.isBottomNavOrderTestEnabled(this);
        mBottomTabView.inflateMenu(mBottomNavAbTest ? R.menu.main_bottom_nav_ab_test : R.menu.main_bottom_nav);
        mBottomTabView.setOnItemSelectedListener(this::onTabSelected);

        if (savedInstanceState == null) {
            mFragmentSwitcher.switchToFragment(HOME);
        } else if (mFragmentSwitcher.getCurrentTag() != null) {
            onFragmentSwitched(mFragmentSwitcher.getCurrentTag(), FragmentConfig.getFragmentInfo(mFragmentSwitcher.getCurrentTag()));
        }
        RemoteConfigController.INSTANCE.getConfigForAppUpdate(this);
    }

    /**
     * The trolley's checkout, by the classic trolley's rule: "before you go" first when the site config asks for it
     * (always, or once a session), then checkout (request 20 comes back when the shopper goes on).
     */
    private void checkout(@Nullable Double total) {
        SiteConfigDataSource.INSTANCE.getSiteConfigResponse().subscribe((siteConfig, error) -> {
            final String byg = siteConfig == null || siteConfig.getConfig() == null ? null : siteConfig.getConfig().getBygConfig();
            if (CartFragment.DISPLAY_ALWAYS.equals(byg) || CartFragment.DISPLAY_ONCE.equals(byg) && isFirstBeforeYouGoOfSession()) {
                if (FeatureSettings.INSTANCE.isCMSBeforeYouGoEnabled(this)) {
                    startActivityForResult(new Intent(this, CXOBYGActivity.class).putExtra(CXOBYGActivity.EXTRA_TOTAL_VALUE_TEXT,
                            AsdaBaseUtils.addPound(BigDecimal.valueOf(total == null ? 0 : total))), 20);
                } else {
                    startActivityForResult(new Intent(this, ForgottenItemsActivity.class), 20);
                }
            } else {
                startActivity(CheckoutActivity.newIntent(this, false));
            }
        });
    }

    /** The trolley's total, as the CXO trolley hands it to checkout; null while it isn't known. */
    @Nullable
    private static Double trolleyTotal() {
        final CartResponse response = CartManager.Companion.getInstance().getCartResponse();
        final Cart cart = response == null || response.getData() == null ? null : response.getData().getCart();
        return cart == null || cart.getCartPriceSummary() == null || cart.getCartPriceSummary().getItemCost() == null ? null
                : cart.getCartPriceSummary().getItemCost().getTotalCost();
    }

    /** Once a session: true the first time for the signed-in session, which is then remembered. */
    private boolean isFirstBeforeYouGoOfSession() {
        final LoginResponse login = ((Authentication) Authentication.getInstance()).getLoginResponse();
        if (login == null || login.sId == null) {
            return false;
        }
        final String last = SharedPreferencesUtil.getLastBeforeYouGoSession(this);
        SharedPreferencesUtil.setBeforeYouGoSession(this, login.sId);
        return TextUtils.isEmpty(last) || !login.sId.equals(last);
    }

    /** The trolley drawer follows each sign-in and sign-out, from any screen; held here because the listeners are kept weakly. */
    private final IAuthentication.AuthenticationListener mAuthListener = new IAuthentication.AuthenticationListener() {
        @Override
        public void onLoginSuccess(@Nullable NavigateTo navigateTo) {
            runOnUiThread(() -> mDrawerToggle.setCartEnabled(true));
        }

        @Override
        public void onAutoLoginFailure() {
        }

        @Override
        public void onLogoutSuccess() {
            runOnUiThread(() -> mDrawerToggle.setCartEnabled(false));
        }
    };

    /** Held here because the order manager keeps its callbacks weakly. */
    private final OrderManager.Callback mOrderCountCallback = new OrderManager.Callback() {
        @Override
        public void onFinished(int total, int pending, List<ViewOrderResponse.Order> orders, List<ViewOrderResponse.Order> processedOrders) {
            CartManager.Companion.getInstance().setOrdersCount(pending);
            CartManager.Companion.getInstance().getRefreshCartViews().postValue(true);
        }

        @Override
        public void onFailed() {
        }
    };

    /**
     * Acts on a tap that the CXO trolley posts (true, or the view tapped) and clears it first.
     */
    private <T> void observeTap(MediatorLiveData<T> tap, Observer<T> action) {
        tap.observe(this, value -> {
            if (value != null && !Boolean.FALSE.equals(value)) {
                tap.setValue(null);
                action.onChanged(value);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Routes an inbox message, a push or deep link payload, a WISMO order or a voice search.
     */
    private void handleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        final Bundle extras = intent.getExtras();
        if (extras != null && "inbox_type".equals(extras.getString("navigate_item_arg"))) {
            mFragmentSwitcher.switchToFragment("mesg_center");
            final String messageId = extras.getString("message_id_arg");
            if (!TextUtils.isEmpty(messageId)) {
                MessageDetailsActivity.Companion.startActivity(this, messageId);
            }
        } else if ("com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
            mShopSearch.onVoiceSearchResult(this, this, intent);
        } else if (extras != null && extras.containsKey("push_notification_type")) {
            MerchandisingHandler.handleMerchandisingEvent(this, getSupportFragmentManager(),
                    new PushNotificationEvent(extras), null, "push notification");
        } else if (extras != null && extras.containsKey("WISMO_ORDER_ID")) {
            final Bundle args = new Bundle();
            args.putString("WISMO_ORDER_ID", extras.getString("WISMO_ORDER_ID"));
            mFragmentSwitcher.switchToFragment(HOME, args);
        }
    }

    private boolean onTabSelected(@NonNull MenuItem item) {
        if (mSelectingTab) {
            return true;
        }
        final String[] tags = mBottomNavAbTest ? BOTTOM_NAV_AB_TEST_TAGS : BOTTOM_NAV_TAGS;
        int index = 0;
        while (index < tags.length && mBottomTabView.getMenu().getItem(index) != item) {
            index++;
        }
        if (index >= tags.length) {
            return false;
        }
        final String tag = tags[index];
        Tracker.get().trackEvent(new AppEventHelper().getNavigationClickEvent(tag, mFragmentSwitcher.getCurrentTag()));
        mFragmentSwitcher.switchToFragment(tag);
        // The tab is highlighted by onFragmentSwitched once the switch is done; a tab that waits
        // for a login stays unselected.
        return false;
    }

    /**
     * Called by the switcher once a top-level fragment is shown: highlights its tab and sets the
     * header for it.
     */
    public void onFragmentSwitched(@NonNull String tag, @Nullable FragmentConfig.FragmentInfo info) {
        final int index = mBottomNavAbTest ? FragmentConfig.getBottomNavABTestIndex(tag) : FragmentConfig.getIndex(tag);
        if (index >= 0 && index < mBottomTabView.getMenu().size()) {
            mSelectingTab = true;
            mBottomTabView.setSelectedItemId(mBottomTabView.getMenu().getItem(index).getItemId());
            mSelectingTab = false;
        }
        mHeaderController.update(info);
        // A tab that takes no searches (orders, account) leaves the header's search to this screen.
        if (!(mFragmentSwitcher.getTopFragment() instanceof Searchable)) {
            mSearchHelper.setActionBar(getSupportActionBar(), mDrawerToggle, this, this);
        }
    }

    /**
     * Refreshes the header for the fragment shown.
     */
    public void onViewCreated() {
        final String tag = mFragmentSwitcher.getCurrentTag();
        if (tag != null) {
            mHeaderController.update(FragmentConfig.getFragmentInfo(tag));
        }
    }

    @Override
    public void onSearchRequested(@Nullable AsdaSearchData searchData) {
        mSearchHelper.onSearchRequested(searchData, this);
        final Bundle args = new Bundle();
        args.putParcelable("search_data", searchData);
        mFragmentSwitcher.switchToFragment("shop", args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDrawerToggle.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            mShopSearch.onScanResult(this, this, resultCode, data);
            return;
        }
        if (requestCode == 7) {
            // A tab that needed a login is shown once the login has succeeded; otherwise the screen
            // shown gets the result (a guest's Add goes on there).
            if (resultCode == Activity.RESULT_OK && mFragmentSwitcher.hasPending()) {
                mFragmentSwitcher.switchToPending();
            } else {
                mFragmentSwitcher.setPending(null);
                final Fragment top = mFragmentSwitcher.getTopFragment();
                if (top != null) top.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            // "before you go" is done: on with checkout
            startActivity(CheckoutActivity.newIntent(this, false));
            return;
        }
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null
                && (ReceiptScannerActivity.ACTION_ENTER_NUMBER.equals(data.getAction()) || data.hasExtra("barcode_scan_result"))) {
            // the receipt scanner's answer (a scanned receipt, or "enter the number") goes on to the receipt upload
            startActivityForResult(new Intent(data).setClass(this, ReceiptUploaderActivity.class), 11);
            return;
        }
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null && "action_goto_favorites".equals(data.getAction())) {
            // "no thanks" to the receipt's items in the trolley: they are in favourites, shown there with the
            // trolley closed
            mDrawerToggle.closeCart(false);
            mFragmentSwitcher.switchToFragment("favourites");
            return;
        }
        if (resultCode == 4 && FeatureSettings.INSTANCE.isCXOMigrationEnabled(this)) {
            // on with checkout (a booked slot's "Checkout"), as the CXO trolley's button goes; the classic trolley
            // has had it above
            checkout(trolleyTotal());
            return;
        }
        if (requestCode == 27 && resultCode == Activity.RESULT_OK && data != null) {
            // a gift card applied from the order summary: back to the summary with the updated order
            startActivity(CheckoutActivity.newIntent(this, (CheckoutResponse) data.getParcelableExtra(AddGiftCardActivityKt.ADD_GIFT_CARD_RESPONSE)));
            return;
        }
        if (requestCode == 27) {
            // no card applied (the form's Cancel or Back): back to the summary with the order it showed
            startActivity(CheckoutActivity.newIntent(this, mGiftCardOrder));
            return;
        }
        switch (resultCode) {
            case 1:
            case 9:
                mFragmentSwitcher.switchToFragment(HOME);
                return;
            case 2:
            case 4:
            case 6:
                mFragmentSwitcher.switchToFragment(AsdaFragmentSwitcher.CART);
                return;
            case 3:
                mFragmentSwitcher.switchToFragment("shop");
                return;
            case 7:
                mFragmentSwitcher.switchToFragment("shopping_lists");
                return;
            default:
                break;
        }
        // Screens started through this activity report back to the fragment shown.
        final Fragment top = mFragmentSwitcher.getTopFragment();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The help chat covers the tabs: Back hides it, its session stays for the next open.
        if (ChatBotManager.INSTANCE.isChatBotVisible()) {
            ChatBotManager.INSTANCE.hideChatBot(new WeakReference<>(this));
            return;
        }
        if (mDrawerToggle.onBackPressed()) {
            return;
        }
        if (mFragmentSwitcher.onBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
        // Routed once the tab's views exist, so that a page it pushes finds its container.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("gift_card_order", mGiftCardOrder);
    }

    @Override
    protected void onDestroy() {
        Authentication.getInstance().removeAuthListener(mAuthListener);
        mDrawerToggle.destroy();
        super.onDestroy();
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.fragment_container;
    }

    /**
     * True while an edit page is shown, so leaving it would discard the user's changes.
     */
    public boolean isEditingFragment() {
        final Fragment top = mFragmentSwitcher.getTopFragment();
        return top instanceof BaseEditFragment || top instanceof com.zalmelix.android.utils.view.BaseEditFragment;
    }

    public void hideTabBar() {
        mBottomTabView.setVisibility(View.GONE);
    }

    public void showTabBar() {
        mBottomTabView.setVisibility(View.VISIBLE);
    }

    @Override
    public AsdaFragmentSwitcher getFragmentSwitcher() {
        return mFragmentSwitcher;
    }

    @Override
    public AsdaDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    @NonNull
    @Override
    public FragmentManager getBaseFragmentManager() {
        return getSupportFragmentManager();
    }

    @Nullable
    @Override
    public ActionBar getBaseActionBar() {
        return getSupportActionBar();
    }

    public HeaderController getHeaderController() {
        return mHeaderController;
    }

    public View getBottomTabView() {
        return mBottomTabView;
    }

    public View getMainContainer() {
        return mMainContainer;
    }

    public View getChatBotContainer() {
        return mChatBotContainer;
    }

    /**
     * The action bar of the main screen: the logo or the title of the fragment shown, and the
     * count of unread messages.
     */
    public final class HeaderController {

        private int mUnreadMessageCount;

        void update(@Nullable FragmentConfig.FragmentInfo info) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar == null || info == null) {
                return;
            }
            if (info.headerIconText != -1) {
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(info.headerIconText);
            } else {
                actionBar.setDisplayShowTitleEnabled(false);
                if (info.headerIconId > 0) {
                    actionBar.setLogo(info.headerIconId);
                    actionBar.setDisplayUseLogoEnabled(true);
                }
            }
            actionBar.setDisplayShowHomeEnabled(info.headerIconText == -1);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // The lists home shows its Edit button again when it is shown.
            findViewById(R.id.edit_category).setVisibility(View.GONE);
            updateMessageSubtitle(info);
        }

        public void hideActionBar() {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        public void showActionBar() {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }

        public void updateUnreadMessageCount(int count) {
            mUnreadMessageCount = count;
            final String tag = mFragmentSwitcher.getCurrentTag();
            updateMessageSubtitle(tag == null ? null : FragmentConfig.getFragmentInfo(tag));
        }

        /**
         * Screens with notifications show the number of unread messages under the header.
         */
        private void updateMessageSubtitle(@Nullable FragmentConfig.FragmentInfo info) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar == null) {
                return;
            }
            if (info != null && info.hasNotification && mUnreadMessageCount > 0) {
                actionBar.setSubtitle(getResources().getQuantityString(R.plurals.unread_messages,
                        mUnreadMessageCount, mUnreadMessageCount));
            } else {
                actionBar.setSubtitle(null);
            }
        }
    }
}
