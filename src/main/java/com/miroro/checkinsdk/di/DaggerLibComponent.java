/*
 * Builds and wires the SDK's object graph. A Builder collects the two modules, build() refuses to
 * proceed unless both are set, and the constructor's initialize() creates a chain of providers in
 * dependency order. Providers wrapped in DoubleCheck hand out one lazily created instance per
 * component, such as the HTTP clients, APIs, repositories, analytics manager and core check-in use
 * cases. Unwrapped providers make a new object on each get(). The inject overloads fill the fields
 * of objects built elsewhere, either from those shared providers or from private getX helpers that
 * assemble fresh instances straight from the stored modules.
 */
package com.miroro.checkinsdk.di;

import android.app.AlarmManager;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.gson.Gson;
import com.miroro.checkinsdk.CheckInSdk;
import com.miroro.checkinsdk.CheckInSdk_MembersInjector;
import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.analytics.AnalyticsManager_Factory;
import com.miroro.checkinsdk.checkin.CheckInCoreUseCase;
import com.miroro.checkinsdk.checkin.CheckInCoreUseCase_Factory;
import com.miroro.checkinsdk.checkin.CheckInLocationReceiver;
import com.miroro.checkinsdk.checkin.CheckInLocationReceiver_Factory;
import com.miroro.checkinsdk.checkin.CheckInRepository;
import com.miroro.checkinsdk.checkin.CheckInRepository_Factory;
import com.miroro.checkinsdk.checkin.CheckInRequestUseCase;
import com.miroro.checkinsdk.checkin.CheckInRequestUseCase_Factory;
import com.miroro.checkinsdk.checkin.CheckInRequestUseCase_MembersInjector;
import com.miroro.checkinsdk.checkin.InitialCheckInUseCase;
import com.miroro.checkinsdk.checkin.InitialCheckInUseCase_Factory;
import com.miroro.checkinsdk.checkin.InitialCheckInUseCase_MembersInjector;
import com.miroro.checkinsdk.checkin.LastKnowLocationUseCase;
import com.miroro.checkinsdk.checkin.LastKnowLocationUseCase_Factory;
import com.miroro.checkinsdk.checkin.LastKnowLocationUseCase_MembersInjector;
import com.miroro.checkinsdk.checkin.TasksWrapper;
import com.miroro.checkinsdk.checkin.TasksWrapper_Factory;
import com.miroro.checkinsdk.checkin.TimeoutAlarmReceiver;
import com.miroro.checkinsdk.checkin.TimeoutAlarmReceiver_MembersInjector;
import com.miroro.checkinsdk.commom.ConfigRepository;
import com.miroro.checkinsdk.commom.ConfigRepository_Factory;
import com.miroro.checkinsdk.commom.InstallationRepository;
import com.miroro.checkinsdk.commom.InstallationRepository_Factory;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.commom.IntentBroadcaster_Factory;
import com.miroro.checkinsdk.commom.IntentBroadcaster_MembersInjector;
import com.miroro.checkinsdk.contextualcheckin.AccessPointsPickupTimeStatusUseCase;
import com.miroro.checkinsdk.eligibility.EligibilityUseCase;
import com.miroro.checkinsdk.eligibility.EligibilityUseCase_Factory;
import com.miroro.checkinsdk.eligibility.EligibleOrdersBroadcastReceiver;
import com.miroro.checkinsdk.eligibility.EligibleOrdersBroadcastReceiver_MembersInjector;
import com.miroro.checkinsdk.estimatedwaittime.EstimatedWaitTimeUseCase;
import com.miroro.checkinsdk.eta.EtaBroadcastReceiver;
import com.miroro.checkinsdk.eta.EtaBroadcastReceiver_MembersInjector;
import com.miroro.checkinsdk.eta.EtaManager;
import com.miroro.checkinsdk.eta.EtaManager_Factory;
import com.miroro.checkinsdk.init.InitUseCase;
import com.miroro.checkinsdk.init.InitUseCase_MembersInjector;
import com.miroro.checkinsdk.location.LocationReceiver;
import com.miroro.checkinsdk.location.LocationReceiver_MembersInjector;
import com.miroro.checkinsdk.location.LocationService;
import com.miroro.checkinsdk.location.LocationService_MembersInjector;
import com.miroro.checkinsdk.location.LocationServicesActivity;
import com.miroro.checkinsdk.location.LocationServicesActivity_MembersInjector;
import com.miroro.checkinsdk.location.LocationServicesStatusUseCase;
import com.miroro.checkinsdk.location.LocationServicesStatusUseCase_Factory;
import com.miroro.checkinsdk.location.LocationServicesStatusUseCase_MembersInjector;
import com.miroro.checkinsdk.location.LocationTrackingUseCase;
import com.miroro.checkinsdk.location.LocationTrackingUseCase_Factory;
import com.miroro.checkinsdk.location.LocationTrackingUseCase_MembersInjector;
import com.miroro.checkinsdk.permission.PermissionActivity;
import com.miroro.checkinsdk.permission.PermissionActivity_MembersInjector;
import com.miroro.checkinsdk.permission.PermissionUseCase;
import com.miroro.checkinsdk.permission.PermissionUseCase_Factory;
import com.miroro.checkinsdk.permission.PermissionUseCase_MembersInjector;
import com.miroro.checkinsdk.recommendedarrival.RecommendedArrivalUseCase;
import com.miroro.checkinsdk.rest.cine.CineApi;
import com.miroro.checkinsdk.rest.cine.CineHeadersRepository;
import com.miroro.checkinsdk.rest.cine.CineHeadersRepository_Factory;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository_Factory;
import com.miroro.checkinsdk.rest.cine.RequestInterceptor;
import com.miroro.checkinsdk.rest.di.RestModule;
import com.miroro.checkinsdk.rest.di.RestModule_ProvideAniviaConfigFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvideAniviaHttpClientFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvideBaseUrlFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvideCineApiFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvideCineGsonFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvideCineHttpClientFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvideCineRequestInterceptorFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvideDefaultGsonFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvideGMapsFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvidePegasusApiFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvidePegasusGsonFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvidePegasusHttpClientFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvidePegasusRequestInterceptorFactory;
import com.miroro.checkinsdk.rest.di.RestModule_ProvidePegasusUrlFactory;
import com.miroro.checkinsdk.rest.pegasus.PegasusApi;
import com.miroro.checkinsdk.status.StatusUseCase;
import com.miroro.checkinsdk.status.StatusUseCase_Factory;
import com.miroro.checkinsdk.store.StoreRepository;
import com.miroro.checkinsdk.store.StoreRepository_Factory;
import com.miroro.checkinsdk.store.StoreUseCase;
import com.miroro.checkinsdk.store.StoreUseCase_Factory;
import com.miroro.gmaps.GMaps;
import com.walmartlabs.anivia.AniviaConfig;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * One instance of this class is one object graph. Scoped objects are shared only within it, so two
 * components built from the same modules still hold two separate analytics managers, APIs and
 * repositories.
 */
