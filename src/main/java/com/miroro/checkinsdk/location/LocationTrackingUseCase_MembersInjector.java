/*
 * Fills the dependency fields of an already created LocationTrackingUseCase from eight Dagger
 * providers. The constructor, or the equivalent static create factory, stores one provider per
 * dependency. injectMembers later calls get() on each provider and passes the result to the
 * matching static inject method, which writes the field on the instance directly. The static
 * inject methods can also be called alone to set a single field. This class never constructs the
 * target, so the instance must exist before injectMembers runs.
 */
package com.miroro.checkinsdk.location;

import android.content.Context;

import com.miroro.checkinsdk.analytics.AnalyticsManager;
import com.miroro.checkinsdk.checkin.CheckInCoreUseCase;
import com.miroro.checkinsdk.checkin.InitialCheckInUseCase;
import com.miroro.checkinsdk.commom.IntentBroadcaster;
import com.miroro.checkinsdk.eta.EtaManager;
import com.miroro.checkinsdk.permission.PermissionUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only the providers and no reference to any target, so one injector can be reused to fill
 * many LocationTrackingUseCase instances.
 */
public final class LocationTrackingUseCase_MembersInjector
    implements MembersInjector<LocationTrackingUseCase> {
  /**
   * Each provider is asked for a value on every injectMembers call. Whether two calls yield the
   * same object depends on the provider's binding scope, not on this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<IntentBroadcaster> intentBroadcasterProvider;

  private final Provider<PermissionUseCase> permissionUseCaseProvider;

  private final Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider;

  private final Provider<EtaManager> etaManagerProvider;

  private final Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider;

  private final Provider<InitialCheckInUseCase> initialCheckInUseCaseProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * Stores the providers exactly as passed, with no null checks. A null provider only fails later,
   * when injectMembers calls get() on it.
   */
  public LocationTrackingUseCase_MembersInjector(
      Provider<Context> contextProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<PermissionUseCase> permissionUseCaseProvider,
      Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider,
      Provider<EtaManager> etaManagerProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<InitialCheckInUseCase> initialCheckInUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.contextProvider = contextProvider;
    this.intentBroadcasterProvider = intentBroadcasterProvider;
    this.permissionUseCaseProvider = permissionUseCaseProvider;
    this.locationServicesStatusUseCaseProvider = locationServicesStatusUseCaseProvider;
    this.etaManagerProvider = etaManagerProvider;
    this.checkInCoreUseCaseProvider = checkInCoreUseCaseProvider;
    this.initialCheckInUseCaseProvider = initialCheckInUseCaseProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<LocationTrackingUseCase> create(
      Provider<Context> contextProvider,
      Provider<IntentBroadcaster> intentBroadcasterProvider,
      Provider<PermissionUseCase> permissionUseCaseProvider,
      Provider<LocationServicesStatusUseCase> locationServicesStatusUseCaseProvider,
      Provider<EtaManager> etaManagerProvider,
      Provider<CheckInCoreUseCase> checkInCoreUseCaseProvider,
      Provider<InitialCheckInUseCase> initialCheckInUseCaseProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocationTrackingUseCase_MembersInjector(
        contextProvider,
        intentBroadcasterProvider,
        permissionUseCaseProvider,
        locationServicesStatusUseCaseProvider,
        etaManagerProvider,
        checkInCoreUseCaseProvider,
        initialCheckInUseCaseProvider,
        analyticsManagerProvider);
  }

  /**
   * Resolves and assigns the fields one after another, context first and analyticsManager last. If
   * any provider's get() throws, the fields after it are left unassigned.
   */
  @Override
  public void injectMembers(LocationTrackingUseCase instance) {
    injectContext(instance, contextProvider.get());
    injectIntentBroadcaster(instance, intentBroadcasterProvider.get());
    injectPermissionUseCase(instance, permissionUseCaseProvider.get());
    injectLocationServicesStatusUseCase(instance, locationServicesStatusUseCaseProvider.get());
    injectEtaManager(instance, etaManagerProvider.get());
    injectCheckInCoreUseCase(instance, checkInCoreUseCaseProvider.get());
    injectInitialCheckInUseCase(instance, initialCheckInUseCaseProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Writes the field directly rather than through a setter, so each target field must be reachable
   * from this class, which requires it not to be private in LocationTrackingUseCase.
   */
  public static void injectContext(LocationTrackingUseCase instance, Context context) {
    instance.context = context;
  }

  public static void injectIntentBroadcaster(
      LocationTrackingUseCase instance, IntentBroadcaster intentBroadcaster) {
    instance.intentBroadcaster = intentBroadcaster;
  }

  public static void injectPermissionUseCase(
      LocationTrackingUseCase instance, PermissionUseCase permissionUseCase) {
    instance.permissionUseCase = permissionUseCase;
  }

  public static void injectLocationServicesStatusUseCase(
      LocationTrackingUseCase instance,
      LocationServicesStatusUseCase locationServicesStatusUseCase) {
    instance.locationServicesStatusUseCase = locationServicesStatusUseCase;
  }

  public static void injectEtaManager(LocationTrackingUseCase instance, EtaManager etaManager) {
    instance.etaManager = etaManager;
  }

  public static void injectCheckInCoreUseCase(
      LocationTrackingUseCase instance, CheckInCoreUseCase checkInCoreUseCase) {
    instance.checkInCoreUseCase = checkInCoreUseCase;
  }

  public static void injectInitialCheckInUseCase(
      LocationTrackingUseCase instance, InitialCheckInUseCase initialCheckInUseCase) {
    instance.initialCheckInUseCase = initialCheckInUseCase;
  }

  public static void injectAnalyticsManager(
      LocationTrackingUseCase instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
