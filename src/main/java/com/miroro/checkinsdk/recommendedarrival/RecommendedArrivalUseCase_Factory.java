/*
 * Supplies RecommendedArrivalUseCase to Dagger through constructor injection. Each get call reads
 * an API client and an analytics manager from their providers and passes both to a new use case.
 * create only stores the providers, so nothing is fetched until get runs.
 */
package com.miroro.checkinsdk.recommendedarrival;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.rest.cine.CineApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecommendedArrivalUseCase_Factory implements Factory<RecommendedArrivalUseCase> {
  private final Provider<CineApi> apiProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public RecommendedArrivalUseCase_Factory(Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.apiProvider = apiProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public RecommendedArrivalUseCase get() {
    return new RecommendedArrivalUseCase(apiProvider.get(), analyticsManagerProvider.get());
  }

  public static Factory<RecommendedArrivalUseCase> create(Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new RecommendedArrivalUseCase_Factory(apiProvider, analyticsManagerProvider);
  }
}