public final class DaggerLibComponent implements LibComponent {
  /**
   * Kept so the getX and injectX helpers can call module methods directly instead of going through
   * a provider.
   */
  private LibModule libModule;

  /**
   * Unscoped: every get() asks the module for the context again rather than caching it.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Assigned only at the end of initialize(). It is read only by the injection helpers that need
   * the default Gson, which cannot run until construction has finished.
   */
  private RestModule restModule;

  private Provider<OkHttpClient> provideAniviaHttpClientProvider;

  /**
   * Unscoped, so each get() calls the module's default Gson method again. Each scoped repository
   * receives whatever that call returned when the repository was first created.
   */
  private Provider<Gson> provideDefaultGsonProvider;

  private Provider<CineHeadersRepository> cineHeadersRepositoryProvider;

  private Provider<AniviaConfig> provideAniviaConfigProvider;

  private Provider<InstallationRepository> installationRepositoryProvider;

  /**
   * Scoped singleton that nearly every use case, receiver and activity wired here receives. Its
   * own inputs (HTTP client, Cine headers, config, installation data) must therefore be created
   * before it in initialize().
   */
  private Provider<AnalyticsManager> analyticsManagerProvider;

  private Provider<Gson> provideCineGsonProvider;

  private Provider<LocalBroadcastManager> provideLocalBroadcastManagerProvider;

  /**
   * Unscoped: each get() builds a new IntentBroadcaster, although the analytics manager inside it
   * is the shared one.
   */
  private Provider<IntentBroadcaster> intentBroadcasterProvider;

  /**
   * Cine and Pegasus each get their own interceptor, HTTP client, Gson and base address. The two
   * REST stacks share only the intent broadcaster and analytics.
   */
  private Provider<RequestInterceptor> provideCineRequestInterceptorProvider;

  private Provider<OkHttpClient> provideCineHttpClientProvider;

  private Provider<String> provideBaseUrlProvider;

  private Provider<CineApi> provideCineApiProvider;

  private Provider<Gson> providePegasusGsonProvider;

  private Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider;

  private Provider<RequestInterceptor> providePegasusRequestInterceptorProvider;

  private Provider<OkHttpClient> providePegasusHttpClientProvider;

  private Provider<String> providePegasusUrlProvider;

  private Provider<PegasusApi> providePegasusApiProvider;

  private Provider<StoreRepository> storeRepositoryProvider;

