/*
 * Creates StoreUseCase through its six-argument constructor, taking each dependency from its own
 * provider at the moment get() is called.
 */
package com.miroro.checkinsdk.store;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.ConfigRepository;
import com.miroro.checkinsdk.rest.cine.CineApi;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;
import com.miroro.checkinsdk.rest.pegasus.PegasusApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreUseCase_Factory implements Factory<StoreUseCase> {
  private final Provider<CineApi> cineApiProvider;

  private final Provider<PegasusApi> pegasusApiProvider;

  private final Provider<StoreRepository> storeRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public StoreUseCase_Factory(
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

  @Override
  public StoreUseCase get() {
    // The arguments must stay in the constructor's parameter order: Cine API, Pegasus API, store
    // repository, config repository, Pegasus headers repository, analytics manager. Each call
    // creates a new StoreUseCase.
    return new StoreUseCase(
        cineApiProvider.get(),
        pegasusApiProvider.get(),
        storeRepositoryProvider.get(),
        configRepositoryProvider.get(),
        pegasusHeadersRepositoryProvider.get(),
        analyticsManagerProvider.get());
  }

  /**
   * Static entry point that stores the six providers unchanged in a new factory, in the same order
   * as the constructor parameters.
   */
  public static Factory<StoreUseCase> create(
      Provider<CineApi> cineApiProvider,
      Provider<PegasusApi> pegasusApiProvider,
      Provider<StoreRepository> storeRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<PegasusHeadersRepository> pegasusHeadersRepositoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new StoreUseCase_Factory(
        cineApiProvider,
        pegasusApiProvider,
        storeRepositoryProvider,
        configRepositoryProvider,
        pegasusHeadersRepositoryProvider,
        analyticsManagerProvider);
  }
}
