/*
 * Runs the home screen, swapping a signed-in or an anonymous data-bound layout inside one
 * container view that survives view recreation. setView inflates the chosen layout, binds the
 * merchandising, order history and frequently bought loaders to it, and replaces the previous
 * layout either straight away or with a flip animation. The content loader's listener builds two
 * dynamic section loaders for the top and bottom areas and sends the page view. The lifecycle
 * drives the loaders: onResume restarts them, onStop stops them and onDestroy releases them. Auth,
 * cart, order and local broadcast listeners rebuild the layout or refresh single loaders when
 * state changes, and dialogs are built by id in onCreateDialog.
 */
package com.zalmelix.android.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdMonetization;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.manager.CMSUtils;
import com.zalmelix.android.app.dynamic.manager.ContentLoader;
import com.zalmelix.android.app.dynamic.manager.DynamicLoader;
import com.zalmelix.android.app.home.validator.ProfileResponseValidator;
import com.zalmelix.android.app.home.validator.TncValidatorException;
import com.zalmelix.android.app.home.view.FrequentlyBoughtLoader;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.model.TrolleyCardModel;
import com.zalmelix.android.app.model.WismoCardModel;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.MerchandisingHandler;
import com.zalmelix.android.app.shop.RichTextFormatterLoader;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.app.view.RotationAnimationHandler;
import com.zalmelix.android.app.view.SearchableFragment;
import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.databinding.HomeAnonymousBinding;
import com.zalmelix.android.databinding.HomeSignedInBinding;
import com.zalmelix.android.orders.OdsManager;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.restapi.service.base.LoginCallback;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.service.data.cart.CartResponse;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.HookLogic;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.singleprofile.api.model.ProfileResponse;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.tnc.view.TncFragment;
import com.zalmelix.android.utils.ExpressUtils;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.AlternativeItemsUtils;
import com.zalmelix.android.utils.view.ViewUtil;
import com.zalmelix.android.utils.view.ViewUtils;

import java.util.Objects;

import javax.inject.Inject;

/**
 * Home Fragment
 */
public final class HomeFragment extends SearchableFragment implements CampaignsListener {
    private static final String TAG = "HomeFragment";

    /**
     * Threshold for the two static card states: onOrderPlaced clears both only when their bitwise
     * OR is at least 2. States of 0 and 1 give an OR of 1, so nothing is cleared, while a 2 or a 3
     * in either field clears both.
     */
    private static final int WAS_CLICKED = 2;
    /**
     * Static, so every instance shares it. setCncCardState writes it together with
     * sCncSquareSectionState; both are set to 0 in the constructor and each time the anonymous
     * layout is shown.
     */
    private static int sCncCardState;
    @Nullable
    private static int sCncSquareSectionState;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment. It delays login and logout rebuilds and scroll restoration until after the current
     * message.
     */
    private final Handler mHandler = new Handler();
    /**
     * Injected by the application component in the constructor. Most uses cast it to
     * Authentication to reach the credential and flag methods, so those casts need the injected
     * object to be that class.
     */
    @Inject
    IAuthentication mAuthentication;

    /**
     * Validates the profile with the fixed "GHS" value. validate() catches the
     * TncValidatorException it throws and may show the terms dialog.
     */
    @VisibleForTesting
    private final ProfileResponseValidator profileResponseValidator = new ProfileResponseValidator("GHS");

    /**
     * Loaders
     */
    @Nullable
    private OrderHistoryLoader mOrderHistoryLoader;
    @Nullable
    private FrequentlyBoughtLoader mFrequentlyBoughtLoader;
    /**
     * Read from the activity in each onCreateView and null before that, which is why the click
     * handlers check it before switching sections.
     */
    @Nullable
    private AsdaFragmentSwitcher mFragmentSwitcher;
    @Nullable
    private MerchandisingLoader mMerchandisingLoader;
    /**
     * Created once in createLoaders and set back to null in onDestroy. Its listener rebuilds both
     * dynamic section loaders each time content arrives.
     */
    @Nullable
    private ContentLoader mContentLoader;
    /**
     * Both section loaders stay null until the first content load completes, and each later
     * completion replaces them with new instances; onStop and onDestroy check them for null for
     * this reason.
     */
    @Nullable
    private DynamicLoader mTopDynamicSectionLoader;
    @Nullable
    private DynamicLoader mBottomDynamicSectionLoader;
    /**
     * Set in onAttach from getActivity(). onCreate, onCreateView, the listeners and the dialogs
     * all use it, so they depend on onAttach having run. The cast needs the host activity to be of
     * that type.
     */
    private AsdaActivity mContext;
    /**
     * Root view returned by onCreateView and reused for as long as it stays attached to a parent.
     * setView inflates the signed-in or anonymous layout into it and removes the old one.
     */
    private ViewGroup mContainerView;
    /**
     * Layout now shown inside mContainerView. setView reads its scroll offset before replacing it,
     * and the express and recipe methods look up their views in it.
     */
    private View mCurrentView;
    /**
     * Orientation saved by the last setView. onConfigurationChanged compares the new orientation
     * with it to decide whether to rebuild the layout.
     */
    private int mOrientation;
    /**
     * Dialog ids
     */
    private static final int DIALOG_EMPTYING_CART = 1;
    private static final int DIALOG_FIRST_TIME_SHOP = 2;
    private static final int DIALOG_SEAMLESS_AMENDS_INTRO = 3;
    private static final int DIALOG_ABOUT_EXPRESS = 4;
    /**
     * Holds the same text as the literal extra key that onActivityResult reads for the returned
     * order.
     */
    static final String RESULT_ORDER = "RESULT_ORDER";

    /**
     * Location value for section-tap and banner events, and the tracking code of the bottom
     * dynamic section loader.
     */
    private static final String HOME_PAGE = "homepage";
    @NonNull
    private final StoreLocationViewModel mStoreLocationViewModel;
    @NonNull
    private final HomeViewModel mHomeViewModel;
    @NonNull
    private final TrolleyCardModel mTrolleyCardModel;

