/*
 * Fills the six dependency fields of an existing StoreUseCase from javax.inject Providers,
 * implementing Dagger's MembersInjector. The providers are captured once, through the constructor
 * or the static create factory. Each injectMembers call then asks every provider for a value and
 * passes it to the matching static setter. The setters can also be called on their own to assign a
 * single field without any provider.
 */
package com.miroro.checkinsdk.store;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.ConfigRepository;
import com.miroro.checkinsdk.rest.cine.CineApi;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;
import com.miroro.checkinsdk.rest.pegasus.PegasusApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoreUseCase_MembersInjector implements MembersInjector<StoreUseCase> {
  /**
   * Providers are held rather than their values, so each injectMembers call fetches fresh values;
   * whether two instances share a dependency depends on each provider's own scoping.
   */
  private final Provider<CineApi> cineApiProvider;

  private final Provider<PegasusApi> pegasusApiProvider;

  private final Provider<StoreRepository> storeRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public StoreUseCase_MembersInjector(
      Provider<CineApi> cineApiProvider,
      Provider<PegasusApi> pegasusApiProvider,
      Provider<StoreRepository> storeRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.cineApiProvider = cineApiProvider;
    this.pegasusApiProvider = pegasusApiProvider;
    this.storeRepositoryProvider = storeRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.pegasusHeadersRepositoryProvider = pegasusHeadersRepositoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Same as calling the constructor, but the result is typed as the MembersInjector interface.
   */
  public static MembersInjector<StoreUseCase> create(
      Provider<CineApi> cineApiProvider,
      Provider<PegasusApi> pegasusApiProvider,
      Provider<StoreRepository> storeRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new StoreUseCase_MembersInjector(
        cineApiProvider,
        pegasusApiProvider,
        storeRepositoryProvider,
        configRepositoryProvider,
        pegasusHeadersRepositoryProvider,
        analyticsManagerProvider);
  }

  /**
   * Fields are written in a fixed order, so a provider that throws leaves the earlier fields set
   * and the later ones untouched. A null instance fails with NullPointerException at the first
   * assignment, after the CineApi provider has already been queried.
   */
  @Override
  public void injectMembers(StoreUseCase instance) {
    injectCineApi(instance, cineApiProvider.get());
    injectPegasusApi(instance, pegasusApiProvider.get());
    injectStoreRepository(instance, storeRepositoryProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPegasusHeadersRepository(instance, pegasusHeadersRepositoryProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * These setters write the fields directly, so those fields on StoreUseCase must be non-private
   * and reachable from this package.
   */
  public static void injectCineApi(StoreUseCase instance, CineApi cineApi) {
    instance.cineApi = cineApi;
  }

  public static void injectPegasusApi(StoreUseCase instance, PegasusApi pegasusApi) {
    instance.pegasusApi = pegasusApi;
  }

  public static void injectStoreRepository(StoreUseCase instance, StoreRepository storeRepository) {
    instance.storeRepository = storeRepository;
  }

  public static void injectConfigRepository(StoreUseCase instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectPegasusHeadersRepository(StoreUseCase instance,
      PegasusHeadersRepository pegasusHeadersRepository) {
    instance.pegasusHeadersRepository = pegasusHeadersRepository;
  }

  public static void injectAnalyticsManager(StoreUseCase instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
