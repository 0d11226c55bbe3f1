/*
 * Implements ApplicationComponent by keeping one Provider for each exposed type and one
 * MembersInjector for each inject target. Builder gathers the modules, and build checks or
 * defaults them. The private constructor then runs initialize, which creates each provider from
 * its module factory before anything that depends on it. Getters call get on the matching
 * provider, and each inject method passes its target to the matching injector. Providers wrapped
 * in DoubleCheck create their object on the first get and return it afterwards for the life of
 * this component; the rest ask their module again on every call.
 */
package com.zalmelix.android.app.main.constants.module;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.CampaignId;
import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.app.main.ContentResolverModule;
import com.zalmelix.android.app.main.ContentResolverModule_ProvidesContentResolverFactory;
import com.zalmelix.android.app.settings.detail.SettingsViewModel;
import com.zalmelix.android.app.settings.detail.SettingsViewModel_MembersInjector;
import com.zalmelix.android.app.home.StoreLocationViewModel;
import com.zalmelix.android.app.home.StoreLocationViewModel_MembersInjector;
import com.zalmelix.android.app.shop.AbstractShopFragment;
import com.zalmelix.android.app.shop.AbstractShopFragment_MembersInjector;
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment;
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment_MembersInjector;
import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.app.shop.ShelfListAdapter_MembersInjector;
import com.zalmelix.android.app.shop.constants.CampaignIdModule;
import com.zalmelix.android.app.shop.constants.CampaignIdModule_ProvidesCampaignIdFactory;
import com.zalmelix.android.app.shop.constants.ShopContextModule;
import com.zalmelix.android.app.shop.constants.ShopContextModule_ProvidesShopContextFactory;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.app.shoppinglists.ShoppingListsModule;
import com.zalmelix.android.app.shoppinglists.ShoppingListsModule_ProvidesShoppingListManagerFactory;
import com.zalmelix.android.app.storelocator.LocationHelper;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.restapi.service.base.IAsdaService;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.service.base.AsdaServiceModule;
import com.zalmelix.android.service.base.AsdaServiceModule_ProvidesAsdaServiceFactory;
import com.zalmelix.android.service.base.LocationHelperModule;
import com.zalmelix.android.service.base.LocationHelperModule_ProvidesAsdaServiceFactory;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.service.constants.module.AuthenticationModule;
import com.zalmelix.android.service.constants.module.AuthenticationModule_ProvidesAuthenticationFactory;
import com.zalmelix.android.service.constants.module.AuthenticationModule_ProvidesTrackerFactory;
import com.zalmelix.android.service.constants.module.OrderModule;
import com.zalmelix.android.service.constants.module.OrderModule_ProvidesOrderManagerFactory;
import com.zalmelix.android.service.constants.module.SiteSpectModule;
import com.zalmelix.android.service.constants.module.SiteSpectModule_ProvidesSitespectAbTestEngineFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Cached through DoubleCheck and passed to the authentication, service and location helper
   * providers, so all of them see one Application.
   */
  private Provider<Application> providesApplicationProvider;

  private Provider<Context> providesApplicationContextProvider;

  private Provider<IAuthentication> providesAuthenticationProvider;

  private Provider<OrderManager> providesOrderManagerProvider;

  private Provider<IAsdaService> providesAsdaServiceProvider;

  /**
   * Not wrapped in DoubleCheck, so this component adds no caching; it feeds both
   * getContentResolver and the settings view model injector.
   */
  private Provider<ContentResolver> providesContentResolverProvider;

  /**
   * Also uncached: each get reaches SharedPreferencesModule.providesSharedPreferences, which asks
   * the application for the GENERAL_PREFS file in private mode.
   */
  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  private Provider<ShoppingListManager> providesShoppingListManagerProvider;

  /**
   * One ShopContext provider is shared by the shelf list adapter, shop fragment and trolley
   * fragment injectors; it is not cached here.
   */
  private Provider<ShopContext> providesShopContextProvider;

  private Provider<CampaignId> providesCampaignIdProvider;

  /**
   * Holds the LocationHelper binding from LocationHelperModule, built with the application
   * provider and not cached.
   */
  private Provider<LocationHelper> providesAsdaServiceProvider2;

  /**
   * Bound by AuthenticationModule and cached, so the service and getTracker share one tracker.
   */
  private Provider<ITracker> providesTrackerProvider;

  private Provider<SitespectAbTestingEngine> providesSitespectAbTestEngineProvider;

  /**
   * Each injector receives the providers it needs when initialize creates it, so these fields are
   * set only once the constructor has run.
   */
  private MembersInjector<SettingsViewModel> settingsViewModelMembersInjector;

  private MembersInjector<AbstractShopFragment> abstractShopFragmentMembersInjector;

  private MembersInjector<AddToTrolleyBaseFragment> addToTrolleyBaseFragmentMembersInjector;

  private MembersInjector<ShelfListAdapter> shelfListAdapterMembersInjector;

  private MembersInjector<StoreLocationViewModel> storeLocationViewModelMembersInjector;

  /**
   * Only Builder.build calls this, after it has checked or filled every module, so initialize can
   * read each builder field without null checks.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call receives provider objects, so a provider passed in must
   * already be assigned, or the dependent would hold null and fail on its first get. For example,
   * the application provider is set before authentication, the service and the location helper use
   * it, and the tracker is set before the service.
   */
  private void initialize(final Builder builder) {
    // The content resolver and shared preferences providers come first because the settings
    // injector just below takes both.
    this.providesContentResolverProvider =
        ContentResolverModule_ProvidesContentResolverFactory.create(
                builder.contentResolverModule);

    this.providesSharedPreferencesProvider =
        SharedPreferencesModule_ProvidesSharedPreferencesFactory.create(
                builder.sharedPreferencesModule);

    this.settingsViewModelMembersInjector =
        SettingsViewModel_MembersInjector.create(
            providesContentResolverProvider, providesSharedPreferencesProvider);

    // Build replaces a missing ShopContextModule with a new instance, so this factory always gets
    // a non-null module.
    this.providesShopContextProvider =
        ShopContextModule_ProvidesShopContextFactory.create(builder.shopContextModule);

    this.shelfListAdapterMembersInjector =
            ShelfListAdapter_MembersInjector.create(providesShopContextProvider);


    this.abstractShopFragmentMembersInjector =
        AbstractShopFragment_MembersInjector.create(providesShopContextProvider);

    this.addToTrolleyBaseFragmentMembersInjector =
            AddToTrolleyBaseFragment_MembersInjector.create(providesShopContextProvider);



    // DoubleCheck makes the first get call AppModule.providesApplication and reuses that result
    // afterwards.
    this.providesApplicationProvider =
        DoubleCheck.provider(AppModule_ProvidesApplicationFactory.create(builder.appModule));

    this.providesApplicationContextProvider =
        DoubleCheck.provider(
            AppModule_ProvidesApplicationContextFactory.create(builder.appModule));

    // Authentication is built from the cached application provider, so it is created on its first
    // get and then reused.
    this.providesAuthenticationProvider =
        DoubleCheck.provider(
            AuthenticationModule_ProvidesAuthenticationFactory.create(
                    builder.authenticationModule, providesApplicationProvider));



    this.providesOrderManagerProvider =
        DoubleCheck.provider(OrderModule_ProvidesOrderManagerFactory.create(builder.orderModule));

    // Assigned before the service provider, which takes it as a dependency.
    this.providesTrackerProvider =
        DoubleCheck.provider(AuthenticationModule_ProvidesTrackerFactory.create(builder.authenticationModule));

    // The service combines the application, authentication and tracker providers; because all
    // three are cached, the service and the matching getters share the same instances.
    this.providesAsdaServiceProvider =
        DoubleCheck.provider(
            AsdaServiceModule_ProvidesAsdaServiceFactory.create(
                    builder.asdaServiceModule,
                providesApplicationProvider,
                providesAuthenticationProvider,
                providesTrackerProvider));


    this.providesShoppingListManagerProvider =
        DoubleCheck.provider(
            ShoppingListsModule_ProvidesShoppingListManagerFactory.create(
                    builder.shoppingListsModule));

    // Not wrapped in DoubleCheck, so getCampaignIdProvider asks CampaignIdModule on every call.
    this.providesCampaignIdProvider =
            CampaignIdModule_ProvidesCampaignIdFactory.create(builder.campaignIdModule);
    // Takes the cached application provider; this provider is used both by getLocationHelper and
    // by the store location injector created next.
    this.providesAsdaServiceProvider2 =
        LocationHelperModule_ProvidesAsdaServiceFactory.create(
                builder.locationHelperModule,
            providesApplicationProvider);
    this.storeLocationViewModelMembersInjector =
        StoreLocationViewModel_MembersInjector.create(providesAsdaServiceProvider2);
    // Cached and independent of the other bindings; only getSitespectAbTestEngine reads it.
    this.providesSitespectAbTestEngineProvider =
            DoubleCheck.provider(SiteSpectModule_ProvidesSitespectAbTestEngineFactory.create(
                    builder.siteSpectModule));
    }

  /**
   * Delegates to the injector set in initialize; the constructor always runs initialize first, so
   * the field is set here.
   */
  @Override
  public void inject(SettingsViewModel target) {
    settingsViewModelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ShelfListAdapter target) {
    shelfListAdapterMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AbstractShopFragment target) {
    abstractShopFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AddToTrolleyBaseFragment target) {
      addToTrolleyBaseFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(StoreLocationViewModel target) {
    storeLocationViewModelMembersInjector.injectMembers(target);
  }


  @Override
  public Application getApplication() {
    // Returns the cached Application, so later calls yield the object from the first call.
    return providesApplicationProvider.get();
  }

  @Override
  public Context getApplicationContext() {
    return providesApplicationContextProvider.get();
  }

  @Override
  public IAuthentication getAuthentication() {
    return providesAuthenticationProvider.get();
  }

  @Override
  public OrderManager getOrderManager() {
    return providesOrderManagerProvider.get();
  }

  @Override
  public IAsdaService getAsdaService() {
    return providesAsdaServiceProvider.get();
  }

  @Override
  public ContentResolver getContentResolver() {
    return providesContentResolverProvider.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return providesSharedPreferencesProvider.get();
  }

  @Override
  public ShoppingListManager getShoppingListManager() {
    return providesShoppingListManagerProvider.get();
  }

  @Override
  public ShopContext getShopContext() {
    // Each call asks ShopContextModule again, so whether callers share one ShopContext depends on
    // that module.
    return providesShopContextProvider.get();
  }

  @Override
  public CampaignId getCampaignIdProvider() {
      return providesCampaignIdProvider.get();
  }

    @Override
  public LocationHelper getLocationHelper() {
    return providesAsdaServiceProvider2.get();
  }

  @Override
  public ITracker getTracker() {
      return providesTrackerProvider.get();
  }

  @Override
  public SitespectAbTestingEngine getSitespectAbTestEngine() {
      return providesSitespectAbTestEngineProvider.get();
  }


  /**
   * Collects modules through chained setters; build is the only way to get a component from it.
   */
  public static final class Builder {
    private AppModule appModule;

    private SharedPreferencesModule sharedPreferencesModule;

    private ShopContextModule shopContextModule;

    private ContentResolverModule contentResolverModule;

    private AuthenticationModule authenticationModule;

    private OrderModule orderModule;

    private AsdaServiceModule asdaServiceModule;

    private ShoppingListsModule shoppingListsModule;

    private CampaignIdModule campaignIdModule;

    private LocationHelperModule locationHelperModule;

    private SiteSpectModule siteSpectModule;

    private Builder() {}

    /**
     * Three modules are mandatory and checked in this order: content resolver, shared preferences,
     * application. The first missing one is named in the IllegalStateException; for example, a
     * builder given only appModule fails on ContentResolverModule. The other eight are created
     * with no-argument constructors when absent and stored back in the builder, so a second build
     * reuses them.
     */
    public ApplicationComponent build() {
      if (contentResolverModule == null) {
        throw new IllegalStateException(
            ContentResolverModule.class.getCanonicalName() + " must be set");
      }
      if (sharedPreferencesModule == null)
      {
        throw new IllegalStateException(
                SharedPreferencesModule.class.getCanonicalName() + " must be set");

      }
      // Defaulted between the mandatory checks; if the appModule check below then throws, this
      // default stays in the builder with no other effect.
      if (shopContextModule == null) {
        this.shopContextModule = new ShopContextModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (authenticationModule == null) {
        this.authenticationModule = new AuthenticationModule();
      }
      if (orderModule == null) {
        this.orderModule = new OrderModule();
      }
      if (asdaServiceModule == null) {
        this.asdaServiceModule = new AsdaServiceModule();
      }
      if (shoppingListsModule == null) {
        this.shoppingListsModule = new ShoppingListsModule();
      }
      if (campaignIdModule == null) {
          this.campaignIdModule = new CampaignIdModule();
      }
      if (locationHelperModule == null) {
          this.locationHelperModule = new LocationHelperModule();
      }
      if (siteSpectModule == null){
        this.siteSpectModule = new SiteSpectModule();
      }


      return new DaggerApplicationComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a module cannot be unset;
     * calling a setter twice keeps the latest module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder authenticationModule(AuthenticationModule authenticationModule) {
      this.authenticationModule = Preconditions.checkNotNull(authenticationModule);
      return this;
    }

    public Builder asdaServiceModule(AsdaServiceModule asdaServiceModule) {
      this.asdaServiceModule = Preconditions.checkNotNull(asdaServiceModule);
      return this;
    }

    public Builder orderModule(OrderModule orderModule) {
      this.orderModule = Preconditions.checkNotNull(orderModule);
      return this;
    }

    public Builder contentResolverModule(ContentResolverModule contentResolverModule) {
      this.contentResolverModule = Preconditions.checkNotNull(contentResolverModule);
      return this;
    }

    public Builder sharedPreferencesModule(SharedPreferencesModule sharedPreferencesModule) {
      this.sharedPreferencesModule = Preconditions.checkNotNull(sharedPreferencesModule);
      return this;
    }

    public Builder shoppingListsModule(ShoppingListsModule shoppingListsModule) {
      this.shoppingListsModule = Preconditions.checkNotNull(shoppingListsModule);
      return this;
    }

    public Builder shopContextModule(ShopContextModule shopContextModule) {
      this.shopContextModule = Preconditions.checkNotNull(shopContextModule);
      return this;
    }

    public Builder campaignIdModule(CampaignIdModule campaignIdModule) {
        this.campaignIdModule = Preconditions.checkNotNull(campaignIdModule);
        return this;
    }

    public Builder locationHelperModule(LocationHelperModule locationHelperModule) {
      this.locationHelperModule = Preconditions.checkNotNull(locationHelperModule);
      return this;
    }

    public Builder siteSpectModule(SiteSpectModule siteSpectModule) {
      this.siteSpectModule = Preconditions.checkNotNull(siteSpectModule);
      return this;
    }



  }
}
