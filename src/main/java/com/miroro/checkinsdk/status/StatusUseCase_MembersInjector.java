/*
 * Assigns StatusUseCase's three injected fields from providers, either to an existing instance
 * through injectMembers or one field at a time through the static setters. StatusUseCase_Factory
 * calls those static setters directly after constructing an instance.
 */
package com.miroro.checkinsdk.status;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.checkin.CheckInRepository;
import com.miroro.checkinsdk.rest.cine.CineApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatusUseCase_MembersInjector implements MembersInjector<StatusUseCase> {
  private final Provider<CineApi> apiProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<CheckInRepository> checkInRepositoryProvider;

  public StatusUseCase_MembersInjector(
      Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CheckInRepository> checkInRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.checkInRepositoryProvider = checkInRepositoryProvider;
  }

  public static MembersInjector<StatusUseCase> create(
      Provider<CineApi> apiProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<CheckInRepository> checkInRepositoryProvider) {
    return new StatusUseCase_MembersInjector(apiProvider, analyticsManagerProvider, checkInRepositoryProvider);
  }

  @Override
  public void injectMembers(StatusUseCase instance) {
    // Each call asks every provider for a value again, so repeated injection can replace the
    // earlier values.
    injectApi(instance, apiProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectCheckInRepository(instance, checkInRepositoryProvider.get());
  }

  /**
   * Direct assignment works because the target fields are package-private and this class is in the
   * same package.
   */
  public static void injectApi(StatusUseCase instance, CineApi api) {
    instance.api = api;
  }

  public static void injectAnalyticsManager(StatusUseCase instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectCheckInRepository(StatusUseCase instance, CheckInRepository checkInRepository) {
    instance.checkInRepository = checkInRepository;
  }
}
