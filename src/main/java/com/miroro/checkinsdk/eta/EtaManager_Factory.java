/*
 * Dagger factory for EtaManager. Because EtaManager has an empty constructor and field injection,
 * get() first builds a bare instance. It then fills the five dependencies one by one through the
 * static setters of EtaManager_MembersInjector, each taken fresh from its provider. The instance
 * is returned only after all five fields are set, so getEta can rely on them.
 */
package com.miroro.checkinsdk.eta;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.store.StoreRepository;
import com.miroro.checkinsdk.store.StoreUseCase;
import com.miroro.gmaps.GMaps;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EtaManager_Factory implements Factory<EtaManager> {
  private final Provider<StoreRepository> storeRepositoryProvider;

  private final Provider<StoreUseCase> storeUseCaseProvider;

  private final Provider<IntentBroadcaster> broadcasterProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<GMaps> gMapsProvider;

  public EtaManager_Factory(Provider<StoreRepository> storeRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider, Provider<IntentBroadcaster> broadcasterProvider,
      Provider<AnalyticsManager> analyticsManagerProvider, Provider<GMaps> gMapsProvider) {
    this.storeRepositoryProvider = storeRepositoryProvider;
    this.storeUseCaseProvider = storeUseCaseProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.gMapsProvider = gMapsProvider;
  }

  /**
   * Each call builds and fills a new EtaManager. Nothing in this factory caches the result,
   * despite the Singleton annotation on the class.
   */
  @Override
  public EtaManager get() {
    // Constructing first and injecting afterwards means the fields are null until the five calls
    // below finish. Code must not reach getEta on the instance before get() returns.
    EtaManager instance = newEtaManager();
    EtaManager_MembersInjector.injectStoreRepository(instance, storeRepositoryProvider.get());
    EtaManager_MembersInjector.injectStoreUseCase(instance, storeUseCaseProvider.get());
    EtaManager_MembersInjector.injectBroadcaster(instance, broadcasterProvider.get());
    EtaManager_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    EtaManager_MembersInjector.injectGMaps(instance, gMapsProvider.get());
    return instance;
  }

  /**
   * Same as the constructor; it keeps the five providers in the order the injector methods use
   * them.
   */
  public static Factory<EtaManager> create(Provider<StoreRepository> storeRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider, Provider<IntentBroadcaster> broadcasterProvider,
      Provider<AnalyticsManager> analyticsManagerProvider, Provider<GMaps> gMapsProvider) {
    return new EtaManager_Factory(storeRepositoryProvider, storeUseCaseProvider, broadcasterProvider, analyticsManagerProvider, gMapsProvider);
  }

  /**
   * Plain no-argument construction with no dependencies set; callers must inject the fields
   * themselves before using the manager.
   */
  public static EtaManager newEtaManager() {
    return new EtaManager();
  }
}
