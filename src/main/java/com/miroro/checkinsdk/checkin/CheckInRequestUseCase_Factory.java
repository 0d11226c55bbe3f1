/*
 * Builds CheckInRequestUseCase objects: get() calls the no-argument constructor, then sets six
 * fields through the static setters of CheckInRequestUseCase_MembersInjector. Each provider is
 * asked for its value at that moment. No instance is kept here, so each get() yields a new use
 * case. create() only stores the providers, and newCheckInRequestUseCase() returns an object with
 * no fields set.
 */
package com.miroro.checkinsdk.checkin;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.location.LocationTrackingUseCase;
import com.miroro.checkinsdk.store.StoreUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckInRequestUseCase_Factory implements Factory<CheckInRequestUseCase> {
  private final Provider<CheckInRepository> checkInRepositoryProvider;

  private final Provider<StoreUseCase> storeUseCaseProvider;

  private final Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<LocationTrackingUseCase> locationTrackingUseCaseProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public CheckInRequestUseCase_Factory(
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<LocationTrackingUseCase> locationTrackingUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.checkInRepositoryProvider = checkInRepositoryProvider;
    this.storeUseCaseProvider = storeUseCaseProvider;
    this.checkInCoreUseCaseProvider = checkInCoreUseCaseProvider;
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.locationTrackingUseCaseProvider = locationTrackingUseCaseProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public CheckInRequestUseCase get() {
    // The constructor takes nothing, so until the six injects below complete, the collaborators
    // are null. Even tryCheckIn's first branch would then hit a null intentBroadcaster.
    CheckInRequestUseCase instance = new CheckInRequestUseCase();
    // Providers are asked in declaration order: repository, store, core, broadcaster, location
    // tracking, analytics. If one throws, the half-filled instance is never returned.
    CheckInRequestUseCase_MembersInjector.injectCheckInRepository(instance, checkInRepositoryProvider.get());
    CheckInRequestUseCase_MembersInjector.injectStoreUseCase(instance, storeUseCaseProvider.get());
    CheckInRequestUseCase_MembersInjector.injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    CheckInRequestUseCase_MembersInjector.injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    CheckInRequestUseCase_MembersInjector.injectLocationTrackingUseCase(instance, locationTrackingUseCaseProvider.get());
    CheckInRequestUseCase_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  public static Factory<CheckInRequestUseCase> create(
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<LocationTrackingUseCase> locationTrackingUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new CheckInRequestUseCase_Factory(checkInRepositoryProvider, storeUseCaseProvider, checkInCoreUseCaseProvider, intentBroadcasterProvider, locationTrackingUseCaseProvider, analyticsManagerProvider);
  }

  /**
   * Callers must inject the six fields themselves before calling any method, for example with
   * CheckInRequestUseCase_MembersInjector.injectMembers.
   */
  public static CheckInRequestUseCase newCheckInRequestUseCase() {
    return new CheckInRequestUseCase();
  }
}
