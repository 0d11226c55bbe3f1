/*
 * Keeps the signed-in session. It starts logins, holds the current user view and login responses
 * and the CSRF token, stores the username, the encrypted password and the first name in private
 * SharedPreferences, and clears user data on logout. An automatic login goes from loginAuto to
 * loginInternal, which queues the caller's callback and calls refreshToken; a LoginResponse then
 * triggers a bootstrap, and loginSuccessHandler or loginFailureHandler answers every queued
 * callback and empties the queue. Sign-ins reported by SingleProfile come in through
 * mAuthListenerSingleProfile and reach the same success handler. After a login, a chain of service
 * eligibility calls updates CartManager's express and minimum-order state. Listeners are held
 * weakly in copy-on-write lists, so notifying can run while listeners are added or removed.
 */
package com.zalmelix.android.service.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.lifecycle.LiveData;

import com.zalmelix.android.analytics.AnalyticsConfig;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.anivia.AniviaTracker;
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent;
import com.zalmelix.android.app.base.airship.view.AirshipPushListener;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.storelocator.BasicRecentSearchProvider;
import com.zalmelix.android.authorization.BootstrapManager;
import com.zalmelix.android.authorization.mapper.BootStrapToDeliveryPassMapper;
import com.zalmelix.android.base.core.SiteSpectPreferences;
import com.zalmelix.android.base.core.view.AsyncTask;
import com.zalmelix.android.base.interfaces.BookedSlotType;
import com.zalmelix.android.cmsprovider.AsdaCMSConfig;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.utils.CartRepository;
import com.zalmelix.android.favourites.features.regulars.YRUtils;
import com.zalmelix.android.favourites.features.regulars.helper.RegularsHelper;
import com.zalmelix.android.favourites.features.shoppinglists.datasource.ShoppingListsModel;
import com.zalmelix.android.home.AsdaHomeConfig;
import com.zalmelix.android.lib.CryptoUtils;
import com.zalmelix.android.restapi.config.Result;
import com.zalmelix.android.restapi.config.ResultKt;
import com.zalmelix.android.restapi.constants.NavigateTo;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.base.interfaces.LoginCallback;
import com.zalmelix.android.restapi.service.base.SeamlessAmendsFlags;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.DeliveryPass;
import com.zalmelix.android.restapi.service.data.LoginResponse;
import com.zalmelix.android.restapi.service.data.LogoutResponse;
import com.zalmelix.android.restapi.service.data.UserViewResponse;
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData;
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityWrapper;
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.singleprofile.api.model.AdditionalInformation;
import com.zalmelix.android.restapi.singleprofile.ProfileResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.search.datasource.RecentSearchDB;
import com.zalmelix.android.service.EventUtils;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.mapper.BootstrapToProfileMapper;
import com.zalmelix.android.slots.bookslot.bookslotv3.service.BookSlotRepository;
import com.zalmelix.android.slots.utils.SlotUtils;
import com.zalmelix.android.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.observers.ResourceSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.Pair;

/**
 * Callers reach the instance held by the application component through getInstance, so every
 * caller shares the same queues, listeners and cached responses.
 */
public class Authentication implements IAuthentication {

    /**
     * Used as the first element of the Pair built in getIdentifierAndProfileId.
     */
    public static final String SINGLE_PROFILE_ID = "single_profile_id";
    private static final String TAG = "Authentication";
    /**
     * Name of the preferences file that holds the stored credential keys below; it is opened in
     * private mode in the constructor.
     */
    private static final String SHARED_PREF_NAME = "auth";
    private static final String SHARED_PREF_KEY_USERNAME = "username";
    /**
     * Holds the first name written by setCredentials and read back by getFirstName.
     */
    private static final String SHARED_PREF_KEY_FIRST_NAME = "full_name";
    private static final String SHARED_PREF_KEY_PASSWORD = "password";
    /**
     * Set to true by setCurrentUserAddedSomethingToCart and removed by clearCredentials.
     */
    private static final String SHARED_PREF_KEY_ADDED_TO_CART = "used_cart";
    /**
     * This and UPDATE_MIN_SURCHARGE are the reason values that the three-argument
     * makeServiceEligibilityCall compares case-insensitively to decide what to update.
     */
    private static final String UPDATE_EXPRESS = "updateExpress";
    private static final String UPDATE_MIN_SURCHARGE = "updateMinSurcharge";

    public static final String CUSTOMER_ID = "customer_id";
    public static final String CUSTOMER_TYPE_ANONYMOUS = "anonymous";

    /**
     * Static so that the static nested ClearRecentStoreSearch can read it. It is set from the
     * application context in the constructor, so an instance must exist before that task is
     * created.
     */
    private static Context mContext;

    /**
     * Callbacks waiting for the login attempt in flight. The first entry starts a network attempt;
     * later entries may only be queued. Both result handlers notify every entry and then clear the
     * list.
     */
    private final CopyOnWriteArrayList<LoginCallback> mLoginCallbacksForLoginInternal = new CopyOnWriteArrayList<>();

    /**
     * Weak references, so a registered listener does not keep its owner alive. Entries whose
     * referent is gone are skipped when notifying and dropped by removeAuthListener.
     */
    private final CopyOnWriteArrayList<WeakReference<AuthenticationListener>> mAuthListeners;
    private final CopyOnWriteArrayList<WeakReference<CredentialsChangedListener>> mCredentialsListeners;
    private final SharedPreferences mPreferences;

    /**
     * Login and password joined together for the attempt in flight. loginInternal compares it to
     * spot a repeat of the same attempt; it is nulled whenever the callback queue is drained.
     */
    private String mLoginPassword;
    /**
     * Start time of the last attempt that really reached the network, used for the 60-second retry
     * window in loginInternal.
     */
    private long mLastLoginAttemptTimestamp;
    /**
     * Tells loginFailureHandler to also send onAutoLoginFailure to the auth listeners.
     */
    private boolean mCurrentLoginIsAutomatic;
    private boolean mIsFirstTimeUser;
    private boolean mIsLoggedIn;
    /**
     * This and the two flags below are set through their setters and reset to false in
     * clearUserDataOnLogout.
     */
    private boolean mShouldShowFTSOverlay;
    private boolean mShouldShowFTSBookSlotDialog;
    private boolean mShouldShowFTSCoaches;
    private final SeamlessAmendsFlags mSeamlessAmendsFlags = new SeamlessAmendsFlags();

    /**
     * Cached credentials. They are built lazily by getCredentials, replaced by setCredentials and
     * reset to an empty Credentials by clearCredentials; getPassword falls back to them when
     * decryption fails.
     */
    private Credentials mCredentials;
    /**
     * Latest user view, set only through setUserViewResponse. getLoginResponse, the delivery pass
     * checks and the analytics all read from it.
     */
    private UserViewResponse mUserViewResponse;

    /**
     * Written through setLoginResponse. setUserViewResponse copies the view's fields into it only
     * when it is non-null.
     */
    private LoginResponse mLoginResponse;

    /**
     * Static and volatile, so the value is shared across instances and visible across threads;
     * access goes through the synchronized setter and getter.
     */
    private static volatile String sCsrfToken;
    private static String sRefreshTokenHeader;
    /**
     * One mapper shared by the static and instance delivery pass helpers; it reads the bootstrap
     * response held by BootstrapManager.
     */
    private static final BootStrapToDeliveryPassMapper deliveryPassMapper = new BootStrapToDeliveryPassMapper();

    public static IAuthentication getInstance() {
        return AsdaApplication.getComponent().getAuthentication();
    }

