/*
 * Dagger members injector for EtaManager that writes its five package-private dependency fields.
 * injectMembers pulls one value from each provider and assigns it through a matching static
 * method. EtaManager_Factory calls those same static methods directly, so both paths set the
 * fields the same way.
 */
package com.miroro.checkinsdk.eta;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.store.StoreRepository;
import com.miroro.checkinsdk.store.StoreUseCase;
import com.miroro.gmaps.GMaps;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EtaManager_MembersInjector implements MembersInjector<EtaManager> {
  private final Provider<StoreRepository> storeRepositoryProvider;

  private final Provider<StoreUseCase> storeUseCaseProvider;

  private final Provider<IntentBroadcaster> broadcasterProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<GMaps> gMapsProvider;

  /**
   * Each provider is kept and queried only inside injectMembers, so the values are resolved at
   * injection time and not at construction.
   */
  public EtaManager_MembersInjector(Provider<StoreRepository> storeRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider, Provider<IntentBroadcaster> broadcasterProvider,
      Provider<AnalyticsManager> analyticsManagerProvider, Provider<GMaps> gMapsProvider) {
    this.storeRepositoryProvider = storeRepositoryProvider;
    this.storeUseCaseProvider = storeUseCaseProvider;
    this.broadcasterProvider = broadcasterProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.gMapsProvider = gMapsProvider;
  }

  /**
   * Static entry point equal to the constructor, taking the providers in the same order as the
   * field list.
   */
  public static MembersInjector<EtaManager> create(
      Provider<StoreRepository> storeRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider, Provider<IntentBroadcaster> broadcasterProvider,
      Provider<AnalyticsManager> analyticsManagerProvider, Provider<GMaps> gMapsProvider) {
    return new EtaManager_MembersInjector(storeRepositoryProvider, storeUseCaseProvider, broadcasterProvider, analyticsManagerProvider, gMapsProvider);
  }

  /**
   * Every call takes a new value from each provider, so injecting twice replaces all five fields
   * with whatever the providers return then. The order of assignment has no effect on the result,
   * because the five fields are independent.
   */
  @Override
  public void injectMembers(EtaManager instance) {
    injectStoreRepository(instance, storeRepositoryProvider.get());
    injectStoreUseCase(instance, storeUseCaseProvider.get());
    injectBroadcaster(instance, broadcasterProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectGMaps(instance, gMapsProvider.get());
  }

  /**
   * Writes straight into the field, which compiles only because the field is package-private and
   * this class is in the same package. Making the field private would break both this method and
   * the factory.
   */
  public static void injectStoreRepository(EtaManager instance, StoreRepository storeRepository) {
    instance.storeRepository = storeRepository;
  }

  public static void injectStoreUseCase(EtaManager instance, StoreUseCase storeUseCase) {
    instance.storeUseCase = storeUseCase;
  }

  /**
   * The broadcaster set here is the one getEta uses to send the duration intent that
   * EtaBroadcastReceiver subclasses pick up.
   */
  public static void injectBroadcaster(EtaManager instance, IntentBroadcaster broadcaster) {
    instance.broadcaster = broadcaster;
  }

  public static void injectAnalyticsManager(EtaManager instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * The GMaps client set here is the one that getEta uses for each distance-matrix request.
   */
  public static void injectGMaps(EtaManager instance, GMaps gMaps) {
    instance.gMaps = gMaps;
  }
}
