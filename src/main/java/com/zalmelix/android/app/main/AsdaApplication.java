/*
 * Sets up the app process once when it starts. It enables strict mode, then Firebase, remote
 * config and the application component, then tracking, the cart, recipes, orders and search
 * managers. After those come device workarounds, PerimeterX, Flipper and LeakCanary. The static
 * accessors give other code the single instance and component, and they return null until onCreate
 * assigns them; a rebirth process returns before any of this. The SiteSpect engine reports back
 * through mAbTestingEvents, and low memory from either callback path clears the image cache.
 */
package com.zalmelix.android.app.main;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import com.zalmelix.android.R;
import com.zalmelix.android.abtestingframework.base.AbTestingEngine;
import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;
import com.zalmelix.android.adbanner.AdBannerManager;
import com.zalmelix.android.analytics.AnalyticsConfig;
import com.zalmelix.android.analytics.SiteSpectManager;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.checkout.view.CheckoutManager;
import com.zalmelix.android.app.main.constants.module.ApplicationComponent;
import com.zalmelix.android.app.main.helper.AdInfoReader;
import com.zalmelix.android.app.main.helper.AppDisposableHelper;
import com.zalmelix.android.app.main.helper.AppInitializer;
import com.zalmelix.android.app.main.helper.view.AppComponentCallBack;
import com.zalmelix.android.app.main.helper.view.AppViewHelper;
import com.zalmelix.android.app.main.helper.view.AsdaAppActivityCallBack;
import com.zalmelix.android.app.main.helper.view.DevicePolicyHelper;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.storelocator.AsdaStoreLocatorService;
import com.zalmelix.android.app.storelocator.StoreService;
import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.Base;
import com.zalmelix.android.base.core.applauncher.view.RebirthFacilitator;
import com.zalmelix.android.base.core.perimeterx.lib.PerimeterxManager;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.model.CXOManagers;
import com.zalmelix.android.favourites.features.recipes.FavoritesRecipesManager;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.orders.OdsManager;
import com.zalmelix.android.recipes.AsdaRecipeConfig;
import com.zalmelix.android.recipes.RecipesManager;
import com.zalmelix.android.recipes.view.RecipeDeliveryImpactManager;
import com.zalmelix.android.restapi.config.AsdaRestApiConfig;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.formatter.UserAgentFormatter;
import com.zalmelix.android.restapi.utils.RestApiUtil;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.search.AsdaSearchCore;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.utils.Utils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.plugins.RxJavaPlugins;

public final class AsdaApplication extends Application implements Configuration.Provider {
  static {
    // The static block runs when the class loads, before onCreate, so the progress dialog theme
    // and spinner are set before any dialog can be shown.
    int theme = R.style.ASDAProgressDialogTheme;
    CustomProgressDialog.configure(theme, R.drawable.spinner_animated);
    CustomProgressDialog.configure(theme, R.drawable.spinner_animated);
  }

  private static final String TAG = "AsdaApplication";
  private static final String TAG_MEM = "ASDAMEM";
  /**
   * Null until onCreate builds it; refreshComponent replaces it, and code that fetched the old one
   * keeps it.
   */
  private static ApplicationComponent sApplicationComponent;
  /**
   * volatile so other threads calling getInstance see the assignment made during onCreate.
   */
  private static volatile AsdaApplication sInstance;

  private Context mContext;
  private FirebaseAnalytics mFirebaseAnalytics;
  /**
   * Null until onCreate fetches it from the component, so loadCampaigns must not run before that
   * or in a rebirth process.
   */
  SitespectAbTestingEngine mSitespectEngine;

  private final FlipperInitializer mFlipperInitializer = new FlipperInitializerImpl();
  private final LeakCanaryInitializer leakCanaryInitializer = new LeakCanaryInitializerImpl();
  private final AppDisposableHelper appDisposableHelper = new AppDisposableHelper();
  private final DevicePolicyHelper devicePolicyHelper = new DevicePolicyHelper();
  private final AppViewHelper appViewHelper = new AppViewHelper();
  private final AppInitializer appInitializer = new AppInitializer();
  private final AdInfoReader adInfoReader = new AdInfoReader();
  private final AsdaAppActivityCallBack asdaAppActivityCallBack = new AsdaAppActivityCallBack();

  public static AsdaApplication getInstance() {
    return sInstance;
  }

  public static ApplicationComponent getComponent() {
    return sApplicationComponent;
  }