    /**
     * Instance field initializers run before the constructor body, so mAuthListenerSingleProfile
     * is already assigned when it is registered with SingleProfile here.
     */
    public Authentication(Context context) {
        mContext = context.getApplicationContext();
        // Using CopyOnWriteArrayList to avoid issues caused by the same iterator being used for adding / removing / while notifying listeners.
        mAuthListeners = new CopyOnWriteArrayList<>();
        mCredentialsListeners = new CopyOnWriteArrayList<>();
        // Opened from the application context, the same context that is kept in mContext.
        mPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SingleProfile.INSTANCE.addAuthListener(mAuthListenerSingleProfile);
    }

    /**
     * The business and delivery pass states are sampled before and after the view is replaced, and
     * one broadcast goes out if either state flipped. Example: the old view has no deliveryPass
     * (false) and the new one has activeDPPromotionsInProfile of length 1 (true), so a broadcast
     * with true is posted. The no-argument Handler binds to the calling thread's Looper, so that
     * thread must have one whenever the broadcast branch runs.
     */
    @Override
    public void setUserViewResponse(UserViewResponse pResponse) {
        boolean wasBusinessCustomer = isBusinessCustomer(mUserViewResponse);
        boolean didHaveDeliveryPass = hasActiveDeliveryPass(mUserViewResponse);

        // After this call mUserViewResponse is pResponse itself, with name and email fields filled
        // from the single profile when one is loaded.
        updateUserViewFromSingleProfile(pResponse);

        boolean nowBusinessCustomer = isBusinessCustomer(pResponse);
        boolean nowHasDeliveryPass = hasActiveDeliveryPass(pResponse);
        if (wasBusinessCustomer != nowBusinessCustomer || didHaveDeliveryPass != nowHasDeliveryPass) {
            new Handler().post(() -> EventUtils.INSTANCE.broadcast(mContext, "OnDeliveryPassStateChanged", "nowCurrentCustomerHaveDeliveryPass", nowHasDeliveryPass));
        }

        // A null view clears the CSRF token, so requests after it carry no stale token.
        setCsrfToken(mUserViewResponse == null ? null : mUserViewResponse.token);

        // Keeps the stored LoginResponse in step with the view field by field. When no
        // LoginResponse is stored yet, nothing is created here.
        if (mLoginResponse != null && mUserViewResponse != null) {
            mLoginResponse.token = mUserViewResponse.token;
            mLoginResponse.custType = mUserViewResponse.custType;
            mLoginResponse.profileId = mUserViewResponse.profileId;
            mLoginResponse.deliveryOption = mUserViewResponse.deliveryOption;
            mLoginResponse.deliveryPass = mUserViewResponse.deliveryPass;
            mLoginResponse.address = mUserViewResponse.address;
            mLoginResponse.basketId = mUserViewResponse.basketId;
            mLoginResponse.sId = mUserViewResponse.sId;
            mLoginResponse.email = mUserViewResponse.email;
            mLoginResponse.emailFormat = mUserViewResponse.emailFormat;
            mLoginResponse.title = mUserViewResponse.title;
            mLoginResponse.firstName = mUserViewResponse.firstName;
            mLoginResponse.middleName = mUserViewResponse.middleName;
            mLoginResponse.lastName = mUserViewResponse.lastName;
            mLoginResponse.postCode = mUserViewResponse.postCode;
            mLoginResponse.userLoggedInStatus = mUserViewResponse.userLoggedInStatus;
            mLoginResponse.statusCode = mUserViewResponse.statusCode;
            mLoginResponse.statusMessage = mUserViewResponse.statusMessage;
        }

    }

    /**
     * Null at any level, or an empty promotions array, counts as no active pass; only an array of
     * length 1 or more gives true.
     */
    private static boolean hasActiveDeliveryPass(UserViewResponse pUserViewResponse) {
        return pUserViewResponse != null && pUserViewResponse.deliveryPass != null
            && pUserViewResponse.deliveryPass.activeDPPromotionsInProfile != null
            && pUserViewResponse.deliveryPass.activeDPPromotionsInProfile.length > 0;
    }

    @Override
    public synchronized void setCsrfToken(String pCsrfToken) {
        sCsrfToken = pCsrfToken;
    }

    @Override
    public synchronized String getCsrfToken() {
        return sCsrfToken;
    }

    @Override
    public UserViewResponse getUserViewResponse() {
        return mUserViewResponse;
    }

    @Override
    public void showSPAPage(boolean shouldClear) {
        if (AsdaApplication.getInstance() != null && shouldClear) {
            AsdaApplication.getInstance().showSPAPage();
        }
    }

    @Override
    public void blockCXOMigratedUser() {
        if (AsdaApplication.getInstance() != null) {
            AsdaApplication.getInstance().showATGBlockedMessage();
        }
    }

    /**
     * Reads only the cached credentials and never the preferences. If mCredentials is null, the
     * NullPointerException is caught and the empty string is returned.
     */
    @Override
    public String getUserPassword() {
        String password = "";
        try {
            password = mCredentials.password;
        }
        catch (Exception e) {
            // ignore
        }

        return password;
    }

    /**
     * Logs in the user with the stored username and password.
     */
    @Override
    public void loginAuto(LoginCallback pCallback) {
        // The check looks at the auto-login cookies, not at the stored password, so a login can
        // start here while getPassword returns an empty value or null.
        if (hasCredentials()) {
            loginInternal(getUsername(), getPassword(), null, null, pCallback, true, "auto");
        }
        else {
            // Code 90004 with no response tells the caller that no auto-login cookies are present.
            pCallback.onLoginFailure(90004, null);
        }
    }

    /**
     * Deduplicates login attempts. Example: the first call makes the queue size 1 and goes to the
     * network. A second call within 60 seconds with the same login and password makes the size 2
     * and returns; its callback is answered when the first attempt ends. With different
     * credentials, or after more than 60 seconds, a new request starts while both callbacks stay
     * queued, and whichever result arrives first answers them all.
     */
    private void loginInternal(final String pLogin, final String pPassword, final String pLoginCookieId, final String pSessionVars, final LoginCallback pCallback, boolean pAutoLogin, final String pType) {
        mLoginCallbacksForLoginInternal.add(pCallback);
        // OR-ing keeps an ignored automatic retry from being lost: the pending attempt is then
        // treated as automatic, so its failure also notifies onAutoLoginFailure. A call that does
        // start a request overwrites the flag with its own value further down.
        mCurrentLoginIsAutomatic |= pAutoLogin;

        // Math.abs in the window check means a clock moved backwards is still measured as a small
        // gap.
        if (mLoginCallbacksForLoginInternal.size() != 1) {
            if (TextUtils.equals(mLoginPassword, pLogin + pPassword)
                && Math.abs(System.currentTimeMillis() - mLastLoginAttemptTimestamp) <= 60000) {
                Log.w(TAG, "ignoring login retry, the callback will be notified");
                return;
            }
        }

        mLoginPassword = pLogin + pPassword;
        mLastLoginAttemptTimestamp = System.currentTimeMillis();
        mCurrentLoginIsAutomatic = pAutoLogin;

        // Only the username goes to the refresh call. The password is used only to build the
        // deduplication key.
        refreshToken(pLogin, new ResourceObserver<Object>() {
            @Override
            public void onNext(Object pValue) {
                if (pValue instanceof LoginResponse) {
                    // Only a LoginResponse triggers a bootstrap. The login counts as successful
                    // only if that bootstrap does not fail. On failure every queued callback gets
                    // 500 and the queue is cleared.
                    BootstrapManager.INSTANCE.performBootstrap(true, mContext).observeForever(result -> {
                        // observeForever is called from onNext, which refreshToken delivers on the
                        // main thread; LiveData requires the main thread for that call.
                        if (ResultKt.isFailed(result)) {
                            loginFailureHandler(500, null);
                        } else {
                            loginSuccessHandler((LoginResponse) pValue, pLogin, pPassword, "SP", (NavigateTo) null);
                        }
                    });
                }
                else {
                    if (Utils.INSTANCE.isDevBuild()) {
                        Log.e(TAG, String.format(Locale.US, "loginInternal:onNext - But the value is not LoginResponse - %s", pValue != null ? pValue.getClass().toString() : "null"));
                    }
                    // Integer.MAX_VALUE marks an emitted value that was not a LoginResponse, as
                    // distinct from server codes.
                    loginFailureHandler(Integer.MAX_VALUE, null);
                }
            }

            @Override
            public void onError(Throwable pThrowable) {
                // The status code is resolved in order: the response carried by an RxFailure, then
                // the single profile's stored error response, and 0 when neither exists.
                AsdaResponse asdaResponse = null;
                if (pThrowable instanceof RxFailure) {
                    asdaResponse = ((RxFailure) pThrowable).asdaResponse;
                }

                if (asdaResponse == null) {
                    com.zalmelix.android.singleprofile.auth.Authentication.SingleProfileData singleProfileData = SingleProfile.INSTANCE.getAuthentication().getSingleProfileData();
                    if (singleProfileData != null) {
                        asdaResponse = singleProfileData.getErrorAsdaResponseData();
                    }
                }

                loginFailureHandler(asdaResponse != null ? asdaResponse.statusCodeNumber : 0, asdaResponse);
                dispose();
            }

            @Override
            public void onComplete() {
                if (pAutoLogin || mUserViewResponse == null) {
                    dispose();
                }

            }
        });
    }

