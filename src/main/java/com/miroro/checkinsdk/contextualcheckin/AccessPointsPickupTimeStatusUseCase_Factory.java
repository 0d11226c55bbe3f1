/*
 * Builds AccessPointsPickupTimeStatusUseCase instances for Dagger by asking its three providers
 * for dependencies on each get() call and passing the results to the constructor. The providers
 * themselves are kept, not their values, so every get() queries them again. Whether the
 * dependencies are shared or fresh then depends on how each provider is scoped.
 */
package com.miroro.checkinsdk.contextualcheckin;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.rest.cine.PegasusHeadersRepository;
import com.miroro.checkinsdk.rest.pegasus.PegasusApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccessPointsPickupTimeStatusUseCase_Factory implements Factory<AccessPointsPickupTimeStatusUseCase> {
  private final Provider<PegasusApi> pegasusApiProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<PegasusHeadersRepository> headersRepositoryProvider;

  public AccessPointsPickupTimeStatusUseCase_Factory(Provider<PegasusApi> pegasusApiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PegasusHeadersRepository> headersRepositoryProvider) {
    this.pegasusApiProvider = pegasusApiProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.headersRepositoryProvider = headersRepositoryProvider;
  }

  @Override
  public AccessPointsPickupTimeStatusUseCase get() {
    // Argument order must match the use case constructor: API, then analytics, then headers
    // repository; a new use case object is built on every call.
    return new AccessPointsPickupTimeStatusUseCase(pegasusApiProvider.get(), analyticsManagerProvider.get(), headersRepositoryProvider.get());
  }

  /**
   * Only wraps the three providers; none is resolved until get() runs.
   */
  public static Factory<AccessPointsPickupTimeStatusUseCase> create(
      Provider<PegasusApi> pegasusApiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PegasusHeadersRepository> headersRepositoryProvider) {
    return new AccessPointsPickupTimeStatusUseCase_Factory(pegasusApiProvider, analyticsManagerProvider, headersRepositoryProvider);
  }
}
