/*
 * Fills the six injected fields of an existing CheckInRequestUseCase. injectMembers asks each
 * stored provider for a value and passes it to a static setter that assigns the matching field
 * directly. CheckInRequestUseCase_Factory uses the same setters after constructing the object. The
 * use case declares these @Inject fields with package access, which is why this class sits in the
 * same package and can write them.
 */
package com.miroro.checkinsdk.checkin;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.location.LocationTrackingUseCase;
import com.miroro.checkinsdk.store.StoreUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckInRequestUseCase_MembersInjector implements MembersInjector<CheckInRequestUseCase> {
  private final Provider<CheckInRepository> checkInRepositoryProvider;

  private final Provider<StoreUseCase> storeUseCaseProvider;

  private final Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<LocationTrackingUseCase> locationTrackingUseCaseProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public CheckInRequestUseCase_MembersInjector(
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

  /**
   * Only keeps the providers; no value is requested until injectMembers runs.
   */
  public static MembersInjector<CheckInRequestUseCase> create(
      Provider<CheckInRepository> checkInRepositoryProvider,
      Provider<StoreUseCase> storeUseCaseProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<LocationTrackingUseCase> locationTrackingUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new CheckInRequestUseCase_MembersInjector(checkInRepositoryProvider, storeUseCaseProvider, checkInCoreUseCaseProvider, intentBroadcasterProvider, locationTrackingUseCaseProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(CheckInRequestUseCase instance) {
    injectCheckInRepository(instance, checkInRepositoryProvider.get());
    injectStoreUseCase(instance, storeUseCaseProvider.get());
    injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    injectLocationTrackingUseCase(instance, locationTrackingUseCaseProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Each setter is a bare assignment with no null check, so passing null leaves that dependency
   * null until the use case reaches it.
   */
  public static void injectCheckInRepository(CheckInRequestUseCase instance,
      CheckInRepository checkInRepository) {
    instance.checkInRepository = checkInRepository;
  }

  public static void injectStoreUseCase(CheckInRequestUseCase instance, StoreUseCase storeUseCase) {
    instance.storeUseCase = storeUseCase;
  }

  /**
   * The core use case set here is the one tryCheckIn asks about ongoing check-ins, and the one
   * createCheckInData later hands the CheckInData to.
   */
  public static void injectCheckInCoreUseCase(CheckInRequestUseCase instance,
      CheckInCoreUseCase checkInCoreUseCase) {
    instance.checkInCoreUseCase = checkInCoreUseCase;
  }

  public static void injectIntentBroadcaster(CheckInRequestUseCase instance,
      IntentBroadcaster intentBroadcaster) {
    instance.intentBroadcaster = intentBroadcaster;
  }

  public static void injectLocationTrackingUseCase(CheckInRequestUseCase instance,
      LocationTrackingUseCase locationTrackingUseCase) {
    // tryCheckIn depends on this field, because createCheckInData gets its setup Single from
    // trySetupLocationServices on this object.
    instance.locationTrackingUseCase = locationTrackingUseCase;
  }

  public static void injectAnalyticsManager(CheckInRequestUseCase instance,
      AnalyticsManager analyticsManager) {
    // tryCheckIn reads this only for a repeat request for the same orders, so a missing value
    // surfaces only when such a request arrives.
    instance.analyticsManager = analyticsManager;
  }
}