  /**
   * Builds a fresh component over the stored instance; every later getComponent call returns the
   * new one.
   */
  public static void refreshComponent() {
    sApplicationComponent = ApplicationComponent.Initializer.init(sInstance);
  }

  @Override public void onCreate() {
    // Strict mode is set before super.onCreate so its policies cover everything that follows.
    devicePolicyHelper.setStrictMode();
    super.onCreate();

    // check for rebirth process
    if (RebirthFacilitator.Companion.isRebirthProcess(this)) {
      // Returning here leaves sInstance, the component and the SiteSpect engine unset in this
      // process.
      return;
    }

    // The global Rx handler goes in first, so errors Rx cannot deliver during the rest of startup
    // are logged rather than sent to the thread's uncaught-exception handler.
    processRxError();

    // Initialises Firebase only when no app exists yet, because a second default app would be
    // rejected; remote config below depends on it.
    if (FirebaseApp.getApps(this).isEmpty()) {
      FirebaseApp.initializeApp(this);
    }
    RemoteConfigController.INSTANCE.activateRemoteConfig(this);
    mContext = getApplicationContext();
    setServiceMode();
    // sInstance must be set before the Base initialisation below, which is passed the static field
    // rather than this.
    setsInstance(this);
    initializeFirebaseEvents();
    Base.INSTANCE.init(sInstance, false);
    SharedPreferencesUtil.INSTANCE.setUserAgent(this, new UserAgentFormatter().format(this));
    // These three configs are forced to non-dev mode for every build; only setServiceMode above
    // depends on the build type.
    RestApiUtil.INSTANCE.setDev(false);
    AnalyticsConfig.INSTANCE.setDev(false);
    AsdaRecipeConfig.INSTANCE.setDev(false);
    AsdaRestApiConfig.INSTANCE.setSitespectManager(new SiteSpectManager());
    // The component must exist before the cart, recipes and SiteSpect setup below, which all read
    // from it.
    setApplicationComponent(this);
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    Tracker.get().start(mContext);

    DialogFactory.initTracker(Tracker.get());

    StoreService.initStoreService(new AsdaStoreLocatorService());
    registerActivityCallback();
    RecipeDeliveryImpactManager recipeDeliveryImpactManager =
        new RecipeDeliveryImpactManager(mContext);
    CheckoutManager checkoutManager = new CheckoutManager();
    ProductManager productManager = ProductManager.INSTANCE;

    CXOManagers cxoManagers = new CXOManagers(FavoritesRecipesManager.Companion.getInstance(Authentication.getInstance()),
        recipeDeliveryImpactManager, checkoutManager, productManager,  AdBannerManager.INSTANCE);

    // CartManager has to be initialised first, because RecipesManager, OdsManager and
    // AsdaSearchCore all receive CartManager.Companion.getInstance().
    CartManager.Companion.initialize(this, sApplicationComponent.getAsdaService(), Tracker.get(),
        Authentication.getInstance(), cxoManagers);
    RecipesManager.Companion.initialize(this, sApplicationComponent.getAsdaService(),
        Tracker.get(), Authentication.getInstance(), CartManager.Companion.getInstance(), FavoritesRecipesManager.Companion.getInstance(Authentication.getInstance()));
    OdsManager.Companion.initialize(this, Authentication.getInstance(),
        CartManager.Companion.getInstance());

    // mAbTestingEvents is an instance field set when the object is built, so it is already
    // non-null when passed to the engine here.
    mSitespectEngine = sApplicationComponent.getSitespectAbTestEngine();
    mSitespectEngine.initialize(this, mAbTestingEvents,
        Utils.INSTANCE.isDevBuild());
    // Network setup receives the engine, so it has to come after the engine's initialize call.
    appInitializer.initializeAsdaNetwork(mContext, mSitespectEngine);

    AsdaSearchCore.INSTANCE.init(AsdaServiceSettings.BASE_URL, CartManager.Companion.getInstance());

    // These workarounds share appDisposableHelper with the activity callback registered earlier.
    devicePolicyHelper.findLGLeakingField(appDisposableHelper);
    devicePolicyHelper.fixSamsungClipboardLeak(appDisposableHelper);
    adInfoReader.readGoogleAdvertisementInformation(mContext);
    devicePolicyHelper.installProvider(mContext);
    String deviceType = AsdaBaseUtils.INSTANCE.getDeviceType(this);
    AnalyticsConfig.INSTANCE.setDeviceType(deviceType);
    PerimeterxManager.INSTANCE.initPerimeterX(mContext, Utils.isQAServer(mContext));

    //Initialize Flipper
    mFlipperInitializer.initFlipper(this);
    appInitializer.initialize(this, mContext);

    //Initialisation of LeakCanary
    leakCanaryInitializer.configLeakCanary(this, false);
  }

