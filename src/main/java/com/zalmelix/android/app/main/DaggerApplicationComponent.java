/*
 * Implements ApplicationComponent by wiring factories into providers once, at construction, and
 * then answering every getter and inject call from those providers. Builder collects module
 * instances, fills in defaults for the modules that have no-argument constructors, and refuses to
 * build without the content resolver, shared preferences and app modules. initialize creates each
 * provider after the providers it takes as arguments. It wraps some in DoubleCheck, so they create
 * their value once and return it from then on; the unwrapped ones call their module method on
 * every get. Injectors hold providers rather than values, so fields are resolved when inject runs.
 */
package com.zalmelix.android.app.main;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.CampaignId;
import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.app.home.HomeFragment;
import com.zalmelix.android.app.home.HomeFragment_MembersInjector;
import com.zalmelix.android.app.home.StoreLocationViewModel;
import com.zalmelix.android.app.home.StoreLocationViewModel_MembersInjector;
import com.zalmelix.android.app.settings.detail.SettingsViewModel;
import com.zalmelix.android.app.settings.detail.SettingsViewModel_MembersInjector;
import com.zalmelix.android.app.shop.AbstractShopFragment;
import com.zalmelix.android.app.shop.AbstractShopFragment_MembersInjector;
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment;
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment_MembersInjector;
import com.zalmelix.android.app.shop.CampaignIdModule;
import com.zalmelix.android.app.shop.CampaignIdModule_ProvidesCampaignIdFactory;
import com.zalmelix.android.app.shop.FavoritesShelfFragment;
import com.zalmelix.android.app.shop.FavoritesShelfFragment_MembersInjector;
import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.app.shop.ShelfListAdapter_MembersInjector;
import com.zalmelix.android.app.shop.ShopContextModule;
import com.zalmelix.android.app.shop.ShopContextModule_ProvidesShopContextFactory;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.app.shoppinglists.ShoppingListsModule;
import com.zalmelix.android.app.shoppinglists.ShoppingListsModule_ProvidesShoppingListManagerFactory;
import com.zalmelix.android.app.storelocator.LocationHelper;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.restapi.service.base.IAsdaService;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.service.base.AsdaServiceModule;
import com.zalmelix.android.service.base.AsdaServiceModule_ProvidesAsdaServiceFactory;
import com.zalmelix.android.service.base.AuthenticationModule;
import com.zalmelix.android.service.base.AuthenticationModule_ProvidesAuthenticationFactory;
import com.zalmelix.android.service.base.AuthenticationModule_ProvidesTrackerFactory;
import com.zalmelix.android.service.base.LocationHelperModule;
import com.zalmelix.android.service.base.LocationHelperModule_ProvidesAsdaServiceFactory;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.service.base.OrderModule;
import com.zalmelix.android.service.base.OrderModule_ProvidesOrderManagerFactory;
import com.zalmelix.android.service.base.SiteSpectModule;
import com.zalmelix.android.service.base.SiteSpectModule_ProvidesSitespectAbTestEngineFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each instance owns its own cached singletons, so two components built from two builders share no
 * scoped objects.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Application> providesApplicationProvider;
  private MembersInjector<HomeFragment> homeFragmentMembersInjector;
  private Provider<Context> providesApplicationContextProvider;
  private Provider<CampaignId> providesCampaignIdProvider;
  /**
   * Despite its name, this field holds the LocationHelper binding; the IAsdaService binding is
   * held in providesAsdaServiceProvider2.
   */
  private Provider<LocationHelper> providesAsdaServiceProvider;
  private MembersInjector<StoreLocationViewModel> storeLocationViewModelMembersInjector;
  private Provider<IAuthentication> providesAuthenticationProvider;
  private Provider<OrderManager> providesOrderManagerProvider;
  private Provider<ITracker> providesTrackerProvider;
  private Provider<IAsdaService> providesAsdaServiceProvider2;
  private Provider<SharedPreferences> providesSharedPreferencesProvider;
  private Provider<ContentResolver> providesContentResolverProvider;
  private MembersInjector<SettingsViewModel> settingsViewModelMembersInjector;
  private Provider<ShopContext> providesShopContextProvider;
  private MembersInjector<ShelfListAdapter> shelfListAdapterMembersInjector;
  private MembersInjector<AbstractShopFragment> abstractShopFragmentMembersInjector;
  private MembersInjector<AddToTrolleyBaseFragment> addToTrolleyBaseFragmentMembersInjector;
  private MembersInjector<FavoritesShelfFragment> favoritesShelfFragmentMembersInjector;
  private Provider<ShoppingListManager> providesShoppingListManagerProvider;
  private Provider<SitespectAbTestingEngine> providesSitespectAbTestEngineProvider;

  /**
   * Private so construction goes through Builder.build, which makes sure every module field read
   * here is non-null.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: a provider field must be assigned before any factory or injector that
   * takes it as an argument, because create receives the field's current value. Moving an
   * assignment above its inputs would pass null, and the failure would appear only later, at get
   * or inject time.
   */
  private void initialize(final Builder builder) {
    // Not wrapped in DoubleCheck, so each get runs the module method again; the same holds for
    // every provider below that is assigned without DoubleCheck.
    this.providesContentResolverProvider =
        ContentResolverModule_ProvidesContentResolverFactory.create(
            builder.contentResolverModule);

    this.providesSharedPreferencesProvider =
        SharedPreferencesModule_ProvidesSharedPreferencesFactory.create(
            builder.sharedPreferencesModule);

    // Injectors keep the providers, not their values, so each inject call asks them again; a
    // settings view model receives whatever the unscoped modules return at that moment.
    this.settingsViewModelMembersInjector =
        SettingsViewModel_MembersInjector.create(
            providesContentResolverProvider, providesSharedPreferencesProvider);

    // Shared by the four shop injectors that follow, which is why it is assigned before them.
    this.providesShopContextProvider =
        ShopContextModule_ProvidesShopContextFactory.create(builder.shopContextModule);

    this.shelfListAdapterMembersInjector =
        ShelfListAdapter_MembersInjector.create(providesShopContextProvider);

    this.abstractShopFragmentMembersInjector =
        AbstractShopFragment_MembersInjector.create(providesShopContextProvider);

    this.addToTrolleyBaseFragmentMembersInjector =
        AddToTrolleyBaseFragment_MembersInjector.create(providesShopContextProvider);

    this.favoritesShelfFragmentMembersInjector =
        FavoritesShelfFragment_MembersInjector.create(providesShopContextProvider);

    // DoubleCheck calls the factory only on the first get and returns that result afterwards, so
    // this binding is one object per component. The LocationHelper, authentication and service
    // providers below take this wrapped provider.
    this.providesApplicationProvider =
        DoubleCheck.provider(AppModule_ProvidesApplicationFactory.create(builder.appModule));

    // Built from the application provider assigned just above; it is unscoped, so
    // getLocationHelper and each StoreLocationViewModel injection call the module again.
    this.providesAsdaServiceProvider =
        LocationHelperModule_ProvidesAsdaServiceFactory.create(builder.locationHelperModule, providesApplicationProvider);

    this.storeLocationViewModelMembersInjector =
        StoreLocationViewModel_MembersInjector.create(providesAsdaServiceProvider);

    // Cached, and it depends on the application provider; it must exist before the home injector
    // and the service provider that consume it.
    this.providesAuthenticationProvider =
        DoubleCheck.provider(
            AuthenticationModule_ProvidesAuthenticationFactory.create(
                builder.authenticationModule, providesApplicationProvider));

    this.homeFragmentMembersInjector = HomeFragment_MembersInjector.create(providesAuthenticationProvider);

    // A separate cached provider from the Application one, although both return the same stored
    // instance from AppModule.
    this.providesApplicationContextProvider =
        DoubleCheck.provider(
            AppModule_ProvidesApplicationContextFactory.create(builder.appModule));

    this.providesOrderManagerProvider =
        DoubleCheck.provider(
            OrderModule_ProvidesOrderManagerFactory.create(builder.orderModule));

    // Assigned before the service provider because that factory takes it as an argument; assigning
    // it later would pass null.
    providesTrackerProvider = DoubleCheck.provider(AuthenticationModule_ProvidesTrackerFactory.create(builder.authenticationModule));

    // Cached service built from the application, authentication and tracker providers, all of
    // which must be assigned above this point.
    this.providesAsdaServiceProvider2 =
        DoubleCheck.provider(
            AsdaServiceModule_ProvidesAsdaServiceFactory.create(
                builder.asdaServiceModule, providesApplicationProvider, providesAuthenticationProvider,
                providesTrackerProvider));

    // Cached, and its factory takes only the module, so its position within this method does not
    // matter.
    this.providesShoppingListManagerProvider =
            DoubleCheck.provider(ShoppingListsModule_ProvidesShoppingListManagerFactory.create(builder.shoppingListsModule));

    // Unscoped: every getCampaignIdProvider call runs the module method again and may return a
    // different object.
    this.providesCampaignIdProvider = CampaignIdModule_ProvidesCampaignIdFactory.create(builder.campaignIdModule);

    // Cached engine built from the module alone and created on the first getSitespectAbTestEngine
    // call.
    this.providesSitespectAbTestEngineProvider = DoubleCheck.provider(SiteSpectModule_ProvidesSitespectAbTestEngineFactory.create(builder.siteSpectModule));
  }

  /**
   * Each inject hands the instance to the injector built in initialize, which fills its fields in
   * place; the caller keeps using the same object.
   */
  @Override
  public void inject(SettingsViewModel settingsViewModel) {
    settingsViewModelMembersInjector.injectMembers(settingsViewModel);
  }

  @Override
  public void inject(ShelfListAdapter shelfListAdapter) {
    shelfListAdapterMembersInjector.injectMembers(shelfListAdapter);
  }

  @Override
  public void inject(AbstractShopFragment abstractShopFragment) {
    abstractShopFragmentMembersInjector.injectMembers(abstractShopFragment);
  }

  @Override
  public void inject(AddToTrolleyBaseFragment addToTrolleyBaseFragment) {
    addToTrolleyBaseFragmentMembersInjector.injectMembers(addToTrolleyBaseFragment);
  }

  @Override
  public void inject(FavoritesShelfFragment favoritesShelfFragment) {
    favoritesShelfFragmentMembersInjector.injectMembers(favoritesShelfFragment);
  }

  @Override
  public void inject(StoreLocationViewModel storeLocationViewModel) {
    storeLocationViewModelMembersInjector.injectMembers(storeLocationViewModel);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    homeFragmentMembersInjector.injectMembers(homeFragment);
  }

  /**
   * Getters only call get, so cost and identity follow the provider: cached ones return one object
   * per component, and unscoped ones rerun the module each time.
   */
  @Override
  public Application getApplication() {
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
    return providesAsdaServiceProvider2.get();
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
    return providesShopContextProvider.get();
  }

  @Override
  public CampaignId getCampaignIdProvider() {
    return providesCampaignIdProvider.get();
  }

  /**
   * Reads the LocationHelper provider, which is stored in the field named
   * providesAsdaServiceProvider.
   */
  @Override
  public LocationHelper getLocationHelper() {
    return providesAsdaServiceProvider.get();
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
   * Collects module instances for build. The setters reject null through
   * Preconditions.checkNotNull, which throws NullPointerException; a later call replaces an
   * earlier one and returns this so calls can be chained.
   */
  public static final class Builder {
    private AppModule appModule;
    private AuthenticationModule authenticationModule;
    private AsdaServiceModule asdaServiceModule;
    private OrderModule orderModule;
    private ContentResolverModule contentResolverModule;
    private SharedPreferencesModule sharedPreferencesModule;
    private ShoppingListsModule shoppingListsModule;
    private ShopContextModule shopContextModule;
    private CampaignIdModule campaignIdModule;
    private LocationHelperModule locationHelperModule;
    private SiteSpectModule siteSpectModule;

    /**
     * Private, so builders come only from DaggerApplicationComponent.builder.
     */
    private Builder() {}

    /**
     * Defaults are written back into the builder, so a second build reuses the same module objects
     * but yields a separate component with separate caches.
     */
    public ApplicationComponent build() {
      // Checks run in the order written and stop at the first missing module: with none of the
      // three set, the message names ContentResolverModule even though appModule is also absent.
      if (contentResolverModule == null) {
        throw new IllegalStateException(ContentResolverModule.class.getCanonicalName() + " must be set");
      }
      if (sharedPreferencesModule == null) {
        throw new IllegalStateException(SharedPreferencesModule.class.getCanonicalName() + " must be set");
      }
      // Modules with no-argument constructors are created here when needed, so callers set them
      // only to supply a replacement.
      if (shopContextModule == null) {
        this.shopContextModule = new ShopContextModule();
      }
      if (appModule == null) {
        throw new IllegalStateException(com.zalmelix.android.app.main.AppModule.class.getCanonicalName() + " must be set");
      }
      if (locationHelperModule == null) {
        this.locationHelperModule = new LocationHelperModule();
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
      if(siteSpectModule == null) {
        this.siteSpectModule = new SiteSpectModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Every setter follows this pattern: store the non-null module and return the same builder.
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