    /**
     * The request result is moved to the io scheduler and then to the main thread before it
     * reaches the observer, so all of the observer's callbacks run on the main thread. Errors are
     * passed on unchanged as Observable.error.
     */
    private void refreshToken(String username, Observer<Object> observer) {
        AsdaServiceFactory.get().refreshToken(username)
            .observeOn(Schedulers.io())
            .flatMap(Observable::just)
            .onErrorResumeNext(throwable -> {
                AsdaResponse asdaResponse = null;
                if (throwable instanceof RxFailure) {
                    asdaResponse = ((RxFailure) throwable).asdaResponse;
                }
                return Observable.error(throwable);
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * The order of steps matters. The response is stored first, and setLoginStatus runs before
     * invokeAuthListeners, so listeners that call isLoggedIn, which reads the single profile flag,
     * already see true. Auth listeners are notified before the queued login callbacks, and the
     * queue is emptied by invokeCallbacksForLoginInternal.
     */
    private void loginSuccessHandler(LoginResponse pValue, String pLogin, String pPassword, String loginSource, NavigateTo navigateTo) {
        Log.v(TAG, "login(): onSuccessSameThread()");

        setLoginResponse(pValue);
        // Service eligibility call once the user is logged in
        makeServiceEligibilityCall();
        SlotUtils.updateRsCustomerTypeForAnalytics();
        OrderManager.get().reset(); // Reset this after each login attempt, including auto.
        setLoginStatus(true);
        AnalyticsConfig.INSTANCE.setLoggedIn(true);
        invokeAuthListeners(navigateTo);
        // This empties the queue and nulls mLoginPassword, so the next login is not mistaken for a
        // retry.
        invokeCallbacksForLoginInternal(pValue);

        setUrbanAirshipPushDetails();
        logAnalyticsForLogin();
        //Setting eligibility flag.
        YRUtils.INSTANCE.setUserEligibilityForYR(true);
        //Calling Regulars API to load data
        makeRegularsEligibilityCall(new RegularsHelper());
    }

    /**
     * Runs the same post-login steps as loginSuccessHandler, except that no LoginResponse is
     * stored and no queued login callbacks are answered; auth listeners get a null destination.
     */
    @Override
    public void initializeBootstrapUserSession() {
        // A signed-in start has no sign-in that maps the profile: it comes with the bootstrap.
        if (BootstrapManager.INSTANCE.getProfile() != null) {
            SingleProfile.INSTANCE.setProfileResponse(new BootstrapToProfileMapper().get(BootstrapManager.INSTANCE.getProfile()));
        }
        makeServiceEligibilityCall();
        SlotUtils.updateRsCustomerTypeForAnalytics();
        OrderManager.get().reset();
        setLoginStatus(true);
        AnalyticsConfig.INSTANCE.setLoggedIn(true);
        invokeAuthListeners(null);
        setUrbanAirshipPushDetails();
        logAnalyticsForLogin();
        //Setting eligibility flag.
        YRUtils.INSTANCE.setUserEligibilityForYR(true);
        //Calling Regulars API to load data
        makeRegularsEligibilityCall(new RegularsHelper());
    }

    /**
     * The push named-user id is set only when a profile id exists; clearUserDataOnLogout resets
     * it.
     */
    private void setUrbanAirshipPushDetails() {
        if (SingleProfile.INSTANCE.getProfileResponse() != null && SingleProfile.INSTANCE.getProfileResponse().getProfileId() != null)
            AirshipPushListener.Companion.setUpNamedUserID(SingleProfile.INSTANCE.getProfileResponse().getProfileId());
    }

    /**
     * Making service eligibility call
     **/
    private void makeServiceEligibilityCall() {
        // The eligibility flags are stored first, and then initCartView decides whether to fetch
        // the cart. When it returns the findCart Single, its success leads to
        // setCartAPICallSuccess; when the cart already exists, initCartView calls that method
        // itself. Errors are received and nothing is done with them.
        BookSlotRepository bookSlotRepository = new BookSlotRepository();
        AnalyticsConfig.INSTANCE.setRsMigrated(true);
        bookSlotRepository.makeServiceEligibilityCall(new ServiceEligibilityWrapper(), new ServiceEligibilityData())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(serviceEligibilityData -> {
                if (serviceEligibilityData != null) {
                    SlotUtils.setServiceEligibilityFlags(serviceEligibilityData);
                    return initCartView(serviceEligibilityData);
                }
                return null;
            })
            .subscribe(new ResourceSingleObserver<Boolean>() {
                @Override
                public void onSuccess(@NonNull Boolean aBoolean) {
                    setCartAPICallSuccess();
                }

                @Override
                public void onError(@NonNull Throwable pThrowable) {
                }
            });
    }

    /**
     * Compares the single profile's default postcode with the cart's fulfilment postcode to decide
     * which follow-up eligibility calls to make, then posts whether express is enabled.
     */
    private void setCartAPICallSuccess() {
        makeServiceEligibilityToUpdateExpressAndMinSurchargeCXO(SlotUtils.getDefaultPostCodeFromSingleProfile());
        CartManager.Companion.getInstance().getSetExpressSection().postValue(SlotUtils.isExpressEnabled(
            mContext));
    }

    /**
     * Dispatches on reasonOfMethodCall, which must be non-null because equalsIgnoreCase is called
     * on it. UPDATE_EXPRESS refreshes the flags and sets express to the express flag AND the
     * enabled setting; UPDATE_MIN_SURCHARGE updates minimum order and surcharge only when the
     * reference is a CartManager. Any other reason changes nothing.
     */
    private void makeServiceEligibilityCall(String postCode, String reasonOfMethodCall, Object cxoCartReference) {
        BookSlotRepository bookSlotRepository = new BookSlotRepository();

        bookSlotRepository.makeServiceEligibilityCall(postCode, false, null, "Authentication")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResourceSingleObserver<ServiceEligibilityData>() {
                @Override
                public void onSuccess(@NonNull ServiceEligibilityData serviceEligibilityData) {
                    if (reasonOfMethodCall.equalsIgnoreCase(UPDATE_EXPRESS)) {
                        SlotUtils.setServiceEligibilityFlags(serviceEligibilityData);
                        CartManager instance = CartManager.Companion.getInstance();
                        if (cxoCartReference != null) {
                            instance.setExpressValue(
                                SlotUtils.getExpressFlag() && SlotUtils.isExpressEnabled(
                                    mContext));
                        }
                    } else if (reasonOfMethodCall.equalsIgnoreCase(UPDATE_MIN_SURCHARGE)) {
                        if (cxoCartReference instanceof CartManager) {
                            SlotUtils.updateMinOrderValueAndDeliverySurcharge(serviceEligibilityData, (CartManager) cxoCartReference);
                        }
                    }
                }

                @Override
                public void onError(@NonNull Throwable pThrowable) {
                }
            });
    }

    /**
     * Making service eligibility call to update express and
     * minimum surcharge value for CXO
     */
    private void makeServiceEligibilityToUpdateExpressAndMinSurchargeCXO(String postCode) {
        // postCode is compared with equalsIgnoreCase, so it must be non-null, and the cart
        // response and its data are dereferenced before any null check. Example: a default
        // postcode "AB1" and a cart postcode "ab1" match, so no minimum-surcharge call is made,
        // but the express call still runs when getPostCodeForServiceEligibility is non-empty.
        CartManager instance = CartManager.Companion.getInstance();
        Cart cart = instance.getCartResponse().getData().getCart();
        // getFulfillmentAddress() is checked for null before its postal code is read.
        if (cart != null && cart.getFulfillmentDetails() != null && cart.getFulfillmentDetails().getSlotInfo() != null && cart.getFulfillmentDetails().getSlotInfo().getFulfillmentType() != null && cart.getFulfillmentDetails().getFulfillmentAddress() != null && cart.getFulfillmentDetails().getFulfillmentAddress().getPostalCode() != null) {
            String cartFulfillmentAddressPostcode = cart.getFulfillmentDetails().getFulfillmentAddress().getPostalCode();
            // The outer check only rules out null; an empty cart postcode reaches the
            // emptyPostcode event below.
            if (cartFulfillmentAddressPostcode != null && !cartFulfillmentAddressPostcode.isEmpty()) {
                if (!postCode.equalsIgnoreCase(cartFulfillmentAddressPostcode)) {
                    makeServiceEligibilityCall(cartFulfillmentAddressPostcode, "updateMinSurcharge", instance);
                }
                String postCodeForServiceEligibility = SlotUtils.getPostCodeForServiceEligibility();
                if (postCodeForServiceEligibility != null && !postCodeForServiceEligibility.isEmpty()) {
                    makeServiceEligibilityCall(postCodeForServiceEligibility, "updateExpress", instance);
                } else {
                    Tracker.get().trackEvent(new AsdaAnalyticsEvent("emptyPostcode"));
                }
            } else {
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("emptyPostcode"));
            }
        }
    }

    /**
     * Initializing cart view.
     *
     * @param serviceEligibilityData
     */
    private Single<Boolean> initCartView(ServiceEligibilityData serviceEligibilityData) {
        // Needs a first eligibility entry whose nearest collection point has a fulfil store id. In
        // that case CartManager is marked eligible and its express and minimum-order values are
        // set. With no CXO cart yet, the findCart Single is returned for the caller to subscribe;
        // otherwise setCartAPICallSuccess runs at once and the method returns null.
        if (serviceEligibilityData != null && serviceEligibilityData.getData() != null && serviceEligibilityData.getData().getService_eligibility() != null && serviceEligibilityData.getData().getService_eligibility().size() > 0
            && serviceEligibilityData.getData().getService_eligibility().get(0).getNearest_collection_point() != null && serviceEligibilityData.getData().getService_eligibility().get(0).getNearest_collection_point().getFulfill_store_id() != null) {
            CartManager instance = CartManager.Companion.getInstance();
            instance.setServiceEligibilitySuccessful(true);
            instance.getSetExpressSection().postValue(SlotUtils.isExpressEnabled(mContext));
            instance.setExpressValue(SlotUtils.getExpressFlag() && SlotUtils.isExpressEnabled(mContext));
            SlotUtils.updateMinOrderValueAndDeliverySurcharge(serviceEligibilityData, instance);
            if (instance.getCxoCart() == null) {
                return new CartRepository().findCart();
            } else {
                setCartAPICallSuccess();
            }
        } else if (FeatureSettings.INSTANCE.isSlotEligibilityMinPurchaseEnabled(mContext)) {
            /*Set min purchase amount in Cart Manager singleton*/
            SlotUtils.updateMinOrderValueAndDeliverySurcharge(serviceEligibilityData, CartManager.instance);
        }
        return null;
    }

    /**
     * Handles every failure path. Credential errors wipe the stored credentials, while a
     * quick-registered-user error or a 302 status forces a logout. Then each queued callback gets
     * the status (90001 when null) and the error converted to a LoginResponse when possible.
     * Example: a UserViewResponse error with code 401 gives each callback (401, the converted
     * response).
     */
    private void loginFailureHandler(Integer pStatusCodeNumber, AsdaResponse pErrorResponse) {

        if (pErrorResponse != null) {
            pErrorResponse.getFirstErrorMessage();
        }
        if (areCredentialsInvalid(pErrorResponse)) {
            clearCredentials();
        }
        else if (pErrorResponse != null && pErrorResponse.hasErrorCode("ASDAGWS_SIGNIN_QUICKREGISTEREDUSER")) {

            // logout finishes later, so the "before" event tracked on the next line is normally
            // recorded ahead of the "after" event sent by the logout callback.
            logout(() -> Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("error").putString("errorMessage", "after logout quick register error")));
            Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("error").putString("errorMessage", "before logout quick register error"));

        }
        else if (pErrorResponse != null && pErrorResponse.statusCodeNumber == 302) {

            logout(() -> Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("error").putString("errorMessage", "after logout auto login redirection error")));
            Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("error").putString("errorMessage", "before logout auto login redirection error"));
        }

        for (LoginCallback callback : mLoginCallbacksForLoginInternal) {
            if (callback != null) {
                LoginResponse loginResponse;
                if (pErrorResponse instanceof LoginResponse) {
                    loginResponse = (LoginResponse) pErrorResponse;
                }
                else if (pErrorResponse instanceof UserViewResponse) {
                    loginResponse = createLoginResponseFromUserView((UserViewResponse) pErrorResponse);
                }
                else {
                    loginResponse = null;
                }
                callback.onLoginFailure(pStatusCodeNumber == null ? 90001 : pStatusCodeNumber, loginResponse);
            }
        }
        // Clearing the queue and the key lets the next login start a fresh request instead of
        // being ignored as a retry.
        mLoginCallbacksForLoginInternal.clear();
        mLoginPassword = null;

        setLoginResponse(mLoginResponse);

        if (mCurrentLoginIsAutomatic) {
            notifyAutoLoginFailure();
        }
        Bundle bundle = new Bundle();
        bundle.putString("success", "false");

        // Firebase gets a "login" event with success set to "false"; logAnalyticsForLogin sends
        // the "true" variant.
        FirebaseAnalytics.getInstance(mContext).logEvent("login", bundle);

    }

    /**
     * The customer id comes from the single profile. Order count, store id and delivery pass come
     * from the user view only when one is held, and the delivery pass flag is left as it was when
     * the promotions array is null.
     */
    private void logAnalyticsForLogin() {
        AnalyticsConfig.INSTANCE.setCustomerId(getProfileId());
        if (mUserViewResponse != null) {
            AnalyticsConfig.INSTANCE.setNoOfOrders(String.valueOf(mUserViewResponse.numOfOrders));
            AnalyticsConfig.INSTANCE.setStoreId(AsdaServiceFactory.get().getLastStoreIdFromSessionMetadata());

            if (mUserViewResponse.deliveryPass != null && mUserViewResponse.deliveryPass.activeDPPromotionsInProfile != null) {
                AnalyticsConfig.INSTANCE.setHasDeliveryPass(
                    mUserViewResponse.deliveryPass.activeDPPromotionsInProfile.length > 0);
            }
        }

        AsdaAnalyticsEvent successLoginEvent = new AsdaAnalyticsEvent("signInSuccess");
        successLoginEvent.updateTimestamp();
        String profOrigin = SingleProfile.INSTANCE.getSingleProfileUserCookieValue();
        successLoginEvent.putString("profOrigin", profOrigin);
        successLoginEvent.putString("userGroup", AnalyticsConfig.INSTANCE.getUserGroup());
        Tracker.get().trackEvent(successLoginEvent);

        Bundle bundle = new Bundle();
        bundle.putString("success", "true");
        FirebaseAnalytics.getInstance(mContext).logEvent("login", bundle);
    }

    @Override
    public void loadSiteSpectCampaigns() {
        if (AsdaApplication.getInstance() != null) {
            AsdaApplication.getInstance().loadCampaigns();
        }
    }

    /**
     * One listener's exception is printed and does not stop the others from being notified.
     * navigateTo is null for the bootstrap session start and for loginInternal logins.
     */
    public void invokeAuthListeners(NavigateTo navigateTo) {
        for (WeakReference<AuthenticationListener> ref : mAuthListeners) {
            AuthenticationListener listener = ref.get();
            if (listener != null) {
                try {
                    listener.onLoginSuccess(navigateTo);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Answers only the callbacks queued by loginInternal; auth listeners are notified separately.
     */
    private void invokeCallbacksForLoginInternal(LoginResponse pValue) {
        for (LoginCallback callback : mLoginCallbacksForLoginInternal) {
            if (callback != null) {
                callback.onLoginSuccess(pValue);
            }
        }
        mLoginCallbacksForLoginInternal.clear();
        mLoginPassword = null;
    }

    /**
     * isLoggedIn reads the single profile flag, so updating SingleProfile here is what makes the
     * status visible to callers.
     */
    public void setLoginStatus(boolean isLoggedIn) {
        mIsLoggedIn = isLoggedIn;
        // isLoggedIn() reads the single profile's flag
        SingleProfile.INSTANCE.setLoggedIn(isLoggedIn);
    }

    /**
     * Matches substrings of the first error message, case-sensitively. Example: "Invalid password"
     * gives true, while "Password expired" gives false because "Password" does not contain
     * "password". A null response or an empty message gives false.
     */
    public static boolean areCredentialsInvalid(AsdaResponse pErrorAsdaResponse) {
        boolean areInvalid = false;
        if (pErrorAsdaResponse != null) {
            String message = pErrorAsdaResponse.getFirstErrorMessage();
            areInvalid = !TextUtils.isEmpty(message) && (message.contains("recognise your details") || message.contains("credentials") || message.contains("password"));
        }
        return areInvalid;
    }

    /**
     * Stored credentials are cleared before the network call, and both outcomes lead to
     * clearUserDataOnLogout, so local data is wiped even when the server logout fails.
     */
    @Override
    public void logout(final LogoutCallback pCallback) {
        clearCredentials();
        AsdaServiceFactory.get().logout(new NetworkCallback<LogoutResponse>() {
            @Override
            public void onFailure(Integer pStatusCodeNumber, LogoutResponse pErrorLogoutResponse) {
                clearUserDataOnLogout(pCallback);
            }

            @Override
            public void onSuccess(LogoutResponse pLogoutResponse) {
                clearUserDataOnLogout(pCallback);
            }
        });
    }

    /**
     * All clearing runs inside the clearCache completion. Shopping lists are cleared on the io
     * scheduler without waiting, and removeAllCookies with a null callback runs asynchronously,
     * with flush persisting the cookie store. The logout callback is not called here but later,
     * from the bootstrap started by setUserSegments.
     */
    private void clearUserDataOnLogout(LogoutCallback pCallback) {

        AsdaServiceFactory.get().clearCache(() -> {
            AsdaServiceModule.reset();
            OrderManager.get().reset();
            AsdaServiceImpl.resetStoreId();
            AsdaServiceImpl.resetShipDate();
            if (mContext.getApplicationContext() instanceof AsdaApplication) {
                ((AsdaApplication) mContext.getApplicationContext()).reset();
            }
            setCurrentUserAddedSomethingToCart();
            RecentSearchDB.destroyAll(mContext);
            new ClearRecentStoreSearch().execute();

            // The Completable never signals completion, but the subscription still runs clearAll
            // once on the io scheduler.
            Completable.create((CompletableEmitter pCompletableEmitter) -> {
                ShoppingListsModel.Companion.getInstance(mContext).clearAll();
            })
                .subscribeOn(Schedulers.io())
                .subscribe();

            // This sets the single profile flag that isLoggedIn reads, so callers see the user as
            // logged out from here on.
            SingleProfile.INSTANCE.getAuthentication().setLoggedIn(false);
            mIsFirstTimeUser = false;
            mShouldShowFTSOverlay = false;
            mShouldShowFTSBookSlotDialog = false;
            mShouldShowFTSCoaches = false;
            setLoginResponse(null);
            AnalyticsConfig.INSTANCE.setLoggedIn(false);
            //When user logout,We are resetting Single Profile Login cookie value
            SingleProfile.INSTANCE.setSingleProfileUserCookieValue(null);
            AsdaCMSConfig.INSTANCE.getRepository().invalidateTaxonomyCache();
            AsdaHomeConfig.bookSlotHelper.setBookedSlotType(BookedSlotType.None.INSTANCE);
            setUserSegments(pCallback);
            AirshipPushListener.Companion.resetNamedUserID();
            CartManager.instance.clearData();

            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        });
    }

    /**
     * invoke bootstrap post user logout to set segments
     *
     * @param pCallback
     */
    private void setUserSegments(LogoutCallback pCallback) {
        performBootStrap(pCallback);

    }

    /**
     * The observer removes itself on its first emission, so the logout callback and the listeners
     * are notified exactly once, whether the bootstrap succeeded or failed. observeForever needs
     * the main thread, and pCallback must be non-null.
     */
    private void performBootStrap(LogoutCallback pCallback) {
        LiveData<Result<BootstrapResponse>> result = BootstrapManager.INSTANCE.performBootstrap(false, mContext);
        result.observeForever(new androidx.lifecycle.Observer<Result<BootstrapResponse>>() {
            @Override
            public void onChanged(Result<BootstrapResponse> bootstrapResponseResult) {
                result.removeObserver(this);
                pCallback.onLogoutSuccess();
                notifyLogoutSuccess();
            }
        });
    }


    /**
     * Updates {@link #mUserViewResponse} with fresh data from {@link SingleProfile}.
     */
    private void updateUserViewFromSingleProfile(UserViewResponse pUserViewResponse) {
        // mUserViewResponse becomes the caller's object itself. The profile fields below are
        // therefore written into that same object, and the copies of basketId and similar fields
        // change nothing.
        mUserViewResponse = pUserViewResponse;
        ProfileResponse profileResponse = SingleProfile.INSTANCE.getAuthentication().getProfileResponse();
        // Without a loaded profile response, or with a null input, the view is stored exactly as
        // given.
        if (profileResponse != null && pUserViewResponse != null) {
            if (mUserViewResponse == null) {
                mUserViewResponse = new UserViewResponse();
            }
            mUserViewResponse.basketId = pUserViewResponse.basketId;
            mUserViewResponse.postCode = pUserViewResponse.postCode;
            mUserViewResponse.storeId = pUserViewResponse.storeId;
            mUserViewResponse.userLoggedInStatus = pUserViewResponse.userLoggedInStatus;

            if (profileResponse.getAdditionalInfo() != null) {
                mUserViewResponse.firstName = profileResponse.getAdditionalInfo().getFirstName();
                mUserViewResponse.middleName = profileResponse.getAdditionalInfo().getMiddleName();
                mUserViewResponse.lastName = profileResponse.getAdditionalInfo().getLastName();
                mUserViewResponse.title = profileResponse.getAdditionalInfo().getTitle();
            }
            mUserViewResponse.singleProfileId = profileResponse.getProfileId();
            if (profileResponse.getBasic() != null) {
                mUserViewResponse.email = profileResponse.getBasic().getEmail();
            }
            mUserViewResponse.deliveryOption = pUserViewResponse.deliveryOption;
            // The email format is forced to "HTML" whenever the profile enrichment runs.
            mUserViewResponse.emailFormat = "HTML";
            mUserViewResponse.deliveryPass = pUserViewResponse.deliveryPass;
            mUserViewResponse.filterList = pUserViewResponse.filterList;
        }
    }

    //region ====================================== Authentication Listeners ======================================

    /**
     * This listener is for SiteSpect and other authentication needs. For your
     * app data needs use {@link LoginCallback} and {@link #loginAuto(LoginCallback)}.
     */
    SingleProfile.AuthenticationListener mAuthListenerSingleProfile = new SingleProfile.AuthenticationListener() {
        @Override
        public void onLoginSuccess(UserViewResponse userViewResponse, Boolean aBoolean, NavigateTo navigateTo) {
            // The view is stored first, so the analytics in loginSuccessHandler read the new user
            // view.
            setUserViewResponse(userViewResponse);
            String username = null;
            String password = null;
            if (SingleProfile.INSTANCE.getProfileResponse() != null && SingleProfile.INSTANCE.getProfileResponse().getBasic() != null) {
                username = SingleProfile.INSTANCE.getProfileResponse().getBasic().getEmail();
                password = SingleProfile.INSTANCE.getProfileResponse().getBasic().getPassword();
            }
            loginSuccessHandler(SingleProfile.INSTANCE.getLoginResponse(), username, password, "SP", navigateTo);
        }

        @Override
        public void onAutoLoginFailure() {
            notifyAutoLoginFailure();
        }

        @Override
        public void onLogoutSuccess() {
            notifyLogoutSuccess();
        }

        @Override
        public void onBootstrapSuccess(String email, String token, NavigateTo navigateTo) {
            // The bootstrap token is passed in the handler's password slot. The SiteSpect user id
            // is set and campaigns are loaded only when the bootstrap supplied a profile id.
            loginSuccessHandler(SingleProfile.INSTANCE.getLoginResponse(), email, token, "SP", navigateTo);
            if (BootstrapManager.INSTANCE.getProfileId() != null) {
                new SiteSpectPreferences().setSiteSpectUserID(mContext, BootstrapManager.INSTANCE.getProfileId());
                loadSiteSpectCampaigns();
            }
        }
    };

    @Override
    public void addAuthListener(AuthenticationListener pAuthListener) {
        // Adding is not deduplicated, so a listener added twice is notified twice until it is
        // removed.
        mAuthListeners.add(new WeakReference<AuthenticationListener>(pAuthListener));
    }

    @Override
    public void removeAuthListener(AuthenticationListener pAuthListener) {
        // The copy-on-write iterator walks a snapshot, so removing entries inside the loop is
        // allowed. Every entry pointing at the listener is dropped, along with any cleared
        // references.
        for (WeakReference<AuthenticationListener> ref : mAuthListeners) {
            AuthenticationListener listener = ref.get();
            if (listener == null || listener == pAuthListener) {
                mAuthListeners.remove(ref);
            }
        }
    }

    //endregion ====================================== Authentication Listeners ======================================

    //region ====================================== Credentials ======================================

    public static class Credentials implements ICredentials {
        public final String login;
        public final String password;
        public final String firstName;

        public Credentials() {
            login = "";
            password = "";
            firstName = "";
        }

        public Credentials(final String pLogin, final String pPassword, final String pFirstName) {
            login = pLogin;
            password = pPassword;
            firstName = pFirstName;
        }

        public boolean areValid() {
            return !TextUtils.isEmpty(password);
        }
    }

    @Override
    public boolean hasCredentials() {
        // Decided entirely by the auth cookies through AutoLoginCookieStrings; the stored
        // preferences are not consulted.
        AutoLoginCookieStrings autoLoginCookieStrings = getAutoLoginCookieStrings();
        return autoLoginCookieStrings.areValid();
    }

    @Override
    public String getUsername() {
        // Comes from the single profile's email, not from the preferences, so setCredentials
        // compares new values against the profile.
        ProfileResponse profileResponse = SingleProfile.INSTANCE.getProfileResponse();
        if (profileResponse != null && profileResponse.getBasic() != null && profileResponse.getBasic().getEmail() != null) {
            return profileResponse.getBasic().getEmail();
        }
        else {
            return "";
        }
    }

    public String getFirstName() {
        return getFirstName(mPreferences);
    }

    @Override
    public String getSingleProfileFirstName() {
        ProfileResponse profileResponse = SingleProfile.INSTANCE.getProfileResponse();
        if (profileResponse == null) {
            return "";
        }
        else {
            AdditionalInformation additionalInformation = profileResponse.getAdditionalInfo();
            if (additionalInformation == null) {
                return "";
            }
            else {
                String firstName = additionalInformation.getFirstName();
                return firstName != null ? firstName : "";
            }
        }
    }

    /**
     * Returns the empty string when no first name has been stored.
     */
    private static String getFirstName(SharedPreferences pPreferences) {
        return pPreferences.getString(SHARED_PREF_KEY_FIRST_NAME, "");
    }

    private void setCurrentUserAddedSomethingToCart() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(SHARED_PREF_KEY_ADDED_TO_CART, true);
        editor.apply();
    }

    @Override
    public Credentials getCredentials() {
        // Built once and then reused; later changes to the preferences do not show until
        // setCredentials or clearCredentials replaces it. After clearCredentials it is an empty
        // Credentials rather than null, so it is not rebuilt here.
        if (mCredentials == null) {
            mCredentials = new Credentials(getUsername(), getPassword(), getFirstName());
        }
        return mCredentials;
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the single profile flag rather than mIsLoggedIn.
        return SingleProfile.INSTANCE.getAuthentication().isLoggedIn();
    }

    public boolean shouldShowFTSCoaches() {
        return mShouldShowFTSCoaches;
    }

    public void setShouldShowFTSCoaches(boolean pShouldShowFTSCoaches) {
        mShouldShowFTSCoaches = pShouldShowFTSCoaches;
    }

    public boolean shouldShowFTSOverlay() {
        return mShouldShowFTSOverlay;
    }

    public void setShouldShowFTSOverlay(boolean pShouldShowFTSOverlay) {
        mShouldShowFTSOverlay = pShouldShowFTSOverlay;
    }

    public void setShouldShowFTSBookSlotDialog(boolean pShouldShowFTSBookSlotDialog) {
        mShouldShowFTSBookSlotDialog = pShouldShowFTSBookSlotDialog;
    }

    /**
     * Whether seamless amend is active in this session (global and store switch).
     */
    public boolean seamlessAmendsEnabled() {
        return mSeamlessAmendsFlags.isEnabled();
    }

    /**
     * Held weakly, like the list that notifyCredentialsChanged walks.
     */
    public void addCredentialsListener(CredentialsChangedListener listener) {
        mCredentialsListeners.add(new WeakReference<>(listener));
    }

    /**
     * Also drops references whose listener has already been collected.
     */
    public void removeCredentialsListener(CredentialsChangedListener listener) {
        for (WeakReference<CredentialsChangedListener> ref : mCredentialsListeners) {
            CredentialsChangedListener l = ref.get();
            if (l == null || l == listener) {
                mCredentialsListeners.remove(ref);
            }
        }
    }

    @Override
    public AutoLoginCookieStrings getAutoLoginCookieStrings() {
        // Reads the three cookies anew on every call, so the result follows the current cookie
        // store, which logout empties.
        String WM_SEC_AUTH_TOKEN = AsdaServiceFactory.get().getCookieValue("WM_SEC.AUTH_TOKEN");
        String LAT = AsdaServiceFactory.get().getCookieValue("LAT");
        String LT = AsdaServiceFactory.get().getCookieValue("LT");

        return new AutoLoginCookieStrings(WM_SEC_AUTH_TOKEN, LAT, LT);
    }

    /**
     * The push tag is updated before the no-change check, so it is set even when nothing else
     * changes. Example: the same username and password with first name "Ann" against a stored ""
     * carries on and writes everything; if all three are equal the method returns without writing
     * or notifying. If anything in the try block throws, the edits are not applied, mCredentials
     * is unchanged and no listener is notified.
     */
    @Override
    public void setCredentials(String pUsername, String pPassword, String pFirstName) {
        // Urban Airship tag telling whether credentials are stored
        AirshipPushListener.Companion.setTag("have_credentials", !TextUtils.isEmpty(pPassword));
        String oldUsername = getUsername();

        // Both names must be non-null and different; the empty-string default of getUsername
        // counts as a real previous name here.
        if (pUsername != null && oldUsername != null && !pUsername.equals(oldUsername)) {
            // Clear the recent searches when the username changes
            RecentSearchDB.destroyAll(mContext);
            new ClearRecentStoreSearch().execute();
        }

        // The old password is read from the preferences and decrypted, so the comparison is
        // against what was stored, not against mCredentials.
        String oldPassword = getPassword();
        String oldFirstName = getFirstName();
        if (TextUtils.equals(oldUsername, pUsername) && TextUtils.equals(oldPassword, pPassword)) {
            if (!TextUtils.isEmpty(pFirstName) && !TextUtils.equals(oldFirstName, pFirstName)) {
                // Same username and password but different first name
                // Continue and set the credentials
            }
            else {
                // The entire credential is the same, no change
                return;
            }
        }

        // Usernames differ, password differs, or first name differs

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(SHARED_PREF_KEY_USERNAME, pUsername);

        try {
            String encrypt = encrypt(pPassword);
            // If encryption returns the plain text, for example after a KeyStoreException, or
            // null, the stored password is removed rather than kept from earlier credentials.
            if (encrypt != null && !encrypt.equalsIgnoreCase(pPassword)) {
                editor.putString(SHARED_PREF_KEY_PASSWORD, encrypt);
            }
            else {
                editor.remove(SHARED_PREF_KEY_PASSWORD);
            }
            editor.putString(SHARED_PREF_KEY_FIRST_NAME, pFirstName);
            editor.apply();

            mCredentials = new Credentials(pUsername, pPassword, pFirstName);
            notifyCredentialsChanged();
        }
        catch (Exception pEx) {
            Log.e(TAG, "Encryption not supported: " + pEx.getMessage());
        }
    }

    /**
     * Cleared references are skipped but left in the list; only removeCredentialsListener drops
     * them.
     */
    private void notifyCredentialsChanged() {
        for (WeakReference<CredentialsChangedListener> ref : mCredentialsListeners) {
            CredentialsChangedListener listener = ref.get();
            if (listener != null) {
                listener.onCredentialsChanged();
            }
        }
    }

    @Override
    public void clearCredentials() {
        // Clear Urban Airship tag for stored credentials
        AirshipPushListener.Companion.setTag("have_credentials", false);

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(SHARED_PREF_KEY_USERNAME);
        editor.remove(SHARED_PREF_KEY_PASSWORD);
        editor.remove(SHARED_PREF_KEY_FIRST_NAME);
        editor.remove(SHARED_PREF_KEY_ADDED_TO_CART);
        editor.apply();

        new SiteSpectPreferences().removeSiteSpectUserID(mContext);
        mCredentials = new Credentials();
    }

    @Override
    public String getPassword() {
        return getPassword(mPreferences);
    }

    /**
     * When nothing is stored, decrypt throws NoSuchElementException, which is caught here. The
     * result then falls back to the cached password, or null when nothing is cached, so callers
     * can get null.
     */
    private String getPassword(final SharedPreferences pPreferences) {

        String passwordWebUserView = "";

        try {
            String pwd = pPreferences.getString(SHARED_PREF_KEY_PASSWORD, "");
            passwordWebUserView = decrypt(pwd);
        }
        catch (Exception pEx) {
            Log.w(TAG, pEx);
            passwordWebUserView = mCredentials != null ? mCredentials.password : null;
        }

        return passwordWebUserView;
    }

    @Override
    public String getUserNameFromPrefs() {
        // Returns "" when no username has been stored.
        String userNamePrefs = "";

        try {
            userNamePrefs = mPreferences.getString(SHARED_PREF_KEY_USERNAME, "");
        }
        catch (Exception pEx) {
            Log.w(TAG, pEx);
            userNamePrefs = mCredentials != null ? mCredentials.password : null;
        }
        return userNamePrefs;
    }

    /**
     * An empty stored value is reported as NoSuchElementException, so getPassword's fallback
     * handles "never stored" and "failed to decrypt" the same way.
     */
    private static String decrypt(final String pPassword) throws InvalidAlgorithmParameterException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, InvalidKeyException, IOException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException, NoSuchElementException {
        if (!TextUtils.isEmpty(pPassword)) {
            return CryptoUtils.getInstance(AsdaApplication.getInstance()).decrypt(pPassword);
        }
        else
            throw new NoSuchElementException("pwd is prefs is empty");
    }

    /**
     * Three outcomes: the encrypted text; the unchanged input when a KeyStoreException occurs; or
     * null for any other failure. setCredentials removes the stored password in both of the last
     * two cases.
     */
    private static String encrypt(final String pPassword) throws KeyStoreException, NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException, UnrecoverableEntryException, NoSuchProviderException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        String encrypt = pPassword;
        try {
            encrypt = CryptoUtils.getInstance(AsdaApplication.getInstance()).encrypt(pPassword);
        }
        catch (KeyStoreException pE) {
            // keep the unencrypted value
        }
        catch (Exception pEx) {
            Log.w(TAG, pEx);
            encrypt = null;
        }
        return encrypt;
    }

    private void notifyLogoutSuccess() {
        for (WeakReference<AuthenticationListener> ref : mAuthListeners) {
            AuthenticationListener listener = ref.get();
            if (listener != null) {
                listener.onLogoutSuccess();
            }
        }
    }

    private void notifyAutoLoginFailure() {
        for (WeakReference<AuthenticationListener> ref : mAuthListeners) {
            AuthenticationListener listener = ref.get();
            if (listener != null) {
                listener.onAutoLoginFailure();
            }
        }
    }

    //endregion ====================================== Credentials ======================================

    //region ====================================== Tools ======================================

    private static final String BUSINESS = "Business";

    /**
     * The match is exact and case-sensitive: "Business" counts, "business" does not, and null
     * counts as not a business customer.
     */
    public static boolean isBusinessCustomer(LoginResponse pLoginResponse) {
        return pLoginResponse != null && BUSINESS.equals(pLoginResponse.custType);
    }

    public static boolean isBusinessCustomer(UserViewResponse pUserViewResponse) {
        return pUserViewResponse != null && BUSINESS.equals(pUserViewResponse.custType);
    }

    @Override
    public boolean isBusinessCustomerCls(LoginResponse pLoginResponse) {
        return isBusinessCustomer(pLoginResponse);
    }

    @Override
    public DeliveryPass getActiveDeliveryPass() {
        return getActiveDeliveryPass(mUserViewResponse);
    }

    /**
     * The pass is looked up in the bootstrap response held by BootstrapManager through the shared
     * mapper.
     */
    public static DeliveryPass getActiveDeliveryPass(UserViewResponse pUserViewResponse) {
        return deliveryPassMapper.getFirstDeliveryPass(BootstrapManager.INSTANCE.getBootstrapResponse());
    }

    //endregion Tools

    @Override
    public void setLoginResponse(LoginResponse pLoginResponse) {
        saveLoginResponse(pLoginResponse);
    }

    private void saveLoginResponse(LoginResponse pLoginResponse) {
        mLoginResponse = pLoginResponse;
    }

    /**
     * Never returns null: a null view gives an empty LoginResponse. Field values are assigned, so
     * objects such as deliveryPass are shared with the view.
     */
    public LoginResponse createLoginResponseFromUserView(UserViewResponse response) {
        LoginResponse loginResponse = new LoginResponse();
        if (response != null) {
            loginResponse.basketId = response.basketId;
            loginResponse.bizTradingName = response.bizTradingName;
            loginResponse.custType = response.custType;
            loginResponse.deliveryOption = response.deliveryOption;
            loginResponse.deliveryPass = response.deliveryPass;
            loginResponse.email = response.email;
            loginResponse.emailFormat = response.emailFormat;
            loginResponse.firstName = response.firstName;
            loginResponse.lastName = response.lastName;
            loginResponse.middleName = response.middleName;
            loginResponse.postCode = response.postCode;
            loginResponse.profileId = response.profileId;
            loginResponse.title = response.title;
            loginResponse.token = response.token;
            loginResponse.userLoggedInStatus = response.userLoggedInStatus;
            loginResponse.errors = response.errors;
            loginResponse.sId = response.sId;
            loginResponse.sessionMetaData = response.sessionMetaData;
        }
        return loginResponse;
    }

    @Override
    public LoginResponse getLoginResponse() {
        // A new LoginResponse is built from the user view on every call, so the result does not
        // come from mLoginResponse and setting its fields leaves stored state untouched.
        return createLoginResponseFromUserView(mUserViewResponse);
    }

    /**
     * "HTML" is the default when there is no view or no format.
     */
    public String getEmailFormat() {
        if (mUserViewResponse != null && mUserViewResponse.emailFormat != null)
            return mUserViewResponse.emailFormat;
        else
            return "HTML";
    }

    @Override
    public synchronized void saveRefreshTokenHeader(String pRefreshTokenHeader) {
        sRefreshTokenHeader = pRefreshTokenHeader;
    }

    @Override
    public synchronized String fetchRefreshTokenHeader() {
        return sRefreshTokenHeader;
    }

    @Override
    public boolean allowFeedbackOrderConfirmation() {
        return SharedPreferencesUtil.INSTANCE.getAsdaFeedbackOrderConfirmationEnabledFlag(mContext);
    }

    @Override
    public boolean allowFeedbackOptIn() {
        return SharedPreferencesUtil.INSTANCE.getAsdaFeedbackOptInEnabledFlag(mContext);
    }

    @Override
    public String getProfileId() {
        return SingleProfile.INSTANCE.getProfileResponse() != null ? SingleProfile.INSTANCE.getProfileResponse().getProfileId() : null;
    }

    @Override
    public String getSingleProfileId() {
        return SingleProfile.INSTANCE.getProfileResponse() != null ? SingleProfile.INSTANCE.getProfileResponse().getProfileId() : null;
    }

    @Override
    public String getIamUserId() {
        return mUserViewResponse != null ? mUserViewResponse.iAmUserId : null;
    }

    @Override
    public boolean hasDPOffer() {
        // Only the first promotional offer is checked; it must be non-null and have a non-empty
        // sku.
        return (mUserViewResponse != null)
               && (this.mUserViewResponse.deliveryPass != null)
               && (this.mUserViewResponse.deliveryPass.promotionalOffers != null)
               && (this.mUserViewResponse.deliveryPass.promotionalOffers.length > 0)
               && (this.mUserViewResponse.deliveryPass.promotionalOffers[0] != null)
               && (!TextUtils.isEmpty(this.mUserViewResponse.deliveryPass.promotionalOffers[0].sku));
    }

    @Override
    public boolean isDPFreeTrialSku(String pSkuId) {
        // freeTrialSkus is a String, so this is a substring match. Example: "123,456" with "23"
        // gives true. pSkuId must be non-null whenever the earlier checks pass.
        return (mUserViewResponse != null)
               && (this.mUserViewResponse.deliveryPass != null)
               && (!TextUtils.isEmpty(this.mUserViewResponse.deliveryPass.freeTrialSkus))
               && (this.mUserViewResponse.deliveryPass.freeTrialSkus.contains(pSkuId));
    }

    @Override
    public UserViewResponse.PromotionalOffers[] getDeliveryPassOffers() {
        // Returns the view's array itself, or null when there is no view or no delivery pass.
        return (mUserViewResponse != null)
               && (this.mUserViewResponse.deliveryPass != null)
               ? this.mUserViewResponse.deliveryPass.promotionalOffers
               : null;
    }

    @Override
    public boolean isDPFreeTrialEligible() {
        return deliveryPassMapper.isUserDpFreeTrialEligible(BootstrapManager.INSTANCE.getBootstrapResponse());
    }

    /**
     * This will return the profileId for user if logged in else it will return visitorId
     *
     * @return
     */
    @Override
    public String getProfileIdForP13N() {
        // Logged in, this gives the single profile id, or null when no profile is loaded; logged
        // out, it gives the visitor id stored on disk.
        return isLoggedIn() ? SingleProfile.INSTANCE.getProfileResponse() != null ? SingleProfile.INSTANCE.getProfileResponse().getProfileId() : null : AniviaTracker.getVisitorIdFromDisk(mContext);
    }

    @Override
    public Pair getIdentifierAndProfileId() {
        String singleProfileId = SingleProfile.INSTANCE.getProfileResponse() != null ? SingleProfile.INSTANCE.getProfileResponse().getProfileId() : null;

        return new Pair(Authentication.SINGLE_PROFILE_ID, singleProfileId);
    }

    /**
     * Calling getRegulars in Regulars Helper
     * passing "10" as limit for number of items required
     *
     * @param pRegularsHelper
     */
    public void makeRegularsEligibilityCall(RegularsHelper pRegularsHelper) {
        // The limit is passed as the string "10".
        pRegularsHelper.getRegularsAsync("10");
    }

    @Override
    public String isRecipeEnabledUser() {
        // Always returns the string "true", not a boolean, whatever the user.
        return "true";
    }

    /**
     * The provider is obtained in a field initializer, so that happens on the thread that creates
     * the task, while clearSearchHistory runs in doInBackground. A failure there is logged and not
     * passed on.
     */
    private static class ClearRecentStoreSearch extends AsyncTask<Void> {

        final BasicRecentSearchProvider storeSearchProvider = BasicRecentSearchProvider.getInstance(mContext);

        @Override
        protected Void doInBackground() {
            try {
                storeSearchProvider.clearSearchHistory();
            }
            catch (Exception e) {
                Log.e(TAG, "Error clearing store search", e);
            }
            return null;
        }

    }
}