  private Provider<ConfigRepository> configRepositoryProvider;

  private Provider<CheckInRepository> checkInRepositoryProvider;

  /**
   * Unscoped: each get() produces a new StoreUseCase, but all six of its collaborators are scoped,
   * so every copy talks to the same APIs and repositories.
   */
  private Provider<StoreUseCase> storeUseCaseProvider;

  private Provider<AlarmManager> provideAlarmManagerProvider;

  /**
   * Scoped: the alarm receiver, location receiver, SDK entry point and request use case all see
   * the same core check-in state.
   */
  private Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider;

  private Provider<FusedLocationProviderClient> provideFusedLocationProviderClientProvider;

  private Provider<LastKnowLocationUseCase> lastKnowLocationUseCaseProvider;

  /**
   * Scoped, so the CheckInLocationReceiver handed to InitialCheckInUseCase and to LocationReceiver
   * is the same object.
   */
  private Provider<CheckInLocationReceiver> checkInLocationReceiverProvider;

  private Provider<InitialCheckInUseCase> initialCheckInUseCaseProvider;

  private Provider<PermissionUseCase> permissionUseCaseProvider;

  private Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider;

  private Provider<GMaps> provideGMapsProvider;

  private Provider<EtaManager> etaManagerProvider;

  /**
   * Unscoped, so each get() builds a new tracking use case with new permission, status and
   * initial-check-in helpers. Only the scoped members inside it are shared.
   */
  private Provider<LocationTrackingUseCase> locationTrackingUseCaseProvider;

  private Provider<CheckInRequestUseCase> checkInRequestUseCaseProvider;

  private Provider<StatusUseCase> statusUseCaseProvider;

  private Provider<EligibilityUseCase> eligibilityUseCaseProvider;

  /**
   * Reachable only through Builder.build(), which has already checked that both modules are
   * non-null, so initialize() can dereference them freely.
   */
  private DaggerLibComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new PermissionUseCase on each call: a no-argument construction followed by field
   * injection of the context. A null context from the module fails here with a
   * NullPointerException carrying the message.
   */
  private PermissionUseCase getPermissionUseCase() {
    return injectPermissionUseCase(PermissionUseCase_Factory.newPermissionUseCase());
  }

  /**
   * Constructs the object directly rather than through storeUseCaseProvider. The result is the
   * same kind of fresh instance over the same six scoped collaborators.
   */
  private StoreUseCase getStoreUseCase() {
    return new StoreUseCase(
        provideCineApiProvider.get(),
        providePegasusApiProvider.get(),
        storeRepositoryProvider.get(),
        configRepositoryProvider.get(),
        pegasusHeadersRepositoryProvider.get(),
        analyticsManagerProvider.get());
  }

