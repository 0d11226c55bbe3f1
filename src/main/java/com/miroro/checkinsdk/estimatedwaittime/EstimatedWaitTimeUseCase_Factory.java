/*
 * Dagger factory that builds an EstimatedWaitTimeUseCase from a CineApi and an AnalyticsManager,
 * each taken from its own Provider. The constructor stores both providers, and get() resolves them
 * at the moment an instance is requested.
 */
package com.miroro.checkinsdk.estimatedwaittime;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.rest.cine.CineApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EstimatedWaitTimeUseCase_Factory implements Factory<EstimatedWaitTimeUseCase> {
  private final Provider<CineApi> apiProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public EstimatedWaitTimeUseCase_Factory(Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.apiProvider = apiProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public EstimatedWaitTimeUseCase get() {
    // Both providers are asked on every call, so each call returns a new use case built from
    // whatever instances those providers hand out.
    return new EstimatedWaitTimeUseCase(apiProvider.get(), analyticsManagerProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a factory; it does the same as calling the
   * constructor.
   */
  public static Factory<EstimatedWaitTimeUseCase> create(Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new EstimatedWaitTimeUseCase_Factory(apiProvider, analyticsManagerProvider);
  }
}