    /**
     * Broadcast Receiver
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored. The switch matches the four actions in the
            // filters from onCreate and onStart, and any other action does nothing.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "OnNewCacheKeysReceived":
                        // Rebuilds the layout without animation. The signed-in layout is chosen
                        // only when credentials exist and the session is logged in.
                        setView(((Authentication) mAuthentication).hasCredentials()
                                        && ((Authentication) mAuthentication).isLoggedIn(),
                                false);
                        break;
                    case "OnCheckinOrderStateChanged":
                        // The loader cases check for null because the receiver is registered in
                        // onCreate, before onCreateView runs createLoaders.
                        if (mOrderHistoryLoader != null) {
                            mOrderHistoryLoader.refreshOrders();
                        }
                        break;
                    case "OnDeliveryPassStateChanged":
                        if (mMerchandisingLoader != null) {
                            mMerchandisingLoader.restartLoader();
                        }
                        break;
                    case "OnBannerUpdateFromCriteo":
                        // Gives the merchandising loader's content data to the content loader and
                        // then starts it. This is the path that loads content on resume when the
                        // flag checked in onResume is on.
                        if (mContentLoader != null) {
                            mContentLoader.setmHomePageXMData(mMerchandisingLoader.getContentData());
                            mContentLoader.initLoader();
                        }
                        break;

                }

            }
        }
    };

    /**
     * Button click listeners
     */
    private final DynamicPageFragment.OnActionHandler mActionHandler = new DynamicPageFragment.OnActionHandler() {
        @Override
        public void onFragmentPushed(BaseFragment fragment, String searchTerm) {
            push(fragment, searchTerm);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onShelfListItemClicked(@Nullable ShelfListItem shelfListItem) {

            // Reads the switcher from the activity at click time instead of using
            // mFragmentSwitcher, and drops the click when there is none. The item, which may be
            // null, goes to the shop section under product_details.
            AsdaFragmentSwitcher fragmentSwitcher = mContext.getFragmentSwitcher();
            if (fragmentSwitcher == null) {
                return;
            }
            Bundle args = new Bundle();
            args.putParcelable("product_details", shelfListItem);
            fragmentSwitcher.switchToFragment("shop", args);
        }

        @Override
        public void onSimilarClicked(@Nullable ShelfListItem shelfListItem) {
            // Only items of type 19 open the detailed view; null items and every other type are
            // ignored.
            if (shelfListItem == null || shelfListItem.type != 19) {
                return;
            }
            ViewUtil.loadDetailedFragment(mContext, shelfListItem);
        }

        @Override
        public void onMerchandisingClicked(Merchandising.Banner banner, ImageView imageView) {
            // An IllegalArgumentException from the banner handler is logged at debug level and
            // swallowed, so one bad banner does not end the click with a crash.
            try {
                MerchandisingHandler.handleBanner(mContext, mFragmentSwitcher,
                        banner, imageView, "wtyl merch banner", "home");
            } catch (IllegalArgumentException e) {
                Log.d(TAG, e.toString());
            }
        }

        @Override
        public void onDynamicPageFragmentPushed(DynamicPageFragment fragment) {
            push(fragment);
        }
    };
    private final ContentLoader.ContentListener mContentListener = new ContentLoader.ContentListener() {
        @Override
        public void onComplete(@Nullable ContentLoader.ContentLoaderItem contentLoaderItem) {
            // Runs on every content load. Both section loaders are recreated from the item passed
            // in, and a null item is passed on as it is; only the HookLogic scan below checks it
            // for null.
            mBottomDynamicSectionLoader = new DynamicLoader(mContext, contentLoaderItem, mActionHandler);

            if (FeatureSettings.INSTANCE.isCriteoEnabled(mContext)) {
                // When the feature flag checked here is on, the bottom section gets a white
                // background. Nothing here sets the background when the flag is off.
                mContainerView.findViewById(R.id.dynamic_bottom_section).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }

            // Only the first HookLogic item in the main content is passed on. The loop runs only
            // when the map has a "Main Content" entry.
            if (contentLoaderItem != null && contentLoaderItem.baseMap.get("Main Content") != null) {
                for (Content content : contentLoaderItem.baseMap.get("Main Content")) {
                    if (content instanceof HookLogic) {
                        CMSUtils.INSTANCE.updateHomePageHookLogic((HookLogic) content);
                        break;
                    }
                }
            }


            // The bottom loader renders into dynamic_bottom_section under the home page tracking
            // code. The top one, a rich-text loader, renders into dynamic_top_section.
            mBottomDynamicSectionLoader.setContent(mContainerView.findViewById(R.id.dynamic_bottom_section));
            mBottomDynamicSectionLoader.setTrackingCode(HOME_PAGE);

            mTopDynamicSectionLoader = new RichTextFormatterLoader(mContext, contentLoaderItem, mActionHandler);
            mTopDynamicSectionLoader.setContent(mContainerView.findViewById(R.id.dynamic_top_section));

            // Both loaders read the same content item and differ in class and in the key passed
            // here: "Before PlaceHolder" for the top and "After PlaceHolder" for the bottom.
            mTopDynamicSectionLoader.forceRestart("Before PlaceHolder");
            mBottomDynamicSectionLoader.forceRestart("After PlaceHolder");
            // The page view goes out only after both sections have been restarted, and carries the
            // banner ids gathered from the content item.
            String bannerIds = Utils.getBannerIdsFromContentLoaderItem(contentLoaderItem);
            sendPageViewEventWithBannerInfo(bannerIds);

        }

        // Builds a "Home" page view with orientation, store id and banner info. Customer type,
        // customer id and the extra info from Tracker.addDPInfo are added only when the shared
        // Authentication instance is logged in and the injected one has a login response.
        private void sendPageViewEventWithBannerInfo(@Nullable String bannerIds) {
            PageViewEvent pvr = new PageViewEvent("Home", "Home");
            setOrientationInPageView(pvr, mContext.getResources().getConfiguration().orientation);
            Authentication auth = (Authentication) Authentication.getInstance();
            if (auth.hasCredentials() && auth.isLoggedIn()) {
                final LoginResponse loginResponse = ((Authentication) mAuthentication).getLoginResponse();
                if (loginResponse != null) {
                    // isBusinessCustomer picks "business", otherwise "consumer". A business login
                    // therefore yields customerType=business, with its profileId as customerId.
                    pvr.putString("customerType", Authentication.isBusinessCustomer(loginResponse) ?
                            "business" : "consumer")
                            .putString("customerId", loginResponse.profileId);
                    Tracker.addDPInfo(mContext, pvr);
                }

            }
            pvr.putString("storeId", AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata());
            pvr.putString("bannerInfo", bannerIds);


            Tracker.get().trackPageView(pvr);
        }
    };


    /**
     * Package-private callbacks given to the order history loader in createLoaders. A change may
     * open the seamless amends intro, and a failure is ignored.
     */
    OrderHistoryLoader.OrderEvents mOrderEvents = new OrderHistoryLoader.OrderEvents() {
        @Override
        public void onChanged() {
            showSeamlessIntroIfNotShown();
        }

        @Override
        public void onFailed() {

        }
    };
    /**
     * The first-time-shop dialog's positive button calls this listener's onClick with a null view.
     * onSingleClick here never reads the view.
     */
    private final View.OnClickListener mShopClickListener = new OnSingleClickListener(this) {
        @Override
        public void onSingleClick(View view) {
            switchSection("shop", null);
        }

        private void switchSection(@NonNull String sectionName, @Nullable Bundle args) {
            // With no switcher nothing happens and no tap event is sent. Otherwise the section
            // switch and a sectionTap event naming the section always go together.
            if (mFragmentSwitcher != null) {
                mFragmentSwitcher.switchToFragment(sectionName, args);
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("sectionTap").putString("location", HOME_PAGE).putString("sectionName", sectionName));
            }
        }
    };
    private final View.OnClickListener mBookSlotClickListener = new OnSingleClickListener(this) {
        @Override
        public void onSingleClick(View view) {
            /*
             * Opens the slot booking screen.
             */
            Intent intent = new Intent(mContext, BookSlotActivity.class);
            // Request code 13 is also used by the express dialog's store button. The
            // first-time-shop dialog is dismissed because getFirstTimeDialogView puts this same
            // listener on its book-slot button.
            ViewUtils.startActivityForResult(mContext, intent, 13, view);
            dismissDialog(HomeFragment.DIALOG_FIRST_TIME_SHOP, true);

            // The modal interaction is tracked only for clicks from button_book_slot, the id that
            // getFirstTimeDialogView wires to this listener; the sectionTap event is sent for
            // every click.
            if (view.getId() == R.id.button_book_slot) {
                trackFirstTimeShopModal(R.string.home_card_order_book_slot);
            }
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("sectionTap").putString("location", HOME_PAGE).putString("sectionName", "bookslot"));
        }
    };
    /**
     * Trolley button listener
     */
    private final ICartManager.CartListener mCartListener = new ICartManager.CartListener() {
        @Override
        public void onChanged() {
            // Every cart change first dismisses the emptying-cart progress dialog. Order history,
            // the trolley card, the welcome text and the express section are refreshed only while
            // logged in.
            dismissDialog(DIALOG_EMPTYING_CART);
            if (mAuthentication.isLoggedIn()) {

                if (mOrderHistoryLoader != null) {
                    mOrderHistoryLoader.requestUpdate();
                }

                mTrolleyCardModel.update();
                mOrderHistoryLoader.update(true);
                updateWelcomeCard(mContainerView);
                setExpressSection();
            }
        }
    };
    /**
     * Restarts order history and frequently bought when an order event arrives. It is added in
     * onStart and removed in onStop, so it is not called while the fragment is stopped.
     */
    private final CartManager.OrderListener mOrderListener = () -> {
        if (mOrderHistoryLoader != null) {
            mOrderHistoryLoader.restartLoader();
        }
        if (mFrequentlyBoughtLoader != null) {
            mFrequentlyBoughtLoader.restartLoader();
        }
    };
    /**
     * Auth Listener
     */
    private final IAuthentication.AuthenticationListener mAuthListener = new IAuthentication.AuthenticationListener() {
        @Override
        public void onLoginSuccess() {
            // When a section switch was left pending before login, it runs first and the rebuild
            // follows 200 ms later. Otherwise the rebuild is posted to run after the current
            // message.
            if (mFragmentSwitcher != null && mFragmentSwitcher.hasPending()) {
                mFragmentSwitcher.switchToPending();
                // Inside the lambda, onLoggedIn resolves to this listener's own method.
                mHandler.postDelayed(() -> onLoggedIn(), 200);
            } else {
                mHandler.post(() -> onLoggedIn());
            }

        }

        // Resets order history, forces a frequently bought update and restarts merchandising
        // before inflating the signed-in layout without animation.
        private void onLoggedIn() {
            if (mOrderHistoryLoader != null) {
                mOrderHistoryLoader.reset();
            }
            if (mFrequentlyBoughtLoader != null) {
                mFrequentlyBoughtLoader.update(true);
            }

            if (mMerchandisingLoader != null) {
                mMerchandisingLoader.restartLoader();

            }
            setView(true, false);
        }

        @Override
        public void onLogoutSuccess() {
            // Posted to the handler. It rebuilds into the anonymous layout with the flip
            // animation, restarts merchandising and calls onDestroy on the frequently bought
            // loader while keeping the field, so a later login calls update(true) on that same
            // object.
            mHandler.post(() -> {
                setView(false, true);
                if (mMerchandisingLoader != null) {
                    mMerchandisingLoader.restartLoader();

                }
                if (mFrequentlyBoughtLoader != null) {
                    mFrequentlyBoughtLoader.onDestroy();

                }
            });
        }

        @Override
        public void onAutoLoginFailure() {
            // Logs the failure, falls back to the anonymous layout without animation and shows
            // error dialog 90005 for the "Home" screen.
            Log.e(TAG, "onAutoLoginFailure. Resetting to anonymous view.");
            setView(false, false);
            AsdaDialogHelper.displayErrorDialog(null, 90005, mContext, "Home");
        }
    };
    /**
     * A credential change only refreshes the welcome text found in the container view.
     */
    private final IAuthentication.CredentialsChangedListener mCredentialsChangedListener = () -> updateWelcomeCard(mContainerView);

    /**
     * Writes the same value to both static states. Together with onOrderPlaced, which clears both
     * at once, this keeps the two fields equal.
     */
    private static void setCncCardState(int state) {
        sCncCardState = state;
        sCncSquareSectionState = sCncCardState;
    }


    /**
     * Injection runs here, before any lifecycle callback, so mAuthentication is ready by onCreate.
     * Each new fragment also sets the shared static card states to 0.
     */
    public HomeFragment() {
        AsdaApplication.getComponent().inject(this);
        setCncCardState(0);
        mStoreLocationViewModel = new StoreLocationViewModel();
        mHomeViewModel = new HomeViewModel();
        mTrolleyCardModel = new TrolleyCardModel();
    }


    /**
     * To handle campaigns UI changes if campaigns are not available immediately
     */
    @Override
    public void onAttach(Context context) {
        // Saves the activity as mContext and registers this fragment as the campaigns listener, so
        // onCampaignsLoaded can refresh the recipe section later.
        super.onAttach(context);
        mContext = (AsdaActivity) getActivity();
        if (AsdaApplication.getInstance() != null) {
            (AsdaApplication.getInstance()).setCampaignsListener(this);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three models are attached here, after onAttach has set mContext.
        mStoreLocationViewModel.onAttach(mContext);
        mHomeViewModel.onAttach(mContext);
        mTrolleyCardModel.onAttach(mContext);
    }

    @Override
    public void popToRoot() {
        super.popToRoot();
        popChildFragments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Filters for the same four actions that onStart registers again.
        IntentFilter filter = new IntentFilter("OnNewCacheKeysReceived");
        filter.addAction("OnCheckinOrderStateChanged");
        filter.addAction("OnDeliveryPassStateChanged");
        filter.addAction("OnBannerUpdateFromCriteo");
        // Registered here for four actions; onStart replaces this with a single registration for
        // the same actions. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);
        // Auth and credential listeners are added once per fragment and removed only in onDestroy,
        // so they keep firing while the fragment is stopped.
        final Authentication authentication = (Authentication) mAuthentication;
        authentication.addAuthListener(mAuthListener);
        authentication.addCredentialsListener(mCredentialsChangedListener);
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The switcher is refreshed on every view creation. The layout is rebuilt only when no
        // container exists yet or the kept container has been detached from its parent.
        mFragmentSwitcher = mContext.getFragmentSwitcher();
        if (mContainerView == null || mContainerView.getParent() == null) {
            // The container comes from the base class. createLoaders must run before setView,
            // because setView binds the loaders to the new layout.
            mContainerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            final Authentication authentication = (Authentication) mAuthentication;

            createLoaders();

            // The first layout reflects the current login state. When credentials exist but no
            // session does, an automatic login starts; on success the stored profile is validated,
            // and the failure branch does nothing.
            setView(authentication.hasCredentials() && authentication.isLoggedIn(), false);
            if (authentication.hasCredentials() && !authentication.isLoggedIn()) {
                authentication.loginAuto(new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResponse loginResponse) {
                        validate(SingleProfile.INSTANCE.getProfileResponse());
                    }

                    @Override
                    public void onLoginFailure(int error, LoginResponse loginResponse) {

                    }

                });
            }

        }

        return mContainerView;
    }

    /**
     * Acts only while the host activity exists and is not finishing. On a TncValidatorException
     * the terms dialog is shown when the feature check passes and neither a fragment tagged
     * TncFragment nor a live instance exists, so calls from both auto-login and setView do not add
     * a second dialog while one is present.
     */
    private void validate(ProfileResponse profileResponse) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                profileResponseValidator.validate(profileResponse);
            } catch (TncValidatorException ex) {
                if (Utils.isSngUpdateTncEnabled(getActivity())
                        && getActivity().getSupportFragmentManager().findFragmentByTag("TncFragment") == null
                        && !TncFragment.Companion.isInstanceExist()) {
                    TncFragment.Companion.newInstance("GHS").show(getActivity().getSupportFragmentManager(), "TncFragment");
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // An order id passed under WISMO_ORDER_ID in the dynamic arguments is given to the order
        // history loader as its pending order.
        String wismoOrderId = getWismoOrderId();
        if (mOrderHistoryLoader != null && wismoOrderId != null) {
            mOrderHistoryLoader.setPendingWismoOrder(wismoOrderId);
        }
        setExpressSection();
        // Observes order cancellation with this fragment as the lifecycle owner. Each true value
        // restarts order history and frequently bought, and a false value is ignored.
        if (OdsManager.Companion != null) {
            OdsManager.Companion.getOrderCancelled()
                    .observe(this, orderCancelled -> {
                        if (orderCancelled) {
                            if (mOrderHistoryLoader != null) {
                                mOrderHistoryLoader.restartLoader();
                            }
                            if (mFrequentlyBoughtLoader != null) {
                                mFrequentlyBoughtLoader.restartLoader();
                            }
                        }
                    });
        }

    }

    @Nullable
    private String getWismoOrderId() {
        String orderId = null;
        Bundle arguments = getDynamicArguments();
        if (arguments != null && arguments.containsKey("WISMO_ORDER_ID")) {
            orderId = arguments.getString("WISMO_ORDER_ID");
        }
        return orderId;
    }

    /**
     * Each loader is created only when its field is null, so a rebuilt view reuses the existing
     * loaders. The merchandising loader's initLoader, however, runs on every call.
     */
    private void createLoaders() {
        if (mMerchandisingLoader == null) {
            mMerchandisingLoader = new MerchandisingLoader(mContext, this);
        }
        mMerchandisingLoader.initLoader();

        if (mOrderHistoryLoader == null) {
            mOrderHistoryLoader = new OrderHistoryLoader(mContext);
            mOrderHistoryLoader.setOrderEvents(mOrderEvents);

        }

        if (mFrequentlyBoughtLoader == null) {
            mFrequentlyBoughtLoader = new FrequentlyBoughtLoader(mContext, mFragmentSwitcher, this);
            // A promotion click opens the shop section with the promotion data under "promotion".
            // A missing switcher is logged only in dev builds; the shelf-item click below just
            // skips in that case.
            mFrequentlyBoughtLoader.setOnPromotionClickListener((promotionInfo, saved_state) -> {
                AsdaFragmentSwitcher fragmentSwitcher = mContext.getFragmentSwitcher();
                if (fragmentSwitcher != null) {
                    Bundle args = new Bundle();
                    args.putSerializable("promotion", promotionInfo.getData());
                    fragmentSwitcher.switchToFragment("shop", args);
                } else if (Utils.isDevBuild()) {
                    Log.e(TAG, "fragmentSwitcher is null");
                }
            });
            mFrequentlyBoughtLoader.setOnShelfItemClickListener((shelfListItem, saved_state) -> {
                AsdaFragmentSwitcher fragmentSwitcher = mContext.getFragmentSwitcher();
                if (fragmentSwitcher != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("product_details", shelfListItem);
                    fragmentSwitcher.switchToFragment("shop", args);
                }
            });
        }
        if (mContentLoader == null) {
            // Loads the home page path with no extra data. The listener added here builds the
            // dynamic sections and sends the page view.
            mContentLoader = new ContentLoader(mContext, "/pages/mobileapp/browse/home", null);
            mContentLoader.addContentListener(mContentListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Same four actions as in onCreate. Removing the receiver first drops any earlier
        // registration from onCreate or a previous onStart, so LocalBroadcastManager does not hold
        // it twice and deliver each broadcast twice.
        IntentFilter filter = new IntentFilter("OnNewCacheKeysReceived");
        filter.addAction("OnCheckinOrderStateChanged");
        filter.addAction("OnDeliveryPassStateChanged");
        filter.addAction("OnBannerUpdateFromCriteo");

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);

        // Cart and order listeners are added here and removed again in onStop.
        CartManager.get(mContext).addCartListener(mCartListener);
        CartManager.get(mContext).addOrderListener(mOrderListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume asks for a location, restarts merchandising and frequently bought, and
        // restarts order history only when the dynamic arguments carry processed_ok=true.
        mStoreLocationViewModel.findLocation();

        if (mMerchandisingLoader != null) {
            mMerchandisingLoader.onStart();
            mMerchandisingLoader.restartLoader();
        }

        if (mOrderHistoryLoader != null) {
            mOrderHistoryLoader.onStart();
            Bundle dynamicArguments = getDynamicArguments();
            if (dynamicArguments != null && dynamicArguments.getBoolean("processed_ok", false)) {
                mOrderHistoryLoader.restartLoader();
            }
        }
        if (mFrequentlyBoughtLoader != null) {
            mFrequentlyBoughtLoader.onStart();
            mFrequentlyBoughtLoader.restartLoader();
        }
        if (mContentLoader != null) {
            // With the feature flag off, content starts loading here. With it on, this call is
            // skipped, and the banner-update broadcast case starts the loader after handing it the
            // merchandising data.
            if (!FeatureSettings.INSTANCE.isCriteoEnabled(mContext)) {
                mContentLoader.initLoader();
            }
        }
        mTrolleyCardModel.update();

        // Shows the first-time-shop dialog at most once per flag, because the flag is cleared
        // right after showDialog.
        firstTimeShopOverlay();

        setExpressSection();
        // Observers left from a previous resume are removed before observing again, so repeated
        // resumes keep just one. Only a true value applies the express section from the checkout
        // cart response.
        com.zalmelix.android.cxo.CartManager cartManager = com.zalmelix.android.cxo.CartManager.Companion.getInstance();
        if (cartManager != null) {
            cartManager.getSetExpressSection().removeObservers(this);
            com.zalmelix.android.cxo.CartManager.Companion.getInstance().getSetExpressSection()
                    .observe(this, setExpressSection -> {
                        if (setExpressSection) {
                            setCXOExpressSection();
                        }
                    });
        }
        mHomeViewModel.refresh();

        // Ad monetization is initialised again on every resume with the tracker, the last store id
        // and two sets of query parameters built from the CMS helpers.
        AdMonetization.INSTANCE.init(
                Tracker.get(),
                AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata(),
                CMSUtils.INSTANCE.addCriteoApiQueryParameters(mContext),
                CMSUtils.INSTANCE.monetizationCmsQueryParameters()
        );
    }

    private void firstTimeShopOverlay() {
        if (((Authentication) mAuthentication).shouldShowFTSOverlay()) {
            showDialog(DIALOG_FIRST_TIME_SHOP);
            ((Authentication) mAuthentication).setShouldShowFTSOverlay(false);
            // The overlay's page view is sent once, in the same step that shows the dialog and
            // clears the flag.
            PageViewEvent event = new PageViewEvent("first time shop : welcome overlay", "first time shop");
            Tracker.get().trackPageView(event);
        }
    }

    @Override
    public void onStop() {
        // Stops each loader that exists, including the dynamic section loaders, and removes the
        // cart and order listeners. The broadcast receiver and auth listeners stay registered
        // until onDestroy.
        super.onStop();

        if (mMerchandisingLoader != null) {
            mMerchandisingLoader.onStop();
        }
        if (mOrderHistoryLoader != null) {
            mOrderHistoryLoader.onStop();
        }
        if (mFrequentlyBoughtLoader != null) {
            mFrequentlyBoughtLoader.onStop();
        }
        if (mTopDynamicSectionLoader != null) {
            mTopDynamicSectionLoader.onStop();
        }
        if (mBottomDynamicSectionLoader != null) {
            mBottomDynamicSectionLoader.onStop();
        }

        CartManager.get(mContext).removeCartListener(mCartListener);
        CartManager.get(mContext).removeOrderListener(mOrderListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver and the auth listeners and tears down both models and every loader
        // that exists. Only mContentLoader is set back to null, so a later createLoaders would
        // build a new content loader and reuse the other fields.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        mStoreLocationViewModel.onDestroy();
        mHomeViewModel.onDestroy();
        if (mMerchandisingLoader != null) {
            mMerchandisingLoader.onDestroy();
        }
        if (mOrderHistoryLoader != null) {
            mOrderHistoryLoader.onDestroy();
        }
        if (mFrequentlyBoughtLoader != null) {
            mFrequentlyBoughtLoader.onDestroy();
        }

        if (mContentLoader != null) {
            mContentLoader.onDestroy();
            mContentLoader = null;
        }

        if (mTopDynamicSectionLoader != null) {
            mTopDynamicSectionLoader.onDestroy();
        }

        if (mBottomDynamicSectionLoader != null) {
            mBottomDynamicSectionLoader.onDestroy();
        }
        Authentication authentication = (Authentication) mAuthentication;
        authentication.removeAuthListener(mAuthListener);
        authentication.removeCredentialsListener(mCredentialsChangedListener);
    }

    public static void onOrderPlaced() {
        // Reset the CNC card states once a card was clicked.
        if ((sCncCardState | sCncSquareSectionState) >= WAS_CLICKED) {
            sCncSquareSectionState = 0;
            sCncCardState = 0;
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_EMPTYING_CART:
                // A non-cancellable, indeterminate progress dialog. The casts need
                // CustomProgressDialog.create to return a ProgressDialog, and the cart listener
                // dismisses it on the next cart change.
                Dialog dialog = CustomProgressDialog.create(mContext);
                dialog.setCancelable(false);
                ((ProgressDialog) dialog).setMessage(
                        (mContext.getString(R.string.emptying_trolley)));
                ((ProgressDialog) dialog).setIndeterminate(true);
                return dialog;
            case DIALOG_FIRST_TIME_SHOP:
                // Both buttons clear the book-slot dialog and coach flags and track the button's
                // label. The positive button also switches to the shop section through
                // mShopClickListener.
                return new AlertDialog.Builder(mContext, R.style.ASDAAlertDialogFirstTimeShop)
                        .setView(getFirstTimeDialogView())
                        .setPositiveButton(R.string.home_shop_start, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mShopClickListener.onClick(null);
                                dismissFirstTimeShop(R.string.home_shop_start);
                            }
                        })
                        .setNegativeButton(R.string.dismiss, (dialog1, which) -> dismissFirstTimeShop(R.string.dismiss)).create();
            case DIALOG_SEAMLESS_AMENDS_INTRO:
                // A full-screen intro. Cancelling it, for example with back, marks it as shown
                // just as Skip and Done do, so showSeamlessIntroIfNotShown does not open it again.
                return new AlertDialog.Builder(mContext, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                        .setView(getSeamlessIntroDialogView())
                        .setOnCancelListener(di -> SharedPreferencesUtil.setSeamlessAmendsFeatureMessageDialogShown(mContext.getApplicationContext())).create();

            case DIALOG_ABOUT_EXPRESS:
                // The view-stores button starts slot booking with the express flag under request
                // code 13 and closes the dialog, OK only closes it, and the last callback fills in
                // the about text.
                return DialogFactory
                        .createCustomDialog(
                                R.layout.alert_dialog_express,
                                R.id.btn_view_stores,
                                v -> {
                                    Intent intent = new Intent(mContext, BookSlotActivity.class);
                                    intent.putExtra("is_express_banner_clicked", true);
                                    startActivityForResult(
                                            intent,
                                            13);
                                    dismissDialog(DIALOG_ABOUT_EXPRESS);

                                },
                                R.id.btn_ok,
                                v -> dismissDialog(DIALOG_ABOUT_EXPRESS),
                                mContext,
                                v -> {
                                    if (v != null) {
                                        TextView expressAbout = v.findViewById(R.id.express_about);
                                        if (expressAbout != null) {
                                            // Picks the condition text from the express flags.
                                            // Express, CNC and HD on with the HD feature enabled
                                            // give hd_cnc; express and CNC without HD give cnc;
                                            // express, HD and the HD feature without CNC give hd;
                                            // every other mix falls back to hd_cnc. For example,
                                            // CNC on and HD off picks cnc whatever the HD feature
                                            // says.
                                            if (Utils.getExpressFlag() && Utils.getExpressFlagCNC() && Utils.getExpressFlagHD() && getContext() != null && FeatureSettings.INSTANCE.isExpressHDEnabled(getContext())) {
                                                expressAbout.setText(getString(R.string.about_express_conditional_desc, getString(R.string.about_express_condition_hd_cnc)));
                                            } else if (Utils.getExpressFlag() && Utils.getExpressFlagCNC() && !Utils.getExpressFlagHD()) {
                                                expressAbout.setText(getString(R.string.about_express_conditional_desc, getString(R.string.about_express_condition_cnc)));
                                            } else if (getContext() != null && Utils.getExpressFlag() && FeatureSettings.INSTANCE.isExpressHDEnabled(getContext()) && !Utils.getExpressFlagCNC() && Utils.getExpressFlagHD()) {
                                                expressAbout.setText(getString(R.string.about_express_conditional_desc, getString(R.string.about_express_condition_hd)));
                                            } else {
                                                expressAbout.setText(getString(R.string.about_express_conditional_desc, getString(R.string.about_express_condition_hd_cnc)));
                                            }
                                        }
                                    }
                                });
            // Ids 100 and 101 map to the alternative items fetching dialog and not-found dialog.
            case 100:
                return AlternativeItemsUtils.createFetchingDialog(mContext);
            case 101:
                return AlternativeItemsUtils.createSimilarNotFoundDialog(mContext);

            // Return default implementation.
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Clears both follow-up first-time-shop flags and then tracks which button was pressed.
     */
    private void dismissFirstTimeShop(@StringRes int btnDescriptionResId) {
        Authentication authentication = (Authentication) mAuthentication;
        authentication.setShouldShowFTSBookSlotDialog(false);
        authentication.setShouldShowFTSCoaches(false);
        trackFirstTimeShopModal(btnDescriptionResId);
    }

    private void trackFirstTimeShopModal(@StringRes int btnDescriptionResId) {
        // Every modal event uses this fixed location and name; only the button label, resolved
        // from the resource id, changes.
        String modalLocation = "first time shop";
        String modalName = "first time shop welcome modal";
        Tracker.get().trackEvent(new AsdaAnalyticsEvent("modalInteraction")
                .putString("modalLocation", modalLocation)
                .putString("modalName", modalName)
                .putString("modalButtonName", mContext.getString(btnDescriptionResId)));
    }

    @NonNull
    private View getFirstTimeDialogView() {
        // Inflated through ViewUtil with mContainerView passed as the parent. The book-slot button
        // shares the home card's listener, which also dismisses this dialog.
        View dialogView = ViewUtil.inflate(mContext, R.layout.dialog_first_time_shop_welcome, mContainerView);

        dialogView.findViewById(R.id.button_book_slot).setOnClickListener(mBookSlotClickListener);

        final View homeCardWelcome = dialogView.findViewById(R.id.home_card_welcome);
        // Puts the personal welcome title inside the dialog by the same lookup the home card uses.
        updateWelcomeCard(homeCardWelcome);

        TextView cc_textview = dialogView.findViewById(R.id.cc_text);
        String cc_text = mContext.getString(R.string.home_dialog_first_time_cc);
        applyFirstTimeDialogTextStyle(cc_textview, cc_text);

        TextView hd_textview = dialogView.findViewById(R.id.hd_text);
        String hd_text = mContext.getString(R.string.home_dialog_first_time_hd);
        applyFirstTimeDialogTextStyle(hd_textview, hd_text);

        return dialogView;
    }

    /**
     * Shrinks the text to 0.77 and greys it from the first newline to the end, leaving the first
     * line as a heading. For "Title\nBody" the newline is at 5 and the length is 10, so range 5 to
     * 10 is styled. The text must contain a newline, since indexOf gives -1 otherwise and setSpan
     * rejects a negative start.
     */
    private void applyFirstTimeDialogTextStyle(@NonNull final TextView view, @NonNull final String text) {
        final int firstNewlinePos = text.indexOf('\n');
        final int totalLen = text.length();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        spanBuilder.setSpan(new RelativeSizeSpan(0.77f), firstNewlinePos, totalLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.translucent_gray)),
                firstNewlinePos, totalLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        view.setText(spanBuilder);
    }

    @Override
    public boolean onBackPressed() {
        // Back first collapses an open search bar and then pops the child back stack. Returning
        // false leaves the back press to the caller.
        if (mSearchBar != null && !mSearchBar.isIconified()) {
            finishSearchAction();
            return true;
        }
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            try {
                fm.popBackStackImmediate();
                return true;
            } catch (IllegalStateException e) {
                Log.e(TAG, "Error trying to popBackStack, probably state already saved", e);
                return false;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewUtil.hideKeyboard(mContainerView);
        // Updates the orientation in the stored page view event. The layout is rebuilt only when
        // no child fragment is on the stack and either the orientation changed since the last
        // setView or the API level is below 19. The content loader is started in every case.
        setOrientationInPageView(getPageViewEvent(), newConfig.orientation);
        if ((getCurrentFragmentManager() == null || getCurrentFragmentManager().getBackStackEntryCount() == 0) &&
                (mOrientation != newConfig.orientation || Build.VERSION.SDK_INT < 19)) {
            final Authentication authentication = (Authentication) Authentication.getInstance();
            setView(authentication.hasCredentials() && authentication.isLoggedIn(), false);
        }
        if (mContentLoader != null) {
            mContentLoader.initLoader();
        }
    }

    /**
     * To handle anonymous or signed in views
     */
    private void setView(boolean signedIn, boolean animate) {
        // The orientation is saved even when there is no container yet, in which case nothing else
        // happens.
        mOrientation = mContext.getResources().getConfiguration().orientation;

        if (mContainerView == null) {
            return;
        }

        final View previousView = mCurrentView;
        // Integer.MAX_VALUE means there is no previous view, and restoreScrollPosition then skips.
        // Otherwise the old scroll offset carries over to the new layout, but only on the
        // non-animated path.
        int scrollPos = Integer.MAX_VALUE;
        if (previousView != null) {
            scrollPos = previousView.getScrollY();
        }

        popChildFragments();

        if (signedIn) {
            // The new layout is attached while the previous one is still in the container. It
            // stays INVISIBLE until the non-animated path shows it or the flip brings it in.
            final HomeSignedInBinding homeSignedInBinding = HomeSignedInBinding.inflate(
                    LayoutInflater.from(mContext),
                    mContainerView, true);
            homeSignedInBinding.setModel(mHomeViewModel);
            mCurrentView = homeSignedInBinding.getRoot();
            mCurrentView.setVisibility(View.INVISIBLE);
            // Loaders bind to the new view before populateSignedInView sets the welcome text and
            // starts the order history and frequently bought loads.
            initSignedIn(mCurrentView);
            populateSignedInView();
            mHomeViewModel.onSignIn();

            if (mOrderHistoryLoader != null) {
                // The order history card binds to the loader only when it exists; the other
                // bindings always use the models made in the constructor.
                homeSignedInBinding.homeCardYourOrders.setModel(mOrderHistoryLoader);
            }
            homeSignedInBinding.homeCardTrolley.setViewModel(mTrolleyCardModel);
            homeSignedInBinding.homeCardButtons.petrolButton.setModel(mStoreLocationViewModel);
            homeSignedInBinding.homeCardButtons.storefinderButton.setModel(mStoreLocationViewModel);
            setRecipeSection();

            // Pending bindings run at once, so the view holds its data before it becomes visible.
            homeSignedInBinding.executePendingBindings();

            // Each signed-in rebuild checks again whether to open the seamless intro and whether
            // to show the terms dialog.
            showSeamlessIntroIfNotShown();
            validate(SingleProfile.INSTANCE.getProfileResponse());
            if(FeatureSettings.INSTANCE.isCMSNewHomeEnabled(mContext)){
                homeSignedInBinding.btnNewHome.setVisibility(View.VISIBLE);
            }
        } else {
            final HomeAnonymousBinding homeAnonymousBinding = HomeAnonymousBinding.inflate(LayoutInflater.from(mContext), mContainerView, true);
            homeAnonymousBinding.setModel(mHomeViewModel);
            mCurrentView = homeAnonymousBinding.getRoot();
            mCurrentView.setVisibility(View.INVISIBLE);
            initAnonymous(mCurrentView);
            // Showing the anonymous layout sets both static card states back to 0.
            setCncCardState(0);
            homeAnonymousBinding.homeCardButtons.petrolButton.setModel(mStoreLocationViewModel);
            homeAnonymousBinding.homeCardButtons.storefinderButton.setModel(mStoreLocationViewModel);
            setRecipeSection();

            homeAnonymousBinding.executePendingBindings();
            if(FeatureSettings.INSTANCE.isCMSNewHomeEnabled(mContext)){
                homeAnonymousBinding.btnNewHome.setVisibility(View.VISIBLE);
            }
        }

        // The new view is made visible only by the non-animated path or by the flip, which removes
        // the previous view when it ends. The scroll position is not restored on the animated
        // path.
        if (animate) {
            if (previousView != null) {
                RotationAnimationHandler.flipViews(mContainerView, previousView, mCurrentView, () -> {
                    mContainerView.removeView(previousView);
                    mContainerView.requestLayout();
                });
            }
        } else {
            restoreScrollPosition(scrollPos);
            if (previousView != null) {
                mContainerView.removeView(previousView);
            }
            mCurrentView.setVisibility(View.VISIBLE);
            mContainerView.requestLayout();
        }

        // Every rebuild stores a fresh page view event through setPageViewEvent; this method does
        // not send it.
        trackEvent(signedIn);
    }

    /**
     * Same fields as the content listener's page view except store and banner info. Customer
     * fields are added only for a signed-in rebuild with a login response.
     */
    private void trackEvent(boolean signedIn) {
        PageViewEvent pageViewEvent = new PageViewEvent("Home", "Home");
        setOrientationInPageView(pageViewEvent, mContext.getResources().getConfiguration().orientation);
        if (signedIn) {
            final LoginResponse loginResponse = mAuthentication.getLoginResponse();
            if (loginResponse != null) {
                pageViewEvent.putString("customerType", Authentication.isBusinessCustomer(loginResponse) ?
                        "business" : "consumer")
                        .putString("customerId", loginResponse.profileId);
                Tracker.addDPInfo(mContext, pageViewEvent);
            }
        }
        setPageViewEvent(pageViewEvent);
    }

    /**
     * Sets the express area from the checkout cart response. A booked express slot shows its
     * reserve-until text; otherwise, with express enabled and its flag on, a promo text opens the
     * about dialog; otherwise both banners are hidden.
     */
    private void setCXOExpressSection() {
        CartResponse cartResponse = com.zalmelix.android.cxo.CartManager.Companion.getInstance().getCartResponse();
        // Returns early when there is no layout or no express text view, so the banners keep their
        // earlier visibility.
        if (mCurrentView == null)
            return;
        TextView expressBox = ViewUtil.findViewById(mCurrentView, R.id.home_trolley_express_info);
        View expressBanner = ViewUtil.findViewById(mCurrentView, R.id.home_express_banner);
        View expressCardBanner = ViewUtil.findViewById(mCurrentView, R.id.home_card_express_layout);

        if (expressBox == null) {
            return;
        }
        // Each link from the response down to the fulfillment details is checked for null before
        // the booked-slot check and the slot info are read.
        if (Utils.isExpressEnabled(mContext) && cartResponse != null && cartResponse.getData() != null && cartResponse.getData().getCart() != null && cartResponse.getData().getCart().getFulfillmentDetails() != null && ExpressUtils.Companion.isExpressSlotBooked(Objects.requireNonNull(cartResponse.getData()).getCart())) {
            expressBox.setText(ExpressUtils.Companion.getTextForReserveUntilExpressBanner(cartResponse.getData().getCart().getFulfillmentDetails().getSlotInfo().getBookedUntilTime(), mContext, R.drawable.ic_express));
            if (expressBanner != null)
                expressBanner.setVisibility(View.VISIBLE);
            if (expressCardBanner != null) expressCardBanner.setVisibility(View.VISIBLE);
        } else if (Utils.isExpressEnabled(mContext) && Utils.getExpressFlag()) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(mContext.getString(R.string.express_select)).append(" ");
            ImageSpan expressIcon = new ImageSpan(mContext, R.drawable.ic_express);
            sb.setSpan(expressIcon, sb.length() - 1, sb.length(), 0);
            String expressText = mContext.getString(R.string.express_checkout_desc);
            sb.append(Utils.fromHtml(expressText));
            expressBox.setText(sb);
            expressBox.setOnClickListener(v -> showDialog(DIALOG_ABOUT_EXPRESS));
            if (expressBanner != null)
                expressBanner.setVisibility(View.VISIBLE);
            if (expressCardBanner != null) expressCardBanner.setVisibility(View.VISIBLE);
        } else {
            if (expressCardBanner != null) expressCardBanner.setVisibility(View.GONE);
            if (expressBanner != null)
                expressBanner.setVisibility(View.GONE);
            else {
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("bannerShown")
                        .putString("bannerLocation", HOME_PAGE)
                        .putString("bannerName", "Express Banner = " + expressBanner));
            }
        }
    }

    /**
     * Same three cases as setCXOExpressSection, but driven by the local cart. Here the booked case
     * clears the click listener, and the promo case forces the text view visible.
     */
    private void setExpressSection() {
        Cart cart = CartManager.get(mContext).getCart();
        if (mCurrentView == null) {
            return;
        }
        View expressBanner = ViewUtil.findViewById(mCurrentView, R.id.home_express_banner);
        TextView expressBox = ViewUtil.findViewById(mCurrentView, R.id.home_trolley_express_info);
        View expressCardBanner = ViewUtil.findViewById(mCurrentView, R.id.home_card_express_layout);

        if (expressBox == null) {
            return;
        }
        if (Utils.isExpressEnabled(mContext) && cart != null && ExpressUtils.Companion.isExpressSlotBooked(cart)) {
            // The reserve-until text uses the cart's bookedUntilTime together with the express
            // icon.
            expressBox.setText(ExpressUtils.Companion.getTextForReserveUntilExpressBanner(cart.bookedUntilTime, mContext, R.drawable.ic_express));
            if (expressBanner != null)
                expressBanner.setVisibility(View.VISIBLE);
            if (expressCardBanner != null) expressCardBanner.setVisibility(View.VISIBLE);
            expressBox.setOnClickListener(null);
        } else if (Utils.isExpressEnabled(mContext) && Utils.getExpressFlag()) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The trailing space becomes the last character, and the ImageSpan over that one
            // character draws the express icon in its place before the HTML description is
            // appended.
            sb.append(mContext.getString(R.string.express_select)).append(" ");
            ImageSpan expressIcon = new ImageSpan(mContext, R.drawable.ic_express);
            sb.setSpan(expressIcon, sb.length() - 1, sb.length(), 0);
            String expressText = mContext.getString(R.string.express_checkout_desc);
            sb.append(Utils.fromHtml(expressText));
            expressBox.setText(sb);
            expressBox.setVisibility(View.VISIBLE);
            expressBox.setOnClickListener(v -> showDialog(DIALOG_ABOUT_EXPRESS));
            if (expressBanner != null)
                expressBanner.setVisibility(View.VISIBLE);
            if (expressCardBanner != null) expressCardBanner.setVisibility(View.VISIBLE);
        } else {
            if (expressCardBanner != null) expressCardBanner.setVisibility(View.GONE);
            if (expressBanner != null)
                expressBanner.setVisibility(View.GONE);
            else {
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("bannerShown")
                        .putString("bannerLocation", HOME_PAGE)
                        .putString("bannerName", "Express Banner = " + expressBanner));
            }
        }
    }


    /*
     * Shows the recipe section in its enabled state.
     */
    private void setRecipeSection() {
        // Needs mCurrentView to be non-null and to contain all three ids. setView sets it just
        // before calling, and onCampaignsLoaded checks it first.
        mCurrentView.findViewById(R.id.recipe_enabled_subtitle).setVisibility(View.VISIBLE);
        mCurrentView.findViewById(R.id.recipe_disabled_container).setVisibility(View.GONE);

        mCurrentView.findViewById(R.id.recipe_title).setVisibility(View.VISIBLE);
    }

    private void restoreScrollPosition(final int scrollPos) {
        // The scroll is applied in a posted task that runs after the current message, once the
        // view swap has finished. Any exception is only logged.
        if (scrollPos != Integer.MAX_VALUE) {
            mHandler.post(() -> {
                if (mCurrentView != null) {
                    try {
                        mCurrentView.scrollTo(0, scrollPos);
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Any orientation other than portrait, undefined included, is reported as "landscape". A null
     * event is ignored.
     */
    private void setOrientationInPageView(@Nullable PageViewEvent pageViewEvent, int orientation) {
        if (pageViewEvent != null) {
            pageViewEvent.putString("orientation", orientation == Configuration.ORIENTATION_PORTRAIT
                    ? "portrait"
                    : "landscape");
        }
    }


    /**
     * Binds the loaders to the signed in view
     */
    private void initSignedIn(View view) {


        // Order history binds to the whole view and frequently bought only to its container, while
        // merchandising binds to the view in both layouts.
        if (mOrderHistoryLoader != null) {
            mOrderHistoryLoader.setContent(view);
        }

        if (mFrequentlyBoughtLoader != null) {
            mFrequentlyBoughtLoader.setContent(view.findViewById(R.id.frequently_bought_container));
        }
        if (mMerchandisingLoader != null) {
            mMerchandisingLoader.setContent(view);

        }
        mHomeViewModel.populateMessagesCount();
    }

    /**
     * Binds the loaders to the anonymous view
     */
    private void initAnonymous(View view) {

        // Order history and frequently bought are given null content here, and merchandising still
        // binds to the anonymous view.
        if (mOrderHistoryLoader != null) {
            mOrderHistoryLoader.setContent(null);
        }
        if (mMerchandisingLoader != null) {
            mMerchandisingLoader.setContent(view);
        }
        if (mFrequentlyBoughtLoader != null) {
            mFrequentlyBoughtLoader.setContent(null);
        }
        mHomeViewModel.populateMessagesCount();
    }

    /**
     * To init the card view
     */
    private void populateSignedInView() {

        updateWelcomeCard(mCurrentView);

        if (mOrderHistoryLoader != null) {
            // These loads start only when the signed-in layout is built; initAnonymous starts
            // none.
            mOrderHistoryLoader.initLoader();
        }

        if (mFrequentlyBoughtLoader != null) {
            mFrequentlyBoughtLoader.initLoader();
        }
    }

    /*
     * Welcome title
     */
    private void updateWelcomeCard(View view) {
        // Falls back to the plain greeting when the first name is null or empty, and otherwise
        // formats the name into the title. The text view is looked up inside the given view, so
        // the same method serves the home layout and the first-time dialog.
        if (view != null) {
            final String firstName = ((Authentication) mAuthentication).getFirstName();
            final String welcomeTxt = TextUtils.isEmpty(firstName)
                    ? mContext.getString(R.string.home_welcome)
                    : mContext.getString(R.string.home_welcome_title, firstName);
            final TextView welcomeCard = ViewUtil.findViewById(view, R.id.home_card_welcome);

            if (welcomeCard != null) {
                welcomeCard.setText(welcomeTxt);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 15 is handled only when the CXO migration flag is on. On RESULT_OK the
        // returned order is added to or amended according to the "Amend Operation" extra; on any
        // other result the checkout cart manager, if present, refreshes its views.
        if (requestCode == 15 && FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)) {
            com.zalmelix.android.cxo.CartManager cartManager = com.zalmelix.android.cxo.CartManager.Companion.getInstance();
            if (resultCode == Activity.RESULT_OK) {
                ViewOrderResponse.Order order = data.getParcelableExtra("RESULT_ORDER");
                WismoCardModel wismoCardModel = new WismoCardModel(mContext, order);
                String isAmended = data.getStringExtra("Amend Operation");
                // Only the exact value "Add to Existing Order" takes the add path; null or any
                // other value runs doAmends.
                if ("Add to Existing Order".equals(isAmended)) {
                    wismoCardModel.addToExistingOrder(false);
                } else {
                    wismoCardModel.doAmends(false);
                }
            } else if (cartManager != null) {
                cartManager.refreshViews();
            }
        }

        // For request 7 with RESULT_OK, bypass_data holding non-empty ids and qtys adds those
        // products behind a progress dialog and then opens the cart section. Missing data, a null
        // bundle or an empty field ends the method with no effect.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("bypass_data")) {
                final Bundle bundle = data.getBundleExtra("bypass_data");
                final String origin = data.getStringExtra("origin");
                if (bundle == null) {
                    return;
                }
                final String productIds = bundle.getString("ids");
                final String quantities = bundle.getString("qtys");

                if (!TextUtils.isEmpty(productIds) && !TextUtils.isEmpty(quantities)) {
                    final Dialog dialog = DialogFactory.createDialog(
                            0,
                            null,
                            mContext);
                    // Failures to show or dismiss the dialog are only logged, so the add to cart
                    // still runs and the callback still navigates.
                    try {
                        dialog.show();
                    } catch (Exception ex) {
                        Log.w(TAG, ex);
                    }
                    CartManager.get(mContext).addToCart(mContext,
                            productIds,
                            quantities,
                            (code, message) -> {
                                try {
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    Log.w(TAG, ex);
                                }
                                AsdaFragmentSwitcher fragmentSwitcher = mContext.getFragmentSwitcher();
                                if (fragmentSwitcher != null) {
                                    fragmentSwitcher.switchToFragment("cart");
                                }
                                // The trolley-add event is sent only when the origin is exactly
                                // "Search Overlay".
                                if (!TextUtils.isEmpty(origin) && origin.equals("Search Overlay")) {
                                    mHomeViewModel.sendTrolleyAddEvent(bundle, productIds, Tracker.get());
                                }
                            },
                            null, // orderEmailIdentifier
                            "Home > Frequently Bought", true);
                }
            }
        }
    }

    @Override
    public void onScanResult(int status, int rawStatus, Intent codeData) {
        // The base scan handling and the closing of the search run in a task posted to the current
        // thread's looper, not inline.
        final Handler handler = new Handler();
        handler.post(() -> {
            super.onScanResult(status, rawStatus, codeData);
            finishSearchAction();
        });
    }

    @Override
    public void onSearchRequested(AsdaSearchData searchData) {
        // A search opens the shop section with the search data; nothing happens when there is no
        // activity or switcher.
        super.onSearchRequested(searchData);
        Bundle args = new Bundle();
        args.putParcelable("search_data", searchData);
        if (getActivity() != null) {
            AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity) getActivity()).getFragmentSwitcher();
            if (fragmentSwitcher != null) {
                fragmentSwitcher.switchToFragment("shop", args);
            }
        }

    }

    /**
     * Opens the intro only when seamless amends are enabled, some order can be modified and the
     * stored shown flag is unset. Skip, Done or cancelling sets the flag.
     */
    private void showSeamlessIntroIfNotShown() {
        boolean featureDialogShown = SharedPreferencesUtil.seamlessAmendsFeatureMessageDialogShown(mContext);
        boolean seamlessAmendsEnabled = ((Authentication) Authentication.getInstance()).seamlessAmendsEnabled();
        boolean hasModifyableOrders = OrderManager.get().hasModifyableOrders();
        if (seamlessAmendsEnabled && hasModifyableOrders && !featureDialogShown) {
            showDialog(DIALOG_SEAMLESS_AMENDS_INTRO);
        }
    }

    private View getSeamlessIntroDialogView() {
        View introView = ViewUtil.inflate(mContext, R.layout.seamless_intro_dialog);
        ViewPager pager = ViewUtil.findViewById(introView, R.id.seamless_intro_pager);
        ViewGroup indicators = ViewUtil.findViewById(introView, R.id.seamless_intro_indicators);
        Button skipBtn = ViewUtil.findViewById(introView, R.id.seamless_intro_dialog_skip);
        Button nextBtn = ViewUtil.findViewById(introView, R.id.seamless_intro_dialog_next);

        ViewUtils.expandTouchArea(skipBtn, pager);
        ViewUtils.expandTouchArea(nextBtn, pager);

        pager.setAdapter(new SeamlessIntroAdapter());
        pager.addOnPageChangeListener(new SeamlessIntroPageListener(indicators, skipBtn, nextBtn));

        skipBtn.setOnClickListener(v -> {
            // The button's label shows the state: on page 0 it reads Skip and closes the dialog,
            // marking it shown, and on other pages it reads Previous and steps back one page.
            if (getString(R.string.skip).equals(((TextView) v).getText())) {
                SharedPreferencesUtil.setSeamlessAmendsFeatureMessageDialogShown(mContext);
                dismissDialog(DIALOG_SEAMLESS_AMENDS_INTRO);
            } else if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });

        nextBtn.setOnClickListener(v -> {
            // On the last page the label reads Done, which marks the intro shown and closes it;
            // any other label moves forward one page when the index test below passes.
            if (getString(R.string.seamless_done).equals(((TextView) v).getText())) {
                SharedPreferencesUtil.setSeamlessAmendsFeatureMessageDialogShown(mContext);
                dismissDialog(DIALOG_SEAMLESS_AMENDS_INTRO);
            } else if (pager.getCurrentItem() < pager.getChildCount()) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        return introView;
    }

    @Override
    public void onCampaignsLoaded() {
        /*
         * Only update the recipe section once the views have been inflated.
         */

        if (mContainerView != null && mCurrentView != null) {
            setRecipeSection();
        }
    }

    @Override
    public boolean isParentFragment() {
        return true;
    }

    /**
     * Pager over four fixed page layouts. Each page is inflated when the pager asks for it and
     * removed from the container when the pager drops it.
     */
    private class SeamlessIntroAdapter extends PagerAdapter {

        final int[] pages = new int[]{R.layout.seamless_intro_page_1, R.layout.seamless_intro_page_2, R.layout.seamless_intro_page_3, R.layout.seamless_intro_page_4};
        private final LayoutInflater mLayoutInflater;

        public SeamlessIntroAdapter() {
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its inflated view, so comparing by identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mLayoutInflater.inflate(pages[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Keeps the indicator dots and button labels in step with the selected page. Dot i is green
     * when i equals the page and grey otherwise; the first page shows Skip and the others
     * Previous; the last shows Done and the others Next. With four dots, page 3 shows Previous and
     * Done.
     */
    private class SeamlessIntroPageListener implements ViewPager.OnPageChangeListener {
        ViewGroup pageIndicators;
        Button skipBtn;
        Button nextBtn;

        SeamlessIntroPageListener(ViewGroup pageIndicators, Button skipBtn, Button nextBtn) {
            this.pageIndicators = pageIndicators;
            this.skipBtn = skipBtn;
            this.nextBtn = nextBtn;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int p) {
            for (int i = 0; i < pageIndicators.getChildCount(); i++) {
                ImageView indicatorIcon = (ImageView) pageIndicators.getChildAt(i);
                indicatorIcon.setImageResource(i == p ? R.drawable.dot_on_green : R.drawable.dot_off_gray);
            }

            if (p == 0) {
                skipBtn.setText(R.string.skip);
            } else {
                skipBtn.setText(R.string.previous);
            }

            // The last page is judged by the number of indicator views, so the indicator layout
            // needs one dot for each adapter page.
            if (p == pageIndicators.getChildCount() - 1) {
                nextBtn.setText(R.string.seamless_done);
            } else {
                nextBtn.setText(R.string.seamless_next);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
