/*
 * Fills the two @Inject fields of LocationReceiver. Providers are stored at construction, and
 * injectMembers obtains one instance from each and assigns it through the static setters, the
 * check-in handler first and then the analytics manager.
 */
package com.miroro.checkinsdk.location;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.checkin.CheckInLocationReceiver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationReceiver_MembersInjector implements MembersInjector<LocationReceiver> {
  private final Provider<CheckInLocationReceiver> checkInRequestUseCaseProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public LocationReceiver_MembersInjector(
      Provider<CheckInLocationReceiver> checkInRequestUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.checkInRequestUseCaseProvider = checkInRequestUseCaseProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<LocationReceiver> create(
      Provider<CheckInLocationReceiver> checkInRequestUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocationReceiver_MembersInjector(checkInRequestUseCaseProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LocationReceiver instance) {
    // Each call asks both providers again, so the fields are overwritten every time the receiver
    // is injected.
    injectCheckInRequestUseCase(instance, checkInRequestUseCaseProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Assigns the field directly, which relies on it being package-visible in LocationReceiver.
   */
  public static void injectCheckInRequestUseCase(LocationReceiver instance,
      CheckInLocationReceiver checkInRequestUseCase) {
    instance.checkInRequestUseCase = checkInRequestUseCase;
  }

  /**
   * Same pattern for the analytics field; it can be called alone without setting the check-in
   * handler.
   */
  public static void injectAnalyticsManager(LocationReceiver instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