  /**
   * The parameter shadows the static field of the same name; onCreate passes this.
   */
  private static void setApplicationComponent(AsdaApplication sInstance) {
    sApplicationComponent = ApplicationComponent.Initializer.init(sInstance);
  }

  private static void setServiceMode() {
    // Only dev builds change the default service mode, setting it to 0; other builds keep its
    // existing value.
    if (Utils.INSTANCE.isDevBuild()) {
      AsdaServiceSettings.DEFAULT_SERVICE_MODE = 0;
    }
  }

  private static void setsInstance(AsdaApplication instance) {
    sInstance = instance;
  }

  /**
   * setErrorHandler throws if the RxJava plugins are locked down; the catch logs that and startup
   * continues.
   */
  private void processRxError() {
    try {
      // Only the message is logged, at debug level, so the stack trace of each undeliverable error
      // is dropped.
      RxJavaPlugins.setErrorHandler(
          throwable -> Log.d(TAG, "Rx Error : " + throwable.getMessage()));
    } catch (Exception e) {
      Log.w(TAG, "Exception in processRxError" + e);
    }
  }

  public void loadCampaigns() {
    mSitespectEngine.loadCampaigns();
  }

  private void initializeFirebaseEvents() {
    // mFirebaseAnalytics stays null when the feature flag is off.
    if (FeatureSettings.INSTANCE.isFirebaseAnalyticsEnabled(this)) {
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
  }

  public boolean isAppInForeGround() {
    // The flag is kept up to date by the lifecycle callback registered in onCreate; in a rebirth
    // process nothing registers it.
    return asdaAppActivityCallBack.isAppInForeGround;
  }

  private void registerActivityCallback() {
    asdaAppActivityCallBack.initialize(mContext, appDisposableHelper, devicePolicyHelper);
    registerActivityLifecycleCallbacks(asdaAppActivityCallBack);
    // Both low-memory paths, this component callback and onLowMemory, end in freeSomeMemory.
    registerComponentCallbacks(new AppComponentCallBack() {
      @Override public void freeMemory() {
        freeSomeMemory();
      }
    });
  }

  public void initAdMon() {
    appInitializer.initAdMon(mContext);
  }

  public void initBazaarVoiceApiKey() {
    appInitializer.initializeBazaarVoiceAPIKeys(mContext);
  }

  public void reset() {
    appInitializer.reset();
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    Log.v(TAG_MEM, "onLowMemory");
    freeSomeMemory();
  }

  private void freeSomeMemory() {
    // Only the image cache is cleared; other caches are untouched.
    ImageLoader.INSTANCE.clearImageCache(this);
  }

  public void showSPAPage() {
    appViewHelper.showSPAPage(this);
  }

  public void showATGBlockedMessage() {
    appViewHelper.showATGBlockedMessage(this);
  }

  AbTestingEngine.Events mAbTestingEvents = new AbTestingEngine.Events() {
    @Override public void onInitializeSuccess() {
      // The manager is checked because this callback may run when no SiteSpect manager is set;
      // here onCreate has set one before the engine starts.
      if (AsdaRestApiConfig.INSTANCE.getSitespectManager() != null) {
        AsdaRestApiConfig.INSTANCE.getSitespectManager().onSiteSpectIdUpdate();
      }

      Log.i(TAG, "SitespectAbTestingEngine loadCampaigns success");

      // Runs RecipesManager initialisation again with the same arguments as onCreate, now that
      // SiteSpect has loaded.
      RecipesManager.Companion.initialize(AsdaApplication.this, AsdaApplication.getComponent().getAsdaService(), Tracker.get(),
          Authentication.getInstance(), CartManager.Companion.getInstance(), FavoritesRecipesManager.Companion.getInstance(Authentication.getInstance()));
    }

    // Failure is only logged; RecipesManager keeps the setup it got in onCreate.
    @Override public void onInitializeFailed(@NonNull Throwable error) {
      Log.i(TAG,
          "SitespectAbTestingEngine loadCampaigns failed. Error = " + error.getMessage());
    }
  };

  @NonNull @Override
  public Configuration getWorkManagerConfiguration() {
    // WorkManager takes its configuration from this provider; logging at INFO hides its verbose
    // and debug messages.
    return new Configuration.Builder()
            .setMinimumLoggingLevel(android.util.Log.INFO)
            .build();
  }

}