  /**
   * The inner check runs first, so a null context fails before the LocalBroadcastManager method is
   * even called. The outer check then rejects a null manager. Each call re-invokes both module
   * methods.
   */
  private LocalBroadcastManager getLocalBroadcastManager() {
    return Preconditions.checkNotNull(
        libModule.provideLocalBroadcastManager(
            Preconditions.checkNotNull(
                libModule.provideContext(),
                "Cannot return null from a non-@Nullable @Provides method")),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Fresh instance per call. The context and LocalBroadcastManager are set by field injection
   * after the no-argument construction, not passed to a constructor.
   */
  private LocationServicesStatusUseCase getLocationServicesStatusUseCase() {
    return injectLocationServicesStatusUseCase(
        LocationServicesStatusUseCase_Factory.newLocationServicesStatusUseCase());
  }

  /**
   * New instance per call over the shared Cine API and analytics manager.
   * RecommendedArrivalUseCase has no provider field, so this helper is its only source here.
   */
  private RecommendedArrivalUseCase getRecommendedArrivalUseCase() {
    return new RecommendedArrivalUseCase(
        provideCineApiProvider.get(), analyticsManagerProvider.get());
  }

  /**
   * Like getRecommendedArrivalUseCase: a fresh object over the shared Cine API and analytics
   * manager each time it is requested.
   */
  private EstimatedWaitTimeUseCase getEstimatedWaitTimeUseCase() {
    return new EstimatedWaitTimeUseCase(
        provideCineApiProvider.get(), analyticsManagerProvider.get());
  }

  /**
   * Draws on the Pegasus side (API plus headers) rather than Cine. All three arguments are scoped
   * singletons.
   */
  private AccessPointsPickupTimeStatusUseCase getAccessPointsPickupTimeStatusUseCase() {
    return new AccessPointsPickupTimeStatusUseCase(
        providePegasusApiProvider.get(),
        analyticsManagerProvider.get(),
        pegasusHeadersRepositoryProvider.get());
  }

  /**
   * Fresh broadcaster per call. Its LocalBroadcastManager and Gson come straight from the modules,
   * and only its analytics manager is shared.
   */
  private IntentBroadcaster getIntentBroadcaster() {
    return injectIntentBroadcaster(IntentBroadcaster_Factory.newIntentBroadcaster());
  }

  /**
   * Constructs with a new TasksWrapper, then sets the fused location client by field injection.
   * Each call yields a separate use case and wrapper.
   */
  private LastKnowLocationUseCase getLastKnowLocationUseCase() {
    return injectLastKnowLocationUseCase(LastKnowLocationUseCase_Factory.newLastKnowLocationUseCase(
        new TasksWrapper()));
  }

  /**
   * Each call also builds a new LastKnowLocationUseCase and IntentBroadcaster beneath it, while
   * reusing the scoped CheckInLocationReceiver.
   */
  private InitialCheckInUseCase getInitialCheckInUseCase() {
    return injectInitialCheckInUseCase(InitialCheckInUseCase_Factory.newInitialCheckInUseCase());
  }

  /**
   * Builds a whole subtree per call: new permission, location-status, initial-check-in and
   * broadcaster objects. The ETA manager, core check-in use case and analytics manager are the
   * shared ones.
   */
  private LocationTrackingUseCase getLocationTrackingUseCase() {
    return injectLocationTrackingUseCase(LocationTrackingUseCase_Factory.newLocationTrackingUseCase());
  }

  /**
   * Order is load-bearing: each factory captures the provider fields passed to it at that moment.
   * Moving an assignment below a line that reads the field would hand a null provider to the
   * dependent factory, failing at its first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.libModule = builder.libModule;
    this.provideContextProvider = LibModule_ProvideContextFactory.create(builder.libModule);
    // DoubleCheck wraps the factory so the first get() creates the client, and later calls, from
    // any thread, return that same client.
    this.provideAniviaHttpClientProvider =
        DoubleCheck.provider(
            RestModule_ProvideAniviaHttpClientFactory.create(builder.restModule));
    this.provideDefaultGsonProvider =
        RestModule_ProvideDefaultGsonFactory.create(builder.restModule);
    // The header repositories share the context and default Gson providers. Being scoped, each
    // reads its Gson once at creation.
    this.cineHeadersRepositoryProvider =
        DoubleCheck.provider(
            CineHeadersRepository_Factory.create(
                provideContextProvider, provideDefaultGsonProvider));
    this.provideAniviaConfigProvider =
        RestModule_ProvideAniviaConfigFactory.create(builder.restModule);
    this.installationRepositoryProvider =
        DoubleCheck.provider(
            InstallationRepository_Factory.create(
                provideContextProvider, provideDefaultGsonProvider));
    // Needs the Anivia client, Cine headers, Anivia config and installation repository, which is
    // why all four are assigned above this line.
    this.analyticsManagerProvider =
        DoubleCheck.provider(
            AnalyticsManager_Factory.create(
                provideContextProvider,
                provideAniviaHttpClientProvider,
                cineHeadersRepositoryProvider,
                provideAniviaConfigProvider,
                installationRepositoryProvider));
    this.provideCineGsonProvider = RestModule_ProvideCineGsonFactory.create(builder.restModule);
    this.provideLocalBroadcastManagerProvider =
        LibModule_ProvideLocalBroadcastManagerFactory.create(builder.libModule, provideContextProvider);
    // Must come after analyticsManagerProvider and before both request interceptors, which take it
    // as an input.
    this.intentBroadcasterProvider =
        IntentBroadcaster_Factory.create(
            provideLocalBroadcastManagerProvider,
            provideDefaultGsonProvider,
            analyticsManagerProvider);
    // The Cine interceptor combines the Cine header repository with the broadcaster. Scoping it
    // means the single Cine HTTP client holds one interceptor.
    this.provideCineRequestInterceptorProvider =
        DoubleCheck.provider(
            RestModule_ProvideCineRequestInterceptorFactory.create(
                builder.restModule, cineHeadersRepositoryProvider, intentBroadcasterProvider));
    this.provideCineHttpClientProvider =
        DoubleCheck.provider(
            RestModule_ProvideCineHttpClientFactory.create(
                builder.restModule, provideCineRequestInterceptorProvider));
    this.provideBaseUrlProvider = RestModule_ProvideBaseUrlFactory.create(builder.restModule);
    // Scoped, so the Gson, HTTP client and base address are each fetched only once, on the first
    // request for the Cine API.
    this.provideCineApiProvider =
        DoubleCheck.provider(
            RestModule_ProvideCineApiFactory.create(
                builder.restModule,
                provideCineGsonProvider,
                provideCineHttpClientProvider,
                provideBaseUrlProvider));
    this.providePegasusGsonProvider =
        RestModule_ProvidePegasusGsonFactory.create(builder.restModule);
    this.pegasusHeadersRepositoryProvider =
        DoubleCheck.provider(
            PegasusHeadersRepository_Factory.create(
                provideContextProvider, provideDefaultGsonProvider));
    this.providePegasusRequestInterceptorProvider =
        DoubleCheck.provider(
            RestModule_ProvidePegasusRequestInterceptorFactory.create(
                builder.restModule, pegasusHeadersRepositoryProvider, intentBroadcasterProvider));
    this.providePegasusHttpClientProvider =
        DoubleCheck.provider(
            RestModule_ProvidePegasusHttpClientFactory.create(
                builder.restModule, providePegasusRequestInterceptorProvider));
    this.providePegasusUrlProvider = RestModule_ProvidePegasusUrlFactory.create(builder.restModule);
    // Mirrors the Cine API setup with the Pegasus Gson, client and address. The two APIs share no
    // HTTP client.
    this.providePegasusApiProvider =
        DoubleCheck.provider(
            RestModule_ProvidePegasusApiFactory.create(
                builder.restModule,
                providePegasusGsonProvider,
                providePegasusHttpClientProvider,
                providePegasusUrlProvider));
    // Store, config and check-in repositories each get one instance per component, built from the
    // context and default Gson.
    this.storeRepositoryProvider =
        DoubleCheck.provider(
            StoreRepository_Factory.create(provideContextProvider, provideDefaultGsonProvider));
    this.configRepositoryProvider =
        DoubleCheck.provider(
            ConfigRepository_Factory.create(provideContextProvider, provideDefaultGsonProvider));
    this.checkInRepositoryProvider =
        DoubleCheck.provider(
            CheckInRepository_Factory.create(provideContextProvider, provideDefaultGsonProvider));
    // Placed after both APIs and every repository it wraps, and before the core, ETA and request
    // use cases that consume it.
    this.storeUseCaseProvider =
        StoreUseCase_Factory.create(
            provideCineApiProvider,
            providePegasusApiProvider,
            storeRepositoryProvider,
            configRepositoryProvider,
            pegasusHeadersRepositoryProvider,
            analyticsManagerProvider);
    this.provideAlarmManagerProvider =
        LibModule_ProvideAlarmManagerFactory.create(builder.libModule, provideContextProvider);
    // Takes nine inputs, including the alarm manager and context providers. Its scoped instance
    // captures one StoreUseCase and one IntentBroadcaster from their unscoped providers when first
    // created.
    this.checkInCoreUseCaseProvider =
        DoubleCheck.provider(
            CheckInCoreUseCase_Factory.create(
                provideCineApiProvider,
                analyticsManagerProvider,
                configRepositoryProvider,
                checkInRepositoryProvider,
                storeUseCaseProvider,
                intentBroadcasterProvider,
                provideAlarmManagerProvider,
                provideContextProvider,
                provideDefaultGsonProvider));
    this.permissionUseCaseProvider = PermissionUseCase_Factory.create(provideContextProvider);
    this.locationServicesStatusUseCaseProvider =
        LocationServicesStatusUseCase_Factory.create(
            provideContextProvider, provideLocalBroadcastManagerProvider);
    // GMaps depends on the config repository, so it is created per get() from the shared
    // ConfigRepository.
    this.provideGMapsProvider = RestModule_ProvideGMapsFactory.create(builder.restModule, configRepositoryProvider);
    // Scoped: the ETA manager keeps the single GMaps, StoreUseCase and broadcaster it received on
    // first creation, even though those providers are unscoped.
    this.etaManagerProvider =
        DoubleCheck.provider(
            EtaManager_Factory.create(
                storeRepositoryProvider, storeUseCaseProvider, intentBroadcasterProvider, analyticsManagerProvider, provideGMapsProvider));
    this.provideFusedLocationProviderClientProvider =
        LibModule_ProvideFusedLocationProviderClientFactory.create(builder.libModule);
    // TasksWrapper_Factory.create() needs no inputs. The fused location client provider has no
    // context argument and relies on the module alone.
    this.lastKnowLocationUseCaseProvider =
        LastKnowLocationUseCase_Factory.create(
            TasksWrapper_Factory.create(), provideFusedLocationProviderClientProvider);
    this.checkInLocationReceiverProvider =
        DoubleCheck.provider(
            CheckInLocationReceiver_Factory.create(
                etaManagerProvider,
                checkInRepositoryProvider,
                checkInCoreUseCaseProvider,
                intentBroadcasterProvider,
                provideDefaultGsonProvider));
    // Unscoped, yet it always receives the scoped CheckInLocationReceiver.
    this.initialCheckInUseCaseProvider =
        InitialCheckInUseCase_Factory.create(
            lastKnowLocationUseCaseProvider,
            checkInLocationReceiverProvider,
            intentBroadcasterProvider);
    // Needs permission, location-status and initial-check-in providers, all assigned above.
    // Unscoped, so each get() builds a new tracking use case.
    this.locationTrackingUseCaseProvider =
        LocationTrackingUseCase_Factory.create(
            provideContextProvider,
            intentBroadcasterProvider,
            permissionUseCaseProvider,
            locationServicesStatusUseCaseProvider,
            etaManagerProvider,
            checkInCoreUseCaseProvider,
            initialCheckInUseCaseProvider,
            analyticsManagerProvider);
    // Scoped even though its location-tracking input is not: the single request use case keeps
    // whichever tracking instance it received when it was created.
    this.checkInRequestUseCaseProvider =
        DoubleCheck.provider(
            CheckInRequestUseCase_Factory.create(
                checkInRepositoryProvider,
                storeUseCaseProvider,
                checkInCoreUseCaseProvider,
                intentBroadcasterProvider,
                locationTrackingUseCaseProvider,
                analyticsManagerProvider));
    this.statusUseCaseProvider =
        DoubleCheck.provider(
            StatusUseCase_Factory.create(
                provideCineApiProvider, analyticsManagerProvider, checkInRepositoryProvider));
    // Eligibility works against the Pegasus API and headers, so it must follow the Pegasus block.
    this.eligibilityUseCaseProvider =
        DoubleCheck.provider(
            EligibilityUseCase_Factory.create(
                providePegasusApiProvider,
                intentBroadcasterProvider,
                pegasusHeadersRepositoryProvider,
                analyticsManagerProvider));
    // Stored last. Nothing in initialize() reads this field, because the factories above take
    // builder.restModule directly.
    this.restModule = builder.restModule;
  }

  /**
   * Each of the ten inject overloads hands its argument to the matching private injectX method.
   * Each fills fields of an object this component did not construct.
   */
  @Override
  public void inject(CheckInSdk checkInSdk) {
    injectCheckInSdk(checkInSdk);
  }

  @Override
  public void inject(CheckInRequestUseCase checkInRequestUseCase) {
    injectCheckInRequestUseCase(checkInRequestUseCase);
  }

  @Override
  public void inject(LocationService locationService) {
    injectLocationService(locationService);
  }

  @Override
  public void inject(InitUseCase initUseCase) {
    injectInitUseCase(initUseCase);
  }

  @Override
  public void inject(LocationReceiver locationReceiver) {
    injectLocationReceiver(locationReceiver);
  }

  @Override
  public void inject(PermissionActivity permissionActivity) {
    injectPermissionActivity(permissionActivity);
  }

  @Override
  public void inject(LocationServicesActivity locationServicesActivity) {
    injectLocationServicesActivity(locationServicesActivity);
  }

  @Override
  public void inject(TimeoutAlarmReceiver timeoutAlarmReceiver) {
    injectTimeoutAlarmReceiver(timeoutAlarmReceiver);
  }

  @Override
  public void inject(EligibleOrdersBroadcastReceiver eligibleOrdersBroadcastReceiver) {
    injectEligibleOrdersBroadcastReceiver(eligibleOrdersBroadcastReceiver);
  }

  @Override
  public void inject(EtaBroadcastReceiver etaBroadcastReceiver) {
    injectEtaBroadcastReceiver(etaBroadcastReceiver);
  }

  /**
   * Sets the single context field. A null context from the module raises NullPointerException with
   * the shown message instead of leaving the field unset.
   */
  private PermissionUseCase injectPermissionUseCase(PermissionUseCase instance) {
    PermissionUseCase_MembersInjector.injectContext(
        instance,
        Preconditions.checkNotNull(
            libModule.provideContext(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  /**
   * Order matters only in that both fields are set before the instance is returned to a caller;
   * getLocalBroadcastManager calls the module's context method again.
   */
  private LocationServicesStatusUseCase injectLocationServicesStatusUseCase(
      LocationServicesStatusUseCase instance) {
    LocationServicesStatusUseCase_MembersInjector.injectContext(
        instance,
        Preconditions.checkNotNull(
            libModule.provideContext(), "Cannot return null from a non-@Nullable @Provides method"));
    LocationServicesStatusUseCase_MembersInjector.injectLocalBroadcastManager(
        instance, getLocalBroadcastManager());
    return instance;
  }

  /**
   * Fills eleven fields with a mix of scoped and fresh objects. Calling inject twice on one SDK
   * gives the same analytics manager and core use case both times, but a new PermissionUseCase and
   * StoreUseCase each time.
   */
  private CheckInSdk injectCheckInSdk(CheckInSdk instance) {
    CheckInSdk_MembersInjector.injectPermissionUseCase(instance, getPermissionUseCase());
    CheckInSdk_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    CheckInSdk_MembersInjector.injectStoreUseCase(instance, getStoreUseCase());
    CheckInSdk_MembersInjector.injectCheckInRequestUseCase(instance, checkInRequestUseCaseProvider.get());
    CheckInSdk_MembersInjector.injectStatusUseCase(instance, statusUseCaseProvider.get());
    CheckInSdk_MembersInjector.injectLocationServicesStatusUseCase(instance, getLocationServicesStatusUseCase());
    CheckInSdk_MembersInjector.injectEligibilityUseCase(instance, eligibilityUseCaseProvider.get());
    CheckInSdk_MembersInjector.injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    CheckInSdk_MembersInjector.injectRecommendedArrivalUseCase(instance, getRecommendedArrivalUseCase());
    CheckInSdk_MembersInjector.injectEstimatedWaitTimeUseCase(instance, getEstimatedWaitTimeUseCase());
    CheckInSdk_MembersInjector.injectAccessPointsPickupTimeStatusUseCase(instance, getAccessPointsPickupTimeStatusUseCase());
    return instance;
  }

  /**
   * Field-injected copy of the broadcaster. Gson is taken directly from restModule here rather
   * than through provideDefaultGsonProvider, with the same null check.
   */
  private IntentBroadcaster injectIntentBroadcaster(IntentBroadcaster instance) {
    IntentBroadcaster_MembersInjector.injectLocalBroadcastManager(instance, getLocalBroadcastManager());
    IntentBroadcaster_MembersInjector.injectGson(instance,
        Preconditions.checkNotNull(restModule.provideDefaultGson(), "Cannot return null from a non-@Nullable @Provides method"));
    IntentBroadcaster_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * Sets the client a second time after construction, so the injected field holds the value from
   * this direct module call.
   */
  private LastKnowLocationUseCase injectLastKnowLocationUseCase(LastKnowLocationUseCase instance) {
    LastKnowLocationUseCase_MembersInjector.injectFusedLocationProviderClient(instance,
        Preconditions.checkNotNull(libModule.provideFusedLocationProviderClient(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  /**
   * The receiver is shared while the location use case and broadcaster are new for every call, so
   * two injected InitialCheckInUseCase objects share one receiver.
   */
  private InitialCheckInUseCase injectInitialCheckInUseCase(InitialCheckInUseCase instance) {
    InitialCheckInUseCase_MembersInjector.injectLastKnowLocationUseCase(instance, getLastKnowLocationUseCase());
    InitialCheckInUseCase_MembersInjector.injectCheckInLocationReceiver(instance, checkInLocationReceiverProvider.get());
    InitialCheckInUseCase_MembersInjector.injectIntentBroadcaster(instance, getIntentBroadcaster());
    return instance;
  }

  /**
   * Eight fields. The permission, location-status, initial-check-in and broadcaster members are
   * rebuilt per call, and the ETA manager, core use case and analytics manager are the component
   * singletons.
   */
  private LocationTrackingUseCase injectLocationTrackingUseCase(LocationTrackingUseCase instance) {
    LocationTrackingUseCase_MembersInjector.injectContext(instance,
        Preconditions.checkNotNull(libModule.provideContext(), "Cannot return null from a non-@Nullable @Provides method"));
    LocationTrackingUseCase_MembersInjector.injectIntentBroadcaster(instance, getIntentBroadcaster());
    LocationTrackingUseCase_MembersInjector.injectPermissionUseCase(instance, getPermissionUseCase());
    LocationTrackingUseCase_MembersInjector.injectLocationServicesStatusUseCase(instance, getLocationServicesStatusUseCase());
    LocationTrackingUseCase_MembersInjector.injectEtaManager(instance, etaManagerProvider.get());
    LocationTrackingUseCase_MembersInjector.injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    LocationTrackingUseCase_MembersInjector.injectInitialCheckInUseCase(instance, getInitialCheckInUseCase());
    LocationTrackingUseCase_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * Through getLocationTrackingUseCase this builds a full fresh tracking subtree each time a
   * request use case is injected, on top of the shared repository and core use case.
   */
  private CheckInRequestUseCase injectCheckInRequestUseCase(CheckInRequestUseCase instance) {
    CheckInRequestUseCase_MembersInjector.injectCheckInRepository(instance, checkInRepositoryProvider.get());
    CheckInRequestUseCase_MembersInjector.injectStoreUseCase(instance, getStoreUseCase());
    CheckInRequestUseCase_MembersInjector.injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    CheckInRequestUseCase_MembersInjector.injectIntentBroadcaster(instance, getIntentBroadcaster());
    CheckInRequestUseCase_MembersInjector.injectLocationTrackingUseCase(instance, getLocationTrackingUseCase());
    CheckInRequestUseCase_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * Only two fields. The fused location client comes straight from the module with a null check,
   * not from the provider field.
   */
  private LocationService injectLocationService(LocationService instance) {
    LocationService_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    LocationService_MembersInjector.injectFusedLocationProviderClient(instance,
        Preconditions.checkNotNull(libModule.provideFusedLocationProviderClient(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  /**
   * All four injected values are component singletons, so initialisation sees the same header and
   * config repositories that the REST stacks use.
   */
  private InitUseCase injectInitUseCase(InitUseCase instance) {
    InitUseCase_MembersInjector.injectCineHeadersRepository(instance, cineHeadersRepositoryProvider.get());
    InitUseCase_MembersInjector.injectPegasusHeadersRepository(instance, pegasusHeadersRepositoryProvider.get());
    InitUseCase_MembersInjector.injectConfigRepository(instance, configRepositoryProvider.get());
    InitUseCase_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * Receives the scoped CheckInLocationReceiver and the shared analytics manager. Both are the
   * instances other injected objects see.
   */
  private LocationReceiver injectLocationReceiver(LocationReceiver instance) {
    LocationReceiver_MembersInjector.injectCheckInRequestUseCase(instance, checkInLocationReceiverProvider.get());
    LocationReceiver_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * A new broadcaster per activity instance, sharing the component's analytics manager.
   */
  private PermissionActivity injectPermissionActivity(PermissionActivity instance) {
    PermissionActivity_MembersInjector.injectIntentBroadcaster(instance, getIntentBroadcaster());
    PermissionActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * Same wiring as the permission activity: a fresh broadcaster plus the shared analytics manager.
   */
  private LocationServicesActivity injectLocationServicesActivity(LocationServicesActivity instance) {
    LocationServicesActivity_MembersInjector.injectIntentBroadcaster(instance, getIntentBroadcaster());
    LocationServicesActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * The core use case is the same singleton the SDK and request use case hold, so a timeout
   * handled here acts on shared check-in state.
   */
  private TimeoutAlarmReceiver injectTimeoutAlarmReceiver(TimeoutAlarmReceiver instance) {
    TimeoutAlarmReceiver_MembersInjector.injectIntentBroadcaster(instance, getIntentBroadcaster());
    TimeoutAlarmReceiver_MembersInjector.injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    return instance;
  }

  /**
   * Only Gson is injected. A null return from the module raises NullPointerException with the
   * shown message.
   */
  private EligibleOrdersBroadcastReceiver injectEligibleOrdersBroadcastReceiver(EligibleOrdersBroadcastReceiver instance) {
    EligibleOrdersBroadcastReceiver_MembersInjector.injectGson(instance,
        Preconditions.checkNotNull(restModule.provideDefaultGson(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  /**
   * Same single Gson field as the eligible-orders receiver, read directly from restModule on each
   * injection.
   */
  private EtaBroadcastReceiver injectEtaBroadcastReceiver(EtaBroadcastReceiver instance) {
    EtaBroadcastReceiver_MembersInjector.injectGson(instance,
        Preconditions.checkNotNull(restModule.provideDefaultGson(), "Cannot return null from a non-@Nullable @Provides method"));
    return instance;
  }

  /**
   * Private constructor: instances come only from DaggerLibComponent.builder(). Setters may be
   * called in any order and a later call replaces the earlier module.
   */
  public static final class Builder {
    private LibModule libModule;

    private RestModule restModule;

    private Builder() {}

    /**
     * Both modules are required. For example, setting only libModule makes build() throw
     * IllegalStateException naming RestModule's canonical class name, and no component is created.
     */
    public LibComponent build() {
      if (libModule == null) {
        throw new IllegalStateException(LibModule.class.getCanonicalName() + " must be set");
      }
      if (restModule == null) {
        throw new IllegalStateException(RestModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLibComponent(this);
    }

    /**
     * A null argument throws NullPointerException immediately, so build() can only hit its own
     * null check when this setter was never called.
     */
    public Builder libModule(LibModule libModule) {
      this.libModule = Preconditions.checkNotNull(libModule);
      return this;
    }

    /**
     * Same contract as libModule(): null is rejected at once, and the builder itself is returned
     * for chaining.
     */
    public Builder restModule(RestModule restModule) {
      this.restModule = Preconditions.checkNotNull(restModule);
      return this;
    }
  }
}
