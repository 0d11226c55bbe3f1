/*
 * Builds a StatusUseCase by calling its no-argument constructor and then setting its api,
 * analytics manager and check-in repository fields from the three providers.
 */
package com.miroro.checkinsdk.status;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.checkin.CheckInRepository;
import com.miroro.checkinsdk.rest.cine.CineApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatusUseCase_Factory implements Factory<StatusUseCase> {
  private final Provider<CineApi> apiProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<CheckInRepository> checkInRepositoryProvider;

  public StatusUseCase_Factory(
      Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CheckInRepository> checkInRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.checkInRepositoryProvider = checkInRepositoryProvider;
  }

  @Override
  public StatusUseCase get() {
    // The constructor sets nothing, so all three fields must be injected before the instance is
    // returned. Each get() creates a new instance and asks each provider for a value again.
    StatusUseCase instance = new StatusUseCase();
    StatusUseCase_MembersInjector.injectApi(instance, apiProvider.get());
    StatusUseCase_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    StatusUseCase_MembersInjector.injectCheckInRepository(
        instance, checkInRepositoryProvider.get());
    return instance;
  }

  /**
   * Static entry point that wraps the three providers in a new factory.
   */
  public static Factory<StatusUseCase> create(
      Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CheckInRepository> checkInRepositoryProvider) {
    return new StatusUseCase_Factory(apiProvider, analyticsManagerProvider, checkInRepositoryProvider);
  }

  /**
   * Proxies {@link StatusUseCase#StatusUseCase()}.
   */
  public static StatusUseCase newStatusUseCase() {
    // Returns an instance whose three injected fields are still null.
    return new StatusUseCase();
  }
}
